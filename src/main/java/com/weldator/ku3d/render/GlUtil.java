/*
 * Fixed-function OpenGL ES helpers for 2D textures: allocate, bind, upload a Bitmap, draw textured
 * vertex arrays and drain the error queue; the upload and draw helpers turn texturing off again
 * before returning.
 */
package com.weldator.ku3d.render;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GlUtil {
    public static int[] genTextures(GL10 gl, int number, int[] result) {
        int[] textures = result;
        // The caller's array is reused only when it has room for number ids; callers must use the
        // returned array.
        if (result == null || result.length < number) {
            textures = new int[number];
        }

        gl.glGenTextures(number, textures, 0);
        return textures;
    }

    public static void bindTexture(GL10 gl, int textureId) {
        gl.glBindTexture(3553, textureId);
    }

    public static void checkGlError(GL10 gl, String tag, String label) {
        // glGetError returns one flag per call, so loop until it returns 0, logging each.
        while (true) {
            int error = gl.glGetError();
            if (error == 0) {
                break;
            }

            Log.e(tag, label + " " + error);
        }
    }

    public static int loadTexture(GL10 gl, Bitmap bitmap) {
        gl.glEnable(3553);
        int[] textures = genTextures(gl, 1, null);
        Log.i("GLKit", "cgBitmapToTexture generate " + textures[0]);
        bindTexture(gl, textures[0]);
        // Linear filtering both ways and clamp-to-edge wrapping on S and T; only level 0 is
        // uploaded, and the texture stays bound afterwards.
        gl.glTexParameterf(3553, 10240, 9729.0F);
        gl.glTexParameterf(3553, 10241, 9729.0F);
        gl.glTexParameterf(3553, 10242, 33071.0F);
        gl.glTexParameterf(3553, 10243, 33071.0F);
        GLUtils.texImage2D(3553, 0, bitmap, 0);
        checkGlError(gl, "GLKit", "texImage2d error");
        gl.glDisable(3553);
        return textures[0];
    }

    public static void drawVertexArray(GL10 gl, FloatBuffer vertices, FloatBuffer texCoords, FloatBuffer colors, int texId, int mode, int start, int count) {
        // Per vertex: 2 float texture coordinates, optional 4 float colours, 3 float positions,
        // all tightly packed; every array is disabled again after the draw.
        gl.glEnableClientState(32888);
        gl.glTexCoordPointer(2, 5126, 0, texCoords);
        if (colors != null) {
            gl.glEnableClientState(32886);
            gl.glColorPointer(4, 5126, 0, colors);
        }

        gl.glEnableClientState(32884);
        gl.glVertexPointer(3, 5126, 0, vertices);
        gl.glEnable(3553);
        bindTexture(gl, texId);
        gl.glDrawArrays(mode, start, count);
        gl.glDisableClientState(32884);
        gl.glDisableClientState(32888);
        gl.glDisableClientState(32886);
        gl.glDisable(3553);
    }

    public static int nextPowerOfTwo(int x) {
        int value;
        // Doubles from 1 until reaching x: 100 gives 128, and x of 1 or less gives 1.
        for (value = 1; value < x; value <<= 1) {
        }

        return value;
    }
}
