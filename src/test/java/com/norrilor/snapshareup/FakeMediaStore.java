/*
 * Takes the place of the media store provider in Robolectric tests. insert gives each picture a
 * Uri and a cache file that writes to the Uri land in, call maps an existing file path to a new
 * Uri, and files keeps every Uri with its file for the tests to read.
 */
package com.norrilor.snapshareup;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/** The phone's media store, which Robolectric lacks: inserted pictures are files; "scanned" files get Uris. */
public class FakeMediaStore extends ContentProvider {

	public final Map<Uri, File> files = new HashMap<Uri, File>();

	public static FakeMediaStore install() {
		return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
	}

	public boolean onCreate() {
		return true;
	}

	public Uri insert(Uri uri, ContentValues values) {
		// Ids count from 1 using the map's size: the first insert gives id 1 and the file media0.
		Uri item = ContentUris.withAppendedId(uri, files.size() + 1);
		File file = new File(getContext().getCacheDir(), "media" + files.size());
		files.put(item, file);
		// This supplier gives the Robolectric content resolver a file to write to when an output
		// stream is opened for this Uri.
		shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
			try {
				return new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				throw new IllegalStateException(e);
			}
		});
		return item;
	}

	public Bundle call(String method, String path, Bundle extras) {
		Uri item = insert(MediaStore.Files.getContentUri("external"), null);
		// Replaces the entry insert made, so the Uri points at the given file instead of a cache
		// file.
		files.put(item, new File(path));
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, item);
		return out;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 1;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return files.remove(uri) != null ? 1 : 0;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return null;
	}

	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
