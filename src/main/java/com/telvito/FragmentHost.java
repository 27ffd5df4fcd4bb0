package com.telvito;

import android.support.v4.app.Fragment;

/**
 * A fragment that renders an album: the player and the recorder control it through this.
 */
public interface FragmentHost {
	Fragment getFragment();

	void pause();

	void resume();

	boolean isPaused();

	void pauseRendering();

	void resumeRendering();

	void setSourcePath(String sourcePath);
}
