/*
 * Parses a JSON array of timetable cells into beans whose fields are all strings read with
 * optString, so a missing key gives an empty string. Being Serializable, a whole cell can travel
 * in an Intent extra or a Bundle.
 */
package com.calnerix.mcsthdyhd.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cell of the teacher's week timetable; a cell without a course has an empty name.
 */
public class TimeTableBean implements Serializable {

	/**
	 * A fixed value lets serialized cells still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String grade;
	private String classroom;
	private String class_id;
	private String course_index;
	private String isEnd;

	public ArrayList<TimeTableBean> parse(String result) throws JSONException {
		ArrayList<TimeTableBean> beans = new ArrayList<TimeTableBean>();
		JSONArray jsonArray = new JSONArray(result);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			TimeTableBean b = new TimeTableBean();
			b.name = json.optString("name");
			b.grade = json.optString("grade");
			b.classroom = json.optString("classroom");
			b.class_id = json.optString("class_id");
			b.course_index = json.optString("course_index");
			// The JSON key is is_end, not isEnd; the class test reads "1" here for a finished
			// course.
			b.isEnd = json.optString("is_end");
			beans.add(b);
		}
		return beans;
	}

	public String getName() {
		return name;
	}

	public String getGrade() {
		return grade;
	}

	public String getClassroom() {
		return classroom;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getCourse_index() {
		return course_index;
	}

	public String getIsEnd() {
		return isEnd;
	}
}
