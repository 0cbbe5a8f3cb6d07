/*
 * Shows a message with an icon by adding one inflated view to the activity's android.R.id.content
 * frame, and hides it by removing that view. Each show cancels any pending auto-dismiss, refills
 * the text, icon and mask, and attaches and animates the view only if it has no parent. For the
 * info, success and error states it also schedules dismiss on the main looper. The view counts as
 * showing exactly while it has a parent.
 */
package com.calnerix.mcsthdyhd.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;

/**
 * A status overlay laid over the activity's content: a loading state that stays until dismissed,
 * and info, success and error states that go away by themselves.
 */
public class SVProgressHUD {

	public enum SVProgressHUDMaskType {
		None, // touches pass through to the screen below
		GradientCancel // shaded background; a tap on it dismisses
	}

	/**
	 * Milliseconds before the info, success and error states remove themselves.
	 */
	private static final long DISMISS_DELAY = 1500;

	private final Activity activity;
	private final View rootView;
	private final ImageView ivStatus;
	private final TextView tvMsg;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public SVProgressHUD(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_svprogresshud, null);
		ivStatus = (ImageView) rootView.findViewById(R.id.ivBigLoading);
		tvMsg = (TextView) rootView.findViewById(R.id.tvMsg);
		// Taps reach this listener only after show has made the view clickable for GradientCancel.
		// Under None the view is not clickable, so touches fall through to the views behind it.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void showWithStatus(String status) {
		show(status, R.drawable.ic_svstatus_loading, SVProgressHUDMaskType.None, false);
	}

	public void showInfoWithStatus(String status) {
		showInfoWithStatus(status, SVProgressHUDMaskType.None);
	}

	public void showInfoWithStatus(String status, SVProgressHUDMaskType maskType) {
		show(status, R.drawable.ic_svstatus_info, maskType, true);
	}

	public void showSuccessWithStatus(String status) {
		show(status, R.drawable.ic_svstatus_success, SVProgressHUDMaskType.None, true);
	}

	public void showErrorWithStatus(String status, SVProgressHUDMaskType maskType) {
		show(status, R.drawable.ic_svstatus_error, maskType, true);
	}

	public boolean isShowing() {
		return rootView.getParent() != null;
	}

	public void dismiss() {
		// Cancelling first keeps a pending timer from firing after a manual dismiss. The parent
		// check makes a second dismiss do nothing.
		handler.removeCallbacks(dismissRunnable);
		if (isShowing()) {
			rootView.clearAnimation();
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}

	private void show(String status, int icon, SVProgressHUDMaskType maskType, boolean autoDismiss) {
		handler.removeCallbacks(dismissRunnable);
		tvMsg.setText(status);
		ivStatus.setImageResource(icon);
		boolean cancel = maskType == SVProgressHUDMaskType.GradientCancel;
		rootView.setBackgroundResource(cancel ? R.color.bgColor_overlay : R.color.trans);
		// setOnClickListener left the view clickable, so every show resets that to match the mask.
		rootView.setClickable(cancel);
		// A show while already showing only swaps the text and icon, with no second add and no
		// second entry animation.
		if (!isShowing()) {
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			content.addView(rootView);
			rootView.startAnimation(AnimationUtils.loadAnimation(activity,
					SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
		}
		if (autoDismiss) {
			handler.postDelayed(dismissRunnable, DISMISS_DELAY);
		}
	}
}
