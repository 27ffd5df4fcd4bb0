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
            GLES11.glScalef(this.scale, this.scale, 1.0f);
            GLES11.glEnableClientState(32884);
            GLES11.glVertexPointer(3, 5126, 0, this.vertexBuffer);
            GLES11.glEnable(3553);
            GLES11.glBindTexture(3553, this.textureId);
            GLES11.glColor4f(1.0f, 1.0f, 1.0f, this.alpha);
            GLES11.glEnable(3042);
            GLES11.glBlendFunc(770, 771);
            GLES11.glDrawArrays(4, 0, 6);
            GLES11.glDisable(3553);
            GLES11.glDisableClientState(32884);
            GLES11.glDisable(3042);
            GLES11.glPopMatrix();
        }
    }
}
