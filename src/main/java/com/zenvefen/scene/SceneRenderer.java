/*
 * Runs a slideshow on an OpenGL ES 1.1 surface with two textures. It shows one image while a flip
 * scene turns the tiles to reveal the other, then builds the next scene and asks the preloader for
 * another image. currentSlot and previousSlot name the two texture indexes and swap after every
 * scene. The texture just revealed becomes the next scene's front, and the hidden one is refilled.
 * onSurfaceChanged must run before onDrawFrame, since it creates the first scene.
 */
package com.zenvefen.scene;

import android.opengl.GLES11;

import com.zenvefen.LCVIDEOJNILib;
import com.zenvefen.VideoRenderer;

import java.util.List;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneRenderer implements VideoRenderer {
    private BaseScroller scene;
    private BitmapPreloader preloader;
    public LCVIDEOJNILib video;
    private int viewWidth;
    private int viewHeight;
    private int[] textures = new int[2];
    private int index = 0;
    private long startTime = 0;
    private int[] sceneTypes = new int[100];
    private final int kindCount = 4;
    private Random random = new Random();
    private long lastFrameTime = 0;
    private int sceneIndex = 0;
    private boolean paused = false;
    public int currentSlot = 0;
    public int previousSlot = 1;
    private float offset = 0.0f;
    private float speed = 1.0f;

    @Override
    public void setFileList(List<String> list) {
        preloader = new BitmapPreloader(list);
        sceneTypes[0] = random.nextInt(kindCount);
        sceneTypes[0] = 0;
        // The later assignments win, so sceneTypes ends as 0, 1, 2, 3 repeating. Scenes thus cycle
        // GreenScene, SolidScene, CheckerScene, RandomScene.
        for (int i = 1; i < 100; i++) {
            sceneTypes[i] = random.nextInt(kindCount);
            if (sceneTypes[i] == sceneTypes[i - 1]) {
                sceneTypes[i] = (sceneTypes[i] + 1) % kindCount;
            }
            sceneTypes[i] = i % kindCount;
        }
    }

    @Override
    public void setEncoder(LCVIDEOJNILib video) {
        this.video = video;
        // Scales the time handed to scene updates, so flips run at this multiple of wall-clock
        // speed.
        speed *= video.speedFactor;
    }

    @Override
    public void pause() {
        paused = true;
        if (video != null) {
            video.startRecording();
        }
    }

    @Override
    public void resume() {
        paused = false;
        if (video != null) {
            video.stopRecording();
        }
    }

    @Override
    public void releaseResources() {
        // Ends the preloader's background thread.
        preloader.stop();
    }

    private void initTextures() {
        // Creates both slot textures and gives each the same filtering and wrap settings.
        GLES11.glGenTextures(2, textures, 0);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        for (int i = 0; i < 2; i++) {
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[i]);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initTextures();
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glDepthFunc(GLES11.GL_LEQUAL);
        // Starts the decode thread, which parks until resumeLoading.
        preloader.start();
        // a new context holds no projection or textures yet: the next size sets them up
        viewWidth = 0;
    }

    private void nextScene() {
        // sceneTypes holds only 0 to 3, so one case always matches.
        switch (sceneTypes[sceneIndex]) {
            case 0:
                scene = new GreenScene(viewWidth, viewHeight, currentSlot, previousSlot);
                break;
            case 1:
                scene = new SolidScene(viewWidth, viewHeight, currentSlot, previousSlot);
                break;
            case 2:
                scene = new CheckerScene(viewWidth, viewHeight, currentSlot, previousSlot);
                break;
            case 3:
                scene = new RandomScene(viewWidth, viewHeight, currentSlot, previousSlot);
                break;
        }
        sceneIndex = (sceneIndex + 1) % 100;
        // The scene was built with the slots before this swap, so the index its constructor calls
        // sideFront is the one later passed as sideBack.
        previousSlot = currentSlot;
        currentSlot ^= 1;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = System.currentTimeMillis();
        // Uploads pending bitmaps: the current image into the front slot, the next one into the
        // back slot.
        preloader.uploadTextures(textures, currentSlot, previousSlot);
        long dt = now - lastFrameTime;
        lastFrameTime = now;
        // dt is scaled by speed and truncated to int; update returns non-zero only when the scene
        // has finished.
        if (!paused && scene.update((int) (((float) dt) * speed), currentSlot, previousSlot) > 0) {
            if (video != null) {
                video.reportProgress(preloader.loadedCount, preloader.getProgress(), preloader.wrapped);
            }
            nextScene();
            // Lets the worker decode one more image, which a later frame uploads into the new
            // scene's back texture.
            preloader.resumeLoading();
        }
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT | GLES11.GL_DEPTH_BUFFER_BIT);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        scene.draw(textures, currentSlot, previousSlot);
        if (video != null) {
            video.onFrameTick();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Only a size change or a new context rebuilds the projection, rewinds the preloader and
        // starts a new scene.
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
            if (video != null) {
                video.prepareEncoder(width, height);
                // the factor is known once the encoder has measured it
                speed = video.getSpeedFactor();
            }
            GLES11.glViewport(0, 0, width, height);
            GLES11.glMatrixMode(GLES11.GL_PROJECTION);
            GLES11.glLoadIdentity();
            // At the tiles' depth of 2000 the frustum's half-width is (w / 1000) * (2000 / 4) = w
            // / 2. That matches GridGeometry's left edge of -w / 2, so tiles map one unit per
            // pixel.
            GLES11.glFrustumf(((float) (-viewWidth)) / 1000.0f, ((float) viewWidth) / 1000.0f, ((float) (-viewHeight)) / 1000.0f, ((float) viewHeight) / 1000.0f, 4.0f, 10000.0f);
            GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
            preloader.setSize(width, height);
            // setSize decodes the current image and decodeNext the next one, both on this thread,
            // so the first scene starts with both textures pending.
            preloader.decodeNext();
            nextScene();
            // Resets the frame clock so the first dt does not cover the time before the resize.
            lastFrameTime = System.currentTimeMillis();
        }
    }
}
