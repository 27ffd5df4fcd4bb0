/*
 * Tests the image picker and the album editor by sending synthetic touches to their GL grid. The
 * coordinates come from the grid layout's private fields: stepSizes, the group rows' leftOffsets,
 * columnCount and the scroll values. setUp writes six pictures into the Camera and Trips folders.
 * Their media-store ids fix their dates, and newestFirst holds them in descending order, so
 * pictures(...) turns indexes into the expected paths. grid, cell and top locate a cell, and the
 * touch helpers dispatch events there and call Host.pass so the looper and the app's threads catch
 * up. Selections and albums are compared as ordered path lists.
 */
package com.weldator.staralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldator.staralbum.Data.Album;
import com.weldator.staralbum.selected.AlbumGridLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The image picker and the album editor, from the album list, on a screen of four columns. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ImageSelectorTest {
	/** Newest first, as the media store answers: c4 (Camera, December), t2, t1 (Trips, December), c3, c2, c1 (Camera, November). */
	private final List<String> newestFirst = new ArrayList<>();
	/**
	 * The Camera folder path, ending in a slash, so file names can be appended; the pinch test
	 * adds more pictures here.
	 */
	private String dcim;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		MediaStoreFake.install();
		dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";
		String trips = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Trips/";
		// Host.picture sets date_modified to 1700000000 + id × 86400 seconds, so a higher id means
		// a newer picture. Id 45 gives 1703888000 and id 1 gives 1700086400, which puts c4, t2 and
		// t1 in a later month than c3, c2 and c1.
		newestFirst.add(Host.picture(dcim + "c4.png", 0xff806040, 45));
		newestFirst.add(Host.picture(trips + "t2.png", 0xff402080, 42));
		newestFirst.add(Host.picture(trips + "t1.png", 0xff204080, 41));
		for (int i = 3; i >= 1; i--) {
			// Adds c3, c2, c1 with ids 3, 2, 1, which keeps newestFirst in descending id order:
			// index 3 is c3 and index 5 is c1.
			newestFirst.add(Host.picture(dcim + "c" + i + ".png", 0xff203040 * i, i));
		}
	}

	private static ImageSelector startedBy(Activity from) throws Exception {
		ImageSelector selector = MainActivityTest.startedBy(from, ImageSelector.class);
		// The grid's groups are built asynchronously, so the test polls until they exist and then
		// lets a further 300 ms pass for layout.
		Host.waitFor(() -> ReflectionHelpers.getField(grid(selector), "groups") != null);
		Host.pass(300);
		return selector;
	}

	/** The picker as the album list's "+" opens it. */
	private static ImageSelector open(AlbumListActivity list) throws Exception {
		Host.tap(list.findViewById(R.id.addAlbumButton));
		return startedBy(list);
	}

	/** The GL grid the activity put into its container. */
	private static View gridView(Activity activity) {
		View root = activity.findViewById(R.id.image_selector_root);
		// An activity without an image_selector_root view uses image_grid_container. In either
		// case the grid is the container's first child.
		return ((ViewGroup) (root != null ? root : activity.findViewById(R.id.image_grid_container))).getChildAt(0);
	}

	private static AlbumGridLayout grid(Activity activity) {
		Object renderer = ReflectionHelpers.getField(gridView(activity), "renderer");
		// ImageSelector's renderer keeps its AlbumGridLayout in a field named layout, and other
		// activities' renderers keep it in one named camera.
		return ReflectionHelpers.getField(renderer, activity instanceof ImageSelector ? "layout" : "camera");
	}

	private static float top(AlbumGridLayout layout, int group) {
		Object row = ((Object[]) ReflectionHelpers.getField(layout, "groups"))[group];
		// scrollPosition serves as the zoom level that selects which leftOffsets entry applies.
		// For example, a level-0 offset of 120 with a scrollOffset of 20 puts the group's top at
		// 100 on screen.
		return ((float[]) ReflectionHelpers.getField(row, "leftOffsets"))[(int) layout.scrollPosition] - layout.scrollOffset;
	}

	/** The middle of cell i of a group on the screen, at the grid's column count and scroll. */
	private static float[] cell(Activity activity, int group, int i) {
		AlbumGridLayout layout = grid(activity);
		int level = (int) layout.scrollPosition;
		float step = ((float[]) ReflectionHelpers.getField(layout, "stepSizes"))[level];
		int columns = columns(layout);
		// With 4 columns and a step of 120, cell 5 sits in column 1 and row 1, so its centre is x
		// = 180 and y = top + 180.
		return new float[] { (i % columns) * step + step / 2, top(layout, group) + (i / columns) * step + step / 2 };
	}

	private static int columns(AlbumGridLayout layout) {
		// The column count falls by one per zoom level, so at level 1 a grid of 4 columns shows 3.
		return (int) ReflectionHelpers.getField(layout, "columnCount") - (int) layout.scrollPosition;
	}

	private static void tapCell(Activity activity, int group, int i) {
		float[] at = cell(activity, group, i);
		Host.touch(gridView(activity), at[0], at[1]);
	}

	/** A tap on the "ALL" button of a group's header. */
	private static void tapAll(ImageSelector selector, int group) {
		AlbumGridLayout layout = grid(selector);
		// Aims halfway between the item width and the view's right edge, half a spacing above the
		// group's top. With itemWidth 100 and a width of 480 that is x = 290.
		Host.touch(gridView(selector), (layout.itemWidth + gridView(selector).getWidth()) / 2f, top(layout, group) - layout.spacingX / 2f);
	}

	/** A finger held on a cell until the long press, then drawn to the other cells. */
	private static void longPressAndDraw(Activity activity, int from, int... to) {
		View view = gridView(activity);
		float[] at = cell(activity, 0, from);
		// Every event of the gesture shares this down time, so the grid sees one continuous touch.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		// Holding for 800 ms without movement lets the long press fire before the finger moves.
		Host.pass(800);
		for (int i : to) {
			at = cell(activity, 0, i);
			// Each move goes to a cell of group 0 in the order given, so the drawn range can grow
			// and then shrink.
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at[0], at[1], 0));
		}
		// at now holds the last target, so the finger lifts there. If no targets were given, it
		// lifts on the starting cell.
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
		Host.pass(100);
	}

	/** Two fingers about the middle of the view that move apart (or together, for a negative spread). */
	private static void pinch(View view, float spread) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x;
		}
		long down = SystemClock.uptimeMillis();
		// Each finger starts 50 px from the centre when spreading, or 50 − spread when pinching
		// together, so the fingers never cross. With spread 200 the gap grows from 100 px to 300
		// px. With spread −60 it shrinks from 220 px to 160 px.
		float start = spread > 0 ? 50 : 50 - spread;
		coords[0].y = y - start;
		coords[1].y = y + start;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		// The pointer index 1 in the action's index bits marks the second finger going down while
		// the first stays put.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		for (int step = 1; step <= 5; step++) {
			// Spreads the movement over five steps of spread/10 per finger, with a pass after each
			// so the grid can react as it goes.
			coords[0].y = y - start - spread / 2 * step / 5;
			coords[1].y = y + start + spread / 2 * step / 5;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
			Host.pass(50);
		}
		// The second finger lifts first, then ACTION_UP with one pointer ends the gesture. The
		// closing pass lets any zoom animation settle.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 160, MotionEvent.ACTION_UP, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		Host.pass(500);
	}

	/** The activity goes to the background and comes back, as when another one covered it. */
	private static void pauseAndResume(Activity activity) {
		// Calls onPause and then onResume through the activity's own Instrumentation, so whatever
		// runs on resume happens again before the assertions.
		Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
	}

	private static String title(ImageSelector selector, int group) {
		Object renderer = ReflectionHelpers.getField(gridView(selector), "renderer");
		// Reads a group's title from the renderer's selection object, which is what the grid shows
		// above each group.
		return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(renderer, "selection"), "getGroupTitle",
				ReflectionHelpers.ClassParameter.from(int.class, group));
	}

	private static List<String> selected(ImageSelector selector) {
		// The selected paths in their stored order, which the tests compare against ordered
		// expectations.
		return ReflectionHelpers.callInstanceMethod(gridView(selector), "getFileList");
	}

	private List<String> pictures(int... indexes) {
		List<String> list = new ArrayList<>();
		for (int i : indexes) {
			list.add(newestFirst.get(i));
		}
		return list;
	}

	@Test
	public void theGridShowsTheImagesByFolderThenByMonthWithThumbnails() throws Exception {
		ImageSelector selector = open(AlbumListActivityTest.openList());
		assertEquals(selector.getString(R.string.select_image),
				((TextView) selector.findViewById(R.id.image_selector_selected_text)).getText().toString());
		assertEquals(View.VISIBLE, selector.sortByTimeButton.getVisibility());
		// Sorted by folder, Camera comes before Trips.
		assertEquals(Arrays.asList("Camera", "Trips"), Arrays.asList(title(selector, 0), title(selector, 1)));
		Object renderer = ReflectionHelpers.getField(gridView(selector), "renderer");
		List<?> tiles = ReflectionHelpers.getField(renderer, "visibleTiles");
		assertEquals(6, tiles.size());
		// All six tiles are visible at once, and their thumbnails load in the background, so the
		// test polls until every tile has a bitmap.
		Host.waitFor(() -> tiles.stream().allMatch(tile -> ReflectionHelpers.getField(tile, "bitmap") != null));

		// The second cell of the Trips group is t1, index 2 of newestFirst.
		tapCell(selector, 1, 1);
		assertEquals(pictures(2), selected(selector));
		selector.findViewById(R.id.image_selector_cancel).performClick();

		Host.tap(selector.sortByTimeButton);
		assertEquals(Arrays.asList("Dec. 2023", "Nov. 2023"), Arrays.asList(title(selector, 0), title(selector, 1)));
		assertEquals(View.VISIBLE, selector.sortByDirButton.getVisibility());
		// After sorting by time, the older month's group starts with its newest picture, c3 (index
		// 3).
		tapCell(selector, 1, 0);
		assertEquals(pictures(3), selected(selector));
	}

	@Test
	public void aTapALongPressDragAndALLSelectAndCancelClears() throws Exception {
		ImageSelector selector = open(AlbumListActivityTest.openList());
		TextView count = selector.findViewById(R.id.image_selector_selected_text);
		// The Camera group shows c4, c3, c2, c1, so its cell 1 is c3 (index 3). A second tap on
		// the same cell deselects it.
		tapCell(selector, 0, 1);
		assertEquals(pictures(3), selected(selector));
		assertEquals("1 images selected", count.getText().toString());
		assertEquals(View.VISIBLE, selector.findViewById(R.id.image_selector_create).getVisibility());
		assertEquals(View.GONE, selector.sortByTimeButton.getVisibility());
		tapCell(selector, 0, 1);
		assertEquals(0, selected(selector).size());
		// the empty cells after a group's last picture select nothing
		tapCell(selector, 1, 3);
		assertEquals(0, selected(selector).size());

		// Drawing from cell 0 across cells 1 and 2 selects c4, c3 and c2, that is indexes 0, 3 and
		// 4.
		longPressAndDraw(selector, 0, 1, 2);
		assertEquals(pictures(0, 3, 4), selected(selector));
		// ALL on the Trips header appends t2 and t1 after the earlier picks, and a second tap
		// removes only them.
		tapAll(selector, 1);
		assertEquals(pictures(0, 3, 4, 1, 2), selected(selector));
		tapAll(selector, 1);
		assertEquals(pictures(0, 3, 4), selected(selector));

		Host.tap(selector.findViewById(R.id.image_selector_cancel));
		assertEquals(0, selected(selector).size());
		assertEquals(selector.getString(R.string.select_image), count.getText().toString());
		assertEquals(View.VISIBLE, selector.sortByTimeButton.getVisibility());
	}

	@Test
	public void aDrawnRangeShrinksWhenTheFingerComesBackInEitherDirection() throws Exception {
		ImageSelector selector = open(AlbumListActivityTest.openList());
		// Drawing from cell 1 to cell 3 and then back to cell 2 leaves cells 1 and 2. Drawing from
		// cell 2 to cell 0 and back to cell 1 leaves the same two. In both cases the list keeps
		// grid order, c3 before c2.
		longPressAndDraw(selector, 1, 3, 2);
		assertEquals(pictures(3, 4), selected(selector));
		Host.tap(selector.findViewById(R.id.image_selector_cancel));
		longPressAndDraw(selector, 2, 0, 1);
		assertEquals(pictures(3, 4), selected(selector));
	}

	@Test
	public void aPinchChangesTheColumnsWithinTheirLimitsAndADragOrFlingScrolls() throws Exception {
		// Forty more Camera pictures (ids 100 to 139) make the grid tall enough to scroll.
		for (int i = 0; i < 40; i++) {
			Host.picture(dcim + "more" + i + ".png", 0xff808080, 100 + i);
		}
		ImageSelector selector = open(AlbumListActivityTest.openList());
		View view = gridView(selector);
		AlbumGridLayout layout = grid(selector);
		assertEquals(4, columns(layout));
		// Spreading the fingers zooms in from level 0 (4 columns) to level 1 (3 columns). A second
		// spread leaves the level at 1, the upper limit.
		pinch(view, 200);
		Host.waitFor(() -> columns(layout) == 3 && layout.scrollPosition == 1);
		pinch(view, 200);
		assertEquals(1f, layout.scrollPosition, 0f);
		// Pinching together returns to level 0, and a second pinch keeps 4 columns, the lower
		// limit.
		pinch(view, -60);
		Host.waitFor(() -> layout.scrollPosition == 0);
		pinch(view, -60);
		assertEquals(4, columns(layout));

		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 400, 0));
		for (int i = 1; i <= 10; i++) {
			// A slow drag of 200 px, 20 px every 100 ms, should move the scroll offset by more
			// than 150.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x, 400 - i * 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x, 200, 0));
		assertTrue(layout.scrollOffset > 150);
		float dragged = layout.scrollOffset;

		down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 400, 0));
		// A quick upward swipe of 40 px every 10 ms leaves velocity behind, so the offset keeps
		// growing by more than 50 during the next 500 ms.
		for (int i = 1; i <= 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, 400 - i * 40, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x, 280, 0));
		float lifted = layout.scrollOffset;
		Host.pass(500);
		assertTrue(layout.scrollOffset > lifted + 50);
		assertTrue(lifted > dragged);
	}

	@Test
	public void aNamedSelectionBecomesAnAlbumAndAnEmptyNameIsRefused() throws Exception {
		AlbumListActivity list = AlbumListActivityTest.openList();
		ImageSelector selector = open(list);
		// Camera cell 3 is c1 (index 5) and Trips cell 0 is t2 (index 1), picked in that order.
		tapCell(selector, 0, 3);
		tapCell(selector, 1, 0);
		Host.tap(selector.findViewById(R.id.image_selector_create));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With no name entered, OK only shows a toast and the dialog stays open.
		Host.tap(dialog.findViewById(R.id.create_ok));
		assertEquals(selector.getString(R.string.message_name_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.album_name_input)).setText("Beach");
		dialog.findViewById(R.id.create_ok).performClick();
		assertTrue(selector.isFinishing());
		// Robolectric does not return activity results by itself, so the list's recorded request
		// is answered with the intent the picker set.
		ShadowActivity.IntentForResult request = Shadows.shadowOf(list).getNextStartedActivityForResult();
		Shadows.shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, Shadows.shadowOf(selector).getResultIntent());
		pauseAndResume(list);
		Host.pass(100);
		int position = AlbumListActivityTest.rowOf(list, "Beach");
		assertEquals(2, list.albums.get(position).count);
		String id = list.albums.get(position).path;
		// The new album keeps the pictures in the order they were picked, c1 then t2.
		assertEquals(pictures(5, 1), new Album(list, id).getImages());
	}

	/** The editor of the album Trip (c4, c3, c2, c1), as the album list's edit button opens it. */
	private AlbumReviseActivity edit(AlbumListActivity list) throws Exception {
		int position = AlbumListActivityTest.rowOf(list, "Trip");
		// The edit button appears only after the row has been swiped left.
		AlbumListActivityTest.swipeLeft(list, position);
		AlbumListActivityTest.row(list, position).findViewById(R.id.item_main_edit_button).performClick();
		AlbumReviseActivity editor = MainActivityTest.startedBy(list, AlbumReviseActivity.class);
		Host.waitFor(() -> ReflectionHelpers.getField(grid(editor), "groups") != null);
		Host.pass(300);
		return editor;
	}

	private String saveTrip() {
		// The activity is built without setup, only to serve as a Context for saving the album.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		// Trip holds c4, c3, c2, c1 in newestFirst order, indexes 0, 3, 4 and 5.
		Album trip = new Album(main, "Trip", new ArrayList<>(pictures(0, 3, 4, 5)));
		trip.save();
		return trip.getId();
	}

	@Test
	public void theEditorDeletesTheSelectedButNotOnCancelAndDeletingAllDeletesTheAlbum() throws Exception {
		String trip = saveTrip();
		AlbumListActivity list = AlbumListActivityTest.openList();
		AlbumReviseActivity editor = edit(list);
		// Selects cell 1, which is c3, the picture deleted further on.
		tapCell(editor, 0, 1);
		assertTrue(editor.findViewById(R.id.delete_btn).isEnabled());
		assertEquals("1 selected", ((TextView) editor.findViewById(R.id.select_count_text)).getText().toString());

		editor.findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		// After the cancelled dialog and a resume, the stored album still has all four pictures.
		pauseAndResume(editor);
		assertEquals(pictures(0, 3, 4, 5), new Album(editor, trip).getImages());

		editor.findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		pauseAndResume(editor);
		// Confirming removes only c3, leaving indexes 0, 4 and 5.
		assertEquals(pictures(0, 4, 5), new Album(editor, trip).getImages());

		// The grid is built again after the resume, so the test waits for its groups before
		// selecting all.
		Host.waitFor(() -> ReflectionHelpers.getField(grid(editor), "groups") != null);
		Host.pass(300);
		editor.findViewById(R.id.select_all_btn).performClick();
		editor.findViewById(R.id.delete_btn).performClick();
		TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
		// When every picture is selected, the dialog asks to delete the whole album instead, and
		// confirming removes its id.
		assertEquals(editor.getString(R.string.str_delete_album), question.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		assertTrue(editor.isFinishing());
		assertFalse(Album.containsId(editor, trip));
	}

	@Test
	public void theEditorAddsPicturesChosenInThePicker() throws Exception {
		String trip = saveTrip();
		AlbumReviseActivity editor = edit(AlbumListActivityTest.openList());
		editor.findViewById(R.id.add_image_btn).performClick();
		// peek leaves the recorded request in place, and its from_edit extra marks the picker as
		// opened by the editor.
		ShadowActivity.IntentForResult request = Shadows.shadowOf(editor).peekNextStartedActivityForResult();
		assertTrue(request.intent.getBooleanExtra("from_edit", false));
		ImageSelector selector = startedBy(editor);
		// Picks t2 and t1 through ALL, then c4, which Trip already holds.
		tapAll(selector, 1);
		tapCell(selector, 0, 0);
		Host.tap(selector.findViewById(R.id.image_selector_create));
		assertTrue(selector.isFinishing());
		Intent result = Shadows.shadowOf(selector).getResultIntent();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(selector).getResultCode());
		Shadows.shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
		pauseAndResume(editor);
		// t2 and t1 are appended after the four existing pictures, and c4 is not added a second
		// time.
		assertEquals(pictures(0, 3, 4, 5, 1, 2), new Album(editor, trip).getImages());
		assertNotNull(grid(editor));
	}
}
