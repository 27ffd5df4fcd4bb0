/*
 * Receives encoding progress as a fraction, where 1.0 means done, followed by a completion call
 * when encoding finishes.
 */
package com.zenvefen;

public interface ProgressListener {
	public void onProgress(float progress);
	public void onComplete();
}
