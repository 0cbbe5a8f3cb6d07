/*
 * Adapter for the roll-call grid of students. Two maps keyed by user name hold each student's
 * state. One records whether the student has been called, which decides between the real avatar
 * and a placeholder. The other records a raised hand, which shows a hand marker and makes the
 * avatar clickable. refresUi loads the students and resets both flags. refresDianming and
 * updateHandsUp set a flag to true. Clicking a raised-hand avatar lowers the hand and reports the
 * user name to the listener.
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
import com.calnerix.mcsthdyhd.app.App;
import com.calnerix.mcsthdyhd.bean.StudentBean;
import com.calnerix.mcsthdyhd.listener.OnHandsUpAvatarClickListener;
import com.calnerix.mcsthdyhd.utils.SystemUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * function 点名 adapter 
 *
 */
public class DianMingAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<StudentBean> studentBeans = new ArrayList<StudentBean>();
	/**
	 * getView unboxes the values of both maps directly, so every displayed student needs an entry
	 * in each; a missing entry gives null and a NullPointerException.
	 */
	private HashMap<String, Boolean> handupState = new HashMap<String, Boolean>();
	private HashMap<String, Boolean> dianmingState = new HashMap<String, Boolean>();
	private OnHandsUpAvatarClickListener mListener;
	
	public DianMingAdapter(Context mContext, OnHandsUpAvatarClickListener listener) {
		super();
		this.mContext = mContext;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return studentBeans.size();
	}

	/**
	 * function 刷新UI
	 * @param list
	 */
	public void refresUi (ArrayList<StudentBean> list) {
		// A null or empty list is ignored and the current students stay. Entries for students no
		// longer listed remain in both maps.
		if (list != null && list.size() > 0) {
			studentBeans.clear();
			studentBeans.addAll(list);
			//将hamsup 和 dianmingstate 初始化
			for (StudentBean bean : list) {
				handupState.put(bean.getUserName(), false);
				dianmingState.put(bean.getUserName(), false);
			}
			notifyDataSetChanged();
		}
	}
	/**
	 * function  刷新已点名的学生元素
	 * @param stu
	 */
	public void refresDianming (String stu) {
		
		// Marks the student as called. A name not in the current list only adds an unused map
		// entry.
		dianmingState.remove(stu);
		dianmingState.put(stu, true);
		notifyDataSetChanged();
	}
	
	@Override
	public StudentBean getItem(int position) {
		return studentBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 *  刷新学生 handsup 状态
	 * @param user 刷新 对应学生位置
	 */
	public void updateHandsUp (String user) {
		
		// Raises the student's hand. The row then shows the marker and becomes clickable on its
		// next bind.
		handupState.remove(user);
		handupState.put(user, true);
		notifyDataSetChanged();
	}
	
	/**
	 * function 清空handsup 状态
	 */
	public void clearHandsUp () {
		// The map is refilled with false for every current student, so each row still finds an
		// entry. The called state is left as it is.
		handupState.clear();
		//遍历学生数组，初始化handsup状态
		for (StudentBean bean : studentBeans) {
			handupState.put(bean.getUserName(), false);
		}
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StudentBean studentBean =this.getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dianming,null);
			viewHolder = new ViewHolder();
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.avatar_iv);
			viewHolder.handup = (ImageView) convertView.findViewById(R.id.handsup_dianming);	
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameTv.setText(studentBean.getName());
		// A called student shows the icon URL, or touxiang_02 when the URL is empty or the literal
		// text "null". A student not yet called always shows touxiang_01.
		if (dianmingState.get(studentBean.getUserName())) { //已点名则显示头像
			SystemUtils.print("dianming --- icon" + studentBean.getIcon());
			if (!TextUtils.isEmpty(studentBean.getIcon()) && !studentBean.getIcon().equals("null")) {
				ImageLoader.getInstance().displayImage(studentBean.getIcon(), viewHolder.avatarIv,App.avatarOptions_square);
			}else{ //头像为空，显示卡通头像
				viewHolder.avatarIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.touxiang_02));
			}
		}else {
			viewHolder.avatarIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.touxiang_01));
		}
		
		if (handupState.get(studentBean.getUserName())) {
			//显示那个 hand小框
			viewHolder.handup.setVisibility(View.VISIBLE);
			// The listener is only attached while the hand is up; the else branch removes it from
			// a reused view.
			viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//更改头像hand状态
					handupState.remove(studentBean.getUserName());
					// The hand is lowered before the listener runs, so the redraw hides the marker
					// and the rebind removes this click listener.
					handupState.put(studentBean.getUserName(), false);
					notifyDataSetChanged();
					if (mListener!=null) {
						mListener.onHandsUpAvatarClick(studentBean.getUserName());
					}
				}
			});
		}else {
			viewHolder.handup.setVisibility(View.GONE);
			viewHolder.avatarIv.setOnClickListener(null);
		}
		return convertView;
	}
	
	/**
	 * Caches the avatar, the name and the hand marker for a recycled row.
	 */
	class ViewHolder{
		ImageView avatarIv;
		TextView nameTv;
		ImageView handup;
	}

}
