/*
 * Small helpers for debug logging, a connectivity check and dip-to-pixel conversion.
 */
package com.calnerix.mcsthdyhd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.calnerix.mcsthdyhd.BuildConfig;

public class SystemUtils {

	/**
	 * Debug output; silent in release builds.
	 */
	public static void print(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d("mcsthdyhd", msg);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and having no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dipToPixel(Context context, int dip) {
		return dip2px(context, dip);
	}

	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
		// + 0.5 = 5, where plain truncation would give 4.
		return (int) (dip * density + 0.5f);
	}
}
