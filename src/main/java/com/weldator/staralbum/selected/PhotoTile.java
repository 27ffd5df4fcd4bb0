/*
 * Represents one grid item as a textured quad whose texture slot comes from the renderer's pool.
 * onBitmapReady only stores the delivered bitmap. The next onOffsetChanged, called from
 * onDrawFrame, uploads that bitmap and then draws the quad, plus the selection overlay when the
 * item is selected.
 */
package com.weldator.staralbum.selected;

import android.graphics.Bitmap;
import android.opengl.GLES11;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;

class PhotoTile extends BitmapListener {

    private FloatBuffer vertexBuffer;
    /**
     * Seven stages: vertexPositions holds x, y and scale per stage, and texCoords holds per-stage
     * deltas for x, y, z and scale that the fractional scroll position scales.
     */
    private float[] vertexPositions = new float[3 * 7];
    private float[] texCoords = new float[4 * 7];

    public int textureId;
    public boolean needsUpload = false;
    public boolean uploaded = false;
    Bitmap bitmap;
    final AlbumGridRenderer owner;

    /**
     * width stores the pool slot and height the item position; the renderer reads width back to
     * recycle the slot.
     */
    public PhotoTile(AlbumGridRenderer owner, int idx, int imageIdx,
                     AlbumGridLayout layout) {
        this.owner = owner;
        width = idx;
        height = imageIdx;
        textureId = owner.poolTextures[idx];
        vertexBuffer = layout.getItemVertices(imageIdx);
        layout.getItemTransforms(imageIdx, vertexPositions, texCoords);
        needsUpload = true;
        uploaded = false;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (bitmap == null) {
            bitmap=Bitmap.createBitmap(64,64, Bitmap.Config.RGB_565);
        }
        if (!owner.npotSupported) {
            this.bitmap = Bitmap.createScaledBitmap(bitmap,
                    owner.roundToPowerOfTwo(bitmap.getWidth()),
                    owner.roundToPowerOfTwo(bitmap.getHeight()), false);
        } else {
            this.bitmap = bitmap;
        }
        needsUpload = false;
    }

    /**
     * Must run on the GL thread; afterwards needsUpload is true again, so later frames skip
     * re-uploading.
     */
    public boolean uploadTexture() {
        if (bitmap != null) {
            GLES11.glEnable(GLES11.GL_TEXTURE_2D);
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES11.glDisable(GLES11.GL_TEXTURE_2D);
            needsUpload = true;
            uploaded = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onOffsetChanged(float offset, float position) {
        if (!needsUpload) {
            uploadTexture();
        }

        GLES11.glPushMatrix();
        // Position 2.25 uses stage 2 with remain 0.25, so x = texCoords[8] * 0.25 +
        // vertexPositions[6].
        int idx = (int) position;
        float remain = position - idx;
        GLES11.glTranslatef(texCoords[idx * 4] * remain
                        + vertexPositions[idx * 3],
                texCoords[idx * 4 + 1] * remain
                        + offset + vertexPositions[idx * 3 + 1],
                texCoords[idx * 4 + 2] * remain);
        float s = texCoords[idx * 4 + 3] * remain
                + vertexPositions[idx * 3 + 2];
        GLES11.glScalef(s, s, 1.0f);

        // A pressed tile is lifted 1.5 in z and rotated by dragY around a point touchRadius from
        // its origin.
        if (loaded) {
            GLES11.glTranslatef(owner.layout.touchRadius,
                    -owner.layout.touchRadius, 1.5f);
            GLES11.glRotatef(owner.dragY, 0, 0, -1);
            GLES11.glTranslatef(-owner.layout.touchRadius,
                    +owner.layout.touchRadius, 0f);
        }

        GLES11.glTranslatef(-vertexPositions[0], -vertexPositions[1], 0.0f);

        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, vertexBuffer);

        if (uploaded) {
            GLES11.glEnable(GLES11.GL_TEXTURE_2D);
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureId);
        }

        GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);

        // The overlay reuses the same quad 0.2 nearer in z, alpha-blended over the photo.
        if (owner.selectedFlags[height]) {
            GLES11.glDisable(GLES11.GL_TEXTURE_2D);

            GLES11.glEnable(GLES11.GL_TEXTURE_2D);
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, owner.labelTexture[0]);

            GLES11.glTranslatef(0, 0, 0.2f);
            GLES11.glEnable(GLES11.GL_BLEND);
            GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);

            GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);

            GLES11.glDisable(GLES11.GL_BLEND);
        }
        
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);

        GLES11.glPopMatrix();
    }
}
