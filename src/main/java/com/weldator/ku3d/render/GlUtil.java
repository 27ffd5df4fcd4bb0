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
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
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
        gl.glEnable(GL10.GL_TEXTURE_2D);
        int[] textures = genTextures(gl, 1, null);
        Log.i("GLKit", "cgBitmapToTexture generate " + textures[0]);
        bindTexture(gl, textures[0]);
        // Linear filtering both ways and clamp-to-edge wrapping on S and T; only level 0 is
        // uploaded, and the texture stays bound afterwards.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(3553, 0, bitmap, 0);
        checkGlError(gl, "GLKit", "texImage2d error");
        gl.glDisable(GL10.GL_TEXTURE_2D);
        return textures[0];
    }

    public static void drawVertexArray(GL10 gl, FloatBuffer vertices, FloatBuffer texCoords, FloatBuffer colors, int texId, int mode, int start, int count) {
        // Per vertex: 2 float texture coordinates, optional 4 float colours, 3 float positions,
        // all tightly packed; every array is disabled again after the draw.
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        if (colors != null) {
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
        }

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        bindTexture(gl, texId);
        gl.glDrawArrays(mode, start, count);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    public static int nextPowerOfTwo(int x) {
        int value;
        // Doubles from 1 until reaching x: 100 gives 128, and x of 1 or less gives 1.
        for (value = 1; value < x; value <<= 1) {
        }

        return value;
    }
}
