package com.norrilor.snapshareup.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * User text (names, status, messages) is stored URL-encoded as UTF-8, so any character survives
 * the database; decodeFromUTF8 gives it back. Null stays null.
 */
public class EncodingDecoadingUtil {

	private static final String UTF_8 = "UTF-8";

	public static String encodeToUTF8(String text) {
		try {
			return text == null ? null : URLEncoder.encode(text, UTF_8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decodeFromUTF8(String text) {
		try {
			return text == null ? null : URLDecoder.decode(text, UTF_8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
