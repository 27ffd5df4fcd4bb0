/*
 * Records albums to video through RecordDialog. record() stores a render style and fixed record
 * settings, starts the main screen and taps record, then builds the dialog from the started
 * intent. recordsToTheEnd polls for up to about a minute for the finished title. It then checks
 * the file with the ffprobe command-line tool, which must be on the PATH, and checks that the
 * video was added to the fake media store. Other tests cover cancelling mid-recording and an album
 * with too few pictures for its style.
 */
package com.weldator.staralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvito.RenderStyle;
import com.weldator.staralbum.Data.Album;
import com.weldator.staralbum.Data.SlideShowSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecordDialogTest {

	@Before
	public void setUp() {
		Host.prepare();
		MediaStoreFake.install();
	}

	/** The record dialog as the main screen's record button opens it, in the given style. */
	private static RecordDialog record(RenderStyle style) throws Exception {
		MainActivity main = MainActivityTest.start();
		// The style is stored as the enum's ordinal under pref_render_type. Cut type 0 and five
		// record images are fixed next.
		main.getSharedPreferences("SlideShow_Data", 0).edit().putInt("pref_render_type", style.ordinal()).commit();
		SlideShowSettings.setCutType(main, 0);
		SlideShowSettings.setRecordImages(main, 5);
		MainActivityTest.rendering(main);
		Host.tap(main.findViewById(R.id.btn_record));
		return MainActivityTest.startedBy(main, RecordDialog.class);
	}

	private static String title(RecordDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
	}

	/** ffprobe's answer for the video: duration and frame count. */
	private static String probe(String path) throws Exception {
		// Asks ffprobe for the first video stream's decoded frame count and the file's duration as
		// bare CSV values, for example "150" and "5.000000" on separate lines. The lines are
		// joined with spaces.
		Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-count_frames",
				"-show_entries", "stream=nb_read_frames:format=duration", "-of", "csv=p=0", path).start();
		StringBuilder out = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			for (String line; (line = reader.readLine()) != null;) {
				out.append(line).append(' ');
			}
		}
		// A non-zero exit, for example when the file cannot be read, fails the test.
		assertEquals(0, process.waitFor());
		return out.toString().trim();
	}

	private static void recordsToTheEnd(RenderStyle style) throws Exception {
		RecordDialog dialog = record(style);
		ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.progressBar1);
		// while it records: the progress, and no play button for a video not yet there
		assertTrue(progress.isShown() && dialog.findViewById(R.id.statusText).isShown());
		assertFalse(dialog.findViewById(R.id.play_video).isShown());
		// Polls every 500 ms, at most 120 times (about 60 seconds), until the title reads
		// record_over.
		for (int i = 0; i < 120 && !dialog.getString(R.string.record_over).equals(title(dialog)); i++) {
			Host.pass(500);
		}
		assertEquals(dialog.getString(R.string.record_over), title(dialog));
		assertEquals(100, progress.getProgress());
		File video = new File(dialog.videoPath);
		assertTrue(video.exists());
		// The _temp.mp4 intermediate must be gone once recording has finished.
		assertFalse(new File(dialog.videoPath.replace(".mp4", "_temp.mp4")).exists());
		// Splitting on spaces and commas gives the frame count first and the duration second.
		String[] probed = probe(video.getPath()).split("[ ,]+");
		assertTrue(Integer.parseInt(probed[0]) > 0);
		assertTrue(Double.parseDouble(probed[1]) > 0);
		// Exactly one row of the fake video table must have _data equal to the file's path.
		assertEquals(1, dialog.getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				null, "_data = ?", new String[] { video.getPath() }, null).getCount());
	}

	@Test
	public void anAlbumRecordsToAnMp4InASlideshowStyle() throws Exception {
		recordsToTheEnd(RenderStyle.RENDER_STYLE_BASE);
	}

	@Test
	public void anAlbumRecordsToAnMp4InAnEffectStyle() throws Exception {
		recordsToTheEnd(RenderStyle.RENDER_STYLE_GLASS);
	}

	@Test
	public void cancellingRemovesThePartialFiles() throws Exception {
		MainActivity main = MainActivityTest.start();
		MainActivityTest.rendering(main);
		Host.tap(main.findViewById(R.id.btn_record));
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		// Built through a controller rather than startedBy, so the test can drive pause, stop and
		// destroy itself.
		org.robolectric.android.controller.ActivityController<RecordDialog> controller =
				Robolectric.buildActivity(RecordDialog.class, intent).setup();
		RecordDialog dialog = controller.get();
		File temp = new File(dialog.videoPath.replace(".mp4", "_temp.mp4"));
		// Waits until the temporary file exists, so the cancel lands in the middle of a recording.
		Host.waitFor(() -> temp.exists());
		dialog.findViewById(R.id.negative_button).performClick();
		assertTrue(dialog.isFinishing());
		controller.pause().stop();
		// the encoder's last word, not yet handled when the dialog goes
		dialog.onProgress(0.5f);
		controller.destroy();
		// The temporary file may be deleted after destroy() returns, so the test waits until it is
		// gone.
		Host.waitFor(() -> !temp.exists());
		assertFalse(new File(dialog.videoPath).exists());
	}

	@Test
	public void tooFewPicturesForTheStyleAreSaidAndNothingIsRecorded() throws Exception {
		MainActivity first = MainActivityTest.start();
		String picture = Host.picture(first.getExternalFilesDir(null) + "/one.png", 0xff884422, 90);
		Album single = new Album(first, "Single", new ArrayList<>(Arrays.asList(picture)));
		single.save();
		// Launches the dialog directly with a one-picture list in the GRID style, for which the
		// subtitle asks for at least two pictures.
		RecordDialog.launch(first, new ArrayList<>(Arrays.asList(picture)), single.getId(), "Single",
				RenderStyle.RENDER_STYLE_GRID, null);
		RecordDialog dialog = MainActivityTest.startedBy(first, RecordDialog.class);
		assertEquals(dialog.getString(R.string.image_not_enough_tips), title(dialog));
		assertEquals(dialog.getString(R.string.at_least_n_images_required, 2),
				((TextView) dialog.findViewById(R.id.subtitle)).getText().toString());
		// No "video_renderer" fragment is added when there are too few pictures.
		assertEquals(null, dialog.getSupportFragmentManager().findFragmentByTag("video_renderer"));
		dialog.findViewById(R.id.negative_button).performClick();
		assertTrue(dialog.isFinishing());
		assertFalse(new File(dialog.videoPath).exists());
	}
}
