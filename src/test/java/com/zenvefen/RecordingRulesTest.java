/*
 * Unit tests for LCVIDEOJNILib.reportProgress. Each test builds an encoder with encoder(), sets
 * its counters by hand, and reads what the listener receives from the shared progress list.
 */
package com.zenvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** When a recording ends, and the progress it reports, for each recording mode. */
@RunWith(RobolectricTestRunner.class)
public class RecordingRulesTest {
	private final List<Float> progress = new ArrayList<>();

	/**
	 * The encoder is marked as started, with the stream type and its total set directly, so
	 * reportProgress can be called without any real encoding. Each onProgress value is appended to
	 * progress in call order.
	 */
	private LCVIDEOJNILib encoder(int streamType, int total) {
		LCVIDEOJNILib encoder = new LCVIDEOJNILib("/tmp/rules.mp4", null, 0, 0);
		encoder.setProgressListener(new ProgressListener() {
			@Override
			public void onProgress(float value) {
				progress.add(value);
			}

			@Override
			public void onComplete() {
			}
		});
		encoder.streamType = streamType;
		encoder.totalFrames[streamType] = total;
		encoder.started = true;
		return encoder;
	}

	@Test
	public void nPicturesEndWhenTheAlbumWrapsOrTheCountIsReached() {
		LCVIDEOJNILib encoder = encoder(2, 10);
		encoder.reportProgress(4, 0.4f, false);
		assertEquals(0.4f, progress.get(0), 1e-6);
		assertFalse(encoder.finished);
		// When the album has wrapped (last argument true), the encoder finishes and reports 1
		// whatever fraction was passed in.
		encoder.reportProgress(6, 0.6f, true);
		assertTrue(encoder.finished);
		assertEquals(1f, progress.get(1), 0f);

		LCVIDEOJNILib counted = encoder(2, 10);
		// With inputDone set, a report at frame 9 of 10 is enough to finish.
		counted.inputDone = true;
		counted.reportProgress(9, 0.9f, false);
		assertTrue(counted.finished);
	}

	@Test
	public void sizeProgressIsTheBytesWrittenOverTheSizeInMegabytes() {
		LCVIDEOJNILib encoder = encoder(1, 20);
		encoder.encodedFrames[1] = 5000000;
		encoder.reportProgress(3, 0.3f, false);
		// 5,000,000 bytes times 1.1e-6 gives 5.5, and 5.5 divided by a size of 20 gives 0.275.
		assertEquals(5000000 * 1.1e-6f / 20, progress.get(0), 1e-6);
		assertFalse(encoder.finished);
	}

	@Test
	public void musicLengthEndsWhenTheSecondsOfMusicAreWritten() {
		LCVIDEOJNILib encoder = encoder(0, 8);
		encoder.encodedFrames[0] = 4;
		encoder.reportProgress(2, 0.2f, false);
		// Progress is the encoded count over the total, 4 / 8 = 0.5; at 8 of 8 the recording
		// finishes.
		assertEquals(0.5f, progress.get(0), 1e-6);
		assertFalse(encoder.finished);
		encoder.encodedFrames[0] = 8;
		encoder.reportProgress(3, 0.3f, false);
		assertTrue(encoder.finished);
	}
}
