package com.calnerix.mcsthdyhd.socket;

public class SocketData {

	/** The server's host; the system property mcsthdyhd.server points the app at another one. */
	public static final String server = System.getProperty("mcsthdyhd.server", "203.0.113.10");
	public static final String connect_url_socket="ws://" + server + ":8888/";
}
