/*
 * Expandable list adapter in which each group is a question, showing its number, text and right
 * and wrong counts, and each child is a student who answered it, showing avatar, name, time taken
 * and a right or wrong icon. setDate fills two parallel lists: the questions, and for each
 * question its list of students. Groups are counted from the student lists and drawn from the
 * question list, so the two lists must stay the same length. Child rows are not selectable.
 */
package com.calnerix.mcsthdyhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.app.App;
import com.calnerix.mcsthdyhd.bean.AnswerInfoOnQuestionBean;
import com.calnerix.mcsthdyhd.bean.AnswerInfoOnQuestionStudentBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AnswerInfoOnQuestionAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<AnswerInfoOnQuestionBean> infoBeans = new ArrayList<AnswerInfoOnQuestionBean>();
	/**
	 * Index i holds the student list of question i in infoBeans; only setDate keeps this pairing.
	 */
	private List<List<AnswerInfoOnQuestionStudentBean>> studentBeans = new ArrayList<List<AnswerInfoOnQuestionStudentBean>>();
	
	public AnswerInfoOnQuestionAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getGroupCount() {
		return studentBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// If a question's getStudentBeans returned null, setDate stores null here and this call
		// throws.
		return studentBeans.get(groupPosition).size();
	}

	@Override
	public AnswerInfoOnQuestionBean getGroup(int groupPosition) {
		return infoBeans.get(groupPosition);
	}
	
	@Override
	public AnswerInfoOnQuestionStudentBean getChild(int groupPosition, int childPosition) {
		return studentBeans.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Replaces the questions and rebuilds the student lists from them in the same order. For
	 * example, three beans give three groups, and group 1's children are the second bean's
	 * students.
	 */
	public void setDate(List<AnswerInfoOnQuestionBean> beans){
		infoBeans.clear();
		infoBeans.addAll(beans);
		studentBeans.clear();
		for(AnswerInfoOnQuestionBean bean: infoBeans){
			// Stores whatever list getStudentBeans returns for this bean.
			studentBeans.add(bean.getStudentBeans());
		}
		notifyDataSetChanged();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_timu_info, null);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.timu_info = (TextView) convertView.findViewById(R.id.timu_info);
			groupViewHolder.lookback_arrow = (ImageView) convertView.findViewById(R.id.lookback_arrow);
			groupViewHolder.count_info = (TextView) convertView.findViewById(R.id.count_info);
			
			convertView.setTag(groupViewHolder);
		}else{
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		
		AnswerInfoOnQuestionBean bean = getGroup(groupPosition);
		// Groups are numbered from 1, as in "1、" for position 0.
		groupViewHolder.timu_info.setText((groupPosition+1) + "、" +  bean.getTopic_content());
		// With 5 correct and 2 wrong answers this reads "（答对： 5／答错：2）".
		groupViewHolder.count_info.setText("（答对： "+bean.getCorrect_num()+"／答错："+bean.getWrong_num()+"）");
		// The arrow is chosen on every bind because a recycled group view keeps whatever arrow it
		// showed before.
		if (isExpanded){
			groupViewHolder.lookback_arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shouqi));
		}else{
			groupViewHolder.lookback_arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zhankai));
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_answer_child, null);
			childViewHolder = new ChildViewHolder();
			childViewHolder.answer_child_choice = (ImageView) convertView.findViewById(R.id.answer_child_choice);
			childViewHolder.answer_child_head = (ImageView) convertView.findViewById(R.id.answer_child_head);
			childViewHolder.answer_child_name = (TextView) convertView.findViewById(R.id.answer_child_name);
			childViewHolder.answer_child_time = (TextView) convertView.findViewById(R.id.answer_child_time);
			
			convertView.setTag(childViewHolder);
		}else{
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		AnswerInfoOnQuestionStudentBean bean = getChild(groupPosition, childPosition);
		
		// The avatar is loaded asynchronously by Universal Image Loader, using the round display
		// options shared from App.
		ImageLoader.getInstance().displayImage(bean.getIcon(),childViewHolder.answer_child_head,App.avatarOptions_round);
		childViewHolder.answer_child_name.setText(bean.getStudent());
		childViewHolder.answer_child_time.setText(bean.getAnswer_use_time());
		
		// Only the exact string "0" shows the wrong-answer icon; any other value shows the correct
		// icon, and a null value throws.
		if (bean.getIstrue().equals("0")){
			childViewHolder.answer_child_choice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cuowu));
		}else{
			childViewHolder.answer_child_choice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zhengque));
		}
		
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false makes student rows ignore clicks.
		return false;
	}

	
	
	class GroupViewHolder{
		TextView timu_info;
		ImageView lookback_arrow;
		TextView count_info;
		
	}
	
	
	class ChildViewHolder{
		ImageView answer_child_choice;
		ImageView answer_child_head;
		TextView answer_child_name;
		TextView answer_child_time;
	}

}
