package com.weldator.staralbum.gallery;

import android.graphics.Bitmap;
import android.opengl.GLES11;
import android.opengl.GLUtils;

import com.weldator.staralbum.selected.AlbumGridLayout;
import com.weldator.staralbum.selected.BitmapListener;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * PhotoTile corresponds to image number index in the list and has a particular
 * camera position. If it moves off screen, it can become free to get a new assignment
 *
 */
class PhotoTile extends BitmapListener {
	final AlbumRenderer owner;
	public boolean needsUpload = false;
	public boolean uploaded = false;

	private FloatBuffer vertexBuffer;
	private float[] offsets = new float[7 * 3]; // a 3d position for each of 7 values
	private float[] scales = new float[7 * 4];  // per-step translation and scale deltas
	public int textureId;
	Bitmap bitmap;  // texture source bitmap
	
	public PhotoTile(AlbumRenderer owner, int slot, int index, AlbumGridLayout camera) {
		this.owner = owner;
		this.width = slot;
		this.height = index;
		textureId = owner.textureIds[slot];
		vertexBuffer = camera.getItemVertices(index);
		camera.getItemTransforms(index, offsets, scales);
		needsUpload = true;
		uploaded = false;
	}

	@Override
	public void onBitmapReady(Bitmap b) {
		if (b == null) {
			b = Bitmap.createBitmap(64, 64, Bitmap.Config.RGB_565);
		}
		// Scale image to a power of two size for OpenGL if it
		// isn't in power of two dimensions
		if (owner.npotSupported) {
			bitmap = b;
		} else {
			bitmap = Bitmap.createScaledBitmap(b,
					owner.nextPowerOfTwo(b.getWidth()),
					owner.nextPowerOfTwo(b.getHeight()),
					false);
		}
		needsUpload = false;
	}

	public boolean uploadBitmap() {
		if (bitmap != null) {
			GLES11.glEnable(GL10.GL_TEXTURE_2D);
			GLES11.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			GLES11.glDisable(GL10.GL_TEXTURE_2D);
			needsUpload = true;
			uploaded = true;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onOffsetChanged(final float offsetY, final float position) {

		if (!needsUpload) {
			uploadBitmap();
		}

		GLES11.glPushMatrix();

		// Interpolate the position between steps
		int i = (int) position; // truncate to integer
		float p = position - i; // fractional part
		int i3 = i * 3;
		int i4 = i * 4;
		GLES11.glTranslatef(
				p * scales[i4] + offsets[i3],
				offsetY + p * scales[i4 + 1] + offsets[i3 + 1],
				p * scales[i4 + 2]);
		float z = p * scales[i4 + 3];
		GLES11.glScalef(z + offsets[i3 + 2], z + offsets[i3 + 2], 1);
		if (loaded) {
			// rotate about the corner
			GLES11.glTranslatef(owner.camera.touchRadius, -owner.camera.touchRadius, 1.5f);
			GLES11.glRotatef(owner.dragOffset, 0, 0, -1);
			GLES11.glTranslatef(-owner.camera.touchRadius, owner.camera.touchRadius, 0);
		}
		GLES11.glTranslatef(-offsets[0], -offsets[1], 0);

		// Render the vertex
		GLES11.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		GLES11.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		if (uploaded) {
			GLES11.glEnable(GL10.GL_TEXTURE_2D);
			GLES11.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		}
		GLES11.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
		if (owner.selected[height]) {
			GLES11.glDisable(GL10.GL_TEXTURE_2D);
			GLES11.glEnable(GL10.GL_TEXTURE_2D);
			GLES11.glBindTexture(GL10.GL_TEXTURE_2D, owner.pageTextureId[0]);
			GLES11.glTranslatef(0, 0, 0.2f);
			GLES11.glEnable(GL10.GL_BLEND);
			GLES11.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			GLES11.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
			GLES11.glDisable(GL10.GL_BLEND);
		}
		GLES11.glDisable(GL10.GL_TEXTURE_2D);
		GLES11.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		GLES11.glPopMatrix();
	}
}
