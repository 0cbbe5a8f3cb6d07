/*
 * Drives the login screen through the helpers inherited from AppTest, which launch activities,
 * read a view's text, read the on-screen message, type credentials and wait for it. The tests
 * share the UserInfo singleton, App.client and the server field with other tests. Any test that
 * stops the server starts it again at its end, so later tests can still reach it. The second test
 * follows the order the screen checks things in: network first, then account, then password, then
 * the server's answer.
 */
package com.calnerix.mcsthdyhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;

import com.calnerix.mcsthdyhd.activity.LoginActivity;
import com.calnerix.mcsthdyhd.app.App;
import com.calnerix.mcsthdyhd.user.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start and the login screen. */
public class LoginTest extends AppTest {

	@Test
	public void launcherOpensLoginWithSavedAccount() {
		// Confirms the application was built from the manifest's App class before any screen
		// opens.
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		UserInfo.getInstance().setUsername("t001");
		UserInfo.getInstance().setPassword("123456");
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.calnerix.mcsthdyhd");
		// The package's launcher intent must name LoginActivity, so the account saved just above
		// is what the first screen shows.
		assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
		LoginActivity login = launch(LoginActivity.class, start);
		assertEquals("t001", text(login.getWindow().getDecorView(), R.id.login_username));
		assertEquals("123456", text(login.getWindow().getDecorView(), R.id.login_password));
		assertNull(login.getCurrentFocus());
		// No assertion follows, so this only proves that a touch-down on the outer layout is
		// handled without throwing.
		login.findViewById(R.id.click_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void loginChecksNetworkAccountPasswordThenServerAnswer() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the check fails before the fields are read, so even an empty
		// account and password get the network message instead of the account one.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("无可用的网络，请检查网络连接!", hud(typeLogin("", "")));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// An account made only of spaces counts as empty, so it is trimmed before the check.
		assertEquals("请输入账号!", hud(typeLogin("  ", "123456")));
		assertEquals("请输入密码!", hud(typeLogin("t001", "")));
		LoginActivity wrong = typeLogin("t001", "111111");
		waitFor("the server's answer", () -> "账号或密码错误".equals(hud(wrong)));
		// A rejected password starts no activity, empties the saved password and leaves no socket
		// client.
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertEquals("", UserInfo.getInstance().getPassword());
		assertNull(App.client);
		// Stopping the server turns the next request into a failure message; the restart below
		// only runs if every assertion before it passes.
		server.stop();
		LoginActivity down = typeLogin("t001", "123456");
		waitFor("the failure", () -> "请求失败，请稍后再试".equals(hud(down)));
		server = com.calnerix.stub.ClassroomServer.start(dataFile());
	}

	@Test
	public void returnFromLogoutShowsOldAccountOnceAndClearsIt() {
		UserInfo.getInstance().setUsername("t001");
		// With the "clear" extra the old account name is still filled in once, while the
		// "userinfo" preferences file is already empty.
		LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				LoginActivity.class).putExtra("clear", true));
		assertEquals("t001", text(login.getWindow().getDecorView(), R.id.login_username));
		assertTrue(login.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void rightPasswordSavesAccountOpensSocketAndTeacherScreen() throws Exception {
		loginTeacher();
		assertTrue(App.client.isOpen());
		assertEquals("t001", UserInfo.getInstance().getUsername());
		assertEquals("123456", UserInfo.getInstance().getPassword());
	}
}
