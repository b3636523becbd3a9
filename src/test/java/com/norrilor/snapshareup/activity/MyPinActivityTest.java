/*
 * Checks that the PIN screen of a signed-in user shows the name, the PIN line and a QR code, and
 * that its back button finishes it. The QR image is pulled from the ImageView's bitmap and decoded
 * with zxing through read, so the test compares the encoded text itself rather than pixels.
 */
package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ScreenTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyPinActivityTest extends ScreenTestCase {

	/** The text of the QR code in the picture, read with zxing. */
	static String read(Bitmap qr) throws Exception {
		// Copies the ARGB pixels row by row (stride w) into one array, builds a luminance source
		// from them, binarizes it with HybridBinarizer and lets QRCodeReader decode it; decode
		// throws if no code is found, which fails the test.
		int w = qr.getWidth(), h = qr.getHeight();
		int[] pixels = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
	}

	@Test
	public void showsQrCodeNameAndIdAndBackCloses() throws Exception {
		signInAnn();
		MyPinActivity a = Robolectric.buildActivity(MyPinActivity.class).setup().get();
		assertEquals("Ann", text(a, R.id.title));
		assertEquals("My PIN: ABCD1234", text(a, R.id.text_pin));
		// The cast assumes the screen set a BitmapDrawable on qr_code; any other drawable type
		// throws ClassCastException here.
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
		// The encoded text is the PIN after a fixed prefix, not the "My PIN: " label shown in
		// text_pin.
		assertEquals("BBM:ABCD1234", read(qr));
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}
}
