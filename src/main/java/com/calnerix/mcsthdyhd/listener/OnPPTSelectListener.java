/*
 * Single-method callback interface; implementers receive an int position value.
 */
package com.calnerix.mcsthdyhd.listener;

public interface OnPPTSelectListener {
	void onPPTSelect(int position);

}
