package com.telvito;

/**
 * Queues the owner's run on the GL thread from the Handler thread.
 */
class RefreshTask implements Runnable {
	final GlassEffect owner;

	RefreshTask(GlassEffect glassEffect) {
		owner = glassEffect;
	}

	@Override
	public void run() {
		owner.host.queueOnGlThread((Runnable) owner);
	}
}
