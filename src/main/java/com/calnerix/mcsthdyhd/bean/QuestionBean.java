/*
 * Reads one question object from JSON: its id, text and type, plus the option texts from
 * content_value in array order.
 */
package com.calnerix.mcsthdyhd.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A question of the lesson's PPT, with its option texts in A-D order.
 */
public class QuestionBean {
	private String topicId;
	private String content;
	private String type;
	private ArrayList<String> answerList = new ArrayList<String>();

	/**
	 * Builds and returns a new bean rather than filling this one. An absent or non-array
	 * content_value leaves answerList empty, and text that is not a JSON object throws
	 * JSONException.
	 */
	public QuestionBean parseQuestionForTeacher(String result) throws JSONException {
		QuestionBean bean = new QuestionBean();
		JSONObject json = new JSONObject(result);
		bean.topicId = json.optString("topicId");
		bean.content = json.optString("content");
		bean.type = json.optString("type");
		JSONArray values = json.optJSONArray("content_value");
		for (int i = 0; values != null && i < values.length(); i++) {
			bean.answerList.add(values.getString(i));
		}
		return bean;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public ArrayList<String> getAnswerList() {
		return answerList;
	}
}
