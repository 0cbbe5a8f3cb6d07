/*
 * Keeps the signed-in user's profile and session values in a process-wide singleton that caches
 * each value in a field and mirrors it in the private SharedPreferences file "userinfo". Each
 * getter returns its cached field, rereading the stored key only when the field is null or empty.
 * Each setter commits to storage only when the cached field is empty or differs, then updates the
 * cache. setUserInfo copies a UserBean through these setters, and clear empties selected fields
 * and wipes the whole file.
 */
package com.calnerix.mcsthdyhd.user;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calnerix.mcsthdyhd.app.App;
import com.calnerix.mcsthdyhd.bean.UserBean;
import com.calnerix.mcsthdyhd.utils.SystemUtils;

public class UserInfo {
	/**
	 * Created on the first getInstance call, so App.getContext() must already return a context by
	 * then.
	 */
	private static UserInfo instance;
	/**
	 * Held only in memory; no key stores it, so after a restart getUser returns null until setUser
	 * or setUserInfo runs again.
	 */
	private UserBean user;
	private String userToken;
	private String username;
	private String userAvatar;
	private String userPhone;
	private String school;
	private String grade;
	private String password;
	private String area;
	private String appCount;
	private String rank;
	private String cookieString;
	private String totalNum;
	private String currentClass;
	private String currentTeacher;
	private String lessonId;
	private String classroom;
	/**
	 * Preference keys; renaming one leaves values already saved under the old key unread.
	 */
	private final String KEY_USER_TOKEN = "userToken";
	private final String KEY_USER_NAME = "username";
	private final String KEY_USER_AVATAR = "userAvatar";
	private final String KEY_USER_PHONE = "userPhone";
	private final String KEY_USER_SCHOOL = "school";
	private final String KEY_USER_GRADE = "grade";
	private final String KEY_USER_AREA = "area";
	private final String KEY_APP_COUNT = "appCount";
	private final String KEY_USER_RANK = "rank";
	private final String KEY_USER_TOTALNUM = "totalNum";
	private final String KEY_USER_PASSWORD = "password";
	private final String KEY_COOKIE_STRING = "cookieString";
	private final String KEY_CURRENT_CLASS="currentClass";
	private final String KEY_CURRENT_TEACHER="currentTeacher";
	private final String KEY_LESSON_ID="lessonId";
	private final String KEY_CLASSROOM="classroom";
	
	private SharedPreferences pref;

	/**
	 * Loads ten of the fields eagerly; cookieString, totalNum, currentClass, currentTeacher,
	 * lessonId and classroom stay null until their getters read them.
	 */
	private UserInfo() {
		pref = App.getContext().getSharedPreferences("userinfo", App.MODE_PRIVATE);
		username = pref.getString(KEY_USER_NAME, "");
		userAvatar = pref.getString(KEY_USER_AVATAR, "");
		userPhone = pref.getString(KEY_USER_PHONE, "");
		userToken = pref.getString(KEY_USER_TOKEN, "");
		school = pref.getString(KEY_USER_SCHOOL, "");
		grade = pref.getString(KEY_USER_GRADE, "");
		area=pref.getString(KEY_USER_AREA, "");
		appCount=pref.getString(KEY_APP_COUNT, "");
		rank=pref.getString(KEY_USER_RANK, "");
		password=pref.getString(KEY_USER_PASSWORD, "");
	}

	public static UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	public String getUserToken() {
		// A null or empty cache triggers a reread, so a stored empty string is reread on every
		// call, while a non-empty cache is never refreshed from storage.
		if (TextUtils.isEmpty(userToken)) {
			userToken = pref.getString(KEY_USER_TOKEN, "");
		}
		return userToken;
	}

	public void setUserToken(String token) {
		// Writes when the cache is empty, even if the new value is empty too, or when it differs;
		// commit writes synchronously. Passing null while the cache holds a value stores null,
		// which SharedPreferences treats as removing the key.
		if (TextUtils.isEmpty(userToken)||!userToken.equals(token)) {
			pref.edit().putString(KEY_USER_TOKEN, token).commit();
		}
		userToken = token;
	}

