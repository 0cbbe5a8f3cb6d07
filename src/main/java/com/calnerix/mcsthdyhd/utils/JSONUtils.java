/*
 * Static helpers that read one typed value from an org.json object, falling back to a
 * caller-supplied default, or to null for arrays and objects, when the key is absent or holds JSON
 * null. getInt and getDouble also keep the default when the stored value cannot be converted,
 * while the other getters let JSONException reach the caller.
 */
package com.calnerix.mcsthdyhd.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	public static String getString(JSONObject o, String key, String def)
			throws JSONException {
		String str = def;
		// isNull is true both for a missing key and for an explicit JSON null, so either case
		// keeps the default.
		if (o != null && !o.isNull(key)) {
			str = o.getString(key);
		}
		return str;
	}

	public static int getInt(JSONObject o, String key, int def) {
		int i = def;
		if (!o.isNull(key)) {
			// A value that can't be read as a number, such as the text "abc", throws here and is
			// swallowed, so the default survives.
			try {
				i = o.getInt(key);
			} catch (JSONException e) {
			}
		}
		return i;
	}

	public static double getDouble(JSONObject o, String key, double def) {
		double i = def;
		if (!o.isNull(key)) {
			try {
				i = o.getDouble(key);
			} catch (JSONException e) {
			}
		}
		return i;
	}

	public static boolean getBoolean(JSONObject o, String key, boolean def)
			throws JSONException {
		boolean b = def;
		if (!o.isNull(key)) {
			b = o.getBoolean(key);
		}
		return b;
	}

	public static long getLong(JSONObject o, String key, long def)
			throws JSONException {
		long l = def;
		if (!o.isNull(key)) {
			l = o.getLong(key);
		}
		return l;
	}

	public static JSONArray getJSONArray(JSONObject o, String key)
			throws JSONException {
		// Callers must handle a null result, which means the object or key was absent.
		JSONArray array = null;
		if (o != null && !o.isNull(key)) {
			array = o.getJSONArray(key);
		}
		return array;
	}

	public static JSONObject getJSONObject(JSONObject o, String key)
			throws JSONException {
		JSONObject object = null;
		if (o != null && !o.isNull(key)) {
			object = o.getJSONObject(key);
		}
		return object;
	}

}
