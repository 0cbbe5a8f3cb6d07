/*
 * Runs the teacher's in-class screen. It shows a slide page in a WebView, loads the class's
 * students, questions and answer summaries over HTTP on AsyncTasks, and starts classroom actions
 * by sending JSON events through connectToSocket. Server replies arrive as EventSocket posts.
 * onEventMainThread reads their "events" field and hands each to mHandler as a numbered message,
 * and handleMessage then updates adapters, dialogs and red-dot views. Each dialog is built on
 * first show and reused after that, and shared lists plus reverseData hold the latest server data
 * that a dialog renders when it opens. Receiving call_name schedules one miss_class request six
 * seconds later, using the time and emoji that came with it.
 */
package com.calnerix.mcsthdyhd;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.adapter.AnswerAdapter;
import com.calnerix.mcsthdyhd.adapter.AnswerChoseInfoAdapter;
import com.calnerix.mcsthdyhd.adapter.AnswerInfoOnQuestionAdapter;
import com.calnerix.mcsthdyhd.adapter.DianMingAdapter;
import com.calnerix.mcsthdyhd.adapter.OfflineAdapter;
import com.calnerix.mcsthdyhd.adapter.QuestionNumAdapter;
import com.calnerix.mcsthdyhd.adapter.QuestionViewPagerAdapter;
import com.calnerix.mcsthdyhd.adapter.ReverseAdapter;
import com.calnerix.mcsthdyhd.adapter.StudentReverseBean;
import com.calnerix.mcsthdyhd.app.AppManager;
import com.calnerix.mcsthdyhd.base.BaseActivity;
import com.calnerix.mcsthdyhd.bean.AnswerInfoOnQuestionBean;
import com.calnerix.mcsthdyhd.bean.QuestionBean;
import com.calnerix.mcsthdyhd.bean.StudentBean;
import com.calnerix.mcsthdyhd.bean.TimeTableBean;
import com.calnerix.mcsthdyhd.http.HttpData;
import com.calnerix.mcsthdyhd.listener.OnHandsUpAvatarClickListener;
import com.calnerix.mcsthdyhd.socket.EventSocket;
import com.calnerix.mcsthdyhd.user.UserInfo;
import com.calnerix.mcsthdyhd.utils.JSONUtils;
import com.calnerix.mcsthdyhd.utils.SystemUtils;
import com.calnerix.mcsthdyhd.utils.Utils;
import com.calnerix.mcsthdyhd.view.ListViewForScrollView;
import com.calnerix.mcsthdyhd.view.PinnedHeaderExpandableListView;
import com.calnerix.mcsthdyhd.view.ProgressWebView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上课界面
 *
 */
