package com.norrilor.snapshareup.utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class StreamUtility {

	/**
	 * The body of the response as UTF-8 text; null when there is no response or no body.
	 */
	public static String getJSONStringFromResponse(HttpResponse response) throws IOException {
		if (response == null || response.getEntity() == null) {
			return null;
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
