/*
 * Runs the teacher's main screen. A side menu, made of an info panel plus radio buttons, switches
 * a pager of five fragments, and getTeacherInfo fills the header avatar and name. The pager, the
 * fragment list and the two fragments that take data are held in static fields, so the static
 * methods toggleLookback, togglePPT, backLook and backLookinfo can change pages from outside; they
 * depend on onCreate having run. Logout asks for confirmation, then closes the socket, clears
 * UserInfo, finishes the registered activities and reopens LoginActivity with clear set.
 */
package com.calnerix.mcsthdyhd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.app.App;
import com.calnerix.mcsthdyhd.app.AppManager;
import com.calnerix.mcsthdyhd.bean.LookbackClassBean;
import com.calnerix.mcsthdyhd.fragment.LookbackFragment;
import com.calnerix.mcsthdyhd.fragment.LookbackInfoFragment;
import com.calnerix.mcsthdyhd.fragment.PPTFragment;
import com.calnerix.mcsthdyhd.fragment.TeacherInfoFragment;
import com.calnerix.mcsthdyhd.fragment.TimeTableFragment;
import com.calnerix.mcsthdyhd.http.HttpData;
import com.calnerix.mcsthdyhd.user.UserInfo;
import com.calnerix.mcsthdyhd.utils.JSONUtils;
import com.calnerix.mcsthdyhd.view.NoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherMainActivity extends FragmentActivity implements
		View.OnClickListener {

	private static NoScrollViewPager mPager;
	private static List<Fragment> fragments;
	private static LookbackInfoFragment infoFragment;
	private ImageView avatar;
	private TextView name;

	private RadioGroup rg_main;
	private LinearLayout infoLy;
	private boolean isClick = false;
	boolean isLookback = false;
	private Dialog startDialog;

	private static PPTFragment pptFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);
		// Registered so that finishAllActivity at logout can reach it. onDestroy removes it again.
		AppManager.getAppManager().addActivity(this);
		initView();
		initViewPager();
	}

	/**
	 * 初始化头像姓名等信息
	 */
	private void initView() {
		rg_main = (RadioGroup) findViewById(R.id.rg_main);
		avatar = (ImageView) findViewById(R.id.avatar);
		name = (TextView) findViewById(R.id.name);

		infoLy = (LinearLayout) findViewById(R.id.info_ly);
		infoLy.setOnClickListener(this);
		findViewById(R.id.rb_lookback).setOnClickListener(this);
		findViewById(R.id.rb_timetable).setOnClickListener(this);
		findViewById(R.id.rb_exit).setOnClickListener(this);

		// Started before the pager exists. Its result is applied later, on the main thread, in
		// onPostExecute.
		new getTeacherInfo().execute();

	}

	private void initViewPager() {

		mPager = (NoScrollViewPager) findViewById(R.id.main_pager);
		mPager.setNoScroll(true);
		// Page order matters: 0 teacher info, 1 timetable, 2 lookback list, 3 lookback detail, 4
		// PPT. The indices in onClick and the static methods assume it.
		fragments = new ArrayList<Fragment>();
		fragments.add(new TeacherInfoFragment());
		fragments.add(new TimeTableFragment());
		fragments.add(new LookbackFragment());
		// Both data pages start empty. toggleLookback and togglePPT fill them through setData
		// before showing them.
		infoFragment = new LookbackInfoFragment(new LookbackClassBean());
		fragments.add(infoFragment);
		pptFragment = new PPTFragment("");
		fragments.add(pptFragment);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			// After a rotation the pager shows the pages the system rebuilt, so the list and the
			// static fields are pointed at those.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				fragments.set(position, fragment);
				if (fragment instanceof LookbackInfoFragment) {
					infoFragment = (LookbackInfoFragment) fragment;
				} else if (fragment instanceof PPTFragment) {
					pptFragment = (PPTFragment) fragment;
				}
				return fragment;
			}

		});
		// Opens on page 1, the timetable.
		mPager.setCurrentItem(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_ly: {

			// The info panel is outside the RadioGroup. clearCheck unchecks the buttons, and
			// isClick keeps a second tap from doing the work again.
			if (!isClick) {
				rg_main.clearCheck();
				infoLy.setBackgroundColor(getResources().getColor(
						R.color.blue_dark));
				isClick = true;
				mPager.setCurrentItem(0);
			}
		}
			break;
		case R.id.rb_timetable: {
			// The panel highlight is reset only if the panel was the selected item. Clearing
			// isClick lets the next panel tap take effect.
			if (isClick) {
				infoLy.setBackgroundColor(getResources().getColor(
						R.color.blue));
				isClick = false;
			}
			mPager.setCurrentItem(1);
		}
			break;
		case R.id.rb_lookback: {
			if (isClick) {
				infoLy.setBackgroundColor(getResources().getColor(
						R.color.blue));
				isClick = false;
			}
			mPager.setCurrentItem(2);
		}
			break;
		// Exit only removes the panel highlight and opens the dialog. The pager stays on its
		// current page.
		case R.id.rb_exit: {
			if (isClick) {
				infoLy.setBackgroundColor(getResources().getColor(
						R.color.blue));
				isClick = false;
			}
			showExitDialog();
		}

			break;

		default:
			break;
		}
	}

	/**
	 * The data is set before the pager moves, so page 3 shows this bean. infoFragment may be the
	 * rebuilt instance taken in instantiateItem.
	 */
	public static void toggleLookback(LookbackClassBean bean) {
		infoFragment.setData(bean);
		mPager.setCurrentItem(3);

	}

	public static void backLook() {
		mPager.setCurrentItem(2);
	}

	public static void backLookinfo() {
		mPager.setCurrentItem(3);
	}

	/**
	 * Same order as toggleLookback: the URL goes into the PPT fragment, then page 4 is shown.
	 */
	public static void togglePPT(String url) {
		pptFragment.setData(url);
		mPager.setCurrentItem(4);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivityStack(this);
	}

	private void showExitDialog() {
		// The dialog is built once and reused on later exits. Its listeners refer to the same
		// startDialog field.
		if (startDialog == null) {
			startDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_logout, null);
			startDialog.setCanceledOnTouchOutside(true);
			startDialog.setContentView(view);

			Window win = startDialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			win.setAttributes(lp);

			view.findViewById(R.id.sure).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startDialog.dismiss();
							// Logout starts only after confirmation, and the dialog is closed
							// first.
							new LogoutTask().execute();
						}
					});
			view.findViewById(R.id.cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startDialog.dismiss();
						}
					});
		}
		startDialog.show();
	}

	private class LogoutTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpData.logout();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONObject jsonObject;
			try {
				// A failed request gives an empty result, which the catch handles: nothing
				// changes.
				jsonObject = new JSONObject(result);
				String code = JSONUtils.getString(jsonObject, "code", "");
				// The code is compared as the string "200". A missing code gives "", so nothing
				// happens.
				if (code.equals("200")) {
					// The socket is closed before user state is cleared. client is null if no
					// socket was ever created.
					if (App.client != null) {
						App.client.close();
					}
					UserInfo.getInstance().clear();
					// This activity joined AppManager in onCreate for this call. LoginActivity
					// then gets clear=true, so it wipes UserInfo again on its side.
					AppManager.getAppManager().finishAllActivity();
					Intent in = new Intent(TeacherMainActivity.this,
							LoginActivity.class);
					in.putExtra("clear", true);
					startActivity(in);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class getTeacherInfo extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpData.getTeacherInfo();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONObject jsonObject;
			try {
				// A body that is not JSON ends in the catch, and the header keeps its empty avatar
				// and name.
				jsonObject = new JSONObject(result);
				String code = JSONUtils.getString(jsonObject, "code", "");
				if (code.equals("200")) {
					JSONObject dataObject = JSONUtils.getJSONObject(jsonObject, "data");
					String names = JSONUtils.getString(dataObject, "name", "");
					String sex = JSONUtils.getString(dataObject, "sex", "");
					String icon = JSONUtils.getString(dataObject, "icon", "");
					String subject = JSONUtils.getString(dataObject, "subject", "");
					String introduction = JSONUtils.getString(dataObject, "introduction", "");
					// The avatar is loaded with the round options. The same URL is stored in
					// UserInfo, replacing the one saved at login.
					ImageLoader.getInstance().displayImage(icon,avatar, App.avatarOptions_round);
					UserInfo.getInstance().setUserAvatar(icon);
					name.setText(names);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
