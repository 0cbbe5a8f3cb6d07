/*
 * Binds lesson-review records to list rows, one record per row, filling time, subject, class,
 * attendance, interaction counts, average score, a heart progress bar and an optional duration.
 * The adapter keeps the list it was built with and reads it directly, so edits to that list show
 * once the list view is refreshed. Rows reuse inflated views through ViewHolder objects stored in
 * each view's tag.
 */
package com.calnerix.mcsthdyhd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.bean.LookbackClassBean;
import com.calnerix.mcsthdyhd.view.HeartProgressBar;

import java.util.ArrayList;

/**
 * 课堂重现内子Adapter
 * 
 */
public class LookbackChildAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<LookbackClassBean> list;

	/**
	 * The list is stored as given, not copied, and getCount reads its size on every call, so it
	 * must not be null.
	 */
	public LookbackChildAdapter(Context context, ArrayList<LookbackClassBean> beans) {
		super();
		this.mContext = context;
		this.list = beans;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public LookbackClassBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when the list view has no recycled view; its child views are
		// looked up once and kept in the tag for later binds.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lookback_child, null);

			viewHolder.time = (TextView) convertView.findViewById(R.id.time_lookback_child);
			viewHolder.name = (TextView) convertView.findViewById(R.id.subject_lookback_child);
			viewHolder.className = (TextView) convertView.findViewById(R.id.class_lookback_child);
			viewHolder.absent = (TextView) convertView.findViewById(R.id.absent_lookback_child);
			viewHolder.attend = (TextView) convertView.findViewById(R.id.attend_lookback_child);
			viewHolder.handsupCount = (TextView) convertView.findViewById(R.id.handsup_lookback_child);
			viewHolder.recoverCount = (TextView) convertView.findViewById(R.id.recover_lookback_child);
			viewHolder.subjectCount = (TextView) convertView.findViewById(R.id.ceshi_lookback_child);
			viewHolder.rightCount = (TextView) convertView.findViewById(R.id.right_lookback_child);
			viewHolder.score = (TextView) convertView.findViewById(R.id.score_lookback_child);
			viewHolder.scoreCount = (TextView) convertView.findViewById(R.id.from_score_text);
			viewHolder.heart = (HeartProgressBar) convertView.findViewById(R.id.heart);
			viewHolder.useTime = (TextView) convertView.findViewById(R.id.usetime_lookback_child);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LookbackClassBean bean = getItem(position);
		viewHolder.name.setText(bean.getName());
		viewHolder.time.setText(bean.getTime());
		// The empty string keeps this a text join, so grade and classroom are placed side by side
		// rather than added if they are numbers.
		viewHolder.className.setText(bean.getGrade() + "" + bean.getClassroom());
		viewHolder.absent.setText("缺席：" + bean.getAbsentCount() + "人");
		viewHolder.attend.setText("出勤：" + bean.getAttendCount() + "人");
		viewHolder.recoverCount.setText(bean.getFpCount());// 翻牌
		viewHolder.handsupCount.setText(bean.getHpCount());// 举手
		viewHolder.rightCount.setText(bean.getAccuracy());// 正确率
		viewHolder.subjectCount.setText(bean.getStCount());// 测试数
		viewHolder.score.setText(bean.getAvgScore());// 课堂评分
		viewHolder.scoreCount.setText("来自"+bean.getScoreCount()+"位学生评分");// 人数
		// The average score is converted with Float.valueOf and passed straight to the heart bar
		// as its progress value.
		viewHolder.heart.setProgress(Float.valueOf(bean.getAvgScore()));// 所占百分之
		// Times is parsed as a whole number, so text that is not digits throws
		// NumberFormatException; when it is empty the text is cleared, so a recycled row does not
		// keep the previous row's duration.
		if(!TextUtils.isEmpty(bean.getTimes())) {
			viewHolder.useTime.setText("用时："+getTimeFromInt(Integer.valueOf(bean.getTimes())));// 用时
		} else {
			viewHolder.useTime.setText("");
		}
		return convertView;
	}
	/**
	 * Turns milliseconds into minutes and zero-padded seconds: 125000 gives 125 seconds, so
	 * minutes 2 and seconds 5, and the result is "2分05秒". Zero or negative input returns "0:00",
	 * and minutes are not folded into hours, so 3600000 gives "60分00秒".
	 */
	private String getTimeFromInt(int time) {
		if(time<=0){
			return "0:00";
		}
		int minutes= time/1000/60;
		int seconds= time/1000%60;
		String minutesText=String.valueOf(minutes);
		String secondsText=(seconds<10?"0"+String.valueOf(seconds):String.valueOf(seconds));
		return minutesText+"分"+secondsText+"秒";
	}
	/**
	 * Holds the child views found when a row is inflated, so later binds skip findViewById.
	 */
	public class ViewHolder {
		TextView time;
		TextView name;
		TextView className;
		TextView absent;
		TextView attend;
		TextView handsupCount;
		TextView recoverCount;
		TextView subjectCount;
		TextView rightCount;
		TextView score;
		TextView scoreCount;
		ImageView next;
		HeartProgressBar heart;
		TextView times;
		TextView useTime;
	}
}
