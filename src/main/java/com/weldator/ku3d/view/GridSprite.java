/*
 * Draws a bitmap as a textured grid mesh of columns by rows cells centred on the view origin,
 * optionally followed by a darkened mirror copy. The constructors store the bitmap and build the
 * cell boundaries through setSegments and updateCoords. The GL texture is made lazily in onDraw
 * and remade when the GL context object changes or release deletes it. Bit 1 of dirtyFlags marks
 * that the texture must be uploaded again, and uploadTexture clears it once it has done so.
 */
package com.weldator.ku3d.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.weldator.ku3d.render.GlUtil;
import com.weldator.ku3d.utils.GridMesh;
import com.weldator.ku3d.utils.MeshMode;

import javax.microedition.khronos.opengles.GL10;

public class GridSprite extends View3D {
	private int gridWidth = -1;
	private int gridHeight = -1;
	private int textureId = 0;
	private int columns;
	private int rows;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private GL10 lastGl;
	private float[] xCoords = null;
	private float[] yCoords = null;
	private boolean flipped = false;
	/**
	 * Starts with bit 1 set so that the first onDraw uploads the texture.
	 */
	private int dirtyFlags = 1;
	private Bitmap bitmap;

	public GridSprite(Bitmap image, int xSegments, int ySegments,
			int gridWidth, int gridHeight) {
		if (image == null) {
			throw new IllegalArgumentException(
					"Image should not have a null bitmap");
		}
		this.bitmap = image;
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
		setSegments(xSegments, ySegments);
	}

	public GridSprite(Bitmap image) {
		this(image, 1, 1);
	}

	public GridSprite(Bitmap image, int xSegments, int ySegments) {
		this(image, xSegments, ySegments, image.getWidth(), image.getHeight());
	}

	public void setSegments(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
		if (mesh == null) {
			mesh = new GridMesh(MeshMode.TRIANGLES);
		}
		// Holds one boundary per cell edge, so there is one more entry than there are cells on
		// each axis.
		xCoords = new float[columns + 1];
		yCoords = new float[rows + 1];
		updateCoords(gridWidth, gridHeight);
	}

	@Override
	public void release(GL10 gl) {
		super.release(gl);
		// Deletes only when gl is the context the texture was made in, then sets the dirty bit so
		// the next draw uploads again.
		if (textureId != 0 && lastGl == gl) {
			gl.glDeleteTextures(1, new int[] { textureId }, 0);
			textureId = 0;
			dirtyFlags |= 1;
		}
	}

	private void uploadTexture(GL10 gl) {
		if ((dirtyFlags & 1) != 0) {
			// The bit is known to be set here, so XOR clears it.
			dirtyFlags ^= 1;
			if (textureId != 0) {
				gl.glDeleteTextures(1, new int[] { textureId }, 0);
				textureId = 0;
			}

			if (bitmap != null) {
				try {
					textureId = GlUtil.loadTexture(gl, bitmap);
				} catch (UnsupportedOperationException e) {
					// pad the image to power-of-two dimensions and retry
					Bitmap orig = bitmap;
					// Pads to power-of-two sides with the image centred. For a 100x60 bitmap the
					// new one is 128x64, drawn at offset (14, 2), giving scaleX 100/128 = 0.78125
					// and scaleY 60/64 = 0.9375. The field now holds the padded bitmap, so later
					// uploads use it directly and keep the same scale.
					bitmap = Bitmap.createBitmap(
							GlUtil.nextPowerOfTwo(orig.getWidth()),
							GlUtil.nextPowerOfTwo(orig.getHeight()), Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(bitmap);
					c.drawBitmap(orig, (bitmap.getWidth() - orig.getWidth()) / 2,
							(bitmap.getHeight() - orig.getHeight()) / 2,
							new Paint());
					scaleX = (float) orig.getWidth() / bitmap.getWidth();
					scaleY = (float) orig.getHeight() / bitmap.getHeight();
					textureId = GlUtil.loadTexture(gl, bitmap);
				}
				((GridMesh) mesh).setTextureScale(scaleX, scaleY);
			}
		}
	}

	private void updateCoords(int width, int height) {
		gridWidth = width;
		gridHeight = height;

		for (int x = 0; x <= columns; x++)
			xCoords[x] = (((float) (2 * x)) / (float) columns - 1.f) * width / 2.f;
		for (int y = 0; y <= rows; y++)
			yCoords[y] = (((float) (2 * y)) / (float) rows - 1.f) * height / 2.f;
		((GridMesh) mesh).setMesh(xCoords, yCoords);
	}

	/**
	 * Return the width of the view
	 */
	public int getGridWidth() {
		return gridWidth;
	}

	public int getGridHeight() {
		return gridHeight;
	}

	/**
	 * Show the mirror image of the view below the actual view.
	 */
	public void setFlipped(boolean on) {
		if (flipped != on) {
			flipped = on;
			if (scene != null) {
				scene.requestRender();
			}
		}
	}

	@Override
	protected void onDraw(GL10 gl) {
		super.onDraw(gl);
		// The old id belongs to the previous context, so it is zeroed rather than deleted.
		if (lastGl != gl) {// context change
			dirtyFlags |= 1;
			lastGl = gl;
			textureId = 0;
		}
		uploadTexture(gl);

		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_POINT_SMOOTH);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glClearDepthf(1.0f);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		// textured rendering
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);

		drawGrid(gl, 0, 0, columns, rows);

		if (flipped) {
			// draw the mirrored image
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
					GL10.GL_MODULATE);

			// Moves down by the grid height and flips y, so the copy sits against the original as
			// its mirror. The grey at half alpha modulates the texture, which makes the copy
			// darker and see-through.
			gl.glTranslatef(0, gridHeight, 0);
			gl.glScalef(1, -1, 1);
			gl.glColor4f(0.3f, 0.3f, 0.3f, 0.5f);
			drawGrid(gl, 0, 0, columns, rows);
		}
	}

	private void drawGrid(GL10 gl, int startU, int startV, int segmentsU,
			int segmentsV) {
		GridMesh gridMesh = (GridMesh) mesh;

		gridMesh.checkRange(startU, startV, segmentsU, segmentsV);

		int[] segments = gridMesh.getIndices(startU, startV, segmentsU,
				segmentsV);
		// getIndices returns pairs, and each pair supplies the last two arguments of one
		// drawVertexArray call.
		for (int i = 0; i < segments.length; i += 2) {
			GlUtil.drawVertexArray(gl, gridMesh.getVertexBuffer(),
					gridMesh.getTexCoordBuffer(), gridMesh.getNormalBuffer(),
					textureId, gridMesh.getStride(), segments[i],
					segments[i + 1]);
		}
	}

	@Override
	public boolean containsPoint(float x, float y) {
		// Hit rectangle centred on position plus translation. The halves use integer division, so
		// a width of 101 gives a half of 50.
		return x >= position.x + translation.x - gridWidth / 2
				&& x <= position.x + translation.x + gridWidth / 2
				&& y >= position.y + translation.y - gridHeight / 2
				&& y <= position.y + translation.y + gridHeight / 2;
	}

	@Override
	public boolean onTouchDown(float x, float y) {
		return false;
	}

	@Override
	public boolean onTouchUp(float x, float y) {
		return false;
	}
}
