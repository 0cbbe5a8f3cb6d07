/*
 * Describes one past lesson for review: when and where it ran, its slide address, and its
 * attendance, answer and score figures, all kept as strings. parseList turns a JSON array of
 * lesson objects into a list of new beans and leaves the receiver unchanged. JSON errors are
 * caught and printed, so on such an error the caller gets the beans parsed so far, possibly none.
 */
package com.calnerix.mcsthdyhd.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回顾
 *
 */
public class LookbackClassBean {
    private String lessonId;

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    private String class_id;

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    private String time;
    private String classroom;
    private String grade;
    private String name;
    private String pptUrl;

    /**
     * Attendance and answer figures are kept exactly as sent; nothing is parsed as a number, so a
     * missing key reads as an empty string, not 0.
     */
    private String absentCount;
    private String accuracy;
    private String attendCount;

    public String getAbsentCount() {
        return absentCount;
    }

    public void setAbsentCount(String absentCount) {
        this.absentCount = absentCount;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getAttendCount() {
        return attendCount;
    }

    public void setAttendCount(String attendCount) {
        this.attendCount = attendCount;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    public String getFpCount() {
        return fpCount;
    }

    public void setFpCount(String fpCount) {
        this.fpCount = fpCount;
    }

    public String getHpCount() {
        return hpCount;
    }

    public void setHpCount(String hpCount) {
        this.hpCount = hpCount;
    }

    public String getRightCount() {
        return rightCount;
    }

    public void setRightCount(String rightCount) {
        this.rightCount = rightCount;
    }

    public String getScoreCount() {
        return scoreCount;
    }

    public void setScoreCount(String scoreCount) {
        this.scoreCount = scoreCount;
    }

    public String getStCount() {
        return stCount;
    }

    public void setStCount(String stCount) {
        this.stCount = stCount;
    }

    /**
     * Score and count figures as strings, filled by parseList alongside the fields above.
     */
    private String avgScore;
    private String fpCount;
    private String hpCount;
    private String rightCount;
    private String scoreCount;
    private String stCount;
    /**
     * Filled from the times key and kept apart from time.
     */
    private String times;
    /**
     * Parses the whole string as one array, then reads each element's keys with optString.
     * Example: [{"name":"x"},5] yields one bean, because getJSONObject throws on the second
     * element and the loop stops there.
     */
    public ArrayList<LookbackClassBean> parseList(String result) {

        ArrayList<LookbackClassBean> beans = new ArrayList<LookbackClassBean>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(result);
            // An empty array skips the loop and returns an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    LookbackClassBean b = new LookbackClassBean();
                    b.setClass_id(json.optString("class_id"));
                    b.setClassroom(json.optString("classroom"));
                    b.setGrade(json.optString("grade"));
                    b.setLessonId(json.optString("lessonId"));
                    b.setName(json.optString("name"));
                    b.setTime(json.optString("time"));
                    // Server key ppt_addr fills pptUrl; the other keys match the field names, with
                    // class_id and lessonId kept in their server spelling.
                    b.setPptUrl(json.optString("ppt_addr"));
                    b.setAbsentCount(json.optString("absentCount"));
                    b.setAccuracy(json.optString("accuracy"));
                    b.setAttendCount(json.optString("attendCount"));
                    b.setAvgScore(json.optString("avgScore"));
                    b.setFpCount(json.optString("fpCount"));
                    b.setHpCount(json.optString("hpCount"));
                    b.setRightCount(json.optString("rightCount"));
                    b.setScoreCount(json.optString("scoreCount"));
                    b.setStCount(json.optString("stCount"));
                    b.setTimes(json.optString("times"));
                    beans.add(b);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beans;

    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClassroom() {
        return classroom;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPptUrl() {
        return pptUrl;
    }

    public void setPptUrl(String pptUrl) {
        this.pptUrl = pptUrl;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
