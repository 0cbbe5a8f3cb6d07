/*
 * Lists students on the offline management screen, each row showing avatar, name, class, head
 * teacher and a contact line. setData copies the given beans into the adapter's own list,
 * replacing the old contents, and refreshes; getView binds each StudentBean to the views cached in
 * its ViewHolder.
 */
package com.calnerix.mcsthdyhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.app.App;
import com.calnerix.mcsthdyhd.bean.StudentBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 线下管理界面学生列表adapter
 * 
 */
public class OfflineAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<StudentBean> studentBeans;

	public OfflineAdapter(Context context) {
		super();
		this.mContext = context;
		studentBeans = new ArrayList<StudentBean>();

	}

	@Override
	public int getCount() {
		return studentBeans.size();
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
	 * 设置数据
	 * 
	 * @param beans
	 */
	public void setData(ArrayList<StudentBean> beans) {
		// The adapter keeps its own list object and copies entries into it, so later edits to the
		// caller's list do not show here.
		studentBeans.clear();
		studentBeans.addAll(beans);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentBean bean = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_offline, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name_offline);
			viewHolder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.phone_offline);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar_offline);
			viewHolder.grade = (TextView) convertView.findViewById(R.id.grade_offline);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The avatar load is handed to the Universal Image Loader with the square avatar options;
		// it runs on every bind, so a recycled row gets this student's picture.
		ImageLoader.getInstance().displayImage(bean.getIcon(), viewHolder.avatar, App.avatarOptions_square);
		viewHolder.teacherName.setText("班主任："+bean.getClassTeacher());
		// The empty string keeps this a text join, so grade and classroom sit side by side rather
		// than being added if they are numbers.
		viewHolder.grade.setText(bean.getGrade() + "" + bean.getClassroom());
		viewHolder.name.setText(bean.getName());
		// The contact-phone line is filled from the user name field.
		viewHolder.phone.setText("联系电话："+bean.getUserName());

		return convertView;
	}

	public class ViewHolder {
		TextView teacherName;
		TextView grade;
		TextView name;
		TextView phone;
		ImageView avatar;
	}

}
