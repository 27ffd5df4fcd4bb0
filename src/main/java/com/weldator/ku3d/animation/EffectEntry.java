/*
 * Holds one mesh effect's transform, offset function and the per-cell timing grids computed from
 * it.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.transition.Transform;

class EffectEntry {
	Transform effect;
	OffsetFunction function;
	float[][] delays;
	float[][] durations;
}
