/*
 * Loads football.pex through ParticleConfig.load and checks the parsed settings, then adds the
 * view to a scene, starts it and steps updateParticles by hand to see particles appear, move and
 * lose life.
 */
package com.weldator.ku3d.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.weldator.ku3d.render.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ParticleTest {

	@Test
	public void theFootballParticlesEmitMoveAndAgeAsTheFileSays() throws Exception {
		ParticleView view = ParticleConfig.load(RuntimeEnvironment.getApplication(), "football.pex", false);
		ParticleConfig config = ReflectionHelpers.getField(view, "config");
		assertEquals(50, config.maxParticles);
		assertEquals(EmitterType.values()[0], config.emitterType);
		assertEquals(2.0f, config.particleLifeSpan, 0);
		assertEquals(-20f, config.gravity.y, 0);
		assertEquals(0f, config.finishColor.alpha, 0);

		new Scene(new GLSurfaceView(RuntimeEnvironment.getApplication()), false).addNode(view);
		// Time is stepped manually, half a second and then a tenth, instead of through rendering
		// frames.
		view.playAnimation(100000, 0);
		view.updateParticles(0.5f);
		int emitted = ReflectionHelpers.getField(view, "activeCount");
		assertTrue(emitted > 0);
		// particles[0] is read after the first step, so it must already be emitted; the next step
		// must change its y and lower its life.
		Particle first = ((Particle[]) ReflectionHelpers.getField(view, "particles"))[0];
		float y = first.y, life = first.life;
		view.updateParticles(0.1f);
		assertNotEquals(y, first.y, 1e-6f);
		assertTrue(first.life < life);
		assertTrue(view.isActive());
	}
}
