/*
 * Implements the GL callbacks for the slideshow. onSurfaceCreated creates textures and hands them
 * and the image list to SlideshowManager, so setFileList must come first. onSurfaceChanged sets an
 * orthographic projection matching the manager's vertex layout and starts the manager once, and
 * onDrawFrame draws its sprites under listLock. Each frame and size change is also reported to the
 * encoder when one is set.
 */
package com.zenvefen.render2;

import android.opengl.GLES11;

import com.zenvefen.LCVIDEOJNILib;
import com.zenvefen.VideoRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SlideshowRenderer implements VideoRenderer {
    /**
     * Two coordinates per vertex for the manager's six vertices; t is 1 at the bottom edge and 0
     * at the top, matching texImage2D placing the bitmap's top row at t=0.
     */
    public float[] texCoords = {
            0f, 1f, 0f, 0f,
            1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f
    };

    private int
            viewWidth,
            viewHeight;

    /**
     * Eleven texture names are generated; the manager's sprites use only the first two.
     */
    private int[] textureIds = new int[11];

    private long lastTime=0;
    private int counter = 0;

    private boolean needsLayout = true;

    private SlideshowManager slideshow = new SlideshowManager();
    private List<String> imagePaths;

    /**
     * Direct and in native order, as GL reads the coordinates from native memory.
     */
    private FloatBuffer texCoordBuffer =
            ByteBuffer.allocateDirect(texCoords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();


    @Override
    public void setEncoder(LCVIDEOJNILib encoder) {
        slideshow.videoLib = encoder;
    }

    @Override
    public void setFileList(List<String> fileList) {
        imagePaths=fileList;
    }

    @Override
    public void pause() {
        if (slideshow.videoLib!=null) slideshow.videoLib.startRecording();
        slideshow.pause();
    }

    @Override
    public void resume() {
        if (slideshow.videoLib!=null) slideshow.videoLib.stopRecording();
        slideshow.resume();
    }

    @Override
    public void releaseResources() {
        slideshow.stop();
    }

    private void initTextures() {
        GLES11.glGenTextures(11, textureIds, 0);
        GLES11.glEnable( GLES11.GL_TEXTURE_2D );

        // Every texture uses linear filtering and clamps at its edges, so quad borders do not
        // sample the opposite side.
        for(int n=0;n<11;++n) {
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureIds[n]);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D,
                    GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D,
                    GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D,
                    GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D,
                    GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
        }
        GLES11.glDisable( GLES11.GL_TEXTURE_2D );
    }

    // Call back when the surface is first created or re-created.
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initTextures();
        slideshow.setup(textureIds, imagePaths);
        // Vertices sit at z -10 plus the sprite's z, inside the projection's 0 to 20 depth range,
        // so depth tests compare sprite z values.
        GLES11.glEnable( GLES11.GL_DEPTH_TEST );
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES11.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT | GLES11.GL_DEPTH_BUFFER_BIT);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glEnable( GLES11.GL_BLEND );
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        // Hold listLock so the tween thread cannot add or remove sprites during the loop.
        synchronized (SlideshowManager.listLock) {
            for (int n=0; n<slideshow.sprites.size(); ++n) {
                slideshow.sprites.get(n).draw();
            }
        }
        GLES11.glDisable( GLES11.GL_BLEND );
        if (slideshow.videoLib!=null) slideshow.videoLib.onFrameTick();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Repeated calls with an unchanged size do nothing after the first layout.
        if(!needsLayout && viewWidth==width && viewHeight==height)
            return;

        viewWidth=width;
        viewHeight=height;

        if(slideshow.videoLib!=null)
            slideshow.videoLib.prepareEncoder(width, height);

        GLES11.glViewport( 0, 0, viewWidth, viewHeight );
        float r = (float)viewHeight/(float)viewWidth;

        slideshow.setViewSize(width, height);
        // Set before start() so the manager's first pass builds sprites; later size changes
        // rebuild them too.
        slideshow.needsRebuild=true;

        if(needsLayout) {
            slideshow.start();
            needsLayout=false;
        }

        // The ortho box matches the vertex layout, with the shorter side spanning 20 units:
        // 1920x1080 gives r=0.5625, inverted to 1.78, so x spans ±17.8 and y ±10.
        if ( r > 1.0f ) { //vertical wide
            GLES11.glMatrixMode(GLES11.GL_PROJECTION);
            GLES11.glLoadIdentity();
            GLES11.glOrthof(-10, 10, -10 * r, 10 * r, 0, 20);
            GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
            ((Buffer) texCoordBuffer).clear();
            ((Buffer) texCoordBuffer.put(texCoords)).position(0);
        } else { //horizontal
            r=1.0f/r;
            GLES11.glMatrixMode(GLES11.GL_PROJECTION);
            GLES11.glLoadIdentity();
            GLES11.glOrthof(-10 * r, 10 * r, -10, 10, 0, 20);
            GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
            ((Buffer) texCoordBuffer).clear();
            ((Buffer) texCoordBuffer.put(texCoords)).position(0);
        }
        // The texture coordinate array stays enabled and bound from here on; BitmapSprite only
        // toggles the vertex array.
        GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordBuffer);
    }
}
