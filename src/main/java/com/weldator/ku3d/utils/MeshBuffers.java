/*
 * Keeps mesh data as plain Java arrays and copies each one into a matching direct NIO buffer in
 * native byte order; the getters hand these buffers out. Each upload reuses the existing buffer
 * when it is large enough and allocates a larger one otherwise. After an upload the position is
 * back at zero, so readers start at the first element.
 */
package com.weldator.ku3d.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MeshBuffers
{
  /**
   * Public arrays filled by subclasses; since the buffers hold copies, call the matching upload
   * method after changing one.
   */
  public float[] vertices;
  public float[] texCoords;
  public float[] normals;
  public short[] indices;
  private FloatBuffer vertexBuffer;
  private FloatBuffer texCoordBuffer;
  private FloatBuffer normalBuffer;
  private ShortBuffer indexBuffer;

  public void uploadVertices()
  {
    // A null vertices array throws here; the buffer is sized at 4 bytes per float.
    if ((this.vertexBuffer == null) || (this.vertexBuffer.capacity() < this.vertices.length)) {
      ByteBuffer localByteBuffer = ByteBuffer.allocateDirect(this.vertices.length * 4);
      localByteBuffer.order(ByteOrder.nativeOrder());
      this.vertexBuffer = localByteBuffer.asFloatBuffer();
    }
    ((Buffer) this.vertexBuffer).position(0);
    this.vertexBuffer.put(this.vertices);
    ((Buffer) this.vertexBuffer).position(0);
  }

  public void uploadTexCoords() {
    if ((this.texCoordBuffer == null) || (this.texCoordBuffer.capacity() < this.texCoords.length)) {
      ByteBuffer localByteBuffer = ByteBuffer.allocateDirect(this.texCoords.length * 4);
      localByteBuffer.order(ByteOrder.nativeOrder());
      this.texCoordBuffer = localByteBuffer.asFloatBuffer();
    }
    ((Buffer) this.texCoordBuffer).position(0);
    this.texCoordBuffer.put(this.texCoords);
    ((Buffer) this.texCoordBuffer).position(0);
  }

  public void uploadNormals() {
    // Null normals are skipped, as happens with the strip generator, whose createColors returns
    // null; the old buffer is then left as it was.
    if (this.normals != null) {
      if ((this.normalBuffer == null) || (this.normalBuffer.capacity() < this.normals.length)) {
        ByteBuffer localByteBuffer = ByteBuffer.allocateDirect(this.normals.length * 4);
        localByteBuffer.order(ByteOrder.nativeOrder());
        this.normalBuffer = localByteBuffer.asFloatBuffer();
      }
      ((Buffer) this.normalBuffer).position(0);
      this.normalBuffer.put(this.normals);
      ((Buffer) this.normalBuffer).position(0);
    }
  }

  public void uploadIndices() {
    if (this.indices != null) {
      if ((this.indexBuffer == null) || (this.indexBuffer.capacity() < this.indices.length)) {
        // Two bytes per short index.
        ByteBuffer localByteBuffer = ByteBuffer.allocateDirect(this.indices.length * 2);
        localByteBuffer.order(ByteOrder.nativeOrder());
        this.indexBuffer = localByteBuffer.asShortBuffer();
      }
      ((Buffer) this.indexBuffer).position(0);
      this.indexBuffer.put(this.indices);
      ((Buffer) this.indexBuffer).position(0);
    }
  }

  /**
   * Null until the first upload.
   */
  public FloatBuffer getVertexBuffer() {
    return this.vertexBuffer;
  }

  public FloatBuffer getTexCoordBuffer() {
    return this.texCoordBuffer;
  }

  public FloatBuffer getNormalBuffer() {
    return this.normalBuffer;
  }

  public ShortBuffer getIndexBuffer() {
    return this.indexBuffer;
  }
}
