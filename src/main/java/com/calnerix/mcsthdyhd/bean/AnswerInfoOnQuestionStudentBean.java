/*
 * Plain holder for one student's answer to a question: name, icon, correctness flag, emoji and
 * time used, all as strings. AnswerInfoOnQuestionBean.perse fills every field except emoji.
 */
package com.calnerix.mcsthdyhd.bean;

/**
 * 回答问题的学生信息
 */
public class AnswerInfoOnQuestionStudentBean {
	private String student;
	private String icon;
	private String istrue;
	private String emoji;
	private String answer_use_time;

	public String getStudent() {
		return student;
	}

	public void setStudent(String student) {
		this.student = student;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIstrue() {
		return istrue;
	}

	public void setIstrue(String istrue) {
		this.istrue = istrue;
	}

	public String getEmoji() {
		return emoji;
	}

	public void setEmoji(String emoji) {
		this.emoji = emoji;
	}

	public String getAnswer_use_time() {
		return answer_use_time;
	}

	public void setAnswer_use_time(String answer_use_time) {
		this.answer_use_time = answer_use_time;
	}
}
