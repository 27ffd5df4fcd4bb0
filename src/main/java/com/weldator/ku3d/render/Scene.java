/*
 * Renders an on-demand OpenGL ES scene in a GLSurfaceView: each frame sets a camera whose z = 0
 * plane is measured in pixels, then draws an ordered list of View3D nodes. Touch and gesture
 * events go first to an optional handler, then to nodes from last to first. Removed nodes wait in
 * a locked pending list until the GL thread releases them after the next frame; an AnimationEngine
 * started in the constructor runs alongside until release.
 */
package com.weldator.ku3d.render;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.weldator.ku3d.animation.AnimationEngine;
import com.weldator.ku3d.view.View3D;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Scene implements GLSurfaceView.Renderer, GestureDetector.OnGestureListener, View.OnTouchListener {
    private GLEventListener glListener;
    private GestureHandler gestureHandler;
    private GestureDetector gestureDetector;
    // bit 2: projection must be rebuilt on the next frame
    private int renderFlags = 0;
    private ArrayList<View3D> nodes = new ArrayList<>(10);
    // nodes removed from the scene, released on the GL thread at the next frame
    private ArrayList<View3D> pendingNodes = new ArrayList<>(10);
    private volatile boolean perspective = true;
    private GLSurfaceView glView;
    private AnimationEngine sceneManager;
    private float width;
    private float height;

    static {
        // A missing ku3d native library makes class initialisation fail.
        System.loadLibrary("ku3d");
    }

    public Scene(GLSurfaceView view, boolean translucent) {
        this.glView = view;
        this.gestureDetector = new GestureDetector(view.getContext(), this);
        if (translucent) {
            // With an RGBA8888, 16-bit depth config the surface can show what lies behind it.
            // GLSurfaceView requires this before setRenderer.
            this.glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            this.glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }

        this.glView.setRenderer(this);
        this.glView.setFocusable(true);
        this.glView.setFocusableInTouchMode(true);
        this.glView.setOnTouchListener(this);
        // Frames draw only on requestRender. GLSurfaceView accepts this only after setRenderer.
        this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.sceneManager = new AnimationEngine(this);
        // Started at once; pause, resume and release forward to it.
        this.sceneManager.start();
    }

    public void setGLListener(GLEventListener listener) {
        this.glListener = listener;
    }

    public void setSceneState(int frame) {
        this.sceneManager.setFrameRate(frame);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if ((this.renderFlags & 2) != 0) {
            this.applyProjection(gl);
        }

        if (this.glListener != null) {
            this.glListener.onDrawFrame(gl);
        }

        // The eye sits at z = 1502 looking at the origin, y up, the distance
        // applyProjection assumes.
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, 0.0F, 0.0F, 1502.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
        gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        int i;
        // List order is draw order, so the last node is drawn last and is the first tried for
        // input.
        for (i = 0; i < this.nodes.size(); ++i) {
            this.nodes.get(i).draw(gl);
        }

        // Runs after the draw loop; each removed node frees its GL resources and is detached from
        // the scene.
        synchronized (this.pendingNodes) {
            for (View3D node : this.pendingNodes) {
                node.release(gl);
                node.setScene(null);
            }

            this.pendingNodes.clear();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        if (this.glListener != null) {
            this.glListener.onSurfaceChanged(gl, width, height);
        }

        int i;
        for (i = 0; i < this.nodes.size(); ++i) {
            this.nodes.get(i).resize(gl, width, height);
        }

        // Rebuilding here also clears any pending rebuild flag.
        gl.glViewport(0, 0, width, height);
        this.applyProjection(gl);
    }

    public void setPerspective(boolean use) {
        this.perspective = use;
        // Only flags the rebuild; the GL work happens in the next onDrawFrame on the render
        // thread.
        this.renderFlags |= 2;
        this.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        for (int i = 0; i < this.nodes.size(); ++i) {
            this.nodes.get(i).enableLight(gl);
        }

        if (this.glListener != null) {
            this.glListener.onSurfaceCreated(gl, config);
        }

    }

    private void applyProjection(GL10 gl) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        if (this.perspective) {
            // vertical field of view in degrees for the eye at z = 1502 to span the view height
            float fovy = (float) Math.atan(this.height / 3004.0F) * 2.0F * 57.295776F;
            // Near 2 and far 3002 from an eye at 1502 keep z from 1500 to -1500 visible.
            GLU.gluPerspective(gl, fovy, this.width / this.height, 2.0F, 3002.0F);
        } else {
            // The ortho box uses the same pixel units, so switching modes keeps the z = 0 plane
            // the same size.
            gl.glOrthof(-this.width / 2.0F, this.width / 2.0F, -this.height / 2.0F, this.height / 2.0F, 2.0F, 3002.0F);
        }

        // only the rebuild bit is cleared
        this.renderFlags &= ~2;
    }

    public void requestRender() {
        this.glView.requestRender();
    }

    public AnimationEngine getSceneManager() {
        return this.sceneManager;
    }

    public void release() {
        this.sceneManager.stop();
    }

    public void resume() {
        this.sceneManager.resume();
    }

    public void pause() {
        this.sceneManager.pause();
    }

    public void deferNode(View3D node) {
        // A node not in the list is ignored; otherwise it stops drawing now and is released at the
        // next frame.
        if (this.nodes != null && this.nodes.contains(node)) {
            this.nodes.remove(node);
            synchronized (this.pendingNodes) {
                this.pendingNodes.add(node);
            }
        }

    }

    public void deferAllNodes() {
        if (this.nodes != null) {
            synchronized (this.pendingNodes) {
                this.pendingNodes.addAll(this.nodes);
            }

            for (int i = this.nodes.size() - 1; i >= 0; --i) {
                this.nodes.remove(i);
            }
        }

    }

    public void addNode(View3D node) {
        if (this.nodes != null) {
            if (node != null && !this.nodes.contains(node)) {
                synchronized (this.pendingNodes) {
                    // Pulling it back out of the pending list stops a just-deferred node from
                    // being released and detached next frame.
                    this.pendingNodes.remove(node);
                }

                this.nodes.add(node);
                node.setScene(this);
            }
        }
    }

    public void addNodeAt(View3D node, int index) {
        if (this.nodes != null) {
            if (node != null && !this.nodes.contains(node)) {
                // E.g. on a three-node list, -1 becomes 0 and 7 becomes 3, an append.
                if (index < 0) {
                    index = 0;
                }

                if (index > this.nodes.size()) {
                    index = this.nodes.size();
                }

                synchronized (this.pendingNodes) {
                    this.pendingNodes.remove(node);
                }

                this.nodes.add(index, node);
                node.setScene(this);
            }
        }
    }

    public void replaceNode(View3D old, View3D next) {
        if (this.nodes != null) {
            if (old != null && this.nodes.contains(old)) {
                // next takes old's index, so it draws just before old; a next already present
                // changes nothing.
                if (!this.nodes.contains(next)) {
                    int index = this.nodes.indexOf(old);
                    synchronized (this.pendingNodes) {
                        this.pendingNodes.remove(next);
                    }

                    this.nodes.add(index, next);
                    next.setScene(this);
                }
            }
        }
    }

    public boolean containsNode(View3D node) {
        return this.nodes != null && this.nodes.contains(node);
    }

    public void queueOnGlThread(Runnable runnable) {
        this.glView.queueEvent(runnable);
    }

    public ArrayList<View3D> getNodes() {
        // The live list, not a copy; edits through it skip setScene and the pending-list
        // bookkeeping.
        return this.nodes;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        int action = e.getAction();
        float x = e.getX();
        float y = e.getY();
        int i;
        View3D node;
        // The first visible node to return true stops the search.
        if (action == MotionEvent.ACTION_UP) {
            for (i = this.nodes.size() - 1; i >= 0; --i) {
                node = this.nodes.get(i);
                if (node.isVisible() && node.onTouchUp(x, y)) {
                    break;
                }
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            for (i = this.nodes.size() - 1; i >= 0; --i) {
                node = this.nodes.get(i);
                if (node.isVisible() && node.onTouchDown(x, y)) {
                    break;
                }
            }
        }

        // Every event also reaches the gesture detector, whose result becomes the return value.
        return this.gestureDetector.onTouchEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        boolean find = false;
        float x = e.getX();
        float y = e.getY();
        // The down is claimed if the handler accepts it or a visible node contains the point.
        if (this.gestureHandler == null || !this.gestureHandler.onDown(e)) {
            for (int i = this.nodes.size() - 1; i >= 0; --i) {
                View3D node = this.nodes.get(i);
                if (node.isVisible() && node.containsPoint(x, y)) {
                    find = true;
                    break;
                }
            }
        } else {
            find = true;
        }

        return find;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (this.gestureHandler != null) {
            this.gestureHandler.onShowPress(e);
        }

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean find = false;
        // Unlike the other loops, this one offers the tap to every node, visible or not.
        if (this.gestureHandler == null || !this.gestureHandler.onSingleTapUp(e)) {
            for (int i = this.nodes.size() - 1; i >= 0; --i) {
                if (this.nodes.get(i).onTouchEvent(e)) {
                    find = true;
                    break;
                }
            }
        } else {
            find = true;
        }

        // A tap that no node takes is a click on what holds the view.
        if (!find && this.glView.getParent() instanceof View) {
            find = ((View) this.glView.getParent()).performClick();
        }
        return find;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
        return this.gestureHandler != null && this.gestureHandler.onScroll(e1, e2, dX, dY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (this.gestureHandler != null) {
            this.gestureHandler.onLongPress(e);
        }

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float dX, float dY) {
        boolean find = false;
        // Fling velocities reach visible nodes through their onScroll method.
        if (this.gestureHandler == null || !this.gestureHandler.onFling(e1, e2, dX, dY)) {
            for (int i = this.nodes.size() - 1; i >= 0; --i) {
                View3D node = this.nodes.get(i);
                if (node.isVisible() && node.onScroll(e1, e2, dX, dY)) {
                    find = true;
                    break;
                }
            }
        } else {
            find = true;
        }

        return find;
    }
}
