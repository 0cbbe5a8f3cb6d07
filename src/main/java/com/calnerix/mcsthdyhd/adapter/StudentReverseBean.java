/*
 * Turns a JSON array of flip-card records into beans, one per element and in order. A missing
 * field reads as an empty string through optString, while text that is not an array, or an element
 * that is not an object, throws JSONException.
 */
package com.calnerix.mcsthdyhd.adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A student's flip card in class: "0" for not understood, else understood, with its time.
 */
public class StudentReverseBean {
	private String icon;
	private String name;
	private String time;
	private String is_understand;

	/**
	 * Can be called on any instance, which is left unchanged; every result is a new object.
	 */
	public ArrayList<StudentReverseBean> parse(String result) throws JSONException {
		ArrayList<StudentReverseBean> beans = new ArrayList<StudentReverseBean>();
		JSONArray jsonArray = new JSONArray(result);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			StudentReverseBean b = new StudentReverseBean();
			b.icon = json.optString("icon");
			b.name = json.optString("name");
			b.time = json.optString("time");
			b.is_understand = json.optString("is_understand");
			beans.add(b);
		}
		return beans;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getIs_understand() {
		return is_understand;
	}
}
