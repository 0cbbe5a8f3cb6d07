/*
 * Shows each multiple-choice question as a row with its numbered stem, options A to D and a column
 * chart of how many students chose each option. setData swaps in the caller's list and refreshes.
 * On every bind, getView resets the option colors, marks the option equal to the correct answer in
 * green, and builds a fresh ColumnChartData with one bar per option label. Rows reuse views
 * through ViewHolder objects kept in the view tag.
 */
package com.calnerix.mcsthdyhd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.bean.SubjectLookbackBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * 课堂重现选择题中子Adapter
 * 
 */
public class LookbackSubjectAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<SubjectLookbackBean> mList = new ArrayList<SubjectLookbackBean>();
	/**
	 * These labels set both the x-axis names and the number of bars, so the count list built in
	 * getView must have one entry per label.
	 */
	public static final String optionLabels[] = { "A", "B", "C", "D" };
	ColumnChartData columnData;
	List<SubcolumnValue> lsValue;
	List<Column> lsColumn = new ArrayList<Column>();
	private int passIndex;
	private Map<String, Integer> answerMap = new HashMap<String, Integer>();
	public LookbackSubjectAdapter(Context context) {
		super();
		this.mContext = context;
		answerMap.put("A", 0);
		answerMap.put("B", 1);
		answerMap.put("C", 2);
		answerMap.put("D", 3);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SubjectLookbackBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置bean数据
	 * 
	 * @param beans
	 */
	public void setData(ArrayList<SubjectLookbackBean> beans) {
		// The list is kept by reference, not copied, and getCount reads its size, so beans must
		// not be null.
		mList = beans;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		passIndex = position;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subject_lookback, null);
			viewHolder.acontent = (TextView) convertView.findViewById(R.id.a_content);
			viewHolder.bcontent = (TextView) convertView.findViewById(R.id.b_content);
			viewHolder.ccontent = (TextView) convertView.findViewById(R.id.c_content);
			viewHolder.dcontent = (TextView) convertView.findViewById(R.id.d_content);
			viewHolder.content = (TextView) convertView.findViewById((R.id.timu_content));
			viewHolder.columnChart =  (ColumnChartView) convertView
					.findViewById(R.id.subject_columnChartView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SubjectLookbackBean bean = getItem(position);
		// Questions are numbered from 1, so position 0 shows "1、" before its content.
		viewHolder.content.setText((position + 1) + "、" + bean.getContent());
		viewHolder.acontent.setText("A. " + bean.getContent_A());
		viewHolder.bcontent.setText("B. " + bean.getContent_B());
		viewHolder.ccontent.setText("C. " + bean.getContent_C());
		viewHolder.dcontent.setText("D. " + bean.getContent_D());
		// All four options are reset to black before the highlight, because a recycled row would
		// otherwise keep the green from an earlier question.
		viewHolder.acontent.setTextColor(mContext.getResources().getColor(R.color.text_black));
		viewHolder.bcontent.setTextColor(mContext.getResources().getColor(R.color.text_black));
		viewHolder.ccontent.setTextColor(mContext.getResources().getColor(R.color.text_black));
		viewHolder.dcontent.setTextColor(mContext.getResources().getColor(R.color.text_black));
		
		// Counts are added in A, B, C, D order so that index i lines up with optionLabels[i].
		ArrayList<Integer> valuesList = new ArrayList<Integer>();
		if(passIndex==position){
			// The answer is matched against the exact strings "A" to "D"; any other value, such as
			// lowercase or several letters, leaves every option black.
			if (bean.getAnswer().equals("A")) {
				viewHolder.acontent.setTextColor(mContext.getResources().getColor(R.color.greenlime));
			}
			if (bean.getAnswer().equals("B")) {
				viewHolder.bcontent.setTextColor(mContext.getResources().getColor(R.color.greenlime));
			}
			if (bean.getAnswer().equals("C")) {
				viewHolder.ccontent.setTextColor(mContext.getResources().getColor(R.color.greenlime));
			}
			if (bean.getAnswer().equals("D")) {
				viewHolder.dcontent.setTextColor(mContext.getResources().getColor(R.color.greenlime));
			}
			valuesList.add(bean.getAcount());
			valuesList.add(bean.getBcount());
			valuesList.add(bean.getCcount());
			valuesList.add(bean.getDcount());
			
			// With one subcolumn, each of the four columns is a single bar: counts 3, 5, 0, 2 give
			// bars at x 0 to 3 labeled A to D with heights 3, 5, 0 and 2.
			int numSubcolumns = 1;
			int numColumns = optionLabels.length;
			List<AxisValue> axisValues = new ArrayList<AxisValue>();
			List<Column> columns = new ArrayList<Column>();
			List<SubcolumnValue> values;
			for (int i = 0; i < numColumns; ++i) {

				values = new ArrayList<SubcolumnValue>();
				for (int j = 0; j < numSubcolumns; ++j) {
					// 添加值
					// pickColor gives each bar a color from the library palette.
					values.add(new SubcolumnValue(valuesList.get(i), ChartUtils.pickColor()));

					// The axis label is added inside the inner loop, which runs once per column
					// here, so each column gets exactly one label.
					axisValues.add(new AxisValue(i).setLabel(optionLabels[i]));// 坐标值名字
					// Bar value labels show only for a selected bar, and selection is switched on
					// further down, so a count appears once its bar is touched.
					columns.add(new Column(values).setHasLabelsOnlyForSelected(true));
				}

			}

			// The shared columnData field is replaced on each bind, and each chart receives its
			// own new data object.
			columnData = new ColumnChartData(columns);
			columnData.setAxisXBottom(new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK));
			// setMaxLabelChars(2) sizes the y-axis label area for two characters, enough for
			// counts up to 99.
			columnData.setAxisYLeft(new Axis().setHasLines(true).setTextColor(Color.BLACK).setMaxLabelChars(2));
			viewHolder.columnChart.setColumnChartData(columnData);
			viewHolder.columnChart.setValueSelectionEnabled(true);
			// Zoom works only along the x axis, across the option bars.
			viewHolder.columnChart.setZoomType(ZoomType.HORIZONTAL);
		}
		
	
		return convertView;
	}

	public class ViewHolder {
		TextView content;
		TextView acontent;
		TextView bcontent;
		TextView ccontent;
		TextView dcontent;
		ColumnChartView columnChart;
	}
}
