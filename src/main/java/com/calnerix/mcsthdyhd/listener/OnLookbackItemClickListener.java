/*
 * Single-method callback interface; implementers receive a LookbackClassBean instance.
 */
package com.calnerix.mcsthdyhd.listener;

import com.calnerix.mcsthdyhd.bean.LookbackClassBean;

public interface OnLookbackItemClickListener {
	void OnLookbackItemClick(LookbackClassBean bean);
}
