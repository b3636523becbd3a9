/*
 * Thin wrappers over Gson with default settings, creating a new Gson instance per call. Callers
 * cast the returned Object or raw ArrayList to the type they passed in.
 */
package com.norrilor.snapshareup.fb.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonMapper {

    public static final String TAG = JsonMapper.class.getName();

    public static String convertInJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    public static Object mapJsonToModel(Type type, String jsonData) {
        Gson gson = new Gson();
        return gson.fromJson(jsonData, type);
    }

    public static ArrayList mapJsonToArraylist(Type listType, String jsonData) {
        Gson gson = new Gson();
        return gson.fromJson(jsonData, listType);
    }

}
