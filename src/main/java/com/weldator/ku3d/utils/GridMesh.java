/*
 * Builds the geometry of a rectangular grid whose column and row boundaries come from two
 * coordinate arrays. A shared generator, chosen by mesh mode, turns those arrays into vertex,
 * texture-coordinate and color arrays. These are stored in the inherited fields and uploaded to
 * direct buffers. Setting either array rebuilds all three, so the other array must already be set.
 * An untouched copy of the vertices lets per-point updates start from the original positions each
 * time.
 */
package com.weldator.ku3d.utils;

public class GridMesh extends MeshBuffers
{
  /**
   * Indexed by MeshMode ordinal: TRIANGLES gets the list generator and TRIANGLE_STRIP the strip
   * one. Every mesh shares these instances.
   */
  private static VertexGenerator[] generators = { new TriangleListVertices(), new TriangleStripVertices() };

  private VertexGenerator generator = generators[0];
  private float[] xs = null; private float[] ys = null;

  /**
   * Original vertex positions; the strip generator's translateVertices adds offsets to these, so
   * repeated calls replace earlier moves rather than add to them.
   */
  private float[] vertexCopy = null;

  private float xScale = 1.0F; private float yScale = 1.0F;

  public GridMesh()
  {
  }

  public GridMesh(MeshMode mode) {
    this.generator = generators[mode.ordinal()];
  }

  public GridMesh(float[] xs, float[] ys, MeshMode mode)
  {
    this.generator = generators[mode.ordinal()];
    setMesh(xs, ys);
  }

  public void setXs(float[] xs) {
    if (!isValidMesh(xs)) {
      throw new IllegalArgumentException("x mesh must not be null and have at least 2 points");
    }

    // The array is kept by reference, not copied, so later edits to it take effect only on the
    // next rebuild.
    this.xs = xs;
    rebuildAll();
  }

  public void setYs(float[] ys) {
    if (!isValidMesh(ys)) {
      throw new IllegalArgumentException("y mesh must not be null and have at least 2 points");
    }

    this.ys = ys;
    rebuildAll();
  }

  public void setMesh(float[] xs, float[] ys) {
    if ((!isValidMesh(xs)) || (!isValidMesh(ys))) {
      throw new IllegalArgumentException("mesh must not be null and have at least 2 points");
    }

    this.xs = xs;
    this.ys = ys;
    rebuildAll();
  }

  /**
   * Counts cells, not boundaries: 5 x values give 4 columns.
   */
  public int getXCount() {
    return this.xs.length - 1;
  }

  public int getYCount() {
    return this.ys.length - 1;
  }

  public void updateVertices(int column, int row, Matrix4 matrix)
  {
    this.generator.transformVertices(this.vertices, this.vertexCopy, this.xs, this.ys, column, row, matrix);
  }

  public void translateVertices(int column, int row, Matrix4 matrix) {
    this.generator.translateVertices(this.vertices, this.vertexCopy, this.xs, this.ys, column, row, matrix);
  }

  public void updateTexCoords(int column, int row, float[] values) {
    this.generator.setColors(this.normals, values, this.xs, this.ys, column, row);
  }

  public int getStride() {
    return this.generator.colorComponents;
  }

  /**
   * Throws unless the columns from left to left+width and the rows from top to top+height fit in
   * the grid; with 4 columns, left 1 and width 3 pass, while width 4 fails.
   */
  public void checkRange(int left, int top, int width, int height)
  {
    if ((this.xs == null) || (this.ys == null)) {
      throw new IllegalArgumentException("meshes are not initialized yet");
    }

    if (left < 0 || left + width > getXCount()) {
      throw new IllegalArgumentException("you can only draw meshes between 0 to x mesh number. left: " + left + " right: " + (left + width) + " mesh number: " + getXCount());
    }

    if (top < 0 || top + height > getYCount())
      throw new IllegalArgumentException("you can only draw meshes between 0 to y mesh number. top: " + top + " bottom: " + (top + height) + " mesh number: " + getYCount());
  }

  public int[] getIndices(int left, int top, int width, int height)
  {
    return this.generator.createIndices(this.xs, this.ys, left, top, width, height);
  }

  public void setTextureScale(float xScale, float yScale) {
    // Clamped to 0..1. Texture coordinates are rebuilt at once only when both arrays are set;
    // otherwise this happens on the next setter.
    this.xScale = Math.max(0.0F, Math.min(1.0F, xScale));
    this.yScale = Math.max(0.0F, Math.min(1.0F, yScale));

    if ((this.xs != null) && (this.ys != null))
      rebuildTexCoords();
  }

  public boolean isValidMesh(float[] mesh)
  {
    return (mesh != null) && (mesh.length >= 2);
  }

  private void rebuildVertices() {
    storeVertices(this.generator.createVertices(this.xs, this.ys));
    uploadVertices();
  }

  private void rebuildTexCoords() {
    storeTexCoords(this.generator.createTexCoords(this.xs, this.ys, this.xScale, this.yScale));

    uploadTexCoords();
  }

  private void rebuildNormals() {
    storeNormals(this.generator.createColors(this.xs, this.ys));
    uploadNormals();
  }

  private void rebuildAll() {
    rebuildVertices();
    rebuildTexCoords();
    rebuildNormals();
  }

  /**
   * Keeps the new array and a separate copy of it; later vertex updates change only the first.
   */
  private void storeVertices(float[] vertices) {
    this.vertices = vertices;
    this.vertexCopy = new float[vertices.length];
    System.arraycopy(vertices, 0, this.vertexCopy, 0, vertices.length);
  }

  private void storeTexCoords(float[] texCoords) {
    this.texCoords = texCoords;
  }

  private void storeNormals(float[] normals) {
    this.normals = normals;
  }

  public Vector3 getVertexAt(int column, int row) {
    return this.generator.getPosition(this.vertexCopy, this.xs, this.ys, column, row);
  }
}
