/*
 * Draws one textured quad: draw() uploads the bitmap on first use, skips fully transparent
 * sprites, then renders the quad at the sprite's position, scale and alpha.
 */
package com.zenvefen.render2;

import android.graphics.Bitmap;
import android.opengl.GLES11;

import java.nio.FloatBuffer;

public class BitmapSprite extends Sprite {
    private float pivotX, pivotY;
    private FloatBuffer vertexBuffer;

    public BitmapSprite(int textureId, FloatBuffer vertexBuffer, Bitmap bitmap, float pivotX, float pivotY) {

        this.textureId = textureId;
        this.alpha = 0.2f;
        this.scale = 1;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.bitmap = bitmap;
        this.vertexBuffer = vertexBuffer;
        textureLoaded=false;
    }
    @Override
    public void draw() {
        //perform lazy loading
        if(!textureLoaded) loadTexture();
        //check for visibility
        if( 0 >= alpha) return;

        // Scaling is about the pivot: with x=0, pivot (5,0) and scale 2, point (5,0) stays put and
        // (0,0) lands at (-5,0).
        GLES11.glPushMatrix();
        GLES11.glTranslatef(x+pivotX, y+pivotY, z);
        GLES11.glScalef(scale, scale, 1);
        GLES11.glTranslatef(-pivotX, -pivotY, 0f);

        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, vertexBuffer);

        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureId);
        GLES11.glColor4f(1f, 1f, 1f, alpha);
        // Six vertices form two triangles; texture coordinates come from the array the renderer
        // enables in onSurfaceChanged.
        GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);

        GLES11.glDisable(GLES11.GL_TEXTURE_2D);

        GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glPopMatrix();
    }

}
