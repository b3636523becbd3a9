/*
 * Converts avatar pictures between byte arrays, Uris and bitmaps, and scales or rotates them;
 * decodeImageUri reads the Uri twice through decode, once for the size and once for the pixels.
 */
package com.norrilor.snapshareup.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Bitmap conversions for avatars. Null or empty input gives null.
 */
public class ImageUtil {

	public static final String TAG = ImageUtil.class.getName();

	public static Bitmap bytesToBitmap(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static byte[] bitmapJPEGToBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail and gives the largest JPEG.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return stream.toByteArray();
	}

	public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Decodes the picture at the Uri, halving its size until it fits in maxWidth x maxHeight.
	 * Null when it can't be read.
	 */
	public static Bitmap decodeImageUri(Context context, Uri uri, int maxWidth, int maxHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, this pass reads no pixels and only fills outWidth and
			// outHeight.
			options.inJustDecodeBounds = true;
			decode(context, uri, options);
			options.inSampleSize = 1;
			// For a 3000 x 2000 picture and a limit of 800 x 800, the widths 3000 and 1500 are too
			// wide, so inSampleSize ends at 4 and 750 x 500 is decoded.
			while (options.outWidth / options.inSampleSize > maxWidth
					|| options.outHeight / options.inSampleSize > maxHeight) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return decode(context, uri, options);
		} catch (Exception e) {
			Log.e(TAG, "Unable to decode image", e);
			return null;
		}
	}

	/**
	 * Opens a new stream on each call, because a decode consumes its stream, and closes it even
	 * when decoding throws.
	 */
	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	public static Bitmap roateImage(Bitmap bitmap, int degrees) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The rotated bitmap is sized to the rotated bounds, so 90 degrees swaps width and height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
