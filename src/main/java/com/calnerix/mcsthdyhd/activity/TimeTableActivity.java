/*
 * Lets a teacher choose a lesson and start a class. TimeTableTask loads the timetable into a grid.
 * Tapping a cell with a classroom stores grade and classroom in UserInfo, and GetPPTTask loads the
 * PPT list into a dialog. The dialog's start button sends begin_class through connectToSocket.
 * When a begin_class event comes back through EventBus, MainActivity opens with the event's lesson
 * id, the chosen PPT and the tapped timetable entry. The class id, course index and PPT choice are
 * kept in fields between these steps.
 */
package com.calnerix.mcsthdyhd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.adapter.PPTAdapter;
import com.calnerix.mcsthdyhd.adapter.TimeTableAdapter;
import com.calnerix.mcsthdyhd.base.BaseActivity;
import com.calnerix.mcsthdyhd.bean.PPTBean;
import com.calnerix.mcsthdyhd.bean.TimeTableBean;
import com.calnerix.mcsthdyhd.http.HttpData;
import com.calnerix.mcsthdyhd.listener.OnPPTSelectListener;
import com.calnerix.mcsthdyhd.socket.EventSocket;
import com.calnerix.mcsthdyhd.user.UserInfo;
import com.calnerix.mcsthdyhd.utils.JSONUtils;
import com.calnerix.mcsthdyhd.utils.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeTableActivity extends BaseActivity implements
		OnPPTSelectListener {
	/**
	 * Shared by every instance and read only once: 0 means the display density has not been
	 * fetched yet.
	 */
	private static float sDensity = 0;
	private int itemHeight;

	private GridView gridView;
	private TextView time;
	private TimeTableAdapter tableAdapter;
	private TimeTableBean table;
	private PPTAdapter adapter;
	private Dialog pptDialog;
	private ListView pptListView;

	private String pptId, courseIndex;

	private String classId;


	private String pptUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_timetable);
		EventBus.getDefault().register(this);
		initTitle("选择课程");
		btBack.setVisibility(View.GONE);
		initView();
	}

	private void initView() {
		adapter = new PPTAdapter(this, this);
		gridView = (GridView) findViewById(R.id.timetable_gridview);
		time = (TextView) findViewById(R.id.time);
		time.setText(TimeUtils.StringDataWeek());
		// The request starts at once. The grid adapter gets whatever itemHeight holds when the
		// result arrives, which stays 0 until the window first gains focus.
		new TimeTableTask().execute();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The tapped entry is kept for the begin_class intent, and its class id and course
				// index for the start message.
				table = tableAdapter.getItem(position);
				classId = table.getClass_id();
				UserInfo.getInstance().setGrade(table.getGrade());
				UserInfo.getInstance().setClassroom(table.getClassroom());
				courseIndex = table.getCourse_index();
				// Cells with no classroom, including the literal text "null", open no dialog. The
				// class id, grade and classroom are still stored for them.
				if (!TextUtils.isEmpty(table.getClassroom()) && !table.getClassroom().equals("null")) {
					new GetPPTTask().execute();
				}
			}
		});
	}

	/**
	 * 通过socket 获取课程信息
	 *
	 * @param event
	 */
	@Subscribe
	public void onEventMainThread(EventSocket event) {
		Log.e("msgoo", event.getMsg());
		try {
			JSONObject js = new JSONObject(event.getMsg());
			// A message without events gives "" and matches no case.
			String events = JSONUtils.getString(js, "events", "");
			switch (events) {

				case "begin_class":
					Intent in = new Intent(this, MainActivity.class);
					Log.d("mjm", "events:" + events);
					// getString throws if lessonId is missing. The catch below then takes over,
					// and no activity starts.
					String lessonId = js.getString("lessonId");
					in.putExtra("lessonId", lessonId);
					// These hold the last PPT selection, which defaults to the first entry of the
					// loaded list.
					in.putExtra("urlppt", pptUrl);
					in.putExtra("pptId", pptId);
					in.putExtra("data", table);
					startActivity(in);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate, so events stop reaching this activity once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			int height = gridView.getHeight();
			// The grid is split into eight rows after a 7dp margin. Example: a height of 800 px at
			// density 2 gives (800 - 14) / 8 = 98 px, with integer division.
			itemHeight = (height - dipToPixel(
					TimeTableActivity.this, 7)) / 8;
		}
	}

	public static int dipToPixel(Context context, int nDip) {
		if (sDensity == 0) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			sDensity = dm.density;
		}
		// Truncated to an int, e.g. density 1.5 with 7dp gives 10.5, so 10 px.
		return (int) (sDensity * nDip);
	}

	private void showPPTDialog(ArrayList<PPTBean> list) {

		// A new dialog is built on each tap, while the PPT adapter from initView is reused.
		pptDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_ppt, null);
		pptDialog.setCanceledOnTouchOutside(true);
		pptDialog.setContentView(view);
		Window win = pptDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		view.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pptDialog.dismiss();
					}
				});

		pptListView = (ListView) view.findViewById(R.id.ppt_listview);
		// setData replaces the adapter's list with the rows that GetPPTTask just parsed.
		adapter.setData(list);
		pptListView.setAdapter(adapter);
		view.findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject js = new JSONObject();
				try {
					// If the list was empty and nothing was chosen, pptId is null, and
					// JSONObject.put with a null value leaves that key out.
					js.put("classId", classId);
					js.put("courseIndex", courseIndex);
					js.put("pptId", pptId);
					connectToSocket(js, "begin_class");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Closed after the send attempt, including when building the message failed.
				pptDialog.dismiss();
			}
		});
		pptDialog.show();

	}

	@Override
	public void onPPTSelect(int position) {
		// Called by PPTAdapter, which got this activity as its listener in initView. It overrides
		// the default first entry.
		pptId = adapter.getItem(position).getId();
		pptUrl = adapter.getItem(position).getPpt_addr();
	}

	private class GetPPTTask extends AsyncTask<String, String, String> {


		@Override
		protected String doInBackground(String... params) {
			return HttpData.getPPT();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = JSONUtils.getInt(jsonObject, "code", 0);
					String msg = JSONUtils.getString(jsonObject, "msg", "");
					if (code == 200) {
						// data is read as a string and turned into beans by PPTBean.parse.
						String data = JSONUtils.getString(jsonObject, "data", "");
						ArrayList<PPTBean> list = new PPTBean().parse(data);
						// The first entry is the default choice. An empty list has none.
						if (!list.isEmpty()) {
							pptId = list.get(0).getId();
							pptUrl = list.get(0).getPpt_addr();
						}
						showPPTDialog(list);
					} else {
						showMsg(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showMsg("请求失败，请检查网络连接!");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

	}

	private class TimeTableTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpData.timeTableTeacher();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = JSONUtils.getInt(jsonObject, "code", 0);
					String msg = JSONUtils.getString(jsonObject, "msg", "");
					if (code == 200) {
						String data = JSONUtils.getString(jsonObject, "data", "");
						ArrayList<TimeTableBean> list = new TimeTableBean().parse(data);

						// A new adapter is created on each load, sized with the current
						// itemHeight.
						tableAdapter = new TimeTableAdapter(TimeTableActivity.this, itemHeight, list);
						gridView.setAdapter(tableAdapter);
					} else {
						showMsg(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showMsg("请求失败，请检查网络连接!");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

}
