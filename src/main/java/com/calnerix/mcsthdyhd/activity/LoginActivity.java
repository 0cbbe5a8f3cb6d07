/*
 * Lets a user sign in. The two fields are prefilled from the stored UserInfo. A tap on the login
 * button checks for a network and for non-empty input, then LoginTask sends the credentials off
 * the main thread. On a response with code 200, the credentials and any avatar go into UserInfo,
 * the App socket is started and TeacherMainActivity opens; any other code shows the server's
 * message. Touching the click layout hides the soft keyboard.
 */
package com.calnerix.mcsthdyhd.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.app.App;
import com.calnerix.mcsthdyhd.base.BaseActivity;
import com.calnerix.mcsthdyhd.http.HttpData;
import com.calnerix.mcsthdyhd.user.UserInfo;
import com.calnerix.mcsthdyhd.utils.JSONUtils;
import com.calnerix.mcsthdyhd.utils.SystemUtils;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private LinearLayout loginLayout;
	private EditText usernameEt, passwordEt;
	private LinearLayout registerLayout, clickLayout;
	private String username;
	boolean clear = false;
	private WebSocketClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Read before initView, which uses it to decide whether to wipe the stored user.
		// TeacherMainActivity's logout passes true here.
		clear = getIntent().getBooleanExtra("clear", false);
		initView();
		initData();
	}

	private void initData() {

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		loginLayout = (LinearLayout) findViewById(R.id.login_btn);
		clickLayout = (LinearLayout) findViewById(R.id.click_layout);
		loginLayout.setOnClickListener(this);
		clickLayout.setOnTouchListener(this);
		usernameEt = (EditText) findViewById(R.id.login_username);
		passwordEt = (EditText) findViewById(R.id.login_password);
		registerLayout = (LinearLayout) findViewById(R.id.register_btn);
		registerLayout.setOnClickListener(this);
		// The same UserInfo values that a successful login stores, so the fields show the last
		// accepted account.
		usernameEt.setText(UserInfo.getInstance().getUsername());
		passwordEt.setText(UserInfo.getInstance().getPassword());
		findViewById(R.id.login_btn_forgetpw).setOnClickListener(this);
		// The clear runs after the fields were filled, so the text boxes still show the values
		// that were just wiped from UserInfo.
		if (clear) {
			UserInfo.getInstance().clear();
		}
		if (!clear) {
			if (!TextUtils.isEmpty(UserInfo.getInstance().getUsername())) {
				if (!TextUtils.isEmpty(UserInfo.getInstance().getPassword())) {
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		default:
			break;
		}
	}



	private void login() {

		// 获取控件中的数据
		username = usernameEt.getText().toString().trim();
		String passwoed = passwordEt.getText().toString().trim();
		// The network is checked first, so with no connection the empty-field prompts never
		// appear.
		if (SystemUtils.isNetworkAvailable(LoginActivity.this)) {
			if (username == null || TextUtils.isEmpty(username)) {
				showMsg("请输入账号!");
				usernameEt.requestFocus();
			} else {
				if (passwoed == null || TextUtils.isEmpty(passwoed)) {
					showMsg("请输入密码!");
					passwordEt.requestFocus();
				} else {
					// doInBackground reads the values given to the constructor, not the execute
					// arguments.
					new LoginTask(username, passwoed).execute(username, passwoed);
				}
			}
		} else {
			showMsg("无可用的网络，请检查网络连接!");
		}
	}


	/**
	 * 跳到老师界面
	 */
	private void goToTeacherActivity() {
		Intent in = new Intent(LoginActivity.this, TeacherMainActivity.class);
		startActivity(in);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With no view in focus there is no keyboard to hide. The return value reports whether the
		// keyboard was hidden.
		View focused = getCurrentFocus();
		return focused != null && imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
	}

	/**
	 * 登录
	 */
	private class LoginTask extends AsyncTask<String, String, String> {
		String username, pwd;

		/**
		 * Holds the credentials so that onPostExecute stores exactly what was sent, even if the
		 * fields change meanwhile.
		 */
		public LoginTask(String username, String password) {
			this.username = username;
			this.pwd = password;
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread. Its string is handed to onPostExecute on the main thread,
			// which treats null or empty as a network failure.
			return HttpData.login(username, pwd);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Closes the dialog from onPreExecute before any branch, so it goes away on every
			// outcome.
			dismissProgressDialog();
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A body without a code gets 0 and counts as a failure. Its msg then defaults
					// to an empty string.
					int code = JSONUtils.getInt(jsonObject, "code", 0);
					String msg = JSONUtils.getString(jsonObject, "msg", "");
					if (code == 200) {
						UserInfo.getInstance().setUsername(username);
						UserInfo.getInstance().setPassword(pwd);
						App.getInstance();
						App.initSocket();
						JSONObject json = JSONUtils.getJSONObject(jsonObject, "data");
						String icon = json.optString("icon");
						// Only a non-empty icon replaces the stored avatar, so an earlier one is
						// kept otherwise.
						if (!TextUtils.isEmpty(icon)) {
							UserInfo.getInstance().setUserAvatar(icon);
						}
						goToTeacherActivity();
					} else {
						showMsg(msg);
					}
				} catch (JSONException e) {
					// A body that is not valid JSON ends here and shows the generic failure
					// message.
					e.printStackTrace();
					showMsgFail();
				}
			} else {
				showMsg("登录失败，请检查网络连接!");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在登录...");
		}

	}

}
