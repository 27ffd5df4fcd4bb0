/*
 * Draws a textured quad of six vertices with blended alpha, scaled about the coordinate origin,
 * and uploads its bitmap as a texture on the first draw. Drawing is skipped while alpha is zero or
 * below, which is the starting value.
 */
package com.zenvefen.render;

import android.graphics.Bitmap;
import android.opengl.GLES11;

import java.nio.FloatBuffer;

public class PlainSprite extends Sprite {
    private FloatBuffer vertexBuffer;

    public PlainSprite(int textureId, FloatBuffer vertexBuffer, Bitmap image) {
        this.textureId = textureId;
        this.alpha = 0.0f;
        this.extraScale = 1.0f;
        this.scale = 1.0f;
        this.image = image;
        this.vertexBuffer = vertexBuffer;
        this.uploaded = false;
    }

    @Override
    public void draw() {
        if (!this.uploaded) {
            uploadTexture();
        }
        if (!(0.0f >= this.alpha)) {
            GLES11.glPushMatrix();
            // Scaling here is about the origin, so a quad away from the origin also moves: with
            // scale 2 a vertex at x=3 lands at 6.
            GLES11.glScalef(this.scale, this.scale, 1.0f);
            GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, this.vertexBuffer);
            GLES11.glEnable(GLES11.GL_TEXTURE_2D);
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, this.textureId);
            // A white color carrying the sprite's alpha, combined with the blend function below,
            // fades the texture by alpha.
            GLES11.glColor4f(1.0f, 1.0f, 1.0f, this.alpha);
            GLES11.glEnable(GLES11.GL_BLEND);
            GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);
            GLES11.glDisable(GLES11.GL_TEXTURE_2D);
            GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
            GLES11.glDisable(GLES11.GL_BLEND);
            GLES11.glPopMatrix();
        }
    }
}
