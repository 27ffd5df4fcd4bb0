/*
 * Base for drawable slideshow items: public fields that tweens change through SpriteAccessor, plus
 * a one-time upload of the bitmap into the sprite's texture.
 */
package com.zenvefen.render2;

import android.graphics.Bitmap;
import android.opengl.GLES11;
import android.opengl.GLUtils;

public abstract class Sprite {
    /**
     * Property ids passed to tweens and matched in SpriteAccessor.
     */
    public static final int XY = 3;
    public static final int Z = 4;
    public static final int SCALE = 1;
    public static final int ALPHA = 2;

    public float
        scale,
        alpha,
        x,
        y,
        z;
    public int textureId;
    Bitmap bitmap;
    public boolean textureLoaded=false;

    public abstract void draw();

    public boolean loadTexture() {
        // need to do this in OpenGL thread
        if(bitmap!=null) {
            GLES11.glEnable( GLES11.GL_TEXTURE_2D );
            GLES11.glBindTexture( GLES11.GL_TEXTURE_2D, textureId );
            GLUtils.texImage2D( GLES11.GL_TEXTURE_2D, 0, bitmap, 0 );
            GLES11.glDisable( GLES11.GL_TEXTURE_2D );
            textureLoaded=true;
            // After upload the bitmap is recycled and dropped; a second call would find it null
            // and return false.
            if ( bitmap != null && !bitmap.isRecycled() ) {
                bitmap.recycle();
                bitmap = null;
            }
        } else {
            return false;
        }
        return true;
    }

}
