/*
 * Tests the album list reached from the main screen's folder button: its rows, tapping a row to
 * play the album, renaming on long press, swiping to reveal delete and edit buttons, and sharing
 * with a picked contact. setUp installs MediaStoreFake, writes four pictures under DCIM/Camera,
 * and saves two albums, Trip with the first two pictures and Home with the third, keeping their
 * ids. The helpers find a row by album name, turn a list position into its on-screen child, and
 * build taps and left swipes from raw MotionEvents. ContactsFake answers the contacts queries the
 * share screen makes.
 */
package com.weldator.staralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.staralbum.Data.Album;
import com.weldator.staralbum.swipelistview.SwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The tall 360 by 1200 dp screen keeps every album row laid out, since row only finds children
 * that are on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AlbumListActivityTest {
	/**
	 * Ids of the two saved albums, used to check storage after a rename or delete.
	 */
	private String trip, home;
	/**
	 * Paths of the four pictures, in the order they were written.
	 */
	private ArrayList<String> pictures = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		MediaStoreFake.install();
		String camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";
		for (int i = 0; i < 4; i++) {
			// Four distinct pictures, img0 to img3, whose colour and last argument both vary with
			// the index.
			pictures.add(Host.picture(camera + "img" + i + ".png", 0xff102030 * (i + 1), i + 1));
		}
		// Only built, not set up, so it serves purely as the Context the albums are saved with.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		// Albums get copies of the subLists: Trip holds img0 and img1, Home holds img2, and img3
		// is in neither.
		Album first = new Album(main, "Trip", new ArrayList<>(pictures.subList(0, 2)));
		first.save();
		trip = first.getId();
		Album second = new Album(main, "Home", new ArrayList<>(pictures.subList(2, 3)));
		second.save();
		home = second.getId();
	}

	/** The album list as the main screen's folder button opens it. */
	static AlbumListActivity openList() throws Exception {
		// Opens the list as a user would: main started, rendering awaited, folder tapped, then 100
		// ms for the list to lay out.
		MainActivity main = MainActivityTest.start();
		MainActivityTest.rendering(main);
		Host.tap(main.findViewById(R.id.btn_folder));
		AlbumListActivity list = MainActivityTest.startedBy(main, AlbumListActivity.class);
		Host.pass(100);
		return list;
	}

	/**
	 * Returns the index in list.albums whose name matches, and fails the test when there is none.
	 */
	static int rowOf(AlbumListActivity list, String name) {
		for (int i = 0; i < list.albums.size(); i++) {
			if (name.equals(list.albums.get(i).name)) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	static View row(AlbumListActivity list, int position) {
		ListView view = list.swipeListView;
		// ListView only has children for visible rows, so the adapter position is offset by the
		// first visible one; a row that is off screen gives null.
		return view.getChildAt(position - view.getFirstVisiblePosition());
	}

	private static void tapRow(AlbumListActivity list, int position) {
		View row = row(list, position);
		// Touches at x 20, near the row's left edge, at its vertical centre in list coordinates.
		Host.touch(list.swipeListView, 20, row.getTop() + row.getHeight() / 2);
	}

	static void swipeLeft(AlbumListActivity list, int position) {
		SwipeListView view = list.swipeListView;
		View row = row(list, position);
		float y = row.getTop() + row.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		// Goes down 10 px from the right edge, moves left in 20 px steps while x stays above 10,
		// then lifts at x 10; for a list 360 px wide the moves fall at 330, 310 and on down to 30.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() - 10, y, 0));
		for (int x = view.getWidth() - 30; x > 10; x -= 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 10, y, 0));
		// 500 ms lets the row finish opening before callers look at it.
		Host.pass(500);
	}

	@Test
	public void theListShowsTheRowsAndATapPlaysThatAlbumAlsoAfterARestart() throws Exception {
		AlbumListActivity list = openList();
		// The first two entries each count 4, the number of pictures written in setUp.
		assertEquals(4, list.albums.get(0).count);
		assertEquals(4, list.albums.get(1).count);
		int position = rowOf(list, "Trip");
		// replaceAll strips every non-digit, so the check holds whatever words surround Trip's
		// count of 2.
		assertEquals("2", ((TextView) row(list, position).findViewById(R.id.album_count)).getText().toString().replaceAll("\\D", ""));

		tapRow(list, position);
		Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
		// The tap's intent carries from_list, and a new MainActivity built from it must show Trip
		// and render exactly its two pictures.
		assertTrue(intent.getBooleanExtra("from_list", false));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		MainActivityTest.rendering(main);
		assertEquals("Trip", ((TextView) main.findViewById(R.id.title_album_name)).getText().toString());
		assertEquals(pictures.subList(0, 2), main.getSupportFragmentManager().findFragmentByTag("render").getArguments()
				.getStringArrayList("arg_file_list"));

		// A fresh MainActivity with no intent still renders Trip's pictures, so the choice has
		// been stored.
		MainActivity again = MainActivityTest.start();
		MainActivityTest.rendering(again);
		assertEquals(pictures.subList(0, 2), again.getSupportFragmentManager().findFragmentByTag("render").getArguments()
				.getStringArrayList("arg_file_list"));
	}

	@Test
	public void aLongPressRenamesAndAnEmptyNameIsRefused() throws Exception {
		AlbumListActivity list = openList();
		int position = rowOf(list, "Home");
		View row = row(list, position);
		long down = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2;
		// A press held for 800 ms without moving counts as a long press and opens the rename
		// dialog.
		list.swipeListView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
		Host.pass(800);
		list.swipeListView.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_UP, 20, y, 0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.AddAlbumNameDialogEdit);
		// An empty name gives the refusal toast and leaves the dialog open.
		name.setText("");
		Host.tap(dialog.findViewById(R.id.AddAlbumNameDlgOkBtn));
		assertEquals(list.getString(R.string.album_name_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		name.setText("Garden");
		Host.tap(dialog.findViewById(R.id.AddAlbumNameDlgOkBtn));
		Host.pass(100);
		// The new name is checked both in storage, through an Album loaded again by id, and in the
		// row.
		assertEquals("Garden", new Album(list, home).getName());
		assertEquals("Garden", ((TextView) row(list, position).findViewById(R.id.album_title)).getText().toString());
	}

	@Test
	public void aSwipedRowDeletesOnConfirmAndKeepsOnCancelAndEditOpensTheEditor() throws Exception {
		AlbumListActivity list = openList();
		int position = rowOf(list, "Home");
		swipeLeft(list, position);
		// A negative translation on the front view means the swipe opened the row and revealed its
		// buttons.
		assertTrue(row(list, position).findViewById(R.id.swipelist_frontview).getTranslationX() < 0);

		Host.tap(row(list, position).findViewById(R.id.item_main_delete_button));
		// Cancel keeps the album stored; OK then removes it from storage and, after 800 ms, from
		// the list.
		Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.DeleteDlgCancelBtn));
		assertTrue(Album.containsId(list, home));

		Host.tap(row(list, position).findViewById(R.id.item_main_delete_button));
		Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.DeleteDlgOkBtn));
		Host.pass(800);
		assertFalse(Album.containsId(list, home));
		assertFalse(list.albums.stream().anyMatch(a -> "Home".equals(a.name)));

		// Trip's position is looked up again because deleting Home can shift the rows.
		position = rowOf(list, "Trip");
		swipeLeft(list, position);
		Host.tap(row(list, position).findViewById(R.id.item_main_edit_button));
		Intent edit = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(AlbumReviseActivity.class.getName(), edit.getComponent().getClassName());
		// The editor receives the album's id as album_id.
		assertEquals(trip, edit.getStringExtra("album_id"));
	}

	/** The contacts the system's picker offers. */
	public static class ContactsFake extends ContentProvider {
		/**
		 * Returning true marks the provider as loaded.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers by path: phones give one number, emails give none, and any other query,
			// including the picked contact, returns Ann with id 7 and a has-phone flag of 1.
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor phones = new MatrixCursor(new String[] { "data1" });
				phones.addRow(new Object[] { "555-0100" });
				return phones;
			} else if (uri.getPath().startsWith("/data/emails")) {
				return new MatrixCursor(new String[] { "data1" });
			}
			MatrixCursor contact = new MatrixCursor(new String[] { "_id", "display_name", "photo_thumb_uri", "has_phone_number" });
			contact.addRow(new Object[] { 7, "Ann", null, "1" });
			return contact;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void shareAddsAPickedContactOnceRemovesItAndShares() throws Exception {
		// Registered under the com.android.contacts authority so the share screen's queries reach
		// this provider.
		Robolectric.buildContentProvider(ContactsFake.class).create("com.android.contacts");
		AlbumListActivity list = openList();
		int position = rowOf(list, "Trip");
		swipeLeft(list, position);
		row(list, position).findViewById(R.id.item_main_add_contents_button).performClick();
		AddContactsActivity share = MainActivityTest.startedBy(list, AddContactsActivity.class);
		ListView contacts = share.getListView();
		Intent picked = new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7"));
		// Item 0 starts the picker; picking Ann twice must still leave two entries, item 0 and a
		// single Ann.
		for (int i = 0; i < 2; i++) {
			Shadows.shadowOf(contacts).performItemClick(0);
			Intent pick = Shadows.shadowOf(share).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			Shadows.shadowOf(share).receiveResult(pick, Activity.RESULT_OK, picked);
		}
		assertEquals(2, contacts.getAdapter().getCount());
		Host.pass(100);
		// Ann is child 1, and her addbtn removes her, which leaves one entry.
		View ann = contacts.getChildAt(1);
		assertEquals("Ann", ((TextView) ann.findViewById(R.id.name)).getText().toString());
		ann.findViewById(R.id.addbtn).performClick();
		assertEquals(1, contacts.getAdapter().getCount());

		// Ann is picked once more before submitting, and confirming the dialog finishes the share
		// screen.
		Shadows.shadowOf(contacts).performItemClick(0);
		Shadows.shadowOf(share).receiveResult(Shadows.shadowOf(share).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, picked);
		share.findViewById(R.id.add_contact_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void swipeRulesATapClosesAnOpenedRowAndASwipeOpensOnlyToTheLeft() throws Exception {
		AlbumListActivity list = openList();
		int position = rowOf(list, "Trip");
		View front = row(list, position).findViewById(R.id.swipelist_frontview);
		swipeLeft(list, position);
		// A full left swipe opens the row by half the list's width, to within a pixel.
		assertEquals(list.swipeListView.getWidth() / 2f, -front.getTranslationX(), 1f);

		// A tap on an opened row closes it and starts no activity.
		tapRow(list, position);
		Host.pass(500);
		assertEquals(0f, front.getTranslationX(), 0f);
		assertEquals(null, Shadows.shadowOf(list).getNextStartedActivity());

		SwipeListView view = list.swipeListView;
		float y = row(list, position).getTop() + 10;
		long down = SystemClock.uptimeMillis();
		// A drag from x 10 to 200 moves right, and the row must stay closed because it opens only
		// to the left.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 200, y, 0));
		Host.pass(500);
		assertEquals(0f, front.getTranslationX(), 0f);
	}
}
