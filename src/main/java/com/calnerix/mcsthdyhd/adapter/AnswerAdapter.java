/*
 * Feeds a ListView with one row per option, pairing the letter at each index of options with the
 * text at the same index of answers. getView reuses a recycled row when it gets one, fills both
 * labels, and outlines the letter only when it equals answer; otherwise it clears the outline, so
 * a recycled row never keeps an old mark.
 */
package com.calnerix.mcsthdyhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;

import java.util.ArrayList;

/**
 * The options of a question, one row each: its letter and its text. The option whose letter is
 * the given answer is marked.
 */
public class AnswerAdapter extends BaseAdapter {
	private Context mContext;
	private String[] options;
	private ArrayList<String> answers;
	private String answer;

	public AnswerAdapter(Context context, String[] options, ArrayList<String> answers, String answer) {
		this.mContext = context;
		this.options = options;
		this.answers = answers;
		this.answer = answer;
	}

	@Override
	public int getCount() {
		// Rows stop at the shorter of the two sources, so four letters with three texts give three
		// rows and no index runs past either array.
		return Math.min(options.length, answers.size());
	}

	@Override
	public String getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_answer, null);
		}
		TextView num = (TextView) convertView.findViewById(R.id.answernum);
		TextView content = (TextView) convertView.findViewById(R.id.answercontent);
		num.setText(options[position]);
		content.setText(getItem(position));
		if (options[position].equals(answer)) {
			num.setBackgroundResource(R.drawable.round_blue_gray_line);
		} else {
			num.setBackgroundResource(0);
		}
		return convertView;
	}
}
