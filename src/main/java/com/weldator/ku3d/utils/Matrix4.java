/*
 * Holds a 4x4 float matrix as 16 elements in column-major order, with the translation in elements
 * 12 to 14. The setters overwrite the whole matrix. translate, rotate and scale instead build a
 * step matrix in tempValues and pass both arrays to the native mul. Every mutator returns this, so
 * calls can be chained.
 */
package com.weldator.ku3d.utils;

import java.io.Serializable;

public class Matrix4
  implements Serializable
{
  private static final long serialVersionUID = -2717655254359579617L;
  /**
   * Shared by all instances: each rotate with a nonzero angle refills this rotation and
   * axisVector.
   */
  static AxisRotation rotation = new AxisRotation();
  static final Vector3 axisVector = new Vector3();
  static Vector3 vectorA = new Vector3();
  static Vector3 vectorB = new Vector3();
  static Vector3 vectorC = new Vector3();
  static final Vector3 scratchVector = new Vector3();
  static final Matrix4 IDENTITY = new Matrix4();
  static Vector3 tempVectorD = new Vector3();
  static Vector3 tempVectorE = new Vector3();
  static Vector3 tempVectorF = new Vector3();
  /**
   * Scratch space for the step matrix; each translate, scale or rotate overwrites it, so its
   * contents matter only during that call.
   */
  public final float[] tempValues = new float[16];

  public final float[] values = new float[16];

  /**
   * Only the diagonal is set; the other twelve elements start at zero, which gives the identity.
   */
  public Matrix4()
  {
    this.values[0] = 1.0F;
    this.values[5] = 1.0F;
    this.values[10] = 1.0F;
    this.values[15] = 1.0F;
  }

  public Matrix4 setIdentity()
  {
    this.values[0] = 1.0F; this.values[4] = 0.0F; this.values[8] = 0.0F; this.values[12] = 0.0F;
    this.values[1] = 0.0F; this.values[5] = 1.0F; this.values[9] = 0.0F; this.values[13] = 0.0F;
    this.values[2] = 0.0F; this.values[6] = 0.0F; this.values[10] = 1.0F; this.values[14] = 0.0F;
    this.values[3] = 0.0F; this.values[7] = 0.0F; this.values[11] = 0.0F; this.values[15] = 1.0F;
    return this;
  }

  /**
   * Replaces the matrix with a pure translation, unlike translate, which combines the offset with
   * the current contents.
   */
  public Matrix4 setTranslation(float x, float y, float z)
  {
    setIdentity();
    this.values[12] = x;
    this.values[13] = y;
    this.values[14] = z;
    return this;
  }

  public Matrix4 setScale(float x, float y, float z)
  {
    setIdentity();
    this.values[0] = x;
    this.values[5] = y;
    this.values[10] = z;
    return this;
  }

  @Override
  public String toString()
  {
    // Prints one matrix row per line by reading across the columns, so the translation shows as
    // the last entry of the first three rows.
    return "[" + this.values[0] + "|" + this.values[4] + "|" + this.values[8] + "|" + this.values[12] + "]\n" + 
      "[" + this.values[1] + "|" + this.values[5] + "|" + this.values[9] + "|" + this.values[13] + "]\n" + 
      "[" + this.values[2] + "|" + this.values[6] + "|" + this.values[10] + "|" + this.values[14] + "]\n" + 
      "[" + this.values[3] + "|" + this.values[7] + "|" + this.values[11] + "|" + this.values[15] + "]\n";
  }

  public Matrix4 translate(float x, float y, float z)
  {
    this.tempValues[0] = 1.0F; this.tempValues[4] = 0.0F; this.tempValues[8] = 0.0F; this.tempValues[12] = x;
    this.tempValues[1] = 0.0F; this.tempValues[5] = 1.0F; this.tempValues[9] = 0.0F; this.tempValues[13] = y;
    this.tempValues[2] = 0.0F; this.tempValues[6] = 0.0F; this.tempValues[10] = 1.0F; this.tempValues[14] = z;
    this.tempValues[3] = 0.0F; this.tempValues[7] = 0.0F; this.tempValues[11] = 0.0F; this.tempValues[15] = 1.0F;

    mul(this.values, this.tempValues);
    return this;
  }

  public Matrix4 rotate(float axisX, float axisY, float axisZ, float angle) {
    Matrix4 result = this;
    // A zero angle returns at once, without touching the shared rotation or calling mul.
    if (angle != 0.0F) {
      rotation.setAxisAngle(axisVector.set(axisX, axisY, axisZ), angle);
      result = applyRotation(rotation);
    }
    return result;
  }

  public Matrix4 applyRotation(AxisRotation axisRotation) {
    axisRotation.toMatrix(this.tempValues);

    mul(this.values, this.tempValues);
    return this;
  }

  public Matrix4 scale(float x, float y, float z) {
    this.tempValues[0] = x; this.tempValues[4] = 0.0F; this.tempValues[8] = 0.0F; this.tempValues[12] = 0.0F;
    this.tempValues[1] = 0.0F; this.tempValues[5] = y; this.tempValues[9] = 0.0F; this.tempValues[13] = 0.0F;
    this.tempValues[2] = 0.0F; this.tempValues[6] = 0.0F; this.tempValues[10] = z; this.tempValues[14] = 0.0F;
    this.tempValues[3] = 0.0F; this.tempValues[7] = 0.0F; this.tempValues[11] = 0.0F; this.tempValues[15] = 1.0F;

    mul(this.values, this.tempValues);
    return this;
  }

  /**
   * Receives this matrix's values as target and the step matrix as other.
   */
  public static native void mul(float[] target, float[] other);
}
