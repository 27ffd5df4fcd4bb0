package com.telvito;

import com.zenvefen.ProgressListener;

/**
 * The activity that hosts a recording fragment: it hears the recording's progress.
 */
public interface ActivityHost {
	ProgressListener getProgressListener();
}
