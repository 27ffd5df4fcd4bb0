/*
 * Lays out a grid as triangle strips, one per row, each zigzagging between its two boundaries.
 * Rows are joined by repeating the last vertex of one row and the first vertex of the next, which
 * makes zero-area triangles. Texture coordinates follow the same order, and createIndices returns
 * ranges into it. translateVertices finds a grid point's copies by offset. Colors, positions and
 * full transforms are not provided.
 */
package com.weldator.ku3d.utils;

class TriangleStripVertices extends VertexGenerator
{
  private static final Vector3 scratchVector = new Vector3();

  public TriangleStripVertices() {
    // GL_TRIANGLE_STRIP
    this.colorComponents = 5;
  }

  @Override
  public float[] createVertices(float[] xs, float[] ys)
  {
    int xCount = xs.length - 1;
    int yCount = ys.length - 1;
    // Each row has 2*xCount+2 vertices and each join adds 2, times 3 floats: with 2 columns and 2
    // rows that is 6*2+2 = 14 vertices, or 42 floats.
    float[] result = new float[((xCount * 2 - 1 + 3) * yCount + (yCount - 1) * 2) * 3];
    int k = 0;

    for (int row = 0; row < yCount; row++)
    {
      result[(k++)] = xs[0];
      result[(k++)] = ys[row];
      result[(k++)] = 0.0F;

      // repeated first vertex joins this row's strip to the previous one
      if (row > 0) {
        result[(k++)] = xs[0];
        result[(k++)] = ys[row];
        result[(k++)] = 0.0F;
      }

      // Each pair adds the point at ys[row+1] in column col, then the point at ys[row] in column
      // col+1.
      for (int col = 0; col < xCount; col++) {
        result[(k++)] = xs[col];
        result[(k++)] = ys[(row + 1)];
        result[(k++)] = 0.0F;
        result[(k++)] = xs[(col + 1)];
        result[(k++)] = ys[row];
        result[(k++)] = 0.0F;
      }

      result[(k++)] = xs[xCount];
      result[(k++)] = ys[(row + 1)];
      result[(k++)] = 0.0F;

      // Skipped on the last row, since no row follows.
      if (row < ys.length - 2) {
        result[(k++)] = xs[xCount];
        result[(k++)] = ys[(row + 1)];
        result[(k++)] = 0.0F;
      }
    }

    return result;
  }

  @Override
  public float[] createTexCoords(float[] xs, float[] ys, float xScale, float yScale)
  {
    int xCount = xs.length - 1;
    int yCount = ys.length - 1;
    float width = xs[xCount] - xs[0];
    float height = ys[(yCount + 1 - 1)] - ys[0];
    float[] result = new float[((xCount * 2 - 1 + 3) * yCount + (yCount - 1) * 2) * 2];
    int k = 0;

    for (int row = 0; row < yCount; row++) {
      // Maps a coordinate to 0..1 across the grid, then shrinks it around the centre by the scale:
      // a scale of 0.5 puts the edges at 0.25 and 0.75.
      result[(k++)] = ((xs[0] - xs[0]) / width * xScale + (1.0F - xScale) / 2.0F);
      result[(k++)] = ((ys[row] - ys[0]) / height * yScale + (1.0F - yScale) / 2.0F);

      if (row > 0) {
        result[(k++)] = ((xs[0] - xs[0]) / width * xScale + (1.0F - xScale) / 2.0F);
        result[(k++)] = ((ys[row] - ys[0]) / height * yScale + (1.0F - yScale) / 2.0F);
      }

      for (int col = 0; col < xCount; col++) {
        result[(k++)] = ((xs[col] - xs[0]) / width * xScale + (1.0F - xScale) / 2.0F);
        result[(k++)] = ((ys[(row + 1)] - ys[0]) / height * yScale + (1.0F - yScale) / 2.0F);
        result[(k++)] = ((xs[(col + 1)] - xs[0]) / width * xScale + (1.0F - xScale) / 2.0F);
        result[(k++)] = ((ys[row] - ys[0]) / height * yScale + (1.0F - yScale) / 2.0F);
      }

      result[(k++)] = ((xs[xCount] - xs[0]) / width * xScale + (1.0F - xScale) / 2.0F);
      result[(k++)] = ((ys[(row + 1)] - ys[0]) / height * yScale + (1.0F - yScale) / 2.0F);

      if (row < ys.length - 2) {
        result[(k++)] = ((xs[xCount] - xs[0]) / width * xScale + (1.0F - xScale) / 2.0F);
        result[(k++)] = ((ys[(row + 1)] - ys[0]) / height * yScale + (1.0F - yScale) / 2.0F);
      }
    }

    return result;
  }

