/*
 * Stores the six colour, depth and stencil sizes from a setEGLConfigChooser call made before the
 * delegate existed. run() hands them back to the owner in the same order, so the delegate receives
 * the identical request once it has been created.
 */
package com.weldator.GLWallpaper;

class ConfigChooserSpecTask implements Runnable {
	final int redSize;
	final int greenSize;
	final int blueSize;
	final int alphaSize;
	final int depthSize;
	final int stencilSize;

	final DeferredGLView owner;

	ConfigChooserSpecTask(DeferredGLView owner, int redSize, int greenSize,
			int blueSize, int alphaSize, int depthSize, int stencilSize) {
		this.owner = owner;
		this.redSize = redSize;
		this.greenSize = greenSize;
		this.blueSize = blueSize;
		this.alphaSize = alphaSize;
		this.depthSize = depthSize;
		this.stencilSize = stencilSize;
	}

	@Override
	public void run() {
		owner.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize,
				depthSize, stencilSize);
	}
}
