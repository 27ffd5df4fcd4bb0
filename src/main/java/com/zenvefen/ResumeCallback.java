package com.zenvefen;

/**
 * Callback invoked once when the record fragment resumes.
 */
public interface ResumeCallback {

	/**
	 * Called from the fragment's onResume.
	 */
	public void onReady();
}
