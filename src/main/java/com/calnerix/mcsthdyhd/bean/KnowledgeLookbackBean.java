/*
 * Parses a JSON array of knowledge-point records into beans. It keeps the question numbers as a
 * string list and the right and wrong counts as strings, and exposes them through getters and
 * setters.
 */
package com.calnerix.mcsthdyhd.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A knowledge point of a lesson: the numbers of its questions and how many answered right and
 * wrong.
 */
public class KnowledgeLookbackBean {
	private String knowledge;
	private ArrayList<String> topicList;
	private String wrongCount;
	private String rightCount;

	/**
	 * Works on any instance without touching it. Each element must be an object or JSONException
	 * is thrown, and an empty array gives an empty list.
	 */
	public ArrayList<KnowledgeLookbackBean> parseList(String result) throws JSONException {
		ArrayList<KnowledgeLookbackBean> beans = new ArrayList<KnowledgeLookbackBean>();
		JSONArray jsonArray = new JSONArray(result);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			KnowledgeLookbackBean b = new KnowledgeLookbackBean();
			b.knowledge = json.optString("knowledge");
			b.wrongCount = json.optString("wrongCount");
			b.rightCount = json.optString("rightCount");
			// Each bean gets its own list, which stays empty when topicList is absent or not an
			// array, so a parsed bean never returns null from getTopicList.
			b.topicList = new ArrayList<String>();
			JSONArray topics = json.optJSONArray("topicList");
			for (int j = 0; topics != null && j < topics.length(); j++) {
				b.topicList.add(topics.getString(j));
			}
			beans.add(b);
		}
		return beans;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public ArrayList<String> getTopicList() {
		return topicList;
	}

	public void setTopicList(ArrayList<String> topicList) {
		this.topicList = topicList;
	}

	public String getWrongCount() {
		return wrongCount;
	}

	public void setWrongCount(String wrongCount) {
		this.wrongCount = wrongCount;
	}

	public String getRightCount() {
		return rightCount;
	}

	public void setRightCount(String rightCount) {
		this.rightCount = rightCount;
	}
}
