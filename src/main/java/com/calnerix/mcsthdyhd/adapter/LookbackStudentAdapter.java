/*
 * Lays out a student answer table as a flat run of cells, where each group of titles.size()
 * positions forms one row. refreshUI builds the header titles (name, one column per question up to
 * maxTopicNum, hands-up, card flip) and must run before data appears, since getCount is zero while
 * titles is empty. Row 0 is the header and row r holds student r-1; the column within the row
 * picks the name, an answer or a count.
 */
package com.calnerix.mcsthdyhd.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.bean.AnswerListBean;
import com.calnerix.mcsthdyhd.bean.StudentDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂重现学科界面学生的adapter
 * 
 */
public class LookbackStudentAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> titles = new ArrayList<String>();
	private int width;
	private int maxTopicNum = 0;// 最大题数
	private List<StudentDetailBean> mList;

	public LookbackStudentAdapter(Context context, int width) {
		super();
		this.mContext = context;
		this.width = width;
		mList = new ArrayList<StudentDetailBean>();
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 * @param maxTopicNum
	 */
	public void refreshUI(List<StudentDetailBean> list, int maxTopicNum) {
		// A null list keeps the previous students, but maxTopicNum and the titles are still
		// rebuilt.
		if (list != null) {
			mList = list;
		}
		this.maxTopicNum = maxTopicNum;
		titles.clear();
		titles.add("姓名");
		for (int i = 0; i < maxTopicNum; i++) {
			titles.add("题目" + (i + 1));
		}
		titles.add("举手");
		titles.add("翻牌");

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row is for the header: with maxTopicNum 3 there are 6 titles, and with 2
		// students that gives 6 × 3 = 18 cells.
		return titles.size() * (mList.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lookback_student, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 第一行为表头，之后每行对应一个学生
		int line = position / titles.size();
		StudentDetailBean bean = null;
		if (position >= titles.size()) {
			// Row 0 is the header, so row r maps to student r-1; with 6 titles, position 9 is row
			// 1 and the first student.
			bean = mList.get(line - 1);
		}
		if (position < titles.size()) {
			viewHolder.name.setText(titles.get(position));

			// Every branch sets the background, because a recycled cell could otherwise keep the
			// red of an earlier one.
			viewHolder.name.setBackgroundResource(android.R.color.white);
		} else {

			if (position % titles.size() == 0) {// 姓名
				viewHolder.name.setText(bean.getName());
				viewHolder.name.setBackgroundResource(android.R.color.white);
			} else if (position >= titles.size()) {// 第一个一定是姓名
				// Column index within the row: with 6 titles, position 9 gives index 3, the third
				// question, read from answer list index 2 since column 0 is the name; index 5 is
				// 翻牌 and index 4 is 举手.
				int index = position % titles.size();
				if (index == titles.size() - 1) {// 翻牌
					viewHolder.name.setText(bean.getFpcount());
					Log.e("my", "getFpcount:" + bean.getFpcount());
					viewHolder.name.setBackgroundResource(android.R.color.white);
				} else if (index == titles.size() - 2) {// 举手
					viewHolder.name.setText(bean.getHpcount());
					Log.e("my", "getHpcount:" + bean.getHpcount());
					viewHolder.name.setBackgroundResource(android.R.color.white);
				} else {// 题目的正确率没有，不显示。未答为红色，添加空字符串
					// A student with fewer answers than this question column gets a blank white
					// cell.
					if (bean.getAnswerListBeans().size() > index - 1) {
						AnswerListBean ab = bean.getAnswerListBeans().get(index - 1);
						// An empty answer shows "未答题" on red; otherwise the answer text is shown,
						// on red when istrue is "0" and on white for any other value.
						if (ab.getAnswer().equals("")) {// 未答题
							viewHolder.name.setText("未答题");
							viewHolder.name.setBackgroundResource(android.R.color.holo_red_light);
						} else {
							if (ab.getIstrue().equals("0")) {
								viewHolder.name.setBackgroundResource(android.R.color.holo_red_light);
							} else {
								viewHolder.name.setBackgroundResource(android.R.color.white);
							}
							viewHolder.name.setText(ab.getAnswer());
						}

						Log.e("my", "getAnswer:" + ab.getAnswer());
						Log.e("my", "getIstrue:" + ab.getIstrue());
					} else {
						viewHolder.name.setText("");
						viewHolder.name.setBackgroundResource(android.R.color.white);
					}
				}
			}
		}

		return convertView;
	}

	public class ViewHolder {
		TextView name;
		RelativeLayout ly;
	}

}
