/*
 * Parses a JSON array of days, each with a time and its lessons, and hands each nested classList
 * to LookbackClassBean.parseList.
 */
package com.calnerix.mcsthdyhd.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lessons of one day in the lookback list.
 */
public class LookbackBean {
	private String time;
	private ArrayList<LookbackClassBean> classList = new ArrayList<LookbackClassBean>();

	public ArrayList<LookbackBean> parseList(String result) throws JSONException {
		ArrayList<LookbackBean> beans = new ArrayList<LookbackBean>();
		JSONArray jsonArray = new JSONArray(result);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			LookbackBean b = new LookbackBean();
			b.time = json.optString("time");
			// optString turns the nested array back into JSON text for the second parser; a
			// missing classList passes it an empty string.
			b.classList = new LookbackClassBean().parseList(json.optString("classList"));
			beans.add(b);
		}
		return beans;
	}

	public String getTime() {
		return time;
	}

	public ArrayList<LookbackClassBean> getClassList() {
		return classList;
	}
}
