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
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.robolectric.Robolectric;

/**
 * The phone's media store, which Robolectric lacks: pictures inserted are kept as files, and a
 * file given to the camera is "scanned" into a content Uri.
 */
public class FakeMediaStore extends ContentProvider {

	public final Map<Uri, File> files = new HashMap<Uri, File>();

	public static FakeMediaStore install() {
		return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri item = ContentUris.withAppendedId(uri, files.size() + 1);
		final File file = new File(getContext().getCacheDir(), "media" + files.size());
		files.put(item, file);
		shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, new Supplier<OutputStream>() {
			public OutputStream get() {
				try {
					return new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return item;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Uri item = insert(MediaStore.Files.getContentUri("external"), null);
		files.put(item, new File(arg));
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, item);
		return out;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 1;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return files.remove(uri) != null ? 1 : 0;
	}
}