	public String getUsername() {
		if (TextUtils.isEmpty(username)) {
			username = pref.getString(KEY_USER_NAME, "");
		}
		return username;
	}

	public void setUsername(String username) {
		// Same write rule as setUserToken: with cache "ann", argument "ann" skips the commit,
		// while argument "bob" commits and then caches "bob".
		if (TextUtils.isEmpty(this.username)||!this.username.equals(username)) {
			pref.edit().putString(KEY_USER_NAME, username).commit();
		}
		this.username = username;
	}

	public String getUserPhone() {
		if (TextUtils.isEmpty(userPhone)) {
			userPhone = pref.getString(KEY_USER_PHONE, "");
		}
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		if (TextUtils.isEmpty(this.userPhone)||!this.userPhone.equals(userPhone)) {
			pref.edit().putString(KEY_USER_PHONE, userPhone).commit();
		}
		this.userPhone = userPhone;
	}

	public String getUserAvatar() {
		if (TextUtils.isEmpty( userAvatar)) {
			userAvatar = pref.getString(KEY_USER_AVATAR, "");
		}
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		if (TextUtils.isEmpty(this.userAvatar)||!this.userAvatar.equals(userAvatar)) {
			pref.edit().putString(KEY_USER_AVATAR, userAvatar).commit();
		}
		this.userAvatar = userAvatar;
	}

	public String getAppCount() {
		if (TextUtils.isEmpty( appCount)) {
			appCount = pref.getString(KEY_APP_COUNT, "");
		}
		return appCount;
	}

	public void setAppCount(String appCount) {
		if (TextUtils.isEmpty(this.appCount)||!this.appCount.equals(appCount)) {
			pref.edit().putString(KEY_APP_COUNT, appCount).commit();
		}
		this.appCount = appCount;
	}

	public String getSchool() {
		if (TextUtils.isEmpty(school)) {
			school = pref.getString(KEY_USER_SCHOOL, "");
		}
		return school;
	}

	public void setSchool(String school) {
		if (TextUtils.isEmpty(this.school)||!this.school.equals(school)) {
			pref.edit().putString(KEY_USER_SCHOOL, school).commit();
		}
		this.school = school;
	}

	public String getGrade() {
		if (TextUtils.isEmpty(grade)) {
			grade = pref.getString(KEY_USER_GRADE, "");
		}
		return grade;
	}

	public void setGrade(String grade) {
		if (TextUtils.isEmpty(this.grade)||!this.grade.equals(grade)) {
			pref.edit().putString(KEY_USER_GRADE, grade).commit();
		}
		this.grade = grade;
	}
	
	public String getArea() {
		if (TextUtils.isEmpty(area)) {
			area = pref.getString(KEY_USER_AREA, "");
		}
		return area;
	}
	public void setArea(String area) {
		if (TextUtils.isEmpty(this.area)||!this.area.equals(area)) {
			pref.edit().putString(KEY_USER_AREA, area).commit();
		}
		this.area = area;
	}
	public String getPassword() {
		if (TextUtils.isEmpty(password)) {
			password = pref.getString(KEY_USER_PASSWORD, "");
		}
		return password;
	}
	public void setPassword(String password) {
		if (TextUtils.isEmpty(this.password)||!this.password.equals(password)) {
			pref.edit().putString(KEY_USER_PASSWORD, password).commit();
		}
		this.password = password;
	}
	public String getRank() {
		if (TextUtils.isEmpty(rank)) {
			rank = pref.getString(KEY_USER_RANK, "");
		}
		return rank;
	}
	public void setRank(String rank) {
		if (TextUtils.isEmpty(this.rank)||!this.rank.equals(rank)) {
			pref.edit().putString(KEY_USER_RANK, rank).commit();
		}
		this.rank = rank;
	}

	public String getCookieString() {
		if (TextUtils.isEmpty(cookieString)) {
			cookieString = pref.getString(KEY_COOKIE_STRING, "");
		}
		return cookieString;
	}

