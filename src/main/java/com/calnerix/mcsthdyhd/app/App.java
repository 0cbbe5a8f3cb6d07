/*
 * Application singleton that sets up image loading and owns one WebSocket to the server, shared
 * through static fields. connectToServer opens the socket and logs in with the username. Incoming
 * text is posted to EventBus, received by onEventMainThread and passed to myHandler as numbered
 * messages. A "connect" reply starts a two-minute heartbeat, a closed socket starts reconnect
 * attempts every three seconds, a "login" push opens MainActivity for a lesson, and a "logout"
 * push stops both loops and goes to the login screen.
 */
package com.calnerix.mcsthdyhd.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.activity.LoginActivity;
import com.calnerix.mcsthdyhd.activity.MainActivity;
import com.calnerix.mcsthdyhd.socket.EventSocket;
import com.calnerix.mcsthdyhd.socket.SocketData;
import com.calnerix.mcsthdyhd.user.UserInfo;
import com.calnerix.mcsthdyhd.utils.JSONUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class App extends Application {
	
	public App() {
		instance = this;
	}

	public static App instance;

	public static App getInstance() {
		return instance;
	}

	public static DisplayImageOptions avatarOptions_round;
	public static DisplayImageOptions avatarOptions_square;
	public final static String app_canche_camera = Environment
			.getExternalStorageDirectory() + "/MCStudy/images/";

	public static WebSocketClient client;
	private static final long HEART_BEAT_RATE = 2 * 60 * 1000;
	/**
	 * Set when a "logout" push arrives; while it is true the heartbeat sends nothing and a closed
	 * socket is not reopened, and nothing shown sets it back.
	 */
	public static boolean tag = false;
	/**
	 * sendTime is stamped on every send attempt and endTime on each "connect" or "heart" message,
	 * and the heartbeat compares the two to see whether the server answered since the last send.
	 */
	private static long sendTime = 0L;
	private static long endTime = 0L;
	public static HashMap<String, String> CookieContiner = new HashMap<String, String>();
	private static final long HEART_BEAT_CLOSE = 3 * 1000;
	
	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
		initImageLoader(this);
		// Both option sets use the same placeholder for loading, empty URI and failure, and cache
		// in memory and on disk; they differ only in corner radius, 1000 for round and 10 for
		// square.
		avatarOptions_round = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang_01)
				.showImageForEmptyUri(R.drawable.touxiang_01)
				.showImageOnFail(R.drawable.touxiang_01).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(1000)).build();
		avatarOptions_square = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang_01)
				.showImageForEmptyUri(R.drawable.touxiang_01)
				.showImageOnFail(R.drawable.touxiang_01).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				app_canche_camera);
		
		// Two lower-priority threads and a LIFO queue, so the newest requests load first, plus a
		// disk cache of at most 100 files and 10 MB in that directory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(2)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheFileCount(100)
				.diskCacheSize(10 * 1024 * 1024)// 10m
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(10 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * Dispatches on the "events" field: a missing field reads as an empty string and matches no
	 * case, and bad JSON is only logged.
	 */
	@Subscribe
	public void onEventMainThread(EventSocket event) {
		try {
			JSONObject js = new JSONObject(event.getMsg());
			String events = JSONUtils.getString(js, "events", "");
			switch (events) {
			case "connect":
				// A successful connect stops the reconnect loop and starts the heartbeat; endTime
				// is stamped after the login send, so the first heartbeat check passes.
				myHandler.removeCallbacks(closeRunnable);
				myHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
				endTime = System.currentTimeMillis();
				break;
			case "heart":
				endTime = System.currentTimeMillis();
				break;
			case "login":
				// The login payload is the "data" string, carried in a Bundle and parsed again in
				// case 2 of handleMessage.
				Message m = new Message();
				m.what = 2;
				Bundle bundle = new Bundle();
				bundle.putString("msg", JSONUtils.getString(js, "data", ""));
				m.setData(bundle);
				myHandler.sendMessage(m);
				break;
			case "logout":
				Log.e("logout",event.getMsg());
				// tag is set before close(), so onClose does not schedule a reconnect.
				tag = true;
				client.close();
				Message message = new Message();
				message.what = 1;
				myHandler.sendMessage(message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				try {
					String data = msg.getData().getString("msg");
					JSONObject o = new JSONObject(data);
					// Only status "1" acts: lesson, subject and teacher go into UserInfo, and
					// MainActivity starts with the ppt, lesson and class extras. NEW_TASK is
					// needed because the start comes from the application, not an activity.
					if(o.optString("status").equals("1")){
						String lessonId = o.optString("lessonId");
						String teacherName = o.optString("teacherName");
						String subjectName = o.optString("subjectName");
						String pptId = o.optString("pptId");
						String pptUrl = o.optString("pptUrl");
						String classId = o.optString("classId");
						UserInfo user = UserInfo.getInstance();
						user.setLessonId(lessonId);
						user.setCurrentClass(subjectName);
						user.setCurrentTeacher(teacherName);
						Intent in = new Intent(App.instance, MainActivity.class);
						in.putExtra("pptId", pptId);
						in.putExtra("lessonId", lessonId);
						in.putExtra("urlppt", pptUrl);
						in.putExtra("classId", classId);
						in.putExtra("type", "1");
						in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						instance.startActivity(in);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
		        showExitDialog();	   
		        break;
			}
			super.handleMessage(msg);
		}
	};

	private static Runnable heartBeatRunnable = new Runnable() {
		@Override
		public void run() {
			if (!tag) {
				// If the server answered after the last send, for example send at 0 and reply at 5
				// s, endTime - sendTime is 5 s >= 0 and another heartbeat goes out. With no reply,
				// endTime stays behind sendTime and the socket is closed, which leads into the
				// reconnect path in onClose.
				if ((endTime - sendTime) >= 0) {
					sendHeartBeat();
				} else {
					client.close();
				}
			}
			myHandler.postDelayed(this, HEART_BEAT_RATE);
		}
	};

	private static Runnable closeRunnable = new Runnable() {
		@Override
		public void run() {
			// Keeps retrying every three seconds until a "connect" message removes this callback.
			initSocket();
			myHandler.postDelayed(this, HEART_BEAT_CLOSE);
		}
	};

	public static void connectToServer(final String username) {
		try {
			// Does nothing while a client exists; onClose sets client to null so the next attempt
			// builds a fresh one.
			if (client == null) {
				client = new WebSocketClient(new URI(SocketData.connect_url_socket)) {
					@Override
					public void onOpen(ServerHandshake handshake) {
						JSONObject js = new JSONObject();
						JSONObject json = new JSONObject();
						try {
							js.put("username", username);
							json.put("msg", js);
							json.put("events", "login");
							sendMessage(json.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
	
					@Override
					public void onMessage(String message) {
						Log.e("msg", message);
						EventBus.getDefault().post(new EventSocket(message));
					}
					@Override
					public void onError(Exception ex) {
						Log.e("msg   error", ex + "");
					}
					@Override
					public void onClose(int code, String reason, boolean remote) {
						// Clearing client lets connectToServer build a new socket and the
						// heartbeat stops. Unless a logout set tag, any pending reconnect is
						// removed before one is posted, so only one retry loop runs.
						client = null;
						myHandler.removeCallbacks(heartBeatRunnable);
						if (!tag) {
							myHandler.removeCallbacks(closeRunnable);
							myHandler.postDelayed(closeRunnable, HEART_BEAT_CLOSE);
						}
						Log.e("msg", " socker close ");
					}
				};
				client.connect();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private static void sendHeartBeat() {
		JSONObject js = new JSONObject();
		try {
			js.put("events", "heart");
			sendMessage(js.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	public static void initSocket() {
		// Connects on a new thread, so initSocket returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				connectToServer(UserInfo.getInstance().getUsername());
			}
		}).start();
	}

	private static void sendMessage(String text) {
		// sendTime is stamped even when client is null and nothing is sent.
		sendTime = System.currentTimeMillis();
		if(client != null) {
			client.send(text);
		}
	}
	
	private static void showExitDialog() {
		Toast.makeText(getContext(), "该账号在另外一个设备登录！", Toast.LENGTH_LONG).show();
		AppManager.getAppManager().goToActivity(LoginActivity.class);
	}

	@Override
	public void onTerminate() {
		if(client !=null){
			client.close();
		}
		EventBus.getDefault().unregister(this);
		super.onTerminate();
	}
	
}
