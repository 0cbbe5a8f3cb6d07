package com.calnerix.mcsthdyhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The answer dialog's list of questions, each opening to the students who answered it.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		// Only the inflater's two-argument constructor exists; nothing is added to
		// ExpandableListView.
		super(context, attrs);
	}
}
