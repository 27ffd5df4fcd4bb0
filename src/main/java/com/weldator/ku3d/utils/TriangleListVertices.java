/*
 * Lays out a grid given by x and y coordinate lists as independent triangles. Each cell gets its
 * own six vertices and cells are stored row by row, so positions, texture coordinates and colors
 * all share one per-cell stride. Because corners are duplicated between cells, transformVertices
 * can turn one cell about its centre, while translateVertices moves one grid point by updating
 * every copy of it. The modifying methods read an unchanged base array and write into a separate
 * modified array at the same offsets. createIndices turns a rectangle of cells into start/count
 * ranges.
 */
package com.weldator.ku3d.utils;

/**
 * Generates vertex data for a grid as a GL triangle list. Each grid cell is drawn as two
 * triangles (six vertices).
 */
class TriangleListVertices extends VertexGenerator{
	
	/**
	 * Shared by all instances and reused to avoid allocation; getPosition hands back this same
	 * object, so its value is replaced by the next getPosition or transformVertices call.
	 */
	private final static Vector3 scratch = new Vector3();
	
    public TriangleListVertices( ) {
		// Four color floats per vertex, matching the 24 floats per cell written by createColors
		// and setColors.
		colorComponents = 4;
	}

	/* (non-Javadoc)
	 * @see com.weldator.ku3d.utils.VertexGenerator#createVertices(float[], float[])
	 */
	@Override
	public float[] createVertices( float[] xValues, float[] yValues) {
		// Cells times 2 triangles times 3 vertices times 3 floats; for 3 x values and 2 y values
		// that is 2*1*6*3 = 36 floats.
		float[] vertices = new float[((xValues.length-1)*(yValues.length-1)*2*3)*3];
		for (int y = 0; y < yValues.length-1; y++)
        {
            for (int x = 0; x < xValues.length-1; x++)
            {
            	// Each cell owns 18 consecutive floats; in a grid with 3 x values, cell (1,0)
            	// starts at 18.
            	int n = (y*(xValues.length-1)+x)*18;
            	vertices[n] =  xValues[x];//0,0,0
            	vertices[n+1] =  yValues[y];
            	vertices[n+2] =  0F;
            	
            	vertices[n+3] =  xValues[x];//0,1,0
            	vertices[n+4] =  yValues[y+1];
            	vertices[n+5] =  0F;
            	
            	vertices[n+6] =  xValues[x+1];//1,0,0
            	vertices[n+7] =  yValues[y];
            	vertices[n+8] =  0F;
            	
            	// The second triangle repeats (x,y+1) and (x+1,y) around (x+1,y+1), so those two
            	// corners are stored twice, at offsets 3/9 and 6/15, and translateVertices keeps
            	// both copies in step.
            	vertices[n+9] =  xValues[x];
            	vertices[n+10] =  yValues[y+1];
            	vertices[n+11] =  0F;
            	
            	vertices[n+12] =  xValues[x+1];
            	vertices[n+13] =  yValues[y+1];
            	vertices[n+14] =  0F;
            	
            	vertices[n+15] =  xValues[x+1];
            	vertices[n+16] =  yValues[y];
            	vertices[n+17] =  0F;
            }
		}
		return vertices;
	}

	/* (non-Javadoc)
	 * @see com.weldator.ku3d.utils.VertexGenerator#createTexCoords(float[], float[], float, float)
	 */
	@Override
	public float[] createTexCoords( float[] xValues, float[] yValues, float texWidth, float texHeight) {
		final int rowX = xValues.length;
        final int rowY = yValues.length;
		
		// Twelve floats per cell: one u,v pair for each of the six vertices, in the same vertex
		// order as createVertices.
		float[] texCoords = new float[((xValues.length-1)*(yValues.length-1)*2*3)*2];

        // These are the full extents of the grid; the first and last values must differ, or the
        // divisions below are by zero.
        final float u = xValues[rowX - 1] - xValues[0];
        final float v = yValues[rowY - 1] - yValues[0];
        for (int y = 0; y < yValues.length-1; y++)
        {
            for (int x = 0; x < xValues.length-1; x++)
            {
            	int n = (y*(xValues.length-1)+x)*12;
            	// A coordinate's fraction of the extent is scaled to texWidth and centred in 0..1;
            	// with texWidth 0.5 the left edge maps to 0.25 and the right edge to 0.75.
            	texCoords[n] = ((xValues[x] - xValues[0]) / u)*texWidth + ((1 - texWidth) / 2);
            	texCoords[n+1] = ((yValues[y] - yValues[0]) / v)*texHeight + ((1 - texHeight) / 2);
            	
            	texCoords[n+2] = ((xValues[x] - xValues[0]) / u)*texWidth + ((1 - texWidth) / 2);
            	texCoords[n+3] = ((yValues[y+1] - yValues[0]) / v)*texHeight + ((1 - texHeight) / 2);
            	
            	texCoords[n+4] = ((xValues[x+1] - xValues[0]) / u)*texWidth + ((1 - texWidth) / 2);
            	texCoords[n+5] = ((yValues[y] - yValues[0]) / v)*texHeight + ((1 - texHeight) / 2);
            	
            	texCoords[n+6] = ((xValues[x] - xValues[0]) / u)*texWidth + ((1 - texWidth) / 2);
            	texCoords[n+7] = ((yValues[y+1] - yValues[0]) / v)*texHeight + ((1 - texHeight) / 2);
            	
            	texCoords[n+8] = ((xValues[x+1] - xValues[0]) / u)*texWidth + ((1 - texWidth) / 2);
            	texCoords[n+9] = ((yValues[y+1] - yValues[0]) / v)*texHeight + ((1 - texHeight) / 2);
            	
            	texCoords[n+10] = ((xValues[x+1] - xValues[0]) / u)*texWidth + ((1 - texWidth) / 2);
            	texCoords[n+11] = ((yValues[y] - yValues[0]) / v)*texHeight + ((1 - texHeight) / 2);
            }
        }
        
		return texCoords;
	}

