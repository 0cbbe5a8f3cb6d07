/*
 * Holds the answer statistics for one question plus the students who answered it, filled from a
 * JSON string by perse. perse builds and returns a new bean rather than filling the one it is
 * called on, reading right and wrong totals, per-option counts for A to D, and a students array
 * whose entries become AnswerInfoOnQuestionStudentBean objects. Every value is kept as a string.
 */
package com.calnerix.mcsthdyhd.bean;

import android.text.TextUtils;

import com.calnerix.mcsthdyhd.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题回答情况bean
 */
public class AnswerInfoOnQuestionBean {
	private String topicId;
	private String topic_content;
	private String correct_num;
	private String wrong_num;
	private String ACount;
	public String getACount() {
		return ACount;
	}

	public void setACount(String aCount) {
		ACount = aCount;
	}

	public String getBCount() {
		return BCount;
	}

	public void setBCount(String bCount) {
		BCount = bCount;
	}

	public String getCCount() {
		return CCount;
	}

	public void setCCount(String cCount) {
		CCount = cCount;
	}

	public String getDCount() {
		return DCount;
	}

	public void setDCount(String dCount) {
		DCount = dCount;
	}

	private String BCount;
	private String CCount;
	private String DCount;

	/**
	 * Stays null until perse sets it, and stays null for a bean parsed from empty text.
	 */
	private List<AnswerInfoOnQuestionStudentBean> studentBeans;

	/**
	 * Empty or null text returns a bean whose fields are all null. Malformed JSON, or a students
	 * entry that is not an object, throws JSONException. Missing keys become empty strings through
	 * optString.
	 */
	public AnswerInfoOnQuestionBean perse(String result) throws JSONException {
		AnswerInfoOnQuestionBean bean = new AnswerInfoOnQuestionBean();
		if (!TextUtils.isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			bean.setTopicId(json.optString("topicId"));
			bean.setTopic_content(json.optString("topic_content"));
			// Server keys trueCount and falseCount fill correct_num and wrong_num.
			bean.setCorrect_num(json.optString("trueCount"));
			bean.setWrong_num(json.optString("falseCount"));
			bean.setACount(json.optString("ACount"));
			bean.setBCount(json.optString("BCount"));
			bean.setCCount(json.optString("CCount"));
			bean.setDCount(json.optString("DCount"));
			// 获得studentJSONArray
			JSONArray studentJSONArray = JSONUtils.getJSONArray(json,
					"students");
			// 遍历答题人员
			List<AnswerInfoOnQuestionStudentBean> studentBeans = new ArrayList<AnswerInfoOnQuestionStudentBean>();
			// studentBeans keeps the array order; emoji is not read here and stays null.
			for (int i = 0; i < studentJSONArray.length(); i++) {
				AnswerInfoOnQuestionStudentBean studentBean = new AnswerInfoOnQuestionStudentBean();
				// 得到每个学生的json
				JSONObject studentJSONObject = studentJSONArray.getJSONObject(i);
				// 设置每个student的信息
				studentBean.setStudent(studentJSONObject.optString("student"));
				studentBean.setIcon(studentJSONObject.optString("icon"));
				studentBean.setAnswer_use_time(studentJSONObject.optString("answer_use_time"));
				studentBean.setIstrue(studentJSONObject.optString("istrue"));
				studentBeans.add(studentBean);
			}
			bean.setStudentBeans(studentBeans);
		}

		return bean;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopic_content() {
		return topic_content;
	}

	public void setTopic_content(String topic_content) {
		this.topic_content = topic_content;
	}

	public String getCorrect_num() {
		return correct_num;
	}

	public void setCorrect_num(String correct_num) {
		this.correct_num = correct_num;
	}

	public String getWrong_num() {
		return wrong_num;
	}

	public void setWrong_num(String wrong_num) {
		this.wrong_num = wrong_num;
	}

	public List<AnswerInfoOnQuestionStudentBean> getStudentBeans() {
		return studentBeans;
	}

	public void setStudentBeans(
			List<AnswerInfoOnQuestionStudentBean> studentBeans) {
		this.studentBeans = studentBeans;
	}
}
