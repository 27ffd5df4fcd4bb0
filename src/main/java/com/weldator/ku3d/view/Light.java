/*
 * Holds the settings of one fixed-function OpenGL light, which is always applied to GL_LIGHT0.
 * enable sends the color and position arrays and switches lighting on, while disable switches only
 * the light off. The getters return the live arrays, so changes a caller makes are seen by the
 * next GL call that reads them.
 */
package com.weldator.ku3d.view;

import javax.microedition.khronos.opengles.GL10;

public class Light {
	private boolean enabled;
	/**
	 * A fourth component of 0 makes OpenGL treat this as a light shining along the given direction
	 * rather than from a point.
	 */
	private float[] position = {0, 0, 1, 0};
	private float[] materialAmbient = {0.2f, 0.2f, 0.2f, 1};
	private float[] materialSpecular = {0, 0, 0, 1};
	private float[] spotDirection = {0, 0, -1};
	private float[] ambient = {0, 0, 0, 1};
	private float[] diffuse = {1, 1, 1, 1};
	private float[] specular = {1, 1, 1, 1};
	private int type;

	public float[] getPosition() {
		return position;
	}

	public float[] getMaterialAmbient() {
		return materialAmbient;
	}

	public float[] getMaterialSpecular() {
		return materialSpecular;
	}

	public void setSpotDirection(float x, float y, float z) {
		spotDirection[0] = x;
		spotDirection[1] = y;
		spotDirection[2] = z;
	}

	public float[] getSpotDirection() {
		return spotDirection;
	}

	public int getType() {
		return type;
	}

	public void enable(GL10 gl) {
		// Set the ambient component
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, ambient, 0);

		// Set the diffuse component
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, diffuse, 0);

		// Set the specular component
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, specular, 0);

		// OpenGL transforms the position by the modelview matrix that is current at this call.
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, position, 0);

		if (type == 1) {// spot light
			// A spot light always has its direction reset to (0, 0, 1) here, so any direction set
			// earlier is overwritten before it is sent. The cutoff is 15 degrees.
			setSpotDirection(0, 0, 1);// default spot direction
			gl.glLightf(GL10.GL_LIGHT0, GL10.GL_SPOT_CUTOFF, 15);
			gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPOT_DIRECTION, spotDirection,
					0);
		}

		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_LIGHT0);

		enabled = true;
	}

	public void disable(GL10 gl) {
		// Only GL_LIGHT0 is switched off; GL_LIGHTING stays enabled.
		gl.glDisable(GL10.GL_LIGHT0);
	}
}
