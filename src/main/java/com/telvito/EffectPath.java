/*
 * Groups three camera points and a direction for one path transition. start to end drives the
 * first image's orbit, end to control drives the second image's orbit, and offset is the direction
 * the second image slides.
 */
package com.telvito;

import com.weldator.ku3d.utils.Vector3;

class EffectPath {
	private PolarPoint start;

	private PolarPoint end;
	
	private PolarPoint control;
	
	private Vector3 offset;

	public EffectPath(PolarPoint start, PolarPoint end, PolarPoint control,
			Vector3 offset) {
		super();
		this.start = start;
		this.end = end;
		this.control = control;
		this.offset = offset;
	}

	public PolarPoint getStart() {
		return start;
	}

	public PolarPoint getEnd() {
		return end;
	}

	public PolarPoint getControl() {
		return control;
	}

	public Vector3 getOffset() {
		return offset;
	}
}
