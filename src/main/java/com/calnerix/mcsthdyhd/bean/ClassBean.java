/*
 * Serializable description of one scheduled class session, with parseUser building a new instance
 * from a JSON object string. Text fields are copied with optString, so missing keys become empty
 * strings, while the numeric is_end flag becomes the end boolean. toString lists every field for
 * logging.
 */
package com.calnerix.mcsthdyhd.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassBean implements Serializable {
	private String time;
	private String name;
	private String bookIndex;
	private String grade;
	private String classroom;
	private String classIndex;
	private String classId;
	private String courseTableId;
    private boolean end;
	public boolean isEnd() {
		return end;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	public String getCourseTableId() {
		return courseTableId;
	}

	public void setCourseTableId(String courseTableId) {
		this.courseTableId = courseTableId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBookIndex() {
		return bookIndex;
	}

	public void setBookIndex(String bookIndex) {
		this.bookIndex = bookIndex;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getClassroom() {
		return classroom;
	}

	public void setClassroom(String classroom) {
		this.classroom = classroom;
	}

	public String getClassIndex() {
		return classIndex;
	}

	public void setClassIndex(String classIndex) {
		this.classIndex = classIndex;
	}

	/**
	 * Returns a fresh bean and leaves the receiver untouched. Empty or null text gives a bean with
	 * null strings and end false.
	 */
	public ClassBean parseUser(String result) throws JSONException {
		ClassBean bean = new ClassBean();
		if (!TextUtils.isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			bean.setTime(json.optString("time"));
			bean.setName(json.optString("name"));
			bean.setGrade(json.optString("grade"));
			bean.setClassroom(json.optString("classroom"));
			// Snake-case keys book_index and class_index fill bookIndex and classIndex; classId
			// and courseTableId match their key names.
			bean.setBookIndex(json.optString("book_index"));
			bean.setClassIndex(json.optString("class_index"));
			bean.setClassId(json.optString("classId"));
			bean.setCourseTableId(json.optString("courseTableId"));
			// Unlike the optString calls, getInt throws JSONException when is_end is absent or not
			// a number. Only 1 marks the class as ended; 0, 2 or any other number gives false.
			if (json.getInt("is_end")==1) {
				bean.setEnd(true);
			}else {
				bean.setEnd(false);
			}
		}

		return bean;

	}

	@Override
	public String toString() {
		return "ClaseeBean [time=" + time + ", name=" + name + ", bookIndex="
				+ bookIndex + ", grade=" + grade + ", classroom=" + classroom
				+ ", classIndex=" + classIndex + ", classId=" + classId + ", courseTableId=" + courseTableId + ", end=" + end
				+ "]";
	}

}
