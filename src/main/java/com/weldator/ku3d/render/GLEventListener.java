/*
 * Scene's GL-thread hooks, called after node lights are set up, before nodes resize, and each
 * frame before the camera and clear.
 */
package com.weldator.ku3d.render;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface GLEventListener {
    void onSurfaceCreated(GL10 gl, EGLConfig config);

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onDrawFrame(GL10 gl);
}
