/*
 * Robolectric tests that drive the app's video screens end to end against a faked media store.
 * Each test starts from the two video files and media rows that setUp creates. The first two tests
 * reach the grid through the main screen and the album list, then check the grid's cells, deleting
 * in edit mode, and the details screen's play and delete actions. The third starts the player
 * directly from a view intent and checks its control overlay and its back button.
 */
package com.weldator.staralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.weldator.staralbum.Data.SlideShowSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The tall screen lets the list and grid lay out all the rows these tests read through getChildAt,
 * which only returns views that have been laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class VideoScreensTest {
	/**
	 * Each file name has the form name-timestamp.mp4; the screens are expected to show the name
	 * part and a date taken from the timestamp part.
	 */
	private final String first = SlideShowSettings.videoDir + "Saint-Malo-2024-05-01-10-00-00.mp4";
	private final String second = SlideShowSettings.videoDir + "Le-Havre-2024-06-01-10-00-00.mp4";

	@Before
	public void setUp() throws Exception {
		// The fake media store is installed before video() adds its rows, so the rows go into the
		// store the screens query.
		Host.prepare();
		MediaStoreFake.install();
		video(first, 1, 5000, 1714557600);
		video(second, 2, 12000, 1717236000);
	}

	private static void video(String path, int id, int duration, long date) throws Exception {
		// Each video is a real 1024-byte file, so the delete assertions can check with
		// File.exists(). Its media row has the same path and id, and a duration in milliseconds:
		// 5000 is expected to show as "5" seconds.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(new byte[1024]);
		}
		MediaStoreFake.add("video", "_id", id, "_display_name", new File(path).getName(), "title", new File(path).getName(),
				"date_modified", date, "duration", duration, "_data", path, "width", 640, "height", 480);
	}

	/** The video grid as the album list's video row opens it. */
	private static VideoGridActivity openGrid() throws Exception {
		MainActivity main = MainActivityTest.start();
		MainActivityTest.rendering(main);
		Host.tap(main.findViewById(R.id.btn_folder));
		AlbumListActivity list = MainActivityTest.startedBy(main, AlbumListActivity.class);
		Host.pass(100);
		// The third album row is expected to be the video album, so the touch below lands on it.
		assertEquals(list.getString(R.string.video_album), list.albums.get(2).name);
		View row = list.swipeListView.getChildAt(2);
		// The touch is at x = 20 and at the row's vertical middle, as a finger tap on the row.
		Host.touch(list.swipeListView, 20, row.getTop() + row.getHeight() / 2);
		VideoGridActivity grid = MainActivityTest.startedBy(list, VideoGridActivity.class);
		Host.pass(100);
		return grid;
	}

	private static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	@Test
	public void theGridListsBothAndDeletesOnlyWhatIsSelectedAndConfirmed() throws Exception {
		VideoGridActivity grid = openGrid();
		GridView view = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(2, view.getAdapter().getCount());
		View cell = view.getChildAt(0);
		assertEquals("Saint-Malo", text(cell, R.id.video_title));
		// The 5000 ms duration is shown as whole seconds followed by the localized seconds suffix.
		assertEquals("5" + grid.getString(R.string.second), text(cell, R.id.video_length));
		assertEquals("2024-05-01", text(cell, R.id.video_time));

		Host.tap(grid.findViewById(R.id.button_edit));
		// In edit mode an item click selects the cell instead of opening it, and that selection
		// enables the delete button.
		view.performItemClick(view.getChildAt(0), 0, 1);
		assertTrue(grid.findViewById(R.id.button_delete).isEnabled());
		Host.tap(grid.findViewById(R.id.button_delete));
		// button_2 dismisses the dialog without deleting, so the file must still exist.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_2).performClick();
		assertTrue(new File(first).exists());

		Host.tap(grid.findViewById(R.id.button_delete));
		// button_1 confirms, so only the selected first video is deleted, and the media store is
		// left with one row.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
		assertFalse(new File(first).exists());
		assertTrue(new File(second).exists());
		assertEquals(1, grid.getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				null, null, null, null).getCount());
	}

	@Test
	public void detailsShowTheVideoPlayItAndDeleteIt() throws Exception {
		VideoGridActivity grid = openGrid();
		GridView view = (GridView) grid.findViewById(R.id.gridview);
		// Position 1 with id 2 matches the second video's media row.
		view.performItemClick(view.getChildAt(1), 1, 2);
		VideoDetailsActivity details = MainActivityTest.startedBy(grid, VideoDetailsActivity.class);
		assertEquals("Le-Havre", ((TextView) details.findViewById(R.id.video_title)).getText().toString());
		assertEquals("12" + details.getString(R.string.second),
				((TextView) details.findViewById(R.id.video_duration)).getText().toString());
		// The details screen uses a shorter date form than the grid, with a two-digit year.
		assertEquals("24-06-01", ((TextView) details.findViewById(R.id.video_date)).getText().toString());

		details.findViewById(R.id.play_video).performClick();
		Intent play = Shadows.shadowOf(details).getNextStartedActivity();
		// The play intent carries the plain file path as its data.
		assertEquals(Uri.parse(second), play.getData());

		details.findViewById(R.id.delete_video).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
		assertFalse(new File(second).exists());
		assertTrue(details.isFinishing());
	}

	@Test
	public void thePlayerShowsItsControlsOnATapHidesThemLaterAndGoesBack() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(first)), "video/*");
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, view).setup().get();
		assertTrue(player.getSupportFragmentManager().findFragmentByTag("video_player") instanceof VideoFragment);
		View controls = player.findViewById(R.id.controls_container);
		player.findViewById(R.id.click_area).performClick();
		assertEquals(View.VISIBLE, controls.getVisibility());
		// After 3200 ms have passed, the controls are expected to have hidden again on their own.
		Host.pass(3200);
		assertEquals(View.GONE, controls.getVisibility());
		player.findViewById(R.id.player_back_button).performClick();
		assertTrue(player.isFinishing());

		VideoPlayerActivity fromRecording = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent(view).putExtra("from_recorddialog", true).putExtra("Landscape", true)).setup().get();
		fromRecording.findViewById(R.id.player_back_button).performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(fromRecording).getResultCode());
		assertTrue(Shadows.shadowOf(fromRecording).getResultIntent().getBooleanExtra("Landscape", false));
	}
}
