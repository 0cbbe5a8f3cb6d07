/*
 * Adapter for a knowledge-point table. Each row shows a knowledge point, the numbers of its
 * questions joined by commas, and its wrong and right answer counts. setData always puts a header
 * row first, built as a bean whose fields hold the column titles, so the header is drawn through
 * the same getView path as the data rows.
 */
package com.calnerix.mcsthdyhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.bean.KnowledgeLookbackBean;

import java.util.ArrayList;

public class KnowledgeLookbackAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<KnowledgeLookbackBean> mList = new ArrayList<KnowledgeLookbackBean>();
	
	
	public KnowledgeLookbackAdapter(Context context) {
		this.mContext =context;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public KnowledgeLookbackBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(ArrayList<KnowledgeLookbackBean> list){
		mList.clear();
		// Because the header bean is added on every call, position 0 is always the titles and an
		// empty list still yields one row.
		KnowledgeLookbackBean bean = new KnowledgeLookbackBean();
		String topicFirst = "题目编号";
		ArrayList<String> titlelist = new ArrayList<String>();
		titlelist.add(topicFirst);
		bean.setTopicList(titlelist);
		bean.setKnowledge("知识点");
		bean.setWrongCount("答错人数");
		bean.setRightCount("答对人数");
		mList.add(bean);
		// A null list throws here, after the header row has already been added.
		mList.addAll(list);	
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView =LayoutInflater.from(mContext).inflate(R.layout.item_knowladge_lookback, null);
			viewHolder.content = (TextView) convertView.findViewById(R.id.knowledge_content);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number_konwledge);
			viewHolder.wrongCount = (TextView) convertView.findViewById(R.id.wrong_number_knowledge);
			viewHolder.rightCount = (TextView) convertView.findViewById(R.id.right_number_knowledge);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder =(ViewHolder) convertView.getTag();
		}
		
		KnowledgeLookbackBean bean = getItem(position);
		
		viewHolder.content.setText(bean.getKnowledge());
		
		// The entries are joined with a trailing comma that substring then drops: ["3","5","7"]
		// builds "3,5,7," and shows "3,5,7". A null or empty list shows blank text.
		if (bean.getTopicList()!= null && bean.getTopicList().size()> 0){
			StringBuffer mBuffer = new StringBuffer();
			
			for (int i = 0; i < bean.getTopicList().size(); i++){
				// String concatenation turns a null element into the text "null".
				mBuffer.append(bean.getTopicList().get(i)+",");
			}
			
			String number = mBuffer.toString();
			viewHolder.number.setText(number.substring(0, number.length()-1));
		} else {
			viewHolder.number.setText("");
		}
		
		viewHolder.wrongCount.setText(bean.getWrongCount());
		viewHolder.rightCount.setText(bean.getRightCount());
		
		return convertView;
	}
	public class ViewHolder{
		TextView content;
		TextView number;
		TextView wrongCount;
		TextView rightCount;
	}

}
