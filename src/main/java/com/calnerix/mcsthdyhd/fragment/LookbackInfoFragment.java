/*
 * Shows the review of one past lesson. It fills a header with the time, classroom and class name,
 * and it holds four pages in a pager: overall statistics, subject, student and knowledge.
 * setClassInfo runs from onResume and setData. When the bean has a lesson id, it starts four
 * independent AsyncTasks, and each one fetches one JSON response through HttpData. On code "200",
 * each task's onPostExecute fills only its own page's charts or adapter on the UI thread. Radio
 * buttons and pager pages stay in step through the index order all, subject, student, knowledge,
 * which both onClick and onPageSelected rely on.
 */
package com.calnerix.mcsthdyhd.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.activity.TeacherMainActivity;
import com.calnerix.mcsthdyhd.adapter.KnowledgeLookbackAdapter;
import com.calnerix.mcsthdyhd.adapter.LookbackStudentAdapter;
import com.calnerix.mcsthdyhd.adapter.LookbackSubjectAdapter;
import com.calnerix.mcsthdyhd.bean.KnowledgeLookbackBean;
import com.calnerix.mcsthdyhd.bean.LookbackClassBean;
import com.calnerix.mcsthdyhd.bean.StudentDetailBean;
import com.calnerix.mcsthdyhd.bean.SubjectLookbackBean;
import com.calnerix.mcsthdyhd.http.HttpData;
import com.calnerix.mcsthdyhd.utils.JSONUtils;
import com.calnerix.mcsthdyhd.utils.SystemUtils;
import com.calnerix.mcsthdyhd.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上课回顾——课堂信息
 * 
 */
