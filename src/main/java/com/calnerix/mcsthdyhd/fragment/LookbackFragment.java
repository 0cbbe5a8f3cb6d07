/*
 * Shows the teacher's list of past lessons. onCreateView inflates the layout and creates the
 * progress HUD, then initView attaches a LookbackAdapter and starts GetLessonListTask. The task
 * shows the HUD, fetches page mPage over HTTP in the background, and then on the UI thread
 * dismisses the HUD and hands the parsed list to the adapter. A tapped item is forwarded to
 * TeacherMainActivity.toggleLookback.
 */
package com.calnerix.mcsthdyhd.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.activity.TeacherMainActivity;
import com.calnerix.mcsthdyhd.adapter.LookbackAdapter;
import com.calnerix.mcsthdyhd.bean.LookbackBean;
import com.calnerix.mcsthdyhd.bean.LookbackClassBean;
import com.calnerix.mcsthdyhd.http.HttpData;
import com.calnerix.mcsthdyhd.listener.OnLookbackItemClickListener;
import com.calnerix.mcsthdyhd.svprogresshud.SVProgressHUD;
import com.calnerix.mcsthdyhd.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LookbackFragment extends Fragment implements
		OnLookbackItemClickListener {
	private ListView lookbackListView;
	private LookbackAdapter adapter;
	/**
	 * Only read, never changed in this file, so every load requests page 1.
	 */
	private int mPage = 1;
	private SVProgressHUD mSVProgressHUD;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_lookback_list, null);
		// This must come before initView, because execute() calls onPreExecute at once, and that
		// uses mSVProgressHUD.
		mSVProgressHUD = new SVProgressHUD(getActivity());
		initView(v);
		return v;
	}

	private void initView(View v) {
		lookbackListView = (ListView) v.findViewById(R.id.lookback_list);
		// The fragment passes itself as the OnLookbackItemClickListener, so item clicks reach
		// OnLookbackItemClick below.
		adapter = new LookbackAdapter(getActivity(), this);
		lookbackListView.setAdapter(adapter);

		new GetLessonListTask().execute();

	}

	@Override
	public void OnLookbackItemClick(LookbackClassBean classBean) {
		TeacherMainActivity.toggleLookback(classBean);
	}

	private class GetLessonListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The page number is sent as a string, for example "1".
			return HttpData.getLessonList(mPage + "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The HUD is dismissed before any checks, so it goes away even when the result is
			// empty or not valid JSON.
			mSVProgressHUD.dismiss();
			if (result == null || TextUtils.isEmpty(result)) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// If "code" is missing it defaults to 0. That takes the else branch and shows msg,
				// which may be "".
				int code = JSONUtils.getInt(jsonObject, "code", 0);
				String msg = JSONUtils.getString(jsonObject, "msg", "");
				if (code == 200) {
					ArrayList<LookbackBean> list = new LookbackBean()
							.parseList(jsonObject.optString("data"));
					// An empty or null list leaves the adapter's current rows untouched.
					if (list != null && list.size() > 0) {
						adapter.setData(list, true);
					}
				} else {
					// For any code other than 200 the server's msg is shown briefly.
					mSVProgressHUD.showInfoWithStatus(msg);
				}
			} catch (JSONException e) {
				// Malformed JSON is only printed, and the list stays as it was.
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSVProgressHUD.showWithStatus("正在加载...");
		}

	}

}
