/*
 * Runs one loader scan on a worker thread while holding the lock on its paths list, then sends
 * message 0 to the handler if set.
 */
package com.weldator.staralbum.Data;

class ScanRunnable implements Runnable {

	final ImageListLoader scanner;

	ScanRunnable(ImageListLoader scanner) {
		super();
		this.scanner = scanner;
	}

	@Override
	public void run() {
		if (ImageListLoader.folder != null) {
			synchronized (scanner.paths) {
				scanner.scan();
			}
			if (ImageListLoader.handler != null) {
				ImageListLoader.handler.sendEmptyMessage(0);
			}
		}
	}
}
