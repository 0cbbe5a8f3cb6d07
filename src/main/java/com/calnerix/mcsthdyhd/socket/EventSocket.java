/*
 * Holder for one message string, set once by the constructor.
 */
package com.calnerix.mcsthdyhd.socket;

public class EventSocket {
	private String mMsg;
	public EventSocket(String msg) {
		mMsg=msg;
	}
	public String getMsg() {
		return mMsg;
	}
}
