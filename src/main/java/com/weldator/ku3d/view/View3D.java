package com.weldator.ku3d.view;

import android.annotation.SuppressLint;
import android.opengl.GLU;
import android.util.Log;
import android.view.MotionEvent;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationAttachException;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.utils.MeshBuffers;
import com.weldator.ku3d.utils.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class View3D {

	protected Vector3 camera;
	protected boolean visible = true;
	protected Scene scene;
	protected Vector3 position = new Vector3();
	protected Vector3 translation = new Vector3();
	protected Vector3 rotationAxis = null;
	protected Vector3 rotationPivot = new Vector3();
	protected float rotationAngle = 0.f;
	protected Vector3 scaleVector = new Vector3(1.f, 1.f, 1.f);

	protected MeshBuffers mesh;
	protected int viewWidth;
	protected int viewHeight;
	protected Light light;
	private boolean lit = false;

	float ambientColor[] = { 1f, 1f, 1f, 1f };
	float diffuseColor[] = { 1f, 1f, 1f, 1f };
	float specularColor[] = { 1f, 0f, 0f, 1f };

	float lightDirection[] = new float[] { 0, 0, 1f };

	float lightPosition[] = new float[] { 0, 0, -2000f, 1f };

	private float depth = 4000;

	float offset = -1.0f;

	/**
	 * Set the eye position from which the view is looked at towards the
	 * origin; null keeps the current model view.
	 */
	public void setCamera(Vector3 value) {
		if (null == value) {
			camera = null;
		} else {
			if (camera == null)
				camera = new Vector3();
				camera.set(value);
		}
	}

	public void setPosition(float x, float y, float z) {
		position.set(x, y, z);
	}

	/**
	 * Move the view by the given offset.
	 */
	public void translate(Vector3 delta) {
		translation.add(delta);
	}
	
	public void translate(float dx, float dy, float dz) {
		translation.add(dx, dy, dz);
	}

	/**
	 * Scale the view by the given ratio along the three axis.
	 */
	public void scaleBy(float ratioX, float ratioY, float ratioZ) {
		scaleVector.set(scaleVector.x * ratioX, scaleVector.y * ratioY, scaleVector.z
				* ratioZ);
	}

	public void setAlpha(float alpha) {
		// Set the alpha for all the vertices
		// 3=A
		for (int i = 3; i < mesh.normals.length; i += 4) {
			mesh.normals[i] = alpha;
		}
		mesh.uploadNormals();
	}

	/**
	 * @param angle
	 *            rotation angle
	 * @param axis
	 *            rotation axis
	 * @param pivot
	 *            rotation center
	 */
	public void setRotation(float angle, Vector3 axis, Vector3 pivot) {
		if (rotationAxis == null) {
			rotationAxis = new Vector3();
		}
		rotationAxis.set(axis);
		rotationPivot.set(pivot);
		rotationAngle = angle;
	}

	/**
	 * Get the current rotation angle.
	 */
	public float getRotationAngle() {
		return rotationAngle;
	}

	/**
	 * Set whether the view is visible; an invisible view is not drawn.
	 */
	public void setVisible(boolean on) {
		visible = on;
	}

	/**
	 * Return whether the view is visible
	 * 
	 * @return true if the view is visible
	 */
	public boolean isVisible() {
		return visible;
	}

	public MeshBuffers getMesh() {
		return mesh;
	}

	public void release(GL10 gl) {

	}

	public void resize(GL10 gl, int w, int h) {
		viewWidth = w;
		viewHeight = h;
	}

	public void enableLight(GL10 gl) {
		if (light != null) {
			light.enable(gl);
		}
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public void refresh() {
		if (scene != null)
			scene.requestRender();
	}

	public boolean containsPoint(float x, float y) {
		return false;
	}

	public boolean onTouchDown(float x, float y) {
		return false;
	}

	public boolean onTouchUp(float x, float y) {
		return false;
	}

	public boolean onScroll(MotionEvent firstEvent, MotionEvent currentEvent,
			float xDelta, float yDelta) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	@SuppressLint("WrongCall")
	public final void draw(GL10 gl) {
		if (visible) {
			applyLighting(gl);

			gl.glPushMatrix();

			if (camera != null) {
				gl.glLoadIdentity();
				GLU.gluLookAt(gl, camera.x, camera.y, camera.z,
						0.0f, 0.0f, 0.0f, // look at 0,0,0
						0.f, 1f, 0.f); // camera up vector (x,y,z)
			}

			gl.glTranslatef(position.x, position.y, position.z);

			gl.glTranslatef(translation.x, translation.y, translation.z);

			gl.glScalef(scaleVector.x, scaleVector.y, scaleVector.z);

			if (rotationAxis != null) {
				gl.glTranslatef(rotationPivot.x, rotationPivot.y,
						rotationPivot.z);
				gl.glRotatef(rotationAngle, rotationAxis.x, rotationAxis.y, rotationAxis.z);
				gl.glTranslatef(-rotationPivot.x, -rotationPivot.y,
						-rotationPivot.z);
			}

			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// flip the view upside down to OpenGL coordinate system.
			gl.glRotatef(180, 0, 1f, 0);
			gl.glRotatef(180, 0, 0, 1f);
			onDraw(gl);
			gl.glColor4f(1f, 1f, 1f, 1f);

			gl.glDisable(GL10.GL_BLEND);

			gl.glPopMatrix();
		}
	}

	protected void onDraw(GL10 gl) {
	}

	public final void applyLighting(GL10 gl) {
		if (lit) {
			lightPosition[0] = position.x + translation.x;
			lightPosition[1] = position.y + translation.y;

			if (light != null) {

				gl.glPushMatrix();

				gl.glEnable(GL10.GL_CULL_FACE);
				// Cull the back faces.
				gl.glCullFace(GL10.GL_BACK);

				gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT,
						light.getMaterialAmbient(), 0);
				gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR,
						light.getMaterialSpecular(), 0);

				if (light.getType() == 1) {// spot light
					gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPOT_DIRECTION,
							light.getSpotDirection(), 0);
				}

				gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION,
						light.getPosition(), 0);

				gl.glPopMatrix();
			}
		} else {
			if (light != null) {
				light.disable(gl);
			}
		}
	}

	/**
	 * Attach an animation to this view, the animation will take effect if
	 * there is no animation attached to this view.
	 * 
	 * @param animation
	 *            the animation to add, not null
	 * @return true if the animation is attached successfully, false if there
	 *         is already another animation attached to this view
	 * @throws IllegalStateException
	 *             if this view has not been added to a scene
	 */
	public final boolean attach(Animation animation) {
		if (scene == null)
			throw new IllegalStateException(
					"You need to add this view to a canvas before attach");
		boolean attached = true;

		try {
			scene.getSceneManager().attach(this, animation);
		} catch (AnimationAttachException e) {
			attached = false;
			Log.e("View3D", "attach animation to a view that already has an animation", e);
		}
		return attached;
	}

	/**
	 * Attach an animation to this view and hand it the view's scene.
	 * 
	 * @param animation
	 *            the animation to add, not null
	 * @return true if the animation is attached successfully, false if there
	 *         is already another animation attached to this view
	 */
	public final boolean attachAndStart(Animation animation) {
		boolean attached = attach(animation);
		animation.start(scene);
		return attached;
	}

}
