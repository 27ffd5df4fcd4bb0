/*
 * Draws a textured quad of six vertices into a scissor rectangle on screen. It first fills that
 * rectangle with opaque black, then draws the image, scaled about its own center, inside a 5-pixel
 * inset so a black frame remains. The texture is uploaded on the first draw. Nothing is drawn
 * while alpha is zero or below, which is the value a new instance starts with.
 */
package com.zenvefen.render;

import android.graphics.Bitmap;
import android.opengl.GLES11;

import java.nio.FloatBuffer;

public class ClippedSprite extends Sprite {
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private float centerX = 0.0f;
    private float centerY = 0.0f;
    private FloatBuffer vertexBuffer;

    public ClippedSprite(int textureId, int[] clip, FloatBuffer vertexBuffer, Bitmap image) {
        this.textureId = textureId;
        this.alpha = 0.0f;
        this.extraScale = 1.0f;
        this.scale = 1.0f;
        this.clipX = clip[0];
        this.clipY = clip[1];
        this.clipWidth = clip[2];
        this.clipHeight = clip[3];
        this.image = image;
        this.vertexBuffer = vertexBuffer;
        // Averages the x of the first and third vertex and the y of the first and second; for
        // vertices starting (-5,-3), (x,3), (5,y) the center is (0,0).
        this.centerX = (this.vertexBuffer.get(0) + this.vertexBuffer.get(6)) / 2.0f;
        this.centerY = (this.vertexBuffer.get(1) + this.vertexBuffer.get(4)) / 2.0f;
        this.uploaded = false;
    }

    @Override
    public void draw() {
        if (!this.uploaded) {
            uploadTexture();
        }
        // alpha starts at 0, so the sprite stays hidden until something raises it.
        if (!(0.0f >= this.alpha)) {
            // clear a black frame, then draw inside a 5px inset
            GLES11.glEnable(GLES11.GL_SCISSOR_TEST);
            GLES11.glScissor(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
            GLES11.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            // With the scissor test on, this clear touches only the clip rectangle, wiping both
            // color and depth there.
            GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT | GLES11.GL_DEPTH_BUFFER_BIT);
            // Insets by 5 on each side: a clip of (10,20,100,80) becomes (15,25,90,70). A
            // clipWidth or clipHeight below 10 would give a negative size.
            GLES11.glScissor(this.clipX + 5, this.clipY + 5, this.clipWidth - 10, this.clipHeight - 10);
            GLES11.glPushMatrix();
            // Translating to the center, scaling, then translating back scales about (centerX,
            // centerY): with center (4,0) and scale 2, x=5 maps to 6.
            GLES11.glTranslatef(this.centerX, this.centerY, 0.0f);
            GLES11.glScalef(this.scale, this.scale, 1.0f);
            GLES11.glTranslatef(-this.centerX, -this.centerY, 0.0f);
            GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, this.vertexBuffer);
            GLES11.glEnable(GLES11.GL_TEXTURE_2D);
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, this.textureId);
            GLES11.glColor4f(1.0f, 1.0f, 1.0f, this.alpha);
            GLES11.glEnable(GLES11.GL_BLEND);
            GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);
            GLES11.glDisable(GLES11.GL_TEXTURE_2D);
            GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
            GLES11.glDisable(GLES11.GL_BLEND);
            GLES11.glPopMatrix();
            // The scissor test is switched off again so later drawing in the same frame is not
            // limited to this rectangle.
            GLES11.glDisable(GLES11.GL_SCISSOR_TEST);
        }
    }
}
