package com.calnerix.mcsthdyhd.socket;

public class SocketData {

	public static final String connect_url_socket="ws://203.0.113.10:8888/";
}
