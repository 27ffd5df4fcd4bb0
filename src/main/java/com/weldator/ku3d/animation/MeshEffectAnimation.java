/*
 * Animates a grid mesh by stacking transform effects, each timed per cell by an offset function.
 * addEffect stores or replaces one entry per effect, and computeTimings fills its start offset and
 * duration grids, raising the animation's duration to the latest cell end. Each frame, applyValue
 * checks that the view's mesh matches the grid size. It then combines the effects' matrices for
 * every cell (or every corner in vertex mode), writes the result to the mesh and uploads the
 * vertices. Effects and grid size can only change before start, and onAttach requires a GridMesh.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.easing.Easing;
import com.weldator.ku3d.transition.Transform;
import com.weldator.ku3d.utils.GridMesh;
import com.weldator.ku3d.utils.Matrix4;
import com.weldator.ku3d.view.View3D;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MeshEffectAnimation extends Animation {

	private final MeshMode mode;
	private int rows = 0;
	private int cols = 0;
	/**
	 * The overridden setInterpolator sets this per-cell easing instead, so the overall progress
	 * keeps the base class's default easing.
	 */
	private Easing cellInterpolator = Easing.LINEAR;
	/**
	 * One matrix shared by all cells, reset to identity before each cell's effects are combined
	 * into it.
	 */
	private final Matrix4 transform = new Matrix4();

	private final Map<Transform, EffectEntry> effects = new LinkedHashMap<Transform, EffectEntry>();
	private final ArrayList<EffectEntry> effectList = new ArrayList<EffectEntry>();

	public MeshEffectAnimation(int rows, int cols) {
		this(MeshMode.Mesh, 0, rows, cols);
	}
	public MeshEffectAnimation(long startOffset, int rows, int cols) {
		this(MeshMode.Mesh, startOffset, rows, cols);
	}

	public MeshEffectAnimation(MeshMode mode, long startOffset, int rows, int cols) {
		super(0, startOffset);
		this.mode = mode;
		this.rows = rows;
		this.cols = cols;
	}


	public MeshEffectAnimation addEffect(Transform effect, float startOffset, float duration) {
		return addEffect(effect, new ConstantOffset(startOffset, duration));
	}

	public MeshEffectAnimation addEffect(Transform effect, OffsetFunction offsetFunc) {
		if(isStarted())
			throw new UnsupportedOperationException("can not add effect after animation has started");

		EffectEntry entry;
		// Adding the same effect again replaces its offset function but keeps its place in
		// effectList, which sets the combination order.
		if(this.effects.containsKey(effect)) {
			entry = this.effects.get(effect);
		} else {
			entry = new EffectEntry();
			effects.put(effect, entry);
			this.effectList.add(entry);
		}
		entry.effect = effect;
		entry.function = offsetFunc;

		computeTimings(effect);

		return this;
	}

	private void computeTimings(Transform effect) {
		EffectEntry entry = effects.get(effect);
		// vertex mode works on grid corners, one more in each direction than cells
		int gridRows = mode == MeshMode.Mesh? rows:(rows + 1);
		int gridCols = mode == MeshMode.Mesh? cols:(cols + 1);

		// Grids are reallocated only when their shape no longer matches, for example after
		// setGridSize.
		if(entry.delays==null || entry.delays.length!=gridRows || entry.delays[0].length!=gridCols)
			entry.delays = new float[gridRows][gridCols];
		if(entry.durations==null || entry.durations.length!=gridRows || entry.durations[0].length!=gridCols)
			entry.durations = new float[gridRows][gridCols];

		// max tracks the latest start offset plus duration over all cells. It is rounded to the
		// nearest millisecond and only ever raises the duration; 349.6 gives 350.
		float max = 0;
		for(int i=0; i<gridRows; i++) {
			for(int j=0; j<gridCols; j++) {
				entry.delays[i][j] = entry.function.getStartOffset(i, j, rows, cols);
				entry.durations[i][j] = entry.function.getDuration(i, j, rows, cols);
				max = Math.max(max, entry.delays[i][j] + entry.durations[i][j]);
			}
		}

		// update overall duration
		setDuration(Math.max(getDuration(), (long)(max + 0.5)));
	}

	/**
	 * Recomputes every effect's timings; setGridSize calls it when the size changes.
	 */
	public void populate() {
		if(isStarted())
			throw new UnsupportedOperationException("can not populate after effect has started");
		for (Transform effect : effects.keySet()) {
			computeTimings(effect);
		}
	}

	public void setGridSize(int rows, int cols) {
		if(rows!=this.rows || cols!=this.cols) {
			this.rows = rows;
			this.cols = cols;
			populate();
		}
	}

	@Override
	public void onAttach(View3D view) {
		super.onAttach(view);
		if(!(view.getMesh() instanceof GridMesh)) {
			throw new IllegalArgumentException("a mesh effect can only be attach to a view that has mesh geometry");
		}
	}

	@Override
	public Animation setInterpolator(Easing interpolator) {
		if(!isStarted()){
			this.cellInterpolator = interpolator;
		}
		return this;
	}

	@Override
	protected void applyValue(View3D view, float interpolatedTime, float deltaTime) {		
		GridMesh mesh = (GridMesh)view.getMesh();
		// getXCount is compared with rows and getYCount with cols; a mismatch throws before any
		// vertex is touched.
		if(mesh.getXCount()!=rows || mesh.getYCount()!=cols) {
			throw new RuntimeException("the mesh number of view should be same with effect, "
					+ "view mesh number: (" + mesh.getXCount() + ", " + mesh.getYCount() + ")" 
					+ " effect mesh number: (" + rows + ", " + cols + ").");
		}

		// Eased progress is turned back into milliseconds of the whole animation so it can be
		// compared with the per-cell timings.
		float elapsed = interpolatedTime * getDuration();
		int size = effectList.size();
		int gridRows = mode == MeshMode.Mesh? rows:(rows + 1);
		int gridCols = mode == MeshMode.Mesh? cols:(cols + 1);

		for(int i=0; i<gridRows; i++) {
			for(int j=0; j<gridCols; j++) {

				transform.setIdentity();
				// Effects are walked from last added to first, and each one's matrix is passed to
				// Matrix4.mul with the running transform.
				for(int k=size-1; k>=0; k--) {
					EffectEntry entry = effectList.get(k);

					Transform tf = entry.effect;
					// The per-cell value is clamped to 0..1 before the cell easing is applied.
					float p = Math.max(0, Math.min(1, (elapsed - entry.durations[i][j]) / entry.delays[i][j]));
					float time = cellInterpolator.apply(p);
					Matrix4.mul(transform.values, tf.transform(mesh, time, i, j, rows, cols).values);
				}

				if(mode == MeshMode.Mesh) {
					mesh.updateVertices(i, j, transform);
				} else {
					mesh.translateVertices(i, j, transform);
				}
			}
		}

		// Vertices are uploaded once, after every cell has been written.
		mesh.uploadVertices();
	}
}
