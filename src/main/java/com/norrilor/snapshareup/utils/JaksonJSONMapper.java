package com.norrilor.snapshareup.utils;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON through Jackson, which names the properties after the getters and setters (Gson, in
 * JsonUtil, uses the fields).
 */
public class JaksonJSONMapper {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String convertModelTojaksonJSON(Object model) throws IOException {
		return MAPPER.writeValueAsString(model);
	}

	public static <T> T convertJaksonJSONToModel(String json, Class<T> type) throws IOException {
		return MAPPER.readValue(json, type);
	}
}
