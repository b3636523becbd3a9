/*
 * Renders a text string as a black-and-white QR code Bitmap using ZXing. The data is encoded into
 * a BitMatrix at the requested size with a UTF-8 hint, and each matrix cell is then copied into
 * one pixel. Null is returned for null or empty data, a zero height or width, or a failed
 * encoding.
 */
package com.norrilor.snapshareup.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class QRCodeImageGenerator {

	public static final String	TAG	= QRCodeImageGenerator.class.getName();

	/**
	 * @param data
	 * @param imageViewHeight
	 * @param imageViewWidth
	 * @return Bitmap for data text
	 */
	public static Bitmap getBitMapImage(String data, int imageViewHeight, int imageViewWidth) {
		Bitmap bitmap = null;
		// Null, empty text, or a zero height or width skips encoding entirely and returns null.
		if (data != null && !data.equals( "" ) && imageViewHeight != 0 && imageViewWidth != 0) {
			BitMatrix result = null;
			Writer writer = new MultiFormatWriter();

			try {
				Hashtable<EncodeHintType, String> hintMap = new Hashtable<EncodeHintType, String>( 2 );
				// The UTF-8 hint lets non-ASCII text be encoded.
				hintMap.put( EncodeHintType.CHARACTER_SET, "UTF-8" );
				// ZXing takes width before height.
				result = writer.encode( data, BarcodeFormat.QR_CODE, imageViewWidth, imageViewHeight, hintMap );
			} catch (WriterException e) {
				Log.e( TAG, e.toString() );
			}

			// Stays null after a WriterException, so the method returns null.
			if (result != null) {
				// The bitmap takes the matrix's own size, which can differ from the requested
				// size.
				int w = result.getWidth();
				int h = result.getHeight();

				bitmap = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );

				for (int i = 0; i < w; i++) {
					for (int j = 0; j < h; j++) {
						// i is the x column and j the y row; a set cell becomes a black pixel and
						// a clear one white.
						bitmap.setPixel( i, j, result.get( i, j ) ? Color.BLACK : Color.WHITE );
					}
				}
			}
		} else {
			Log.i( "Getting null data :", " height, width na data" );
		}
		return bitmap;
	}

}
