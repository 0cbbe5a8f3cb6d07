/*
 * Describes one reviewed test question: its title, the four option texts, the correct answer with
 * its explanation, a true/false explanation, and how many people picked each of the options A to
 * D. parseList turns a JSON array string into a list of these beans. It never touches the instance
 * it is called on, so any throwaway instance can serve as the parser.
 */
package com.calnerix.mcsthdyhd.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectLookbackBean {

	private String answer_topic;// 试题标题
	private String content;// 正确答案解析
	private String content_A;// 试题A项内容
	private String content_B;// 试题B项内容
	private String content_C;// 试题C项内容
	private String content_D;// 试题D项内容
	private String answer;// 正确答案
	/**
	 * The four count fields start with a capital letter, so their setters assign them without
	 * "this".
	 */
	private int Acount;// 试题A项人数
	private int Bcount;// 试题B项人数
	private int Ccount;// 试题C项人数
	private int Dcount;// 试题D项人数
	private String description;// 判断题解析 true：正确 false：错误

	/**
	 * Each array element becomes one new bean. optInt and optString give 0 or "" for a missing
	 * key, and keys must match exactly, such as "Acount". For example, [{"answer":"A","Acount":5}]
	 * yields one bean with Acount 5, Bcount 0 and content "". Malformed JSON makes the JSONArray
	 * constructor throw, so an empty list comes back. A failure on a later element (one that is
	 * not an object) returns the beans already added. The result is never null.
	 */
	public ArrayList<SubjectLookbackBean> parseList(String json) {
		ArrayList<SubjectLookbackBean> list = new ArrayList<SubjectLookbackBean>();
		try {
			JSONArray array = new JSONArray(json);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					SubjectLookbackBean bean = new SubjectLookbackBean();
					JSONObject o = array.getJSONObject(i);
					bean.setAcount(o.optInt("Acount"));
					bean.setAnswer(o.optString("answer"));
					bean.setAnswer_topic(o.optString("answer_topic"));
					bean.setBcount(o.optInt("Bcount"));
					bean.setCcount(o.optInt("Ccount"));
					bean.setContent(o.optString("content"));
					bean.setContent_A(o.optString("content_A"));
					bean.setContent_B(o.optString("content_B"));
					bean.setContent_C(o.optString("content_C"));
					bean.setContent_D(o.optString("content_D"));
					bean.setDcount(o.optInt("Dcount"));
					bean.setDescription(o.optString("description"));
					list.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getAnswer_topic() {
		return answer_topic;
	}

	public void setAnswer_topic(String answer_topic) {
		this.answer_topic = answer_topic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_A() {
		return content_A;
	}

	public void setContent_A(String content_A) {
		this.content_A = content_A;
	}

	public String getContent_B() {
		return content_B;
	}

	public void setContent_B(String content_B) {
		this.content_B = content_B;
	}

	public String getContent_C() {
		return content_C;
	}

	public void setContent_C(String content_C) {
		this.content_C = content_C;
	}

	public String getContent_D() {
		return content_D;
	}

	public void setContent_D(String content_D) {
		this.content_D = content_D;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getAcount() {
		return Acount;
	}

	public void setAcount(int acount) {
		Acount = acount;
	}

	public int getBcount() {
		return Bcount;
	}

	public void setBcount(int bcount) {
		Bcount = bcount;
	}

	public int getCcount() {
		return Ccount;
	}

	public void setCcount(int ccount) {
		Ccount = ccount;
	}

	public int getDcount() {
		return Dcount;
	}

	public void setDcount(int dcount) {
		Dcount = dcount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
