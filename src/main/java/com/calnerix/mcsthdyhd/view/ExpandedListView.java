package com.calnerix.mcsthdyhd.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list nested in another list's row, shown whole.
 */
public class ExpandedListView extends ListViewForScrollView {

	/**
	 * All the full-height measuring comes from ListViewForScrollView.
	 */
	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
