package com.weldator.ku3d.particle;

import com.weldator.ku3d.d.color.ColorValue;

/**
 * One particle of a ParticleView: where it is, how it moves, grows, turns and changes colour.
 */
class Particle {
	float x, y;
	float originX, originY;
	float life;
	float angle;
	float angularVelocity;
	float radius, radiusDelta;
	float velocityX, velocityY;
	float radialAccel, tangentialAccel;
	float size, sizeDelta;
	float rotation, rotationSpeed;
	ColorValue color = new ColorValue();
	final ColorValue colorDelta = new ColorValue();
}
