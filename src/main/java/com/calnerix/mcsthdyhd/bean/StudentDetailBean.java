/*
 * Holds one student's name, username, hpcount, fpcount and their list of answer records, filled
 * from a server JSON object by parserJson. parserJson copies the four scalar fields first and then
 * rebuilds answerListBeans from the "answerList" array, returning that array's length. The bean is
 * Serializable, so the answer list it holds should stay serializable as well.
 */
package com.calnerix.mcsthdyhd.bean;

import com.calnerix.mcsthdyhd.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String username;
	private String hpcount;
	private String fpcount;

	private List<AnswerListBean> answerListBeans;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHpcount() {
		return hpcount;
	}

	public void setHpcount(String hpcount) {
		this.hpcount = hpcount;
	}

	public String getFpcount() {
		return fpcount;
	}

	public void setFpcount(String fpcount) {
		this.fpcount = fpcount;
	}

	public List<AnswerListBean> getAnswerListBeans() {
		return answerListBeans;
	}

	public void setAnswerListBeans(List<AnswerListBean> answerListBeans) {
		this.answerListBeans = answerListBeans;
	}

	/**
	 * 0 : 刷新数据为空 其余: 刷新数据成功
	 */
	public int parserJson(JSONObject dataJsonObject) {
		try {
			// Each scalar is read through JSONUtils.getString with "" as the third argument. These
			// setters run before the array is read, so a later JSONException still leaves the new
			// name and counts in place.
			setName(JSONUtils.getString(dataJsonObject, "name", ""));
			setUsername(JSONUtils.getString(dataJsonObject, "username", ""));
			setHpcount(JSONUtils.getString(dataJsonObject, "hpcount", ""));
			setFpcount(JSONUtils.getString(dataJsonObject, "fpcount", ""));

			// getJSONArray throws JSONException when "answerList" is absent or not an array. In
			// that case the previous answerListBeans is kept and 0 is returned.
			JSONArray answerListArray = dataJsonObject
					.getJSONArray("answerList");
			// A fresh list replaces the old one, so repeated calls do not pile up answers. A
			// failure partway through the loop leaves only the items built so far.
			answerListBeans = new ArrayList<AnswerListBean>();
			for (int i = 0; i < answerListArray.length(); i++) {
				JSONObject itemJsonObject = answerListArray.getJSONObject(i);
				AnswerListBean answerListBean = new AnswerListBean();

				answerListBean.setAnswer(JSONUtils.getString(itemJsonObject, "answer", ""));
				answerListBean.setIstrue(JSONUtils.getString(itemJsonObject, "istrue", ""));
				answerListBean.setAnswer_topic(JSONUtils.getString(itemJsonObject,"answer_topic", ""));
				
				answerListBeans.add(answerListBean);
			}
			// For an array of three items this returns 3. An empty array also returns 0, the same
			// value as a parse failure.
			return answerListArray.length();
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	}

}
