/*
 * Holds the user profile as nine string fields read through getters. Nothing in this class assigns
 * them, so a bean built with new returns null from every getter.
 */
package com.calnerix.mcsthdyhd.bean;

/**
 * The user profile UserInfo.setUserInfo stores.
 */
public class UserBean {
	private String avatar;
	private String username;
	private String token;
	private String school;
	private String grade;
	private String province;
	private String city;
	private String rank;
	private String totalNum;

	public String getAvatar() {
		return avatar;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}

	public String getSchool() {
		return school;
	}

	public String getGrade() {
		return grade;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getRank() {
		return rank;
	}

	public String getTotalNum() {
		return totalNum;
	}
}
