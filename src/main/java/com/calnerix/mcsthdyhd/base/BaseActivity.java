/*
 * Common base for the app's activities: each instance registers with AppManager in onCreate and
 * unregisters in onDestroy, and keeps one SVProgressHUD that every message, status and progress
 * helper draws into. onCreate also records whether the window started wider than tall, and
 * onConfigurationChanged requests that orientation again, which holds the screen to its first
 * layout. A BACK press first closes a showing HUD before normal key handling runs. Further helpers
 * set up a shared title bar, start activities, show a simple dialog, size a ListView to its items,
 * wrap JSON for the App socket client and shuffle a list.
 */
package com.calnerix.mcsthdyhd.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.app.App;
import com.calnerix.mcsthdyhd.app.AppManager;
import com.calnerix.mcsthdyhd.svprogresshud.SVProgressHUD;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity {

	private TextView tvTitle;
	private Dialog dialog;
	public ImageView btBack;

	protected ProgressDialog mProgressDialog;
	private SVProgressHUD mSVProgressHUD;
	private Toast mToast;

	private final int UPDATE = 2;
	int count = 2;

	/**
	 * Starts as landscape and is replaced in onCreate from the display size, so
	 * onConfigurationChanged reads the measured value.
	 */
	int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first so that the show and dismiss helpers below have a HUD to use; they rely on
		// onCreate having run.
		mSVProgressHUD = new SVProgressHUD(this);
		// Paired with removeActivityStack in onDestroy, so each activity is added once and removed
		// once over its life.
		AppManager.getAppManager().addActivity(this);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Records the orientation the window had at creation: landscape when wider than tall,
		// portrait otherwise (a square display counts as portrait).
		if (width > height) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

		} else {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the orientation captured in onCreate, so a rotation is answered by requesting
		// the first orientation again. Example: started at 1280x800, landscape is requested on
		// every change.
		setRequestedOrientation(orientation);
	}

	/**
	 * Call after setContentView with a layout that holds public_tv_title and public_iv_back, or
	 * findViewById returns null and setText throws. Tapping the back image finishes this activity.
	 */
	public void initTitle(String title) {
		tvTitle = (TextView) findViewById(R.id.public_tv_title);
		tvTitle.setText(title);
		btBack = (ImageView) findViewById(R.id.public_iv_back);
		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void intent2Activity(Class cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	public void startActivity4Result(Class cls, int requsetCode) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, requsetCode);
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each call creates a new Dialog and overwrites the field, so removeDialog dismisses only the
	 * latest one.
	 */
	public void showDialog(View view, String title) {
		dialog = new Dialog(this);
		dialog.setContentView(view);
		dialog.setTitle(title);
		dialog.show();

	}

	/**
	 * Requires an earlier showDialog; before that the field is null and this throws
	 * NullPointerException.
	 */
	public void removeDialog() {
		dialog.dismiss();
	}

	// ShowMessage
	protected void showMsg(String msg) {
		// Null or empty text falls back to the fail string, so the HUD never shows a blank
		// message.
		if (TextUtils.isEmpty(msg)) {
			msg = this.getResources().getString(R.string.fail);
		}
		mSVProgressHUD.showInfoWithStatus(msg,
				SVProgressHUD.SVProgressHUDMaskType.None);
	}

	// ShowMessage
	protected void showMsgFail() {
		mSVProgressHUD.showInfoWithStatus(this.getResources().getString(R.string.fail),
				SVProgressHUD.SVProgressHUDMaskType.None);
	}
	protected void showMsgFail(String msg) {
		mSVProgressHUD.showInfoWithStatus(msg,
				SVProgressHUD.SVProgressHUDMaskType.None);
	}

	public void showWithStatus() {
		// Shows a fixed loading text with the HUD's default mask.
		mSVProgressHUD.showWithStatus("加载中...");
	}
	public void showSuccessWithStatus(String msg){
		mSVProgressHUD.showSuccessWithStatus(msg);
	}
	public void showErrorWithStatus(String msg){
		mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
	}
	

	// Dialog
	protected void showProgressDialog(String msg) {
		mSVProgressHUD.showWithStatus(msg);
	}

	// Dialog
	protected void dismissProgressDialog() {
		mSVProgressHUD.dismiss();
	}

	/**
	 * 自定义handler
	 * 
	 * @param flag
	 * @param msgStr
	 * @return
	 */
	public Message threedToHandler(int flag, String msgStr) {
		// Builds a Message but does not send it: what carries the flag and the text sits in the
		// data Bundle under "msg", so the receiving Handler reads it with
		// getData().getString("msg").
		Message msg = new Message();
		msg.what = flag;
		Bundle b = new Bundle();
		b.putString("msg", msgStr);
		msg.setData(b);
		return msg;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first BACK press (repeat count 0) while the HUD is showing is intercepted: the
		// HUD closes and super is skipped, so the activity stays. Held-key repeats and all other
		// keys reach super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 按下的如果是BACK，同时没有重复
			if (mSVProgressHUD.isShowing()) {
				mSVProgressHUD.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivityStack(this);
	}

	/**
	 * 动态测量ListView高度
	 * 
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {

		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter the height is left unchanged.
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();

			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目

				// Each item view is built fresh with no recycled view and measured with zero specs
				// (unspecified), so its natural content height is used; the cost grows with the
				// item count.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			// Needs existing layout params, so the ListView must already sit in a layout.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds one divider between each pair of items. Example: 3 items of 50 px with 2 px
			// dividers give 150 + 2*2 = 154 px. An empty adapter gives 0.
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度

			listView.setLayoutParams(params);
		}
	}

	/**
	 * 连接socket
	 */
	public void connectToSocket(JSONObject json, String events) {

		// The sent text has the form {"data": json, "events": events}.
		JSONObject request = new JSONObject();
		try {
			request.put("data", json);
			request.put("events", events);
			Log.e("socket", request.toString());
			// With no client the user sees a disconnect message through showMsg, and the request
			// is not kept for later.
			if (App.getInstance().client != null) {
				App.getInstance().client.send(request.toString());
			} else {
				showMsg("与服务器连接断开");
			}
		} catch (JSONException e) {
			// A JSONException from put is only printed; nothing is sent.
			e.printStackTrace();
		}
	}
	
	
	
	
	
	
	
	// 随机打乱列表顺序，原列表会被清空
	public static <V> ArrayList<V> randomList(ArrayList<V> baseList) {
		// Null or empty input is returned as the same object. Otherwise each pass removes a random
		// index from baseList and appends that element; e.g. [a,b,c] takes three passes as
		// baseList shrinks 3, 2, 1, 0, giving a permutation and leaving baseList empty.
		ArrayList<V> result = baseList;
		if (baseList != null && baseList.size() != 0) {
			result = new ArrayList<V>(baseList.size());
			int i;
			do {
				i = Math.abs(new Random().nextInt(baseList.size()));
				result.add(baseList.remove(i));
			} while (baseList.size() > 0);
		}
		return result;
	}
}
