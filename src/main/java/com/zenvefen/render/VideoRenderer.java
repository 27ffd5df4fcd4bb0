/*
 * Drives a GL surface that draws a slide show. On surface creation it makes eleven textures and
 * hands their ids and the file list to a SlideShow. On each size change it sets the viewport,
 * projection and texture coordinates. On each frame it draws the slide show's sprites in list
 * order. An optional encoder is passed to the slide show and is told about size changes and each
 * finished frame.
 */
package com.zenvefen.render;

import android.opengl.GLES11;

import com.zenvefen.LCVIDEOJNILib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderer implements com.zenvefen.VideoRenderer {
    private List<String> fileNames;
    private long frameTime = 0;
    private int frameIndex = 0;
    /**
     * Six (u,v) pairs, one for each vertex of the six-vertex quads the sprites draw.
     */
    public float[] texCoords = new float[]{0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f};
    /**
     * A direct, native-order buffer of 12 floats at 4 bytes each, so GL can read it; it is filled
     * in onSurfaceChanged.
     */
    private FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(this.texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private int height;
    private boolean firstLayout = true;
    /**
     * All eleven ids are generated together in createTextures and then shared with the slide show.
     */
    private int[] textureIds = new int[11];
    private SlideShow slideShow = new SlideShow();
    private int width;

    @Override
    public void setEncoder(LCVIDEOJNILib encoder) {
        this.slideShow.encoder = encoder;
    }

    @Override
    public void setFileList(List<String> fileNames) {
        this.fileNames = fileNames;
    }

    @Override
    public void pause() {
        if (this.slideShow.encoder != null) {
            this.slideShow.encoder.startRecording();
        }
        this.slideShow.pause();
    }

    @Override
    public void resume() {
        if (this.slideShow.encoder != null) {
            this.slideShow.encoder.stopRecording();
        }
        this.slideShow.resume();
    }

    public void reset() {
        this.slideShow.reset();
    }

    @Override
    public void releaseResources() {
        this.slideShow.stop();
    }

    private void createTextures() {
        int i = 0;
        GLES11.glGenTextures(11, this.textureIds, 0);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        while (i < 11) {
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, this.textureIds[i]);
            // Linear filtering and edge clamping are set once per texture here, so later uploads
            // only supply pixels.
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
            i++;
        }
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        createTextures();
        // The textures must exist before init, which receives their ids along with whatever file
        // list is set at this moment.
        this.slideShow.init(this.textureIds, this.fileNames);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        int i;
        GLES11.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT | GLES11.GL_DEPTH_BUFFER_BIT);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        // Holding SlideShow.sceneLock keeps the sprite list from changing while it is drawn; later
        // sprites in the list paint over earlier ones.
        synchronized (SlideShow.sceneLock) {
            i = 0;
            while (i < this.slideShow.sprites.size()) {
                this.slideShow.sprites.get(i).draw();
                i++;
            }
        }
        // Called once per frame after all sprites are drawn, outside the lock.
        if (this.slideShow.encoder != null) {
            this.slideShow.encoder.onFrameTick();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // Runs on the first call and whenever the size changes; a repeat call with the same size
        // does nothing.
        if (this.firstLayout || this.width != w || this.height != h) {
            this.width = w;
            this.height = h;
            if (this.slideShow.encoder != null) {
                // The encoder is prepared with the new size before the slide show learns of it.
                this.slideShow.encoder.prepareEncoder(this.width, this.height);
            }
            GLES11.glViewport(0, 0, this.width, this.height);
            float aspect = ((float) this.height) / ((float) this.width);
            this.slideShow.setViewSize(this.width, this.height);
            // Every size change asks the slide show to reset; start runs only on the first layout,
            // after the view size is set.
            this.slideShow.resetRequested = true;
            if (this.firstLayout) {
                this.slideShow.start();
                this.firstLayout = false;
            }
            // The shorter side always spans -10 to 10. For 1080x1920 the aspect is about 1.78, so
            // y spans about ±17.8; for 1920x1080 the else branch gives x about ±17.8. A square
            // view takes the else branch with both axes at ±10.
            if (aspect > 1.0f) {
                GLES11.glMatrixMode(GLES11.GL_PROJECTION);
                GLES11.glLoadIdentity();
                GLES11.glOrthof(-10.0f, 10.0f, -(10.0f * aspect), 10.0f * aspect, 0.0f, 20.0f);
                GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
                this.texCoordBuffer.clear();
                this.texCoordBuffer.put(this.texCoords);
                this.texCoordBuffer.position(0);
            } else {
                float ar = 1.0f / aspect;
                GLES11.glMatrixMode(GLES11.GL_PROJECTION);
                GLES11.glLoadIdentity();
                GLES11.glOrthof(-ar * 10.0f, 10.0f * ar, -10.0f, 10.0f, 0.0f, 20.0f);
                GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
                this.texCoordBuffer.clear();
                this.texCoordBuffer.put(this.texCoords);
                this.texCoordBuffer.position(0);
            }
            // The texture coordinate array stays enabled and bound after this, and the sprites
            // rely on it because their draw calls set only the vertex pointer.
            GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
            GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, this.texCoordBuffer);
        }
    }
}
