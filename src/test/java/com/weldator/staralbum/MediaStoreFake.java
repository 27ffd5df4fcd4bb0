/*
 * Backs the media content URIs with in-memory tables. Tests add rows with add(), and the app's
 * queries, inserts and deletes act on the same rows. install() must run first in each test: it
 * empties the static tables and registers the provider under the "media" authority.
 */
package com.weldator.staralbum;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media store as the tests fill it: rows of the images, video and audio tables.
 * Queries answer the rows of the table asked for, in the order they were added: all of them, or
 * those whose column equals the value when the selection is one "column = value"; deletes by
 * "_data=?" remove the rows of that file.
 */
public class MediaStoreFake extends ContentProvider {
	/**
	 * Static, so add() can fill tables before any provider instance exists. Keys are the table
	 * names "images", "video" and "audio".
	 */
	private static final Map<String, List<ContentValues>> tables = new LinkedHashMap<>();

	static void install() {
		tables.clear();
		Robolectric.buildContentProvider(MediaStoreFake.class).create("media");
	}

	static void add(String table, Object... columnsAndValues) {
		ContentValues row = new ContentValues();
		// Arguments come as column, value pairs, so an odd count reads past the end. Values are
		// stored as strings, so 1 becomes "1" and can equal a string selection argument.
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			Object value = columnsAndValues[i + 1];
			row.put((String) columnsAndValues[i], value == null ? null : value.toString());
		}
		rows(table).add(row);
	}

	private static List<ContentValues> rows(String table) {
		return tables.computeIfAbsent(table, t -> new ArrayList<>());
	}

	private static String tableOf(Uri uri) {
		String path = uri.getPath();
		// Any path that contains neither /images/ nor /video/ falls to the audio table.
		return path.contains("/images/") ? "images" : path.contains("/video/") ? "video" : "audio";
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Works on a copy, so filtering never removes rows from the table itself.
		List<ContentValues> rows = new ArrayList<>(rows(tableOf(uri)));
		// Only a whole selection of one word column, "=" and one token matches. Anything longer,
		// such as an AND, keeps all rows. For "_data = ?" the value comes from args[0].
		java.util.regex.Matcher equal = java.util.regex.Pattern.compile("(\\w+) *= *(\\S+)").matcher(selection == null ? "" : selection);
		if (equal.matches()) {
			String value = "?".equals(equal.group(2)) ? args[0] : equal.group(2);
			rows.removeIf(row -> !value.equals(row.getAsString(equal.group(1))));
		}
		// With no projection, the columns are _id and _data first, then every other key in
		// first-seen order. A row lacking a column gets null in that cell.
		if (projection == null) {
			List<String> columns = new ArrayList<>(Arrays.asList("_id", "_data"));
			for (ContentValues row : rows) {
				for (String key : row.keySet()) {
					if (!columns.contains(key)) {
						columns.add(key);
					}
				}
			}
			projection = columns.toArray(new String[0]);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		List<ContentValues> rows = rows(tableOf(uri));
		int before = rows.size();
		// Ignores the selection text and removes the rows whose _data equals args[0]. With null
		// args nothing is removed and 0 is returned.
		rows.removeIf(row -> args != null && args[0].equals(row.getAsString("_data")));
		return before - rows.size();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Stores the given ContentValues as the row and returns the table URI itself, not a row
		// URI.
		rows(tableOf(uri)).add(values);
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
