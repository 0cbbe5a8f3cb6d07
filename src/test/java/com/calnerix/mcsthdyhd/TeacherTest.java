/*
 * Checks, under Robolectric, what the teacher screen shows and does while it talks to the
 * in-process classroom server held in the inherited server field. Each test logs a teacher in or
 * launches the screen, then drives it by clicking views and dialog buttons. Because the server's
 * replies arrive asynchronously, each test waits on a condition instead of reading the result at
 * once. Socket pushes come from a Peer, a second client logged in under a teacher's username. When
 * a username that is already online logs in again, the server pushes logout to the earlier
 * connection.
 */
package com.calnerix.mcsthdyhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.calnerix.mcsthdyhd.activity.LoginActivity;
import com.calnerix.mcsthdyhd.activity.MainActivity;
import com.calnerix.mcsthdyhd.activity.TeacherMainActivity;
import com.calnerix.mcsthdyhd.app.App;
import com.calnerix.mcsthdyhd.user.UserInfo;
import com.calnerix.mcsthdyhd.view.NoScrollViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The teacher screen's header and info page, logging out, server pushes. */
public class TeacherTest extends AppTest {

	@Test
	public void headerShowsTeacherNameAndAvatarFromServer() {
		TeacherMainActivity main = loginTeacher();
		// The header is filled from a server reply, so the name is polled rather than read once.
		waitFor("the name", () -> text(main.getWindow().getDecorView(), R.id.name).equals("王老师"));
		// Classroom.icon puts the server's base address in front of an icon path that starts with
		// a slash, so a relative path in the data file comes back as this full address on port
		// 1337.
		assertEquals("http://127.0.0.1:1337/avatars/teacher.png", UserInfo.getInstance().getUserAvatar());
	}

	@Test
	public void headerTapOpensInfoPageFilledFromServer() {
		TeacherMainActivity main = loginTeacher();
		// Tapping the header is expected to switch the pager to its first page, the info page.
		main.findViewById(R.id.info_ly).performClick();
		assertEquals(0, ((NoScrollViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
		View page = main.getWindow().getDecorView();
		// The server answers teacher/getTeacherInfoByUsername without a session and returns name,
		// position, teaching years, introduction and the other fields in one object.
		waitFor("the info page", () -> text(page, R.id.name_info).equals("王老师"));
		assertEquals("t001", text(page, R.id.phone_info));
		assertEquals("高级教师", text(page, R.id.city_info));
		assertEquals("8", text(page, R.id.year_info));
		assertEquals("初中数学", text(page, R.id.professional_info));
		assertEquals("让每个学生都爱上数学", text(page, R.id.signature_info));
	}

	@Test
	public void logoutClearsSavedDataClosesScreensAndOpensLogin() {
		TeacherMainActivity main = loginTeacher();
		main.findViewById(R.id.rb_exit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The sure button of the confirmation dialog is what starts the logout.
		dialog.findViewById(R.id.sure).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// returns it.
		waitFor("the login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("clear", false));
		assertTrue(main.isFinishing());
		// On user/logout the server drops the teacher's sid from its sessions, and the app is
		// expected to empty its saved cookie as well.
		assertEquals("", UserInfo.getInstance().getCookieString());
		// The socket client is released asynchronously, hence the wait.
		waitFor("the socket to close", () -> App.client == null);
	}

	@Test
	public void withoutServerTheScreenOpensAndLogoutKeepsIt() throws Exception {
		// With the server stopped, every request of the screen fails; the screen is also launched
		// directly, with no login before it.
		server.stop();
		TeacherMainActivity main = launch(TeacherMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TeacherMainActivity.class));
		afterTasks();
		main.findViewById(R.id.rb_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		afterTasks();
		// A logout whose request can't reach the server is expected to leave the screen open.
		assertFalse(main.isFinishing());
		server = com.calnerix.stub.ClassroomServer.start(dataFile());
	}

	@Test
	public void sameAccountElsewhereSendsUserBackToLogin() throws Exception {
		TeacherMainActivity main = loginTeacher();
		// A second socket login as t001 makes the server push a logout event to the app's older
		// open connection.
		new Peer("t001");
		waitFor("the forced logout", () -> main.isFinishing());
		assertEquals("该账号在另外一个设备登录！", ShadowToast.getTextOfLatestToast());
		// The login screen's intent is read from the application's shadow, not from the
		// activity's.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void loginWhileClassRunsReopensTheClass() throws Exception {
		// The peer begins class as t001 before the app logs in. The server builds courseIndex as
		// day then period, so "11" is Monday's first period.
		Peer otherDevice = new Peer("t001");
		otherDevice.send("begin_class", new JSONObject().put("classId", "c1").put("courseIndex", "11")
				.put("pptId", "p1"));
		waitFor("the lesson", () -> otherDevice.received("begin_class") != null);
		// The server's begin_class reply to the teacher carries the new lesson's id, which the app
		// must receive later on.
		String lessonId = otherDevice.received("begin_class").getString("lessonId");
		// On socket login the server finds the teacher's newest running lesson and replies with
		// status 1 plus lessonId, classId, pptId and pptUrl, which is what lets the app reopen the
		// class.
		loginTeacher();
		waitFor("the class screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(lessonId, intent.getStringExtra("lessonId"));
		assertEquals("p1", intent.getStringExtra("pptId"));
		assertEquals("c1", intent.getStringExtra("classId"));
		assertEquals("http://127.0.0.1:1337/ppt/p1", intent.getStringExtra("urlppt"));
	}
}