  @Override
  public float[] createColors(float[] xs, float[] ys)
  {
    return null;
  }

  @Override
  public int[] createIndices(float[] xs, float[] ys, int left, int top, int width, int height)
  {
    int xCount = xs.length - 1;
    int yCount = ys.length - 1;
    int rowLength = xCount * 2 - 1 + 3;
    // full rows can be drawn as one strip: {first vertex, vertex count}
    if ((left == 0) && (width == xCount)) {
      int[] fullRange = new int[2];
      fullRange[0] = (top * rowLength + top * 2);
      fullRange[1] = (rowLength * height + height * 2 - 2);

      return fullRange;
    }

    // Otherwise returns one {start, count} pair per row, starting at the left point; with 2
    // columns, left 1, width 1 and top 1, that gives start 10 and count 4.
    int[] rowRanges = new int[height * 2];

    for (int m = 0; m < height; m++) {
      rowRanges[(m * 2)] = (((top + m) * (rowLength + 2) + left * 2));
      rowRanges[(m * 2 + 1)] = (width * 2 + 2);
    }

    return rowRanges;
  }

  @Override
  public void transformVertices(float[] vertices, float[] original, float[] xs, float[] ys, int column, int row, Matrix4 matrix)
  {
    throw new UnsupportedOperationException("TriangleStripVertices generator doesn't support update mesh");
  }

  @Override
  public void translateVertices(float[] vertices, float[] original, float[] xs, float[] ys, int column, int row, Matrix4 matrix) {
    // Only elements 12 to 14 of the matrix are used, and they are added to the original positions,
    // so calls do not accumulate.
    float[] values = matrix.values;
    float dx = values[12];
    float dy = values[13];
    float dz = values[14];

    int xCount = xs.length - 1;
    int yCount = ys.length - 1;
    int rowLength = xCount * 2 - 1 + 3;

    // A grid point appears as a ys[row] vertex of this row when row < yCount, and as a ys[row+1]
    // vertex of row-1 when row > 0; this block moves the first of these.
    if ((column <= xCount) && (row < yCount)) {
      int m = ((rowLength + 2) * row + column * 2) * 3;
      vertices[m] = (original[m] + dx);
      vertices[(m + 1)] = (original[(m + 1)] + dy);
      vertices[(m + 2)] = (original[(m + 2)] + dz);

      // Column 0 of a later row also has a join copy just before it.
      if ((column == 0) && (row > 0)) {
        vertices[(m - 3)] = vertices[m];
        vertices[(m - 2)] = vertices[(m + 1)];
        vertices[(m - 1)] = vertices[(m + 2)];
      }
    }

    if ((column <= xCount) && (row > 0)) {
      int n = (rowLength + 2) * (row - 1) + column * 2;
      n *= 3;
      vertices[(n + 3)] = (original[(n + 3)] + dx);
      vertices[(n + 4)] = (original[(n + 4)] + dy);
      vertices[(n + 5)] = (original[(n + 5)] + dz);

      // The last column of any row but the last also has the trailing join copy right after it.
      if ((column == xCount) && (row < yCount)) {
        vertices[(n + 6)] = (dx + original[(n + 6)]);
        vertices[(n + 7)] = (dy + original[(n + 7)]);
        vertices[(n + 8)] = (dz + original[(n + 8)]);
      }
    }
  }

  @Override
  public Vector3 getPosition(float[] vertices, float[] xs, float[] ys, int column, int row)
  {
    return null;
  }

  @Override
  public void setColors(float[] normals, float[] values, float[] xs, float[] ys, int column, int row)
  {
  }
}