	public void setCookieString(String cookieString) {
		if (TextUtils.isEmpty(this.cookieString)||!this.cookieString.equals(cookieString)) {
			pref.edit().putString(KEY_COOKIE_STRING, cookieString).commit();
		}
		this.cookieString = cookieString;
	}

	public String getTotalNum() {
		if (TextUtils.isEmpty(totalNum)) {
			totalNum = pref.getString(KEY_USER_TOTALNUM, "");
		}
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		if (TextUtils.isEmpty(this.totalNum)||!this.totalNum.equals(totalNum)) {
			pref.edit().putString(KEY_USER_TOTALNUM, totalNum).commit();
		}
		this.totalNum = totalNum;
	}
	
	public String getCurrentClass() {
		if (TextUtils.isEmpty(currentClass)) {
			currentClass = pref.getString(KEY_CURRENT_CLASS, "");
		}
		return currentClass;
	}
	public void setCurrentClass(String currentClass) {
		if (TextUtils.isEmpty(this.currentClass)||!this.currentClass.equals(currentClass)) {
			pref.edit().putString(KEY_CURRENT_CLASS, currentClass).commit();
		}
		this.currentClass = currentClass;
	}
	public String getCurrentTeacher() {
		if (TextUtils.isEmpty(currentTeacher)) {
			currentTeacher = pref.getString(KEY_CURRENT_TEACHER, "");
		}
		return currentTeacher;
	}
	public void setCurrentTeacher(String currentTeacher) {
		if (TextUtils.isEmpty(this.currentTeacher)||!this.currentTeacher.equals(currentTeacher)) {
			pref.edit().putString(KEY_CURRENT_TEACHER, currentTeacher).commit();
		}
		this.currentTeacher = currentTeacher;
	}

	public String getLessonId() {
		if (TextUtils.isEmpty(lessonId)) {
			lessonId = pref.getString(KEY_LESSON_ID, "");
		}
		return lessonId;
	}

	public void setLessonId(String lessonId) {
		if (TextUtils.isEmpty(this.lessonId)||!this.lessonId.equals(lessonId)) {
			pref.edit().putString(KEY_LESSON_ID, lessonId).commit();
		}
		this.lessonId = lessonId;
	}
	
	public String getClassroom() {
		if (TextUtils.isEmpty(classroom)) {
			classroom = pref.getString(KEY_CLASSROOM, "");
		}
		return classroom;
	}

	public void setClassroom(String classroom) {
		if (TextUtils.isEmpty(this.classroom)||!this.classroom.equals(classroom)) {
			pref.edit().putString(KEY_CLASSROOM, classroom).commit();
		}
		this.classroom = classroom;
	}
	
	/**
	 * A null bean changes nothing.
	 */
	public void setUserInfo(UserBean bean) {
		if (bean != null) {
			SystemUtils.print("---set user bean---");
			// Avatar, name, school, grade, rank and totalNum are written even when the bean value
			// is null or empty.
			setUserAvatar(bean.getAvatar());
			setUsername(bean.getUsername());
			// Setting "" first empties the cache so the next call always commits; with cached "t1"
			// and bean token "t1", it commits "" then "t1" instead of skipping. An empty bean
			// token leaves the stored token as it was.
			if (!TextUtils.isEmpty(bean.getToken())) {
				setUserToken("");
				setUserToken(bean.getToken());
			}
			setSchool(bean.getSchool());
			setGrade(bean.getGrade());
			setUser(bean);
			// Java string concatenation turns a null part into "null", so province "A" with a null
			// city stores "A-null".
			setArea(bean.getProvince()+"-"+bean.getCity());
			setRank(bean.getRank());
			setTotalNum(bean.getTotalNum());
		}
	}

	/**
	 * The five setters empty those cached fields first; the final clear then removes every stored
	 * key. Fields not reset here, such as username, school and password, keep their in-memory
	 * values, and their getters return them without rereading.
	 */
	public void clear() {
		setUserAvatar("");
		setUserPhone("");
		setUserToken("");
		setGrade("");
		setCookieString("");
		pref.edit().clear().commit();
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}
}
