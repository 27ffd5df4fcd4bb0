/*
 * Renders a string into a bitmap once, at construction, and draws it as a textured grid mesh.
 * renderText fills xCoords with one boundary per character and yCoords with the top and bottom
 * edges, and the constructor passes both to the mesh. setLayout rebuilds the mesh for one of three
 * modes: a column per character, a column per space-separated word, or an even grid of the static
 * column count by rows. onDraw draws under the same lock as setLayout. The texture is loaded
 * lazily on draw and is dropped when the GL context object changes.
 */
package com.weldator.ku3d.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.weldator.ku3d.render.GlUtil;
import com.weldator.ku3d.utils.GridMesh;
import com.weldator.ku3d.utils.MeshMode;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class TextSprite extends View3D {
	private int textureId = 0;
	private GL10 lastGl;
	private final float textSize;
	private final int color;
	private final int backgroundColor;
	private final int padding;
	private String text;
	private float[] xCoords = null;
	private final float[] yCoords = new float[2];
	private boolean textureDirty = false;
	private int segmentCount;
	private int layoutMode = 0;// 0: plain grid, 1: one segment per word, 2: regular mesh
	private int rows;
	private Bitmap bitmap;
	/**
	 * Static, so it is shared by every instance. It is read only when the layout is 2.
	 */
	private static int columns = 30;
	private int meshWidth;
	private int meshHeight;

	public TextSprite(String text, float textSize, int textColor,
			int backgroundColor, int padding) {
		this.textSize = textSize;
		this.text = text;
		this.color = textColor;
		this.backgroundColor = backgroundColor;
		this.padding = padding;

		// this.text must be assigned before this call, because renderText sizes xCoords from
		// this.text. The mesh below is built from the arrays that this call fills.
		bitmap = renderText(text, textSize, textColor, backgroundColor, padding);
		viewWidth = bitmap.getWidth();
		viewHeight = bitmap.getHeight();

		mesh = new GridMesh(xCoords, yCoords, MeshMode.TRIANGLES);
		meshWidth = ((GridMesh) mesh).getXCount();
		meshHeight = ((GridMesh) mesh).getYCount();
	}

	public TextSprite(String text, float textSize, int textColor) {
		this(text, textSize, textColor, 0, 0);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getLength() {
		// Counts characters for layout 0 and words for layout 1; any other layout returns 0.
		if (layoutMode == 0) {
			return text.length();
		} else if (layoutMode == 1) {
			return segmentCount;
		} 
		return 0;
	}

	public void setLayout(int mode, int rows) {
		if (layoutMode == mode && rows == ((GridMesh) mesh).getYCount()) {
			return;// already init correctly
		}
		// Holds the same lock as the draw in onDraw, so a frame never draws a mesh that is only
		// half rebuilt.
		synchronized (this) {

			this.rows = rows;
			layoutMode = mode;
			if (layoutMode == 1) {// word based animation
				// split the view according to the words
				ArrayList<Float> xList = new ArrayList<Float>();
				// Each space adds the left edge of that space, so the space goes with the word
				// after it. For "ab cd" the list is xCoords[0], xCoords[2] and xCoords[5], giving
				// segmentCount 2: "ab" and " cd".
				xList.add(xCoords[0]);
				for (int i = 0; i < text.length(); i++) {
					char c = text.charAt(i);
					if (c == ' ') {
						xList.add(xCoords[i]);
					}
				}
				xList.add(xCoords[text.length()]);
				float[] nxCoords = new float[xList.size()];
				for (int i = 0; i < nxCoords.length; i++) {
					nxCoords[i] = xList.get(i);
				}
				segmentCount = nxCoords.length - 1;
				((GridMesh) mesh).setXs(nxCoords);

				if (rows > 1) {
					float[] nyCoords = new float[rows + 1];
					// Integer division, with the last row absorbing the remainder. For a height of
					// 31 and 2 rows the step is 15 and the coordinates are -15, 0 and then exactly
					// 15.
					float yOff = bitmap.getHeight() / rows;
					nyCoords[0] = -bitmap.getHeight() / 2;
					for (int i = 1; i < nyCoords.length; i++) {
						nyCoords[i] = nyCoords[i - 1] + yOff;
					}
					nyCoords[rows] = bitmap.getHeight() / 2;// to ensure no
															// floating problem
					((GridMesh) mesh).setYs(nyCoords);
				}
			} else if (layoutMode == 0) {
				if (rows > 1) {
					float[] nyCoords = new float[rows + 1];
					float yOff = bitmap.getHeight() / rows;
					nyCoords[0] = -bitmap.getHeight() / 2;
					for (int i = 1; i < nyCoords.length; i++) {
						nyCoords[i] = nyCoords[i - 1] + yOff;
					}
					nyCoords[rows] = bitmap.getHeight() / 2;// to ensure no
															// floating problem
					((GridMesh) mesh).setMesh(xCoords, nyCoords);
				} else {
					((GridMesh) mesh).setMesh(xCoords, yCoords);
				}
			} else if (layoutMode == 2) {
				float[] nxCoords = new float[columns + 1];
				nxCoords[0] = -bitmap.getWidth() / 2;
				// The loop stops before the last entry, which is set to the exact right edge
				// below.
				float xOff = bitmap.getWidth() / columns;
				for (int i = 1; i < columns; i++) {
					nxCoords[i] = nxCoords[i - 1] + xOff;
				}
				nxCoords[columns] = bitmap.getWidth() / 2;
				float[] nyCoords = new float[rows + 1];
				float yOff = bitmap.getHeight() / rows;
				nyCoords[0] = -bitmap.getHeight() / 2;
				for (int i = 1; i < nyCoords.length; i++) {
					nyCoords[i] = nyCoords[i - 1] + yOff;
				}
				nyCoords[rows] = bitmap.getHeight() / 2;
				((GridMesh) mesh).setMesh(nxCoords, nyCoords);
			}
			meshWidth = ((GridMesh) mesh).getXCount();
			meshHeight = ((GridMesh) mesh).getYCount();

		}
	}

	public Bitmap renderText(String text, float textSize, int textColor,
			int backgroundColor, int padding) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		// Rounds the measured width to the nearest pixel.
		int textWidth = (int) (paint.measureText(text) + 0.5f);
		// ascent is negative, so descent minus ascent is the full line height. Each part gets 0.5
		// before truncation, so descent 5.2 and ascent -18.7 give 24.
		int textHeight = (int) (paint.descent() + 0.5f - paint.ascent() + 0.5f);

		Bitmap bitmap = Bitmap.createBitmap(textWidth + padding * 2,
				textHeight + padding * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(backgroundColor);
		// Puts the baseline at -ascent below the padding, so the tops of the glyphs start at the
		// padding.
		canvas.drawText(text, 0 + padding, -(paint.ascent() - 0.5f) + padding,
				paint);
		int length = this.text.length();
		xCoords = null;
		xCoords = new float[length + 1];
		// Centres the text on the origin. Each following boundary adds the measured advance of the
		// previous character.
		xCoords[0] = -textWidth / 2;
		for (int i = 1; i < length; i++) {
			xCoords[i] = xCoords[i - 1]
					+ paint.measureText(text, i - 1, i);
		}
		// The text must have at least one character: with an empty string length - 1 is -1 and
		// this index throws.
		xCoords[length] = xCoords[length - 1]
				+ paint.measureText(text, length - 1, length);
		// the first and last cells take in the bitmap's padding
		xCoords[0] -= padding;
		xCoords[length] += padding;
		// The top and bottom are symmetric around 0 and include the padding.
		yCoords[0] = -textHeight / 2 - padding;
		yCoords[1] = textHeight / 2 + padding;
		return bitmap;
	}

	@Override
	public void release(GL10 gl) {
		super.release(gl);
		if (textureId != 0 && lastGl == gl) {
			gl.glDeleteTextures(1, new int[] { textureId }, 0);
			textureId = 0;
			textureDirty = false;
		}
	}

	@Override
	public void enableLight(GL10 gl) {
		// Loads the bitmap as a texture and stores its id instead of applying a Light, so no light
		// is used for this view.
		uploadTexture(gl, bitmap);
	}

	public void uploadTexture(GL10 gl, Bitmap bitmap) {
		textureId = GlUtil.loadTexture(gl, bitmap);
	}

	/**
	 * Leaves viewWidth and viewHeight at the bitmap size set in the constructor, so the hit area
	 * does not follow the surface size.
	 */
	@Override
	public void resize(GL10 gl, int w, int h) {
	}

	@Override
	public boolean containsPoint(float x, float y) {
		return x >= position.x + translation.x - viewWidth / 2
				&& x <= position.x + translation.x + viewWidth / 2
				&& y >= position.y + translation.y - viewHeight / 2
				&& y <= position.y + translation.y + viewHeight / 2;
	}

	@Override
	public void onDraw(GL10 gl) {
		// The old id belongs to the previous context, so it is zeroed without a delete and
		// reloaded below.
		if (gl != lastGl) {// context change
			textureId = 0;
			lastGl = gl;
		} else if (textureDirty) {
			gl.glDeleteTextures(1, new int[] { textureId }, 0);
			textureId = 0;
			textureDirty = false;
		}

		if (textureId == 0) {
			uploadTexture(gl, bitmap);
		}
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);
		synchronized (this) {
			if (layoutMode == 0) {
				drawGrid(gl, 0, 0, meshWidth, meshHeight);
			} else if (layoutMode == 1) {
				// Draws word segments 0 up to segmentCount, which covers the whole text.
				drawSegment(gl, 0, segmentCount);
			} else if (layoutMode == 2) {
				drawGrid(gl, 0, 0, meshWidth, meshHeight);
			}
		}
	}

	private void drawSegment(GL10 gl, int segment, int height) {
		// Draws the columns from segment up to but not including height, across all rows;
		// drawSegment(gl, 0, 3) becomes drawGrid(gl, 0, 0, 3, meshHeight).
		drawGrid(gl, segment, 0, height - segment, meshHeight);
	}

	private void drawGrid(GL10 gl, int startU, int startV, int segmentsU,
			int segmentsV) {
		GridMesh gridMesh = (GridMesh) mesh;

		gridMesh.checkRange(startU, startV, segmentsU, segmentsV);

		int[] segments = gridMesh.getIndices(startU, startV, segmentsU,
				segmentsV);
		// The indices come in pairs, and each pair supplies the last two arguments of one
		// drawVertexArray call.
		for (int i = 0; i < segments.length; i += 2) {
			GlUtil.drawVertexArray(gl, gridMesh.getVertexBuffer(),
					gridMesh.getTexCoordBuffer(), gridMesh.getNormalBuffer(),
					textureId, gridMesh.getStride(), segments[i],
					segments[i + 1]);
		}
	}
}
