/*
 * Single-method callback interface; implementers receive a user id string.
 */
package com.calnerix.mcsthdyhd.listener;

public interface OnHandsUpAvatarClickListener {
	void onHandsUpAvatarClick(String userId);

}
