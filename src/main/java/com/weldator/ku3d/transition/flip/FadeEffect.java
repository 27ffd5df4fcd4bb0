/*
 * Builds the per-frame transform for a page swing: as progress runs from 0 to 1 the page turns
 * about the y axis from 0° to ±90° and shifts along z by up to half the page width at
 * mid-progress.
 */
package com.weldator.ku3d.transition.flip;

import com.weldator.ku3d.transition.Transform;
import com.weldator.ku3d.utils.GridMesh;
import com.weldator.ku3d.utils.Matrix4;

public final class FadeEffect implements Transform {
    /**
     * Shared by all instances and returned as is, so each result is overwritten by the next
     * transform call on any instance.
     */
    private static Matrix4 tempMatrix = new Matrix4();
    private int pageWidth = 0;
    private boolean reversed = false;
    private boolean forward = true;

    public FadeEffect(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public FadeEffect setReversed(boolean flag) {
        this.reversed = flag;
        return this;
    }

    public FadeEffect setForward(boolean flag) {
        this.forward = flag;
        return this;
    }

    @Override
    public Matrix4 transform(GridMesh m, float d, int i, int j, int k, int l) {
        float f = this.reversed ? 1.0F - d : d;
        float f1 = 0.0F;
        if (forward) {
            // Two linear pieces meet at f=0.5 (-30°); f=0.75 gives -120*0.75+30 = -60°, and f=1
            // gives -90°.
            f1 = f >= 0.5F ? -120F * f - 60F + 90F : -60F * f;
        } else {
            // Mirror of the forward case, running from 0° to +90°.
            f1 = f >= 0.5F ? 120F * f + 60F - 90F : 60F * f;
        }

        // rotate about the y axis around a pivot half a page deep, pushed back most at mid-progress
        return tempMatrix.setIdentity()
                .translate(0.0F, 0.0F, -pageWidth / 2)
                .rotate(0.0F, 1.0F, 0.0F, f1)
                .translate(0.0F, 0.0F, pageWidth / 2)
                .translate(0.0F, 0.0F, pageWidth * (f < 0.5F ? f : 1.0F - f));
    }
}