	/* (non-Javadoc)
	 * @see com.weldator.ku3d.utils.VertexGenerator#createColors(float[], float[])
	 */
	@Override
	public float[] createColors( float[] xValues, float[] yValues) {
		final int rowX = xValues.length;
        final int rowY = yValues.length;
		
		float[] colors = new float[((rowX-1)*(rowY-1)*2*3)*4];
        for (int y = 0; y < rowY-1; y++)
        {
            for (int x = 0; x < rowX-1; x++)
            {
            	int n = (y*(xValues.length-1)+x)*24;
            	colors[n] =  1.0F;
            	colors[n+1] =  1.0F;
            	colors[n+2] =  1.0F;
            	colors[n+3] =  1.0F;
            	
            	colors[n+4] =  1.0F;
            	colors[n+5] =  1.0F;
            	colors[n+6] =  1.0F;
            	colors[n+7] =  1.0F;
            	
            	colors[n+8] =  1.0F;
            	colors[n+9] =  1.0F;
            	colors[n+10] =  1.0F;
            	colors[n+11] =  1.0F;
            	
            	colors[n+12] =  1.0F;
            	colors[n+13] =  1.0F;
            	colors[n+14] =  1.0F;
            	colors[n+15] =  1.0F;
            	
            	colors[n+16] =  1.0F;
            	colors[n+17] =  1.0F;
            	colors[n+18] =  1.0F;
            	colors[n+19] =  1.0F;
            	
            	colors[n+20] =  1.0F;
            	colors[n+21] =  1.0F;
            	colors[n+22] =  1.0F;
            	colors[n+23] =  1.0F;
            }
		}
		return colors;
	}

	/* (non-Javadoc)
	 * @see com.weldator.ku3d.utils.VertexGenerator#createIndices(float[], float[], int, int, int, int)
	 */
	@Override
	public int[] createIndices( float[] xValues, float[] yValues, int x, int y, int width, int height) {
		int[] indices;
		// When the rectangle spans whole rows its cells are contiguous, so one pair in vertex
		// units covers them: start at row y times 6 vertices per cell, with a count of height such
		// rows.
		if (x == 0 && width == xValues.length - 1) {
			indices = new int[] {y * 2 * 3 * (xValues.length - 1), height * 2 * 3 * (xValues.length - 1)};
		} else {
			indices = new int[height * 2];
			for (int i = 0; i < height; i++) {
				// One start/count pair per row; with 4 cells per row, x=1, y=2 and width=2, the
				// row starts at 2*6*4+1*6 = 54 and counts 12 vertices.
				indices[i * 2] = (y + i) * 2 * 3 * (xValues.length - 1) + x * 2 * 3;
				indices[i * 2 + 1] = width * 2 * 3;
			}
		}
		return indices;
	}

	/* (non-Javadoc)
	 * @see com.weldator.ku3d.utils.VertexGenerator#transformVertices(float[], float[], float[], float[], int, int, com.weldator.ku3d.utils.Matrix4)
	 */
	@Override
	public void transformVertices( float[] modified, float[] vertices, float[] xValues, float[] yValues,
			int x, int y, Matrix4 matrix) {
		// instead of translating to 0,0 and than transform and then translate back (2 matrix mults)
        // we compute the change and subtract that instead of translating (saves an expensive matrix mult)
        
        int n = ((y*(xValues.length - 1)+x)*18);
        // The centre comes from the base array: halfway between vertices 0 and 2 in x and between
        // vertices 0 and 1 in y; for a cell from (0,0) to (2,4) that is (1,2).
        float splitX = (vertices[n] + vertices[n+6]) / 2.0f;
        float splitY = (vertices[n+1] + vertices[n+4]) / 2.0f;

        // All six vertices are turned about that centre and written into modified at the same
        // offsets; z gets no centre offset.
        for (int i = 0; i < 3 * 2; i++)
        {
            //translate(0-splitX,0-splitY)
            scratch.set(vertices[n] - splitX, vertices[n+1] - splitY, vertices[n+2]);

            //transform
            scratch.transform(matrix);

            //translation back
            modified[n] = scratch.x + splitX;
            modified[n+1] = scratch.y + splitY;
            modified[n+2] = scratch.z;
            n += 3;
        }
	}

