/*
 * Holds the state shared by the drawable sprites (scale, alpha, texture id and a bitmap). It
 * uploads that bitmap into the texture named by textureId, after which the bitmap is recycled and
 * dropped.
 */
package com.zenvefen.render;

import android.graphics.Bitmap;
import android.opengl.GLES11;
import android.opengl.GLUtils;

public abstract class Sprite {
    public float scale;
    public float alpha;
    public boolean uploaded = false;
    Bitmap image;
    public int textureId;
    public float extraScale;

    public abstract void draw();

    /**
     * Returns false without setting uploaded when there is no bitmap, so the subclasses' draw
     * calls it again on every frame.
     */
    public boolean uploadTexture() {
        if (this.image == null) {
            return false;
        }
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, this.textureId);
        GLUtils.texImage2D(3553, 0, this.image, 0);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        this.uploaded = true;
        if (this.image == null || this.image.isRecycled()) {
            return true;
        }
        // Once uploaded the pixels live in GL, so the bitmap's memory is released and the
        // reference cleared.
        this.image.recycle();
        this.image = null;
        return true;
    }
}