public class LookbackInfoFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Pages for the pager, in index order. initView clears it before refilling it, so creating the
	 * view again does not add the pages a second time.
	 */
	private List<View> lists = new ArrayList<>();

	private View allView;
	private View studentView;
	private View knowledgeView;
	private View subjectView;

	private NoScrollViewPager viewPager;
	private RadioGroup lookbackRadioGroup;

	private TextView time;
	private TextView classroom;
	private TextView className;

	// 全部
	private PieChartView pieChartSignin, pieChartHandsup, pieChartRecover;
	/**
	 * Each pie chart keeps one PieChartData object, styled once in initPieChart and refilled with
	 * new slices by the matching setPieChartData method.
	 */
	private PieChartData pieChardataSignin, pieChardatahandsup,
			pieChartdataRecover;
	/**
	 * This listener is attached only to the sign-in pie chart; touching a slice there shows a
	 * toast with that slice's value.
	 */
	private PieChartOnValueSelectListener selectListener = new PieChartOnValueSelectListener() {

		@Override
		public void onValueSelected(int arcIndex, SliceValue value) {
			Toast.makeText(getActivity(), "Selected: " + value.getValue(),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onValueDeselected() {
		}
	};
	ColumnChartView columnChart;
	ColumnChartData columnData;
	List<SubcolumnValue> lsValue;

	/**
	 * Bucket labels for the accuracy column chart; their count (ten) sets the number of columns
	 * built in dataColumnChartInit.
	 */
	public final static String[] accuracyLabels = { "10%", "20%", "30%", "40%", "50%",
			"60%", "70%", "80%", "90%", "100%" };

	List<Column> lsColumn = new ArrayList<Column>();

	// 学生
	private GridView sGridView;
	/**
	 * The student adapter is created in initStudentView and refilled by getStudentDetail through
	 * refreshUI.
	 */
	private LookbackStudentAdapter sAdapter;
	/**
	 * This list is reused: it is cleared and refilled on each successful student response, then
	 * handed to sAdapter.
	 */
	private List<StudentDetailBean> studentDetailBeans = new ArrayList<>();

	private KnowledgeLookbackAdapter knowledgeLookbackAdapter;

	// 科目
	private LookbackSubjectAdapter subjectAdapter;
	private View v;
	/**
	 * Supplies the header text, the lesson id that drives all four loads, and the PPT url; setData
	 * replaces it.
	 */
	private LookbackClassBean classBean;

	/** The system uses this one when it restores the page. */
	public LookbackInfoFragment() {
		// Starts with an empty bean so classBean is set even when no bean is given.
		this(new LookbackClassBean());
	}

	/**
	 * Android recreates fragments with the no-argument constructor, so a bean passed here is not
	 * kept across recreation; setData can supply it again.
	 */
	public LookbackInfoFragment(LookbackClassBean bean) {
		this.classBean = bean;
	}

	/**
	 * Refreshes the header and restarts all four loads at once; setClassInfo writes to views made
	 * in initView, so this needs onCreateView to have run.
	 */
	public void setData(LookbackClassBean bean) {
		SystemUtils.print("setdata!!!!!!");
		this.classBean = bean;
		setClassInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_* attributes are not resolved
		// against the container.
		v = inflater.inflate(R.layout.fragment_lookback_info, null);
		initView(v);
		return v;
	}

	private void initView(View v) {
		time = (TextView) v.findViewById(R.id.time_lookback_info);
		classroom = (TextView) v.findViewById(R.id.classroom_lookback_info);
		className = (TextView) v.findViewById(R.id.class_lookback_info);

		time = (TextView) v.findViewById(R.id.time_lookback_info);

		v.findViewById(R.id.rb_all_lookback).setOnClickListener(this);
		v.findViewById(R.id.rb_kl_lookback).setOnClickListener(this);
		v.findViewById(R.id.rb_stu_lookback).setOnClickListener(this);
		v.findViewById(R.id.rb_sub_lookback).setOnClickListener(this);
		v.findViewById(R.id.back_lookback).setOnClickListener(this);
		v.findViewById(R.id.pptbutton).setOnClickListener(this);
		lookbackRadioGroup = (RadioGroup) v.findViewById(R.id.rg_lookback);

		viewPager = (NoScrollViewPager) v.findViewById(R.id.lookback_pager);

		// The pages are inflated unattached, and MyAdapter adds them to the pager when needed;
		// getActivity() requires the fragment to be attached here.
		allView = getActivity().getLayoutInflater().inflate(
				R.layout.view_lookback_all, null);// 小页面1
		studentView = getActivity().getLayoutInflater().inflate(
				R.layout.view_lookback_student, null);
		knowledgeView = getActivity().getLayoutInflater().inflate(
				R.layout.view_knowledge_lookback, null);
		subjectView = getActivity().getLayoutInflater().inflate(
				R.layout.view_lookback_subject, null);

		// Charts and adapters are created before any task can finish, because the task callbacks
		// use these fields directly.
		initAllView(allView);
		initStudentView(studentView);
		initKnowledgeView(knowledgeView);
		initSubjectView(subjectView);

		if (lists != null && lists.size() > 0) {
			lists.clear();
		}

		// This order defines page indexes 0 to 3: all, subject, student, knowledge. onClick and
		// onPageSelected both hard-code the same mapping, so all three must change together.
		lists.add(allView);
		lists.add(subjectView);
		lists.add(studentView);
		lists.add(knowledgeView);

		viewPager.setAdapter(new MyAdapter(lists));
		// Checks the radio button for whichever page becomes selected, including pages set through
		// setCurrentItem in onClick.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					lookbackRadioGroup.check(R.id.rb_all_lookback);
					break;

				case 1:
					lookbackRadioGroup.check(R.id.rb_sub_lookback);
					break;
					
				case 2:
					lookbackRadioGroup.check(R.id.rb_stu_lookback);
					break;
					
				case 3:
					lookbackRadioGroup.check(R.id.rb_kl_lookback);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Radio button ids map to page indexes that match the order in lists. The back and PPT
		// buttons call static methods on TeacherMainActivity, and the PPT call passes the bean's
		// PPT url.
		switch (v.getId()) {
		case R.id.back_lookback:
			TeacherMainActivity.backLook();
			break;
		case R.id.pptbutton:
			TeacherMainActivity.togglePPT(classBean.getPptUrl());
			break;
		case R.id.rb_all_lookback:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_sub_lookback:
			viewPager.setCurrentItem(1);
			break;
		case R.id.rb_stu_lookback:
			viewPager.setCurrentItem(2);
			break;
		case R.id.rb_kl_lookback:
			viewPager.setCurrentItem(3);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this fragment fetches all four data sets again.
		setClassInfo();

	}

	private void setClassInfo() {
		if (classBean != null) {
			time.setText(classBean.getTime());
			classroom.setText(classBean.getClassroom());
			className.setText(classBean.getName());
			// TextUtils.isEmpty covers both null and "", and in either case no task starts. The
			// four tasks finish in any order, and each updates only its own page, so they do not
			// depend on each other.
			if (!TextUtils.isEmpty(classBean.getLessonId())) {
				new GetAllLookbackInfoTask()
						.execute(new String[] { classBean.getLessonId() });
				new getStudentDetail().execute(new String[]{classBean.getLessonId()});
				new GetKnowladgeInfoTask()
						.execute(new String[] { classBean.getLessonId() });
				new GetSubjectInfoTask()
						.execute(new String[] { classBean.getLessonId() });
			}
		}
	}

	/**
	 * Loads each student's answers for the lesson and fills the student grid.
	 */
	private class getStudentDetail extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; params[0] is the lesson id passed by setClassInfo.
			return HttpData.studentLessonAnswers(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// An empty (failed) or non-JSON result throws JSONException here, which is caught
				// and only printed, so the view keeps its old content.
				JSONObject jsonObject = new JSONObject(result);
				String code = JSONUtils.getString(jsonObject, "code", "");
				if (code.equals("200")) {
					studentDetailBeans.clear();
					JSONArray dataArray = jsonObject.getJSONArray("data");
					// Holds the largest value parserJson returns for any student; for example,
					// students returning 4, 7 and 5 give 7.
					int maxTopicNum = 0;
					for (int i = 0; i < dataArray.length(); i++) {
						StudentDetailBean studentDetailBean = new StudentDetailBean();
						int mMaxTopicNum = studentDetailBean
								.parserJson(dataArray.getJSONObject(i));
						studentDetailBeans.add(studentDetailBean);
						if (mMaxTopicNum > maxTopicNum)
							maxTopicNum = mMaxTopicNum;
					}
					// The grid gets three more columns than maxTopicNum, so 7 gives 10 columns; an
					// empty data array gives 3 columns and no rows.
					sGridView.setNumColumns(maxTopicNum + 3);
					sAdapter.refreshUI(studentDetailBeans, maxTopicNum);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initSubjectView(View sv) {
		// One ListView whose adapter GetSubjectInfoTask fills later.
		ListView lv = (ListView) sv.findViewById(R.id.subject_list);
		subjectAdapter = new LookbackSubjectAdapter(getContext());
		lv.setAdapter(subjectAdapter);
	}

	private void initKnowledgeView(View kv) {
		// One ListView whose adapter GetKnowladgeInfoTask fills later.
		ListView lv = (ListView) kv.findViewById(R.id.knowledge_list);
		knowledgeLookbackAdapter = new KnowledgeLookbackAdapter(getContext());
		lv.setAdapter(knowledgeLookbackAdapter);
	}

	private void initStudentView(View sv) {

		sGridView = (GridView) sv.findViewById(R.id.gv_student);

		// The real width is known only after layout, because getWidth returns 0 before then, so
		// the calculation waits for the first global layout.
		ViewTreeObserver vto = sGridView.getViewTreeObserver(); // 根据GridView宽度计算item宽度
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = sGridView.getWidth();
				SystemUtils.print("width=" + width);
				// Subtracts 7dp in pixels and splits the rest into six with integer division; for
				// example, a width of 1200px at density 2 gives (1200 - 14) / 6 = 197.
				itemWidth = (width - SystemUtils.dip2px(getActivity(), 7.0f)) / 6;
				// Removes itself so the width is calculated only once, on the first layout.
				sGridView.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
			}
		});
		sAdapter = new LookbackStudentAdapter(getContext(), itemWidth);

		sGridView.setAdapter(sAdapter);

	}

	/**
	 * Written by the global layout listener in initStudentView.
	 */
	private int itemWidth;

	/**
	 * Sets up the overall-statistics page: three pie charts and the accuracy column chart that
	 * GetAllLookbackInfoTask fills.
	 */
	private void initAllView(View av) {
		pieChartSignin = (PieChartView) av.findViewById(R.id.signin_view);
		pieChartHandsup = (PieChartView) av.findViewById(R.id.handsup_view);
		pieChartRecover = (PieChartView) av.findViewById(R.id.recover_view);
		pieChartSignin.setOnValueTouchListener(selectListener);

		initPieChart();

		columnChart = (ColumnChartView) av
				.findViewById(R.id.all_ColumnChartView);
	}

	/**
	 * Gives all three pie data objects the same style: labels inside the slices, a white center
	 * hole at 0.40 scale, and black 14-size center text. Slices are added later by the
	 * setPieChartData methods.
	 */
	private void initPieChart() {

		pieChardataSignin = new PieChartData();
		pieChardataSignin.setHasLabels(true);
		pieChardataSignin.setHasLabelsOnlyForSelected(false);
		pieChardataSignin.setHasLabelsOutside(false);
		pieChardataSignin.setHasCenterCircle(true);
		pieChardataSignin.setCenterCircleColor(Color.WHITE);
		pieChardataSignin.setCenterCircleScale(0.40f);
		pieChardataSignin.setCenterText1Color(getResources().getColor(
				R.color.text_black));
		pieChardataSignin.setCenterText1FontSize(14);

		// With value selection on, a touched slice stays highlighted until another touch.
		pieChartSignin.setValueSelectionEnabled(true);
		pieChartSignin.setAlpha(0.9f);
		pieChartSignin.setCircleFillRatio(1.0f);

		pieChardatahandsup = new PieChartData();
		pieChardatahandsup.setHasLabels(true);
		pieChardatahandsup.setHasLabelsOnlyForSelected(false);
		pieChardatahandsup.setHasLabelsOutside(false);
		pieChardatahandsup.setHasCenterCircle(true);
		pieChardatahandsup.setCenterCircleColor(Color.WHITE);
		pieChardatahandsup.setCenterCircleScale(0.40f);
		pieChardatahandsup.setCenterText1Color(getResources().getColor(
				R.color.text_black));
		pieChardatahandsup.setCenterText1FontSize(14);

		pieChartHandsup.setValueSelectionEnabled(true);
		pieChartHandsup.setAlpha(0.9f);
		pieChartHandsup.setCircleFillRatio(1.0f);

		pieChartdataRecover = new PieChartData();
		pieChartdataRecover.setHasLabels(true);
		pieChartdataRecover.setHasLabelsOnlyForSelected(false);
		pieChartdataRecover.setHasLabelsOutside(false);
		pieChartdataRecover.setHasCenterCircle(true);
		pieChartdataRecover.setCenterCircleColor(Color.WHITE);
		pieChartdataRecover.setCenterCircleScale(0.40f);
		pieChartdataRecover.setCenterText1Color(getResources().getColor(
				R.color.text_black));
		pieChartdataRecover.setCenterText1FontSize(14);

		pieChartRecover.setValueSelectionEnabled(true);
		pieChartRecover.setAlpha(0.9f);
		pieChartRecover.setCircleFillRatio(1.0f);

	}

	/**
	 * Builds two slices, checked-in in yellow and the rest in light yellow; the pie draws them in
	 * proportion, so 30 and 10 show as 75% and 25%.
	 */
	private void setPieChartDataSignin(int check, int noCheck) {
		List<SliceValue> values = new ArrayList<SliceValue>();
		SliceValue sliceValue = new SliceValue(check, getResources().getColor(
				R.color.yellow));// 已经出勤
		SliceValue sliceValue1 = new SliceValue(noCheck, getResources()
				.getColor(R.color.yellow_light));
		values.add(sliceValue);
		values.add(sliceValue1);
		pieChardataSignin.setCenterText1("出勤情况");
		pieChardataSignin.setValues(values);
		// The reused data object is set again on each call so the view redraws with the new
		// slices.
		pieChartSignin.setPieChartData(pieChardataSignin);
	}

	/**
	 * Same pattern as the sign-in chart: hands raised in orange, the rest in light orange.
	 */
	private void setPieChartDataHandsup(int handup, int noHandup) {
		List<SliceValue> values = new ArrayList<SliceValue>();
		SliceValue sliceValue = new SliceValue(handup, getResources().getColor(
				R.color.orange));// 已经举手
		SliceValue sliceValue1 = new SliceValue(noHandup, getResources()
				.getColor(R.color.orange_light));
		values.add(sliceValue);
		values.add(sliceValue1);
		pieChardatahandsup.setCenterText1("举手情况");
		pieChardatahandsup.setValues(values);
		pieChartHandsup.setPieChartData(pieChardatahandsup);
	}

	/**
	 * Same pattern again: the counted value in cyan and the rest in light cyan.
	 */
	private void setPieChartDataRecover(int recover, int noRecover) {
		List<SliceValue> values = new ArrayList<SliceValue>();
		SliceValue sliceValue = new SliceValue(recover, getResources()
				.getColor(R.color.cyan));// 已经翻牌
		SliceValue sliceValue1 = new SliceValue(noRecover, getResources()
				.getColor(R.color.cyan_light));
		values.add(sliceValue);
		values.add(sliceValue1);
		pieChartdataRecover.setCenterText1("翻牌情况");
		pieChartdataRecover.setValues(values);
		pieChartRecover.setPieChartData(pieChartdataRecover);
	}

	/**
	 * Rebuilds the whole column chart on each call, with one single-value column per accuracy
	 * bucket, so value i sits above label i.
	 */
	private void dataColumnChartInit(ArrayList<Integer> valuesList) {

		int numSubcolumns = 1;
		// There is one column per label in accuracyLabels, so valuesList must hold at least 10
		// values; a shorter list throws IndexOutOfBoundsException in the loop.
		int numColumns = accuracyLabels.length;
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		for (int i = 0; i < numColumns; ++i) {
			values = new ArrayList<SubcolumnValue>();
			for (int j = 0; j < numSubcolumns; ++j) {
				// ChartUtils.pickColor takes a color from the library's palette, so columns may
				// differ in color.
				values.add(new SubcolumnValue(valuesList.get(i), ChartUtils
						.pickColor()));// 柱状的高度
			}

			axisValues.add(new AxisValue(i).setLabel(accuracyLabels[i]));// 柱状x轴的标记
			// A column's value label appears only while that column is selected.
			columns.add(new Column(values).setHasLabelsOnlyForSelected(true));
		}

		columnData = new ColumnChartData(columns);
		columnData.setAxisXBottom(new Axis(axisValues).setHasLines(true)
				.setName("正确率").setTextColor(Color.BLACK));
		// setMaxLabelChars(2) limits the y-axis labels to two characters.
		columnData.setAxisYLeft(new Axis().setHasLines(true)
				.setTextColor(Color.BLACK).setMaxLabelChars(2));

		columnChart.setColumnChartData(columnData);
		columnChart.setOnValueTouchListener(new ValueTouchListener());

		columnChart.setValueSelectionEnabled(true);
		// Only horizontal zoom is allowed, across the ten buckets.
		columnChart.setZoomType(ZoomType.HORIZONTAL);

	}

	private class ValueTouchListener implements ColumnChartOnValueSelectListener {

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex,
				SubcolumnValue value) {
		}

		@Override
		public void onValueDeselected() {
		}

	}

	/**
	 * Loads the lesson totals and accuracy buckets, then fills the three pies and the column
	 * chart.
	 */
	private class GetAllLookbackInfoTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpData.answerAccuracy(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = JSONUtils.getString(jsonObject, "code", "");
				if (code.equals("200")) {
					JSONObject o = jsonObject.getJSONObject("data");
					// optInt gives 0 for a missing key. Each pie's second slice is the total minus
					// the counted value, so a total of 40 with an hpcount of 12 gives slices 12
					// and 28.
					int total = o.optInt("totalStudent");
					int handsup = o.optInt("hpcount");
					int recover = o.optInt("fpcount");
					int checkCount = o.optInt("checkCount");
					setPieChartDataHandsup(handsup, total - handsup);
					setPieChartDataRecover(recover, total - recover);
					setPieChartDataSignin(checkCount, total - checkCount);

					ArrayList<Integer> list = new ArrayList<Integer>();
					// Each accuracy entry is itself an array, and element 1 is its count, so [x,
					// 5] adds 5. A missing or empty array leaves the column chart unchanged.
					JSONArray a = o.optJSONArray("accuracy");
					if (a != null && a.length() > 0) {
						for (int i = 0; i < a.length(); i++) {
							// If an entry is not an array or has no index 1, a JSONException skips
							// the chart update, though the pies were already set above.
							list.add(a.getJSONArray(i).getInt(1));
						}
						dataColumnChartInit(list);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads per-subject results for the subject page.
	 */
	private class GetSubjectInfoTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpData.answerDes(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = JSONUtils.getString(jsonObject, "code", "");
				if (code.equals("200")) {
					ArrayList<SubjectLookbackBean> list = new SubjectLookbackBean()
							.parseList(jsonObject.optString("data"));
					if (list != null && list.size() > 0) {
						// The adapter changes only for a non-empty list, so an empty response
						// keeps the previous rows.
						subjectAdapter.setData(list);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Loads per-knowledge-point results for the knowledge page.
	 */
	private class GetKnowladgeInfoTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpData.answerKnowledge(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = JSONUtils.getString(jsonObject, "code", "");
				if (code.equals("200")) {
					ArrayList<KnowledgeLookbackBean> list = new KnowledgeLookbackBean()
							.parseList(jsonObject.optString("data"));
					// Unlike the subject task, this passes the parsed list to the adapter without
					// a size check.
					knowledgeLookbackAdapter.setData(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 小页面适配器
	public class MyAdapter extends PagerAdapter {
		/**
		 * Holds the same pre-inflated views that lists holds. The adapter only attaches and
		 * detaches them, so their content survives page changes.
		 */
		List<View> viewLists;

		public MyAdapter(List<View> lists) {
			viewLists = lists;
		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough to match a view to its key.
			return view == object;
		}

		/**
		 * Removes only the child view; it stays in viewLists for the next time that page is shown.
		 */
		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(viewLists.get(position));
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(viewLists.get(position), 0);
			// The returned view is the key that isViewFromObject later compares.
			return viewLists.get(position);
		}
	}
}
