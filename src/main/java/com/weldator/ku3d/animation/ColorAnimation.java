/*
 * Animates per-cell data of a GridMesh. Each frame, the eased progress is turned into elapsed
 * milliseconds, the delay is subtracted, and the result over the duration is clamped to a 0..1
 * mix, which the source turns into values for every cell. setTarget supplies the source and the
 * total length, so it is called before the animation runs.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.transition.VertexSource;
import com.weldator.ku3d.utils.GridMesh;
import com.weldator.ku3d.view.View3D;

/**
 * Changes the colours of each cell of a grid view to the values a source builds for the
 * eased progress, after a delay, over a duration (milliseconds).
 */
public class ColorAnimation extends Animation {

	private final int columns;
	private final int rows;
	private VertexSource source;
	private float delay;
	private float time;

	public ColorAnimation(int columns, int rows) {
		super(0);
		this.columns = columns;
		this.rows = rows;
	}

	public ColorAnimation setTarget(VertexSource source, float duration, float delay) {
		this.source = source;
		this.time = duration;
		this.delay = delay;
		// The total length is duration plus delay, rounded to the nearest millisecond; for
		// example, 250.4 + 100 gives 350.
		setDuration((long) (duration + delay + 0.5f));
		return this;
	}

	@Override
	public void onAttach(View3D view) {
		super.onAttach(view);
		// The mesh type is checked at attach time, so applyValue can cast without checking.
		if (!(view.getMesh() instanceof GridMesh)) {
			throw new IllegalArgumentException("a color animation can only be attach to a view that has mesh geometry");
		}
	}

	@Override
	protected void applyValue(View3D view, float interpolatedTime, float deltaTime) {
		GridMesh mesh = (GridMesh) view.getMesh();
		float elapsed = interpolatedTime * getDuration();
		// Example: duration 300 and delay 100 give a total of 400. At 0.5, elapsed is 200 and mix
		// is (200 - 100) / 300, about 0.33. Before 100 ms, mix stays 0.
		float mix = Math.max(0, Math.min(1, (elapsed - delay) / time));
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < rows; j++) {
				mesh.updateTexCoords(i, j, source.buildVertices(mesh, mix, i, j, columns + 1, rows + 1));
			}
		}
		mesh.uploadNormals();
	}
}
