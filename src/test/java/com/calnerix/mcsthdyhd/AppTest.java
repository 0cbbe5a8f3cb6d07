package com.calnerix.mcsthdyhd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.activity.LoginActivity;
import com.calnerix.mcsthdyhd.activity.TeacherMainActivity;
import com.calnerix.mcsthdyhd.app.App;
import com.calnerix.mcsthdyhd.app.AppManager;
import com.calnerix.mcsthdyhd.user.UserInfo;
import com.calnerix.stub.ClassroomServer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the screen tests: a fresh stand-in server and fresh app state for each test, and the
 * steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ClassroomServer server;

	@Before
	public void startServer() throws Exception {
		// The singletons are reset by reflection so no test sees the previous test's user or
		// activity stack.
		setStatic(UserInfo.class, "instance", null);
		setStatic(AppManager.class, "instance", null);
		App.tag = false;
		App.client = null;
		// A fresh server is started from dataFile, which a subclass may override.
		server = ClassroomServer.start(dataFile());
	}

	/** The data file the server loads. */
	protected String dataFile() throws Exception {
		return "stubs/classroom.json";
	}

	@After
	public void stopServer() throws Exception {
		// Set before the socket closes, in the same order as the test that closes it by hand.
		App.tag = true;
		if (App.client != null) {
			App.client.closeBlocking();
		}
		server.stop();
		// The controllers are dropped so no activity from this test is reachable from the next
		// one.
		controllers.clear();
		// The default bus is dropped so subscribers left by this test's activities miss the next
		// test's events.
		setStatic(EventBus.class, "defaultInstance", null);
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main thread until the condition holds, while replies arrive on other threads. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// 10 s limit. Each round runs the main looper so replies posted from the socket threads
		// are handled, then sleeps 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the main thread until the background tasks started so far have handed it their results. */
	protected static void afterTasks() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after the
		// earlier tasks have finished. The second idle then delivers their results.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the given one started last, launched as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return launch(cls, intent);
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// Kept by activity so returnTo, close and recreate can drive that activity's lifecycle
		// later.
		controllers.put(controller.get(), controller);
		return controller.setup().get();
	}

	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** Takes the activity through pause and resume, as when a screen above it closes. */
	protected static void returnTo(Activity activity) {
		controllers.get(activity).pause().resume();
	}

	/** Closes the activity the way the system does when it is done with it. */
	protected static void close(Activity activity) {
		controllers.get(activity).pause().stop().destroy();
	}

	/** Builds the activity anew from its saved state, as after a rotation. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T recreate(T activity) {
		ActivityController<T> controller = (ActivityController<T>) controllers.get(activity);
		controller.recreate();
		// recreate makes a new instance, which is registered under its own key; the old key stays
		// too.
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Taps the row or cell at the position, as a finger on the list would. */
	protected static void tap(AdapterView<?> list, int position) {
		// Clicks with a freshly built row view; the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	protected static LoginActivity typeLogin(String username, String password) {
		LoginActivity login = launch(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.login_username)).setText(username);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Logs in as the data file's teacher and opens the teacher screen. */
	protected static TeacherMainActivity loginTeacher() {
		LoginActivity login = typeLogin("t001", "123456");
		// The teacher screen starts from a background reply, so its start is awaited rather than
		// assumed.
		waitFor("the teacher screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		TeacherMainActivity main = next(login, TeacherMainActivity.class);
		// The socket opens after the screen does, and the class tests need it open.
		waitFor("the socket", () -> App.client != null && App.client.isOpen());
		return main;
	}

	/** The text the status overlay shows on the activity, or null when none shows. */
	protected static String hud(Activity activity) {
		// Searched from the decor view, since the overlay is added to the activity's content view.
		View msg = activity.getWindow().getDecorView().findViewById(R.id.tvMsg);
		return msg == null ? null : ((TextView) msg).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A socket client that plays a user of the server: a student, or the teacher elsewhere. */
	protected static class Peer extends WebSocketClient {
		/**
		 * Frames arrive on the socket thread while the test reads on the main one, hence a
		 * copy-on-write list.
		 */
		final List<JSONObject> frames = new CopyOnWriteArrayList<>();

		Peer(String username) throws Exception {
			super(new URI("ws://127.0.0.1:8888/"));
			connectBlocking();
			send(new JSONObject().put("events", "login").put("msg", new JSONObject().put("username", username))
					.toString());
			// The constructor returns only after the server has answered the login.
			waitFor("the login answer", () -> received("login") != null);
		}

		void send(String events, JSONObject data) throws Exception {
			send(new JSONObject().put("events", events).put("data", data).toString());
		}

		/** Returns once the server has handled everything this client sent before. */
		void sync() throws Exception {
			int hearts = count("heart");
			send(new JSONObject().put("events", "heart").toString());
			// This relies on the server answering every heart and handling one client's frames in
			// order.
			waitFor("the server", () -> count("heart") > hearts);
		}

		private int count(String events) {
			int n = 0;
			for (JSONObject frame : frames) {
				n += frame.optString("events").equals(events) ? 1 : 0;
			}
			return n;
		}

		/**
		 * Returns the first frame of that kind; later ones are never returned.
		 */
		JSONObject received(String events) {
			for (JSONObject frame : frames) {
				if (frame.optString("events").equals(events)) {
					return frame;
				}
			}
			return null;
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
		}

		@Override
		public void onMessage(String message) {
			try {
				frames.add(new JSONObject(message));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
		}

		@Override
		public void onError(Exception ex) {
		}
	}
}