@SuppressLint({ "ShowToast", "HandlerLeak", "SetJavaScriptEnabled" })
public class MainActivity extends BaseActivity implements OnClickListener,
		OnHandsUpAvatarClickListener,OnItemClickListener {

	// 课次id
	private String lessonId;
	// Filled once by GetStudentTask. callOneForSocket picks from it at random, and
	// setStudentToStart resets each entry's call-name flag.
	private ArrayList<StudentBean> studentBeans;
	private TextView contentTv;
	/**
	 * WebView
	 */
	private ProgressWebView webview;
	/**
	 * 点名成功的学生id集合
	 */
	private ArrayList<String> studentCallBack = new ArrayList<String>();
	private Dialog dianMingDialog;
	private PinnedHeaderExpandableListView answerinfo_lv;
	private Dialog answerDialog;
	private ListView xuanxiang_lv;
	private ListViewForScrollView fatiLv;
	// Each of these is null until its show method first runs, and is reused on every later
	// opening.
	private Dialog timuDialog, recoverDialog, offlineDialog,endclassDialog;
	private String classId;
	// 跳转数据
	private TimeTableBean timeTableBean;
	private RadioButton rb_jiankong;
	private RadioButton rb_xiake;
	private TextView pageTv;
	// Rebuilt by setViewPaper each time the question-number pager is toggled on, so it always
	// wraps the current array.
	private QuestionViewPagerAdapter viewAdapter;
	private ViewPager viewPager;
	// One GridView per page of question numbers. initViewPaper replaces it on every question
	// fetch, and onItemClick finds the tapped page's index in it.
	private ArrayList<GridView> array;
	private QuestionBean qBean;
	private QuestionNumAdapter questionNumAdapter;
	private TextView zuiqianye;
	private TextView shangyiye;
	private TextView xiayiye;
	private TextView zuihouye;

	/**
	 * 表情id
	 */
	private String biaoqingId = "0";
	private DianMingAdapter dianMingAdapter;
	private GridView showDianMingGv;
	private OfflineAdapter offlineAdapter;
	private ListView offlineListView;
	private ReverseAdapter reverseAdapter;
	private ListView recover_lv;
	// Toggled by the pager icon in the question dialog; true means the pager is visible.
	private boolean viewpagerShow = false;
	// Absolute index into questionBeans. It is not reset when questions are refetched, so readData
	// reopens the last selected question.
	private int subjectCurrentNum = 0;// 当前选中的题目
	private int subjectTotalNum = 0;// 题目总数
	// Question count that initViewPaper uses to size the pages; set from questionBeans in
	// readData.
	private int totalNum;
	// With numColumns 7, each page of 14 numbers lays out as two rows of seven.
	private int pageSize = 14;
	private int numColumns = 7;
	private int spacing = 10;
	// Index of the pager page that was last tapped, found by array.indexOf in onItemClick.
	private int selectIndex = 0;
	// Position within its page, not the absolute question index. It is sent as "topicIndex" with
	// send_topic and used again when the acknowledgement marks the item checked.
	private int topicIndex;
	private String pptUrl;
	// Option letters passed to AnswerAdapter for the answer rows of the current question.
	private String[] option = { "A", "B", "C", "D", };
	// Raw JSON of the latest review list from the server. An empty string means the list was
	// cleared, and updateReverseData then renders an empty list.
	private String reverseData = "";
	private TextView recoverNum;
	private TextView missNum;
	private ArrayList<StudentBean> missStudentBeans;
	// Set by message 1 from the call_name reply and sent back by heartBeatRunnable as
	// "callNameTime".
	private String callNameTime;
	// Set together with callNameTime from the call_name reply and sent back as "emoji" in
	// miss_class.
	private String missClassEmoji;
	// One-second timer that closes the review dialog after a successful clear. onDestroy cancels
	// it.
	private TimeCount time;
	/**
	 * 左侧菜单
	 */
	private RadioButton rb_ceshi;
	private RadioButton rb_dianming;
	private RadioButton rb_fanpai;
	
	/**
	 * 小红点
	 */
	private View recoverPoint;
	// Red dot that appears when a hands-up arrives while the call dialog is closed. Opening that
	// dialog hides it again.
	private View handsupPoint;
	
	
	// Time of the last back press that showed the exit toast. Starting at 0 makes the first press
	// always show the toast.
	private long exitTime = 0;
	// getData must run first: it reads lessonId, classId and pptUrl from the intent and creates
	// the adapters. GetStudentTask needs those ids, and initView loads pptUrl.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_main);
		// Registration lets onEventMainThread receive EventSocket posts; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		getData();
		new GetStudentTask().execute();
		initView();
	}

	// Looks up the left menu, the red dots and the page buttons, then sets up the WebView and
	// loads the slide URL.
	private void initView() {
		rb_ceshi = (RadioButton) findViewById(R.id.rb_ceshi);
		rb_ceshi.setOnClickListener(this);
		rb_dianming = (RadioButton) findViewById(R.id.rb_dianming);
		rb_dianming.setOnClickListener(this);
		rb_fanpai = (RadioButton) findViewById(R.id.rb_fanpai);
		rb_fanpai.setOnClickListener(this);
		rb_jiankong = (RadioButton) findViewById(R.id.rb_jiankong);
		rb_jiankong.setOnClickListener(this);
		rb_xiake = (RadioButton) findViewById(R.id.rb_xiake);
		rb_xiake.setOnClickListener(this);
		
		recoverPoint = findViewById(R.id.recover_point);
		handsupPoint = findViewById(R.id.handsup_point);

		// viewpager上一页，页数，下一页
		zuiqianye = (TextView) findViewById(R.id.activity_main_zuiqianye);
		shangyiye = (TextView) findViewById(R.id.activity_main_shangyiye);
		pageTv = (TextView) findViewById(R.id.activity_main_page);
		xiayiye = (TextView) findViewById(R.id.activity_main_xiayiye);
		zuihouye = (TextView) findViewById(R.id.activity_main_zuihouye);
		zuiqianye.setOnClickListener(this);
		shangyiye.setOnClickListener(this);
		xiayiye.setOnClickListener(this);
		zuihouye.setOnClickListener(this);
		webview = (ProgressWebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Back first steps back through the page history. Only when there is none does the key
		// reach onKeyDown and the exit logic.
		webview.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
					webview.goBack(); // 后退
					
					return true;// 已处理
				}
				return false;
			}
		});
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Toast.makeText(getApplicationContext(),
						"WebViewClient.shouldOverrideUrlLoading", Toast.LENGTH_SHORT)
						.show();
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				String wholeJS="var str=document.getElementsByClassName('media_tool_meta tips_global')[0];str.innerText='星河技术';var loadingSpan = document.getElementById('loading').childNodes[0];loadingSpan.innerText = '[星河]PPT/PDF轻松发手机'; ";
				// evaluateJavascript exists only from API 19 (KITKAT). Its result is ignored.
				webview.evaluateJavascript(wholeJS, new ValueCallback<String>() {

					@Override
					public void onReceiveValue(String value) {
						
					}
				});
			}
		});
		SystemUtils.print("ppturl--"+pptUrl);
		// pptUrl comes from the "urlppt" intent extra read in getData.
		webview.loadUrl(pptUrl);

	}

	// Reads the intent extras and creates every adapter up front. Socket messages that arrive
	// before any dialog has been opened still have an adapter to update.
	private void getData() {
		offlineAdapter = new OfflineAdapter(this);
		// studentCount is still its default of 10 here. GetStudentTask later passes the real count
		// through setStudentCount.
		choseInfoAdapter = new AnswerChoseInfoAdapter(this, studentCount);
		questionAdapter = new AnswerInfoOnQuestionAdapter(this);
		reverseAdapter = new ReverseAdapter(this);
		dianMingAdapter = new DianMingAdapter(this, this);
		lessonId = getIntent().getStringExtra("lessonId");
		timeTableBean = (TimeTableBean) getIntent().getSerializableExtra(
				"data");
		pptUrl = getIntent().getStringExtra("urlppt");
		pptId = getIntent().getStringExtra("pptId");
		// The class id comes from the timetable bean when one was passed in; otherwise it comes
		// from the plain "classId" extra.
		if (timeTableBean != null) {// 课程表点击跳转过来，获取班级id
			classId = timeTableBean.getClass_id();
		} else {
			// 首页反转课堂跳转过来，获取班级id
			classId = getIntent().getStringExtra("classId");
		}
		// The lists are created once so later code can clear and fill them without null checks.
		if (studentBeans == null) {
			studentBeans = new ArrayList<StudentBean>();
		}
		if (questionBeans == null) {
			questionBeans = new ArrayList<QuestionBean>();
		}
		if (missStudentBeans == null) {
			missStudentBeans = new ArrayList<StudentBean>();
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_dianming:// 点名、抢答
			showDianMingDialog();
			break;
		case R.id.rb_ceshi:// 测试
			// Each press fetches the whole question list again; the question dialog opens only
			// when that fetch succeeds.
			new GetQuestionTask().execute();
			break;
		case R.id.rb_fanpai:// 翻拍重讲，每个学生是否听懂
			showRecoverDialog();
			break;
		case R.id.rb_jiankong:// 学生进入，退出课堂状态
			// The offline dialog opens only when the last miss_class reply listed at least one
			// student.
			if (missStudentBeans != null && missStudentBeans.size() > 0) {
				showOfflineDialog();
			} else {
				showMsg("暂无!");
			}
			break;

		case R.id.rb_xiake:// 下课
			showEndclassDialog();
			break;
		// Turns the slide back by running the script text that Utils.convertStreamToString reads
		// from "left.js" inside the page.
		case R.id.activity_main_shangyiye://lastPPT
			String leftJS = Utils.convertStreamToString("left.js",MainActivity.this);
			Log.d("mjm", "leftJS:"+leftJS);
			webview.evaluateJavascript(leftJS, new ValueCallback<String>() {

				@Override
				public void onReceiveValue(String value) {
				}
			});
			break;
		// Turns the slide forward the same way, using the script from "right.js".
		case R.id.activity_main_xiayiye://nextPPT
			String rightJS = Utils.convertStreamToString("right.js",MainActivity.this);
			Log.d("mjm", "rightJS:"+rightJS);
			webview.evaluateJavascript(rightJS, new ValueCallback<String>() {

				@Override
				public void onReceiveValue(String value) {
				}
			});
			break;
		default:
			break;
		}
	}

	@Subscribe
	public void onEventMainThread(EventSocket event) {
		Log.e("msgoo", event.getMsg());
		JSONObject js;
		try {
			js = new JSONObject(event.getMsg());
			String events = JSONUtils.getString(js, "events", "");
			String msg = "";
			switch (events) {
			case "send_description":// 发送描述
				mHandler.sendEmptyMessage(4);
				break;
			case "end_class":// 下课
				Log.d("mjm", "END_CLASS1");
				msg = JSONUtils.getString(js, "msg", "");
				mHandler.sendMessage(threedToHandler(7, msg));

				break;
			case "check_in":// 签到
				msg = JSONUtils.getString(js, "student", "");
				mHandler.sendMessage(threedToHandler(2, msg));
				break;
			case "send_topic":// 发题成功，收到
				mHandler.sendEmptyMessage(3);
				break;
			case "answer_question":// 答题概况
				// The answer summary's "data" object is forwarded as a JSON string.
				msg = JSONUtils.getJSONObject(js, "data").toString();
				mHandler.sendMessage(threedToHandler(6, msg));
				break;
			case "call_one":// 点名
				msg = JSONUtils.getString(js, "msg", "");
				mHandler.sendMessage(threedToHandler(8, msg));
				break;
			case "hands_up":// 举手接收，包括提问和抢答
				msg = JSONUtils.getString(js, "data", "");
				mHandler.sendMessage(threedToHandler(10, msg));
				break;
			case "call_answer":// 老师发起，点名学生对应的提问
				msg = JSONUtils.getString(js, "data", "");
				mHandler.sendMessage(threedToHandler(11, msg));
				break;
			case "call_name":// 返回呼叫名字
				// The payload carries callNameTime and emoji, which case 1 stores for the later
				// miss_class request.
				msg = JSONUtils.getJSONObject(js, "data").toString();
				// 接收到call_name后开始检测miss_class，启用心跳
				mHandler.sendMessage(threedToHandler(1, msg));
				// Removing first means repeated call_name replies leave only one pending run, and
				// it fires 6000 ms after the latest reply.
				mHandler.removeCallbacks(heartBeatRunnable);
				mHandler.postDelayed(heartBeatRunnable, 6 * 1000L);
				break;
			case "miss_class":// 离开房间，与呼叫名字对应
				msg = JSONUtils.getJSONObject(js, "data").toString();
				mHandler.sendMessage(threedToHandler(5, msg));
				break;
			case "re_teach":// 重讲占位通知
				msg = JSONUtils.getString(js, "data", "");
				mHandler.sendMessage(threedToHandler(12, msg));
				break;
				
			case "clear_hands_up_tea":// 老师发起清空抢答
				msg = JSONUtils.getString(js, "code", "");
				mHandler.sendMessage(threedToHandler(15, msg));
				break;
				
			case "clear_student":// 清空
				msg = JSONUtils.getString(js, "data", "");
				mHandler.sendMessage(threedToHandler(13, msg));
				break;
			case "do_understand":// 听懂了
				msg = JSONUtils.getString(js, "data", "");
				mHandler.sendMessage(threedToHandler(14, msg));
				break;
			case "not_understand":// 没有听懂，反转讲解
				msg = JSONUtils.getString(js, "data", "");
				mHandler.sendMessage(threedToHandler(9, msg));
				break;
			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Every UI change driven by the socket happens here. The what codes 1 to 15 match the numbers
	// chosen in onEventMainThread.
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			String data;

			switch (msg.what) {
			case 1:// 开始呼叫
				// All check-in marks are cleared before the new round's time and emoji are stored.
				// If the payload fails to parse, the previous values stay.
				setStudentToStart();
				data = msg.getData().getString("msg");
				Toast.makeText(MainActivity.this, "开始点名", Toast.LENGTH_SHORT)
						.show();
				try {
					JSONObject jb = new JSONObject(data);
					callNameTime = jb.getString("callNameTime");
					missClassEmoji = jb.getString("emoji");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2:// 点名成功接收
				data = msg.getData().getString("msg");
				// The check-in payload is the student string. It is recorded in studentCallBack
				// and marked in the grid.
				studentCallBack.add(data);
				dianMingAdapter.refresDianming(data);
				break;
				
			case 3://发题成功
				// Marks the question as sent only when the server acknowledges send_topic, on the
				// page of the current question. A topic whose acknowledgement never arrives stays
				// clickable.
				((QuestionNumAdapter) array.get(subjectCurrentNum / pageSize).getAdapter()).setChecked(topicIndex);
				Toast.makeText(MainActivity.this, "题目已发送！", Toast.LENGTH_SHORT)
				.show();
				break;
				
			case 5:// 掉线信息
				data = msg.getData().getString("msg");
				// Replaces missStudentBeans. The offline dialog shows the new list the next time
				// it opens.
				parseMissStudent(data);
				break;
			case 6:// 查看答题概况
				msg.getData().getString("msg");

				break;
			case 7:// 收到下课发送广播
				data = msg.getData().getString("msg");
				// The activity finishes only when the server's end_class event arrives, not when
				// the teacher confirms in the end-class dialog.
				finish();
				Toast.makeText(MainActivity.this, data, Toast.LENGTH_SHORT)
						.show();
				break;
			case 8:// 点名成功
				// Clears every check-in mark and shows the server's text for the call_one result.
				setStudentToStart();
				data = msg.getData().getString("msg");
				Toast.makeText(MainActivity.this, data, Toast.LENGTH_SHORT).show();
				break;
			case 9:// 听懂没听懂和占位
				data = msg.getData().getString("msg");
				// The payload is always stored. The list redraws at once only while the review
				// dialog is open; otherwise showRecoverDialog renders it on the next opening.
				reverseData = data;
				if (recoverDialog != null && recoverDialog.isShowing()) {
					updateReverseData(reverseData);
				}
				break;
			case 10:// 抢答,对方回答概况
				data = msg.getData().getString("msg");
				if (!TextUtils.isEmpty(data)) {

					// The red dot appears only while the call dialog is closed. The adapter is
					// updated either way.
					if (!((dianMingDialog != null) && (dianMingDialog
							.isShowing()))) {
						if (handsupPoint.getVisibility() == View.GONE) {
							handsupPoint.setVisibility(View.VISIBLE);
						}
					}
					if (dianMingAdapter != null) {
						dianMingAdapter.updateHandsUp(data);
					}
				}
				break;
			case 11:// 已经成功点名某人回答
				data = msg.getData().getString("msg");
				try {
					// Only the "msg" text is shown; "code" is read but not used.
					JSONObject js = new JSONObject(data);
					String code = js.getString("code");
					String msgg = js.getString("msg");
					Toast.makeText(MainActivity.this, msgg, Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {

					e.printStackTrace();
				}
				break;
			case 12:// 重讲
				data = msg.getData().getString("msg");
				try {
					// A code of "200" shows the text from "msgr" as success, and any other code
					// shows it as a plain message. Both branches return before
					// super.handleMessage.
					JSONObject o = new JSONObject(data);
					String code = o.optString("code");
					String msgr = o.optString("msgr");
					if (code.equals("200")) {
						showSuccessWithStatus(msgr);
						return;
					} else {
						showMsg(msgr);
						return;

					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

				break;
			case 13:// 清空
				data = msg.getData().getString("msg");
				try {
					JSONObject o = new JSONObject(data);
					String code = o.optString("code");
					String msgr = o.optString("msg");
					// On success the list is cleared, and if the review dialog is open a
					// one-second TimeCount closes it. showMsg(msgr) runs for any other code.
					if (code.equals("200")) {
						showSuccessWithStatus(msgr);
						// Resetting the stored JSON makes the next opening of the review dialog
						// render an empty list.
						reverseData = "";
						if (recoverDialog != null && recoverDialog.isShowing() && reverseAdapter != null) {
							reverseAdapter.clear();
							time = new TimeCount(1000, 1000);
							time.start();
						}
					} else {
						showMsg(msgr);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 14:// 做了讲解
				data = msg.getData().getString("msg");
				// Unlike case 9, this redraws at once. When the dialog is closed,
				// updateReverseData also raises the review red dot if the list is not empty.
				reverseData = data;
				updateReverseData(data);
				break;
				
			case 15://抢答（举手）清空操作
				data = msg.getData().getString("msg");
				if (!TextUtils.isEmpty(data)) {
					// Hands-up entries are cleared only when the code string is exactly "200".
					if (data.equals("200") && dianMingAdapter != null) {
						dianMingAdapter.clearHandsUp();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	// Sends one miss_class request with the stored emoji and time. It does not post itself again,
	// so each call_name reply triggers exactly one run.
	Runnable heartBeatRunnable = new Runnable() {
		@Override
		public void run() {
			missStudentForSocket(missClassEmoji, callNameTime);
		}
	};

	/**
	 * 重置学生签到状态
	 */
	private void setStudentToStart() {
		for (int i = 0; i < studentBeans.size(); i++) {
			studentBeans.get(i).setCallNameSuccess(false);
		}
		dianMingAdapter.refresUi(studentBeans);
	}

	// Asks the server which students missed the call. The reply comes back as miss_class and is
	// handled as message 5.
	private void missStudentForSocket(String emoji, String time) {
		JSONObject js = new JSONObject();
		try {
			js.put("classId", classId);
			js.put("lessonId", lessonId);
			js.put("emoji", emoji);
			js.put("callNameTime", time);
			connectToSocket(js, "miss_class");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 点名 **/
	private void showDianMingDialog() {
		// Opening the call dialog hides the hands-up red dot.
		if (handsupPoint.getVisibility() == View.VISIBLE) {
			handsupPoint.setVisibility(View.GONE);
		}
		if (dianMingDialog == null) {
			dianMingDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_dianming, null);
			dianMingDialog.setCanceledOnTouchOutside(true);
			dianMingDialog.setContentView(view);

			Window win = dianMingDialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			win.setAttributes(lp);

			// Calls one student chosen at random through callOneForSocket.
			view.findViewById(R.id.call_one).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							callOneForSocket();
						}
					});

			Button all = (Button) view.findViewById(R.id.showdianming_btn);
			showDianMingGv = (GridView) view.findViewById(R.id.study_gridview);
			showDianMingGv.setAdapter(dianMingAdapter);
			ImageView close = (ImageView) view.findViewById(R.id.close);
			all.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both lists are emptied before the new call_name request, so check-ins and
					// missing students from the previous round do not carry over.
					studentCallBack.clear();
					missStudentBeans.clear();
					callNameForSocket();
				}
			});
			close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dianMingDialog.dismiss();
				}
			});
			
			// Asks the server to clear hands-up. The grid clears only when the reply arrives as
			// message 15.
			view.findViewById(R.id.clear_hands_up).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sendClearHandsupSocket();
				}
			});

		}
		dianMingDialog.show();
	}

	private AnswerChoseInfoAdapter choseInfoAdapter;
	// Default used to build choseInfoAdapter before the student list has loaded.
	private int studentCount = 10;
	private String pptId;
	private ArrayList<QuestionBean> questionBeans;

	// Shows the answer summary in two views, by question and by option. The radio group switches
	// which one is visible, and both get onQuestionBeans again on each opening.
	private void showAnswerDialog() {
		if (answerDialog == null) {
			answerDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_answer, null);

			answerinfo_lv = (PinnedHeaderExpandableListView) view
					.findViewById(R.id.answerinfo_lv);
			answerinfo_lv.setAdapter(questionAdapter);
			answerinfo_lv.setGroupIndicator(null);

			xuanxiang_lv = (ListView) view
					.findViewById(R.id.xuanxiang_listview);
			xuanxiang_lv.setAdapter(choseInfoAdapter);

			answerDialog.setCanceledOnTouchOutside(true);
			answerDialog.setContentView(view);
			Window win = answerDialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			win.setAttributes(lp);

			view.findViewById(R.id.back).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							answerDialog.dismiss();
						}
					});

			RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_answer);
			rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Exactly one of the two lists is visible at a time, matching the checked
					// radio button.
					switch (checkedId) {
					case R.id.rb_antimu:
						if (xuanxiang_lv.getVisibility() == View.VISIBLE) {
							xuanxiang_lv.setVisibility(View.GONE);
						}
						if (answerinfo_lv.getVisibility() != View.VISIBLE) {
							answerinfo_lv.setVisibility(View.VISIBLE);
						}
						break;
					case R.id.rb_anxuanxiang:
						if (answerinfo_lv.getVisibility() == View.VISIBLE) {
							answerinfo_lv.setVisibility(View.GONE);
						}
						if (xuanxiang_lv.getVisibility() != View.VISIBLE) {
							xuanxiang_lv.setVisibility(View.VISIBLE);
						}
						break;
					default:
						break;
					}
				}
			});
		}
		choseInfoAdapter.setData(onQuestionBeans);
		questionAdapter.setDate(onQuestionBeans);
		answerDialog.show();
	}

	// Builds the question dialog once. fatiLv and contentTv come from its view, so setSubject must
	// call this before it touches them.
	private void showTimuDialog() {
		if (timuDialog == null) {
			timuDialog = new Dialog(this, R.style.dialog);
			final View view = LayoutInflater.from(this).inflate(R.layout.dialog_timu,
					null);
			timuDialog.setCanceledOnTouchOutside(true);
			timuDialog.setContentView(view);

			fatiLv = (ListViewForScrollView) view
					.findViewById(R.id.fati_listview);
			Window win = timuDialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			win.setAttributes(lp);

			contentTv = (TextView) view.findViewById(R.id.subject_content);
			view.findViewById(R.id.viewpager_iv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each time the pager is shown, setViewPaper attaches a new adapter
							// over the current array, so pages built by a later fetch appear.
							if (!viewpagerShow) {
								setViewPaper(view);
								viewPager.setVisibility(View.VISIBLE);
								viewpagerShow = true;
							} else {
								viewPager.setVisibility(View.GONE);
								viewpagerShow = false;
							}
						}
					});
			view.findViewById(R.id.close).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							timuDialog.dismiss();
						}
					});
			view.findViewById(R.id.send_btn).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Sends the currently loaded question together with its position
							// within its page.
							sendQuestionForSocket(topicIndex+"");
						}
					});
			view.findViewById(R.id.answer_overview).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Fetches the answer summary; the summary dialog opens only when that
							// request returns code 200.
							new getAnswerInfo().execute();
						}
					});
		}
		choseInfoAdapter.setData(onQuestionBeans);
		questionAdapter.setDate(onQuestionBeans);
		timuDialog.show();

	}

	
	 // The count label and list are refreshed from missStudentBeans through setMissData on every
	 // opening, not only the first.
	 private void showOfflineDialog() {
		if (offlineDialog == null) {
			offlineDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_offline,
					null);
			offlineDialog.setCanceledOnTouchOutside(true);
			offlineDialog.setContentView(view);
			offlineListView = (ListView) view.findViewById(R.id.offline_lv);
			
			offlineListView.setAdapter(offlineAdapter);
			missNum = (TextView) view.findViewById(R.id.offline_num);
			Window win = offlineDialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			win.setAttributes(lp);

			view.findViewById(R.id.close).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							offlineDialog.dismiss();
						}
					});
		}
		setMissData();
		offlineDialog.show();
	}

	// Picks a uniformly random student index in [0, size). For example, with 30 students
	// nextInt(30) gives 0 to 29. With no students loaded, nothing is sent.
	private void callOneForSocket() {
		if (studentBeans == null || studentBeans.size() == 0) {
			return;
		}

		Random rand = new Random();
		int randNum = rand.nextInt(studentBeans.size());
		String student = studentBeans.get(randNum).getUserName();

		JSONObject js = new JSONObject();
		try {
			js.put("teacher", UserInfo.getInstance().getUsername());
			js.put("student", student);
			js.put("emoji", biaoqingId);
			connectToSocket(js, "call_one");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Starts a call-name round. The server's call_name reply starts the round locally and
	// schedules the miss_class request.
	private void callNameForSocket() {

		JSONObject js = new JSONObject();
		try {
			js.put("teacher", UserInfo.getInstance().getUsername());
			js.put("classId", classId);
			js.put("emoji", biaoqingId);
			js.put("lessonId", lessonId);
			connectToSocket(js, "call_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Only sends the request; finishing the activity waits for the server's end_class event.
	private void endClassForSocket() {

		JSONObject js = new JSONObject();
		try {
			js.put("teacher", UserInfo.getInstance().getUsername());
			js.put("lessonId", lessonId);
			js.put("classId", classId);
			connectToSocket(js, "end_class");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Needs qBean, which only setSubject sets. The content gets a 1-based number, so
	// subjectCurrentNum 17 is sent as "18、" followed by the question text.
	private void sendQuestionForSocket(String topicIndex) {

		JSONObject js = new JSONObject();
		try {
			js.put("content", (subjectCurrentNum + 1) + "、" + qBean.getContent());
			JSONArray ja = new JSONArray();
			// The answer list is copied item by item into a JSON array under "content_value".
			for (int i = 0; i < qBean.getAnswerList().size(); i++) {
				ja.put(qBean.getAnswerList().get(i));
			}
			js.put("content_value", ja);
			js.put("type", qBean.getType());
			js.put("teacher", UserInfo.getInstance().getUsername());
			js.put("topicId", qBean.getTopicId());
			js.put("emoji", biaoqingId);
			js.put("topicIndex", topicIndex);
			connectToSocket(js, "send_topic");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHandsUpAvatarClick(String student) {
		callOneForAnswer(student);
	}

	// Asks the server to have this student answer. The result returns as call_answer and is shown
	// as a toast by message 11.
	private void callOneForAnswer(String student) {
		JSONObject js = new JSONObject();
		try {
			js.put("student", student);
			js.put("lessonId", lessonId);
			connectToSocket(js, "call_answer");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mHandler.removeCallbacks(heartBeatRunnable);
		if (time != null) {
			time.cancel();
		}
	}

	// Makes sure array exists and attaches a fresh pager adapter to it.
	private void setViewPaper(View v) {
		viewPager = (ViewPager) v.findViewById(R.id.myviewpager);
		if (array == null) {
			array = new ArrayList<GridView>();
		}
		viewAdapter = new QuestionViewPagerAdapter(MainActivity.this, array);
		viewPager.setAdapter(viewAdapter);
	}

	// Rebuilds the number pages for the freshly fetched list, then opens the current question.
	// With an empty list there are no pages and no dialog.
	private void readData() {
		totalNum = questionBeans.size();

		// 初始化表格布局
		initViewPaper("0");
		if (questionBeans != null && questionBeans.size() > 0) {
			subjectTotalNum = questionBeans.size();
			setSubject(subjectCurrentNum);
		}
	}

	// 设置题目内容
	void setSubject(int num) {
		qBean = questionBeans.get(num);
		// Must come before the fatiLv lines, because fatiLv is created when the dialog is first
		// built.
		showTimuDialog();
		AnswerAdapter answerAdapter = new AnswerAdapter(MainActivity.this,
				option, qBean.getAnswerList(), "");
		fatiLv.setAdapter(answerAdapter);
		setListViewHeight(fatiLv);
		if (contentTv != null) {
			contentTv.setText((num + 1) + "、" + qBean.getContent());
		}
	}

	// 初始化gridView
	void initViewPaper(String pg) {
		int PageCount = (int) Math.ceil((float) totalNum / pageSize);
		// A new list means checked marks held by the old page adapters are dropped after each
		// fetch.
		array = new ArrayList<GridView>();

		for (int i = 0; i < PageCount; i++) {
			GridView numPage = new GridView(MainActivity.this);
			// Each pass overwrites questionNumAdapter; onItemClick points it at the page that was
			// tapped.
			questionNumAdapter = new QuestionNumAdapter(MainActivity.this,
					totalNum, i, pageSize, Integer.valueOf(pg));

			numPage.setAdapter(questionNumAdapter);
			numPage.setNumColumns(numColumns);
			numPage.setVerticalScrollBarEnabled(false);
			numPage.setVerticalSpacing(SystemUtils.dipToPixel(
					MainActivity.this, spacing));
			numPage.setHorizontalSpacing(SystemUtils.dipToPixel(
					MainActivity.this, spacing));
			numPage.setCacheColorHint(getResources().getColor(R.color.trans));
			numPage.setSelector(R.color.trans);
			// 添加GridView的item点击事件
			numPage.setOnItemClickListener(this);

			// 添加页卡视图
			array.add(numPage);
		}
	}

	/**
	 * 题号点击：未发过的题目显示其内容
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A question that is already marked checked only shows a toast and does not load. The
		// checked list belongs to the tapped page.
		selectIndex = array.indexOf(parent);
		questionNumAdapter = (QuestionNumAdapter) parent.getAdapter();
		// Each adapter keeps its own checked list, indexed by position on its page.
		if (!questionNumAdapter.getChecked().get(position)) {
			// Turns a position on a page into a question index. For example, position 3 on page
			// index 1 gives 1 * 14 + 3 = 17.
			subjectCurrentNum = selectIndex * pageSize + position;
			topicIndex = position;
			setSubject(subjectCurrentNum);

		} else {
			Toast.makeText(MainActivity.this, "发过了！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 回顾
	 */
	private void showRecoverDialog() {
		if (recoverPoint.getVisibility() == View.VISIBLE) {
			recoverPoint.setVisibility(View.GONE);
		}
		if (recoverDialog == null) {
			recoverDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_recover, null);
			recoverDialog.setCanceledOnTouchOutside(true);
			recoverDialog.setContentView(view);

			Window win = recoverDialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			win.setAttributes(lp);

			recover_lv = (ListView) view.findViewById(R.id.recover_lv);

			recover_lv.setAdapter(reverseAdapter);
			recoverNum = (TextView) view.findViewById(R.id.recover_num);
			view.findViewById(R.id.close).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							recoverDialog.dismiss();
						}
					});
			// Sends re_teach; the server's answer is shown by message 12.
			view.findViewById(R.id.reteach).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							sendReTeachSocket();
						}
					});
			// Sends clear_student; a "200" reply empties the list and closes this dialog after one
			// second.
			view.findViewById(R.id.clear).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							sendClearSocket();
						}
					});

		}
		updateReverseData(reverseData);
		recoverDialog.show();

	}
	// Parses review JSON into the adapter. If parsing fails, list stays null and the empty branch
	// runs, so the adapter is cleared and the count shows "0".
	private void updateReverseData(String data) {
		ArrayList<StudentReverseBean> list = null;
		try {
			list = new StudentReverseBean().parse(data);
		} catch (
				JSONException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			reverseAdapter.setData(list);
			// The review red dot is raised only while the dialog is not showing.
			if (!((recoverDialog != null) && (recoverDialog.isShowing()))) {
				if (recoverPoint.getVisibility() == View.GONE) {
					recoverPoint.setVisibility(View.VISIBLE);
				}
			}
			// recoverNum只在回顾对话框创建后才存在
			if (recoverNum != null) {
				recoverNum.setText(String.valueOf(list.size()));
			}
		} else {
			if (recoverNum != null) {
				recoverNum.setText("0");
			}
			reverseAdapter.clear();
		}
	}

	// Only lessonId is sent. The reply arrives as re_teach, handled by message 12.
	private void sendReTeachSocket() {
		JSONObject js = new JSONObject();
		try {
			js.put("lessonId", lessonId);
			connectToSocket(js, "re_teach");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Reply arrives as clear_hands_up_tea, handled by message 15.
	private void sendClearHandsupSocket() {
		JSONObject js = new JSONObject();
		try {
			js.put("lessonId", lessonId);
			connectToSocket(js, "clear_hands_up");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	// Reply arrives as clear_student, handled by message 13.
	private void sendClearSocket() {
		JSONObject js = new JSONObject();
		try {
			js.put("lessonId", lessonId);
			connectToSocket(js, "clear_student");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Clears first, then adds each student in "students". If parsing fails partway, the students
	// added before the failure stay in the list.
	private void parseMissStudent(String str) {
		missStudentBeans.clear();
		try {
			JSONObject array = new JSONObject(str);
			JSONArray jsonArray = array.getJSONArray("students");
			for (int i = 0; i < jsonArray.length(); i++) {
				StudentBean studentBean = new StudentBean()
						.parseUser(jsonArray.get(i).toString());
				missStudentBeans.add(studentBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	// missNum exists only after the offline dialog has been built, so the count is set only then.
	// The adapter is always refreshed.
	private void setMissData() {
		if (missNum!=null) {
			missNum.setText(missStudentBeans.size()+"");
		}
		offlineAdapter.setData(missStudentBeans);
	}
	
	// Built as TimeCount(1000, 1000), so onFinish runs after one second and closes the review
	// dialog. onTick does nothing.
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			recoverDialog.dismiss();
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

		}
	}

	/**
	 * 获取答题情况列表
	 */
	private class getAnswerInfo extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpData.getAnswerInfo(lessonId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Pairs with showProgressDialog in onPreExecute and runs whatever the outcome.
			dismissProgressDialog();
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (JSONUtils.getInt(jsonObject, "code", 0) == 200) {
						JSONArray jsonArray = JSONUtils.getJSONArray(
								jsonObject, "data");
						onQuestionBeans.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							onQuestionBeans.add(
									new AnswerInfoOnQuestionBean().perse(jsonArray
											.getString(i)));
						}
						showAnswerDialog();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showMsg("获取失败，请检查网络连接!");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载中...");
		}

	}

	ArrayList<AnswerInfoOnQuestionBean> onQuestionBeans = new ArrayList<AnswerInfoOnQuestionBean>();
	private AnswerInfoOnQuestionAdapter questionAdapter;

	/**
	 * 获取同学列表
	 */
	private class GetStudentTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpData.getStudent(lessonId, classId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (JSONUtils.getInt(jsonObject, "code", 0) == 200) {
						JSONArray jsonArray = JSONUtils.getJSONArray(
								jsonObject, "data");
						for (int i = 0; i < jsonArray.length(); i++) {
							StudentBean studentBean = new StudentBean()
									.parseUser(jsonArray.get(i).toString());
							studentBeans.add(studentBean);
						}
						// The real class size replaces the default 10 that choseInfoAdapter was
						// built with.
						studentCount = studentBeans.size();
						if (choseInfoAdapter != null) {
							choseInfoAdapter.setStudentCount(studentCount);
						}
					}
					dianMingAdapter.refresUi(studentBeans);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showMsg("获取失败，请检查网络连接!");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载中...");
		}

	}

	/**
	 * 获取题目列表
	 */
	private class GetQuestionTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpData.getQuestionFromTeacher(pptId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (JSONUtils.getInt(jsonObject, "code", 0) == 200) {
						JSONArray jsonArray = JSONUtils.getJSONArray(
								jsonObject, "data");
						// Each press of the test button fetches the whole list again.
						questionBeans.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							QuestionBean questionBean = new QuestionBean()
									.parseQuestionForTeacher(jsonArray.get(i)
											.toString());
							questionBeans.add(questionBean);
						}
						readData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showMsg("获取失败，请检查网络连接!");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载中...");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Needs two presses within 2000 ms. For example, a press at t = 0 shows the toast, and a
	// second at t = 1500 gives a gap of 1500, which is at most 2000, so every activity finishes
	// and the process exits.
	public void exit() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			AppManager.getAppManager().finishAllActivity();
			System.exit(0);
		}
	}
	
	// The confirm button only sends end_class. This dialog and the activity stay until the
	// server's end_class event finishes the activity.
	private void showEndclassDialog() {
		if (endclassDialog == null) {
			endclassDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_endclass, null);
			endclassDialog.setCanceledOnTouchOutside(true);
			endclassDialog.setContentView(view);
			Window win = endclassDialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			win.setAttributes(lp);
			view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					endclassDialog.dismiss();
				}
			});
			view.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					endClassForSocket();
				}
			});
		}
		endclassDialog.show();
	}
}
