package com.nordetix.photoold.utils;

import com.google.gson.Gson;

/**
 * JSON to bean through Gson.
 */
public class GsonUtil {

	private static Gson gson = new Gson();

	/**
	 * Returns null for null or empty json; malformed json throws JsonSyntaxException.
	 */
	public static Object jsonToBean(String json, Class<?> cls) {
		if (json == null || json.length() == 0) {
			return null;
		}
		return gson.fromJson(json, cls);
	}
}
