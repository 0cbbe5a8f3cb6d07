/*
 * Fills timetable cells from a list of TimeTableBean, each showing the subject in full-width
 * brackets plus grade and classroom, colored by subject. The constructor builds colorMap from
 * subject name to its index in title, and getView wraps that index over colorId to pick a
 * background. Finished lessons are drawn silver and empty cells gray. The cell height passed to
 * the constructor is applied when a view is first inflated.
 */
package com.calnerix.mcsthdyhd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.bean.TimeTableBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程表Adapter
 */
public class TimeTableAdapter extends BaseAdapter {
	private ArrayList<TimeTableBean> tableList = new ArrayList<TimeTableBean>();
	private Context mContext;
	private String[] title = { "语文", "数学", "英语", "生物", "物理", "化学", "人力资源", "政治" };
	private int[] colorId = { R.color.wenjian_1, R.color.wenjian_2,
			R.color.wenjian_3, R.color.wenjian_4, R.color.wenjian_5,
			R.color.wenjian_6, R.color.wenjian_7 };
	private  int[]bg={
	  R.drawable.bg_biankuang_color_one,
	  R.drawable.bg_biankuang_color_two,
	  R.drawable.bg_biankuang_color_three,
	  R.drawable.bg_biankuang_color_four,
	  R.drawable.bg_biankuang_color_five,
	  R.drawable.bg_biankuang_color_six,
	  R.drawable.bg_biankuang_color_seven};
	private int mheight;
	private HashMap<String, Integer> colorMap = new HashMap<String, Integer>();

	public TimeTableAdapter(Context context,int height,ArrayList<TimeTableBean> list) {
		this.mContext = context;
		this.mheight = height;
		this.tableList =list;
		for (int i = 0; i < title.length; i++) {
			colorMap.put(title[i], i);
		}
	}

	@Override
	public int getCount() {
		return tableList.size();
	}

	@Override
	public TimeTableBean getItem(int position) {
		return tableList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		TimeTableBean bean = getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_timeable, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.ly = (LinearLayout) convertView.findViewById(R.id.ly);
			viewHolder.re = (RelativeLayout) convertView
					.findViewById(R.id.relayout);
			viewHolder.classroom = (TextView) convertView
					.findViewById(R.id.classroom);
			// The height is set only on freshly inflated views; recycled views keep it, and it is
			// the same mheight for the whole life of the adapter.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.re
					.getLayoutParams();
			linearParams.height = mheight;
			viewHolder.re.setLayoutParams(linearParams);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A cell counts as empty when the name is an empty string or the literal text "null"; both
		// clear the text and use the gray background.
		if (!bean.getName().equals("") && !bean.getName().equals("null")) {
			viewHolder.title.setText("（" + bean.getName() + "）");
			viewHolder.classroom.setText(bean.getGrade() + "年级"
					+ bean.getClassroom());
			int id = 0;
			// Names missing from colorMap fall back to index 0, the first color.
			if(colorMap.get(bean.getName())!=null){
				id = colorMap.get(bean.getName());
			}
			// title has eight entries but colorId only seven, so the modulo wraps: 政治 at index 7
			// gets 7 % 7 = 0, the same color as 语文.
			int color = id % colorId.length;
			// An isEnd of "1" replaces the subject color with silver.
			if(bean.getIsEnd().equals("1")){
				viewHolder.ly.setBackgroundColor(mContext.getResources().getColor(R.color.silver));
			}else{
				viewHolder.ly.setBackgroundColor(mContext.getResources().getColor(colorId[color]));
			}
			
		} else {
			viewHolder.title.setText("");
			viewHolder.classroom.setText("");
			viewHolder.ly.setBackgroundColor(mContext.getResources().getColor(R.color.bg_gray));
		}

		return convertView;
	}

	public class ViewHolder {
		TextView title;
		TextView classroom;
		LinearLayout ly;
		RelativeLayout re;
	}
	
	/**
	 * Returns the index of the last title equal to str, or 0 when none match, which is the same
	 * fallback getView uses for unknown names.
	 */
	private int getTitleId(String str){
		int id = 0;
		for(int i=0;i<title.length;i++){
			if(str.equals(title[i])){
				id = i;
			}
		}
		return id;
	}

}
