/*
 * Serializable record of one student in class: identity, class data, icon and two flags for roll
 * call and hand raising. parseUser builds a new instance from a JSON object string, turns the
 * string flags check_flag and is_hand into booleans, and takes the teacher name from one of two
 * keys.
 */
package com.calnerix.mcsthdyhd.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生信息
 */

public class StudentBean implements Serializable {
    /**
     * Filled from the username key.
     */
    private String userName;
    private String name;
    private boolean callNameSuccess; // 点名是否成功标志
    private String sex;
    private String grade;
    private String classroom;
    private String icon;
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    private String classTeacher;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

    public String getClassroom() {
        return classroom;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public String getClassTeacher() {
        return classTeacher;
    }

    public void setClassTeacher(String classTeacher) {
        this.classTeacher = classTeacher;
    }

    public boolean isCallNameSuccess() {
        return callNameSuccess;
    }

    public void setCallNameSuccess(boolean callNameSuccess) {
        this.callNameSuccess = callNameSuccess;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * True only when the parsed is_hand equals "1" or a caller sets it.
     */
    private boolean handsup;
    

	public boolean isHandsup() {
		return handsup;
	}

	public void setHandsup(boolean handsup) {
		this.handsup = handsup;
	}

	/**
	 * Leaves out icon and handsup.
	 */
	@Override
    public String toString() {
        return "StudentBean [userName=" + userName + ", name=" + name
                + ", callNameSuccess=" + callNameSuccess + ", sex=" + sex
                + ", grade=" + grade + ", classroom=" + classroom
                + ", classTeacher=" + classTeacher + "]";
    }

    /**
     * Empty or null text returns a bean with null strings and both flags false; malformed JSON
     * throws JSONException.
     */
    public StudentBean parseUser(String result) throws JSONException {
        StudentBean bean = new StudentBean();
        if (!TextUtils.isEmpty(result)) {
            JSONObject json = new JSONObject(result);
            bean.setName(json.optString("name"));
            bean.setUserName(json.optString("username"));
            bean.setSex(json.optString("sex"));
            bean.setGrade(json.optString("grade"));
            bean.setClassroom(json.optString("classroom"));
            // classTeacher takes precedence; teacherName is read only when classTeacher is missing
            // or empty, and if both are missing the result is an empty string.
            String teacherName = json.optString("classTeacher");
            if (TextUtils.isEmpty(teacherName)) {
                teacherName = json.optString("teacherName");
            }
            bean.setClassTeacher(teacherName);
            bean.setIcon(json.optString("icon"));
            String check = json.optString("check_flag");
            // Only the exact string "1" marks a successful roll call; "0", "true", a missing key
            // or any other value give false.
            if (TextUtils.isEmpty(check) || !check.equals("1")) {
                bean.setCallNameSuccess(false);
            } else {
                bean.setCallNameSuccess(true);
            }
            // Same rule as check_flag: only "1" sets handsup.
            String isHand = json.optString("is_hand");
            if (TextUtils.isEmpty(isHand) || !isHand.equals("1")) {
                bean.setHandsup(false);
            } else {
                bean.setHandsup(true);
            }
        }

        return bean;

    }
}
