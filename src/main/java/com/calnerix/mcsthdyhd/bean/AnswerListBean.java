/*
 * Serializable holder for one answer entry: the answer text, its correctness flag and the question
 * it answers, all as strings; this class has no parsing code of its own.
 */
package com.calnerix.mcsthdyhd.bean;

import java.io.Serializable;

public class AnswerListBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String answer;
	private String istrue;
	private String answer_topic;

	public String getAnswer_topic() {
		return answer_topic;
	}

	public void setAnswer_topic(String answer_topic) {
		this.answer_topic = answer_topic;
	}

	public String getIstrue() {
		return istrue;
	}

	public void setIstrue(String istrue) {
		this.istrue = istrue;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
	
}