	/* (non-Javadoc)
	 * @see com.weldator.ku3d.utils.VertexGenerator#translateVertices(float[], float[], float[], float[], int, int, com.weldator.ku3d.utils.Matrix4)
	 */
	@Override
	public void translateVertices( float[] modified, float[] vertices, float[] xValues, float[] yValues,
			int x, int y, Matrix4 matrix) {
		// Only the translation entries of the column-major matrix are used; rotation and scale are
		// ignored.
		float dx = matrix.values[12];
        float dy = matrix.values[13];
        float dz = matrix.values[14];

        // Here x and y name a grid point, so each may reach the last index; the point is vertex 0
        // of cell (x,y), which exists only off the last column and row.
        if (x < xValues.length - 1 && y < yValues.length - 1)
        {
            int n00 = ((y)*(xValues.length - 1)+x)*18;
            modified[n00] = vertices[n00] + dx;
            modified[n00+1] = vertices[n00+1] + dy;
            modified[n00+2] = vertices[n00+2] + dz;
        }

        // The point is corner (x,y+1) of cell (x,y-1), stored at offsets 3 and 9; both copies get
        // the same value so the two triangles stay joined.
        if (x < xValues.length - 1 && y > 0)
        {

        	int n01 = ((y-1)*(xValues.length - 1)+x)*18;
            modified[n01+3] = modified[n01+9] = vertices[n01+3] + dx;
            modified[n01+4] = modified[n01+10] = vertices[n01+4] + dy;
            modified[n01+5] = modified[n01+11] = vertices[n01+5] + dz;
        }

        // The point is corner (x+1,y) of cell (x-1,y), stored at offsets 6 and 15.
        if (x > 0 && y < yValues.length - 1)
        {
        	int n10 = ((y)*(xValues.length - 1)+x-1)*18;
        	modified[n10+6] = modified[n10+15] = vertices[n10+6] + dx;
        	modified[n10+7] = modified[n10+16] = vertices[n10+7] + dy;
        	modified[n10+8] = modified[n10+17] = vertices[n10+8] + dz;
        }

        // The point is corner (x+1,y+1) of cell (x-1,y-1), stored once at offset 12; for the last
        // point of a 3-by-3 grid only this branch runs, writing at 54+12.
        if (x > 0 && y > 0)
        {

        	int n11 = ((y-1)*(xValues.length - 1)+x-1)*18;
            modified[n11+12] = vertices[n11+12] + dx;
            modified[n11+13] = vertices[n11+13] + dy;
            modified[n11+14] = vertices[n11+14] + dz;
        }

	}

	/* (non-Javadoc)
	 * @see com.weldator.ku3d.utils.VertexGenerator#getPosition(float[], float[], float[], int, int)
	 */
	@Override
	public Vector3 getPosition( float[] vertices, float[] xValues, float[] yValues, int x, int y) {
		int n = ((y*(xValues.length-1)+x)*18);
        float splitX = (vertices[n] + vertices[n+6]) / 2.0f;
        float splitY = (vertices[n+1] + vertices[n+4]) / 2.0f;
		// Returns the centre as in transformVertices, with vertex 0's z, inside the shared scratch
		// vector, so callers must copy it before the next call.
		return scratch.set(splitX, splitY, vertices[n+2]);
	}

	/* (non-Javadoc)
	 * @see com.weldator.ku3d.utils.VertexGenerator#setColors(float[], float[], float[], float[], int, int)
	 */
	@Override
	public void setColors( float[] modified, float[] colors, float[] xValues, float[] yValues,
			int x, int y) {
		// copy the six vertex colors of one grid cell
		int iSrc = 0;
		
		// The source always starts at index 0, so colors holds one cell's 24 values, while the
		// target is that cell's block in the whole-grid array.
		int nSrc = ((y*(xValues.length-1)+x)*24);
        for (int i = 0; i < 3 * 2; i++)
        {
            modified[nSrc] = colors[iSrc++];
            modified[nSrc+1] = colors[iSrc++];
            modified[nSrc+2] = colors[iSrc++];
            modified[nSrc+3] = colors[iSrc++];
            nSrc += 4;
        }
	}

}
