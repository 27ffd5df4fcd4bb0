/*
 * Computes, for each cell and progress value, a matrix that swings one half of a page about an
 * offset pivot and shifts it along z. Side 0 turns by -90*progress and any other side by
 * +90*progress. With turns 1000, side 0 at progress 0.5 shifts x by -250, rotates -45, shifts back
 * +250 and moves z by 250. The result is the single static matrix, which the next call from any
 * instance overwrites.
 */
package com.weldator.ku3d.transition.flip;

import com.weldator.ku3d.transition.Transform;
import com.weldator.ku3d.utils.GridMesh;
import com.weldator.ku3d.utils.Matrix4;

public final class FlipMatrixEffect implements Transform
{
	private static Matrix4 identityMatrix = new Matrix4();
	private int turns = 0;

	public FlipMatrixEffect(int turns)
	{
		this.turns = turns;
	}

	@Override
	public Matrix4 transform(GridMesh mesh, float progress, int side, int y, int x, int index)
	{
		float radius = 90 * ((side == 0 ? -1 : 1) * progress);

		Matrix4 matrx = identityMatrix.setIdentity()
				.translate((side == 0 ? -1 : 1) * this.turns / 4, 0, 0)
				.rotate(0, 1, 0, (radius));
		return matrx.translate((side == 0 ? 1 : -1) * this.turns / 4, 0, 0).translate(0, 0, (this.turns / 2) * progress);

	}
}
