/*
 * Thin wrappers over Gson that turn a JSON string into one object of the given class or into an
 * ArrayList of that class. A new Gson is built on each call.
 */
package com.jalsalia.mobile.android.brandmap.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class JsonUtils {

	public static <T> T parseJson2Obj(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}

	/** json 为对象数组 */
	public static <T> ArrayList<T> parseJson2List(String json, Class<T> clazz) {
		// getParameterized builds ArrayList<clazz> at runtime, so the elements come back as clazz
		// instead of generic maps.
		return new Gson().fromJson(json,
				TypeToken.getParameterized(ArrayList.class, clazz).getType());
	}
}
