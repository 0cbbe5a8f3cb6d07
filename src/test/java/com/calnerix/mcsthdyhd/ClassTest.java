/*
 * Drives the teacher's class screen against the server AppTest starts, with Peer sockets acting as
 * students who check in, raise hands, answer and flip cards. Each test logs in, starts a class
 * through TimetableTest.startClass and opens a tab's dialog. It then keeps running the main looper
 * until the expected view, toast or overlay text appears. The tests cover the PPT page, roll call
 * and the absent list, hands up, sending questions and viewing their answers, flip cards, ending
 * class and leaving the app.
 */
package com.calnerix.mcsthdyhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calnerix.mcsthdyhd.activity.MainActivity;
import com.calnerix.mcsthdyhd.activity.TeacherMainActivity;
import com.calnerix.mcsthdyhd.app.App;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The class screen, with students played by socket clients. */
public class ClassTest extends AppTest {
	private TeacherMainActivity teacher;
	private MainActivity main;

	/** Logs in, starts a class of class c1 on the given PPT and opens the class screen. */
	private void openClass(int ppt) {
		teacher = loginTeacher();
		// Timetable cell 0 is the one started; the Intent that startClass returns is launched here
		// as the system would launch it.
		main = launch(MainActivity.class, TimetableTest.startClass(teacher, 0, ppt));
	}

	/**
	 * Returns the dialog a tab opens. It waits until the newest dialog differs from the one before
	 * the tap and is showing, so a dialog from an earlier tab is never returned.
	 */
	private Dialog tapForDialog(int tab) {
		Dialog before = ShadowDialog.getLatestDialog();
		main.findViewById(tab).performClick();
		waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Gives the drawable resource id an ImageView in the row was set from, so avatar states can be
	 * compared by resource.
	 */
	private static int drawn(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void waitForToast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pptPageLoadsAndTurnsWithTheScripts() {
		openClass(0);
		WebView web = (WebView) main.findViewById(R.id.webview);
		// The next and previous buttons are checked through the script they run in the page,
		// turnPage(1) and turnPage(-1).
		assertEquals("http://127.0.0.1:1337/ppt/p1", shadowOf(web).getLastLoadedUrl());
		main.findViewById(R.id.activity_main_xiayiye).performClick();
		assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("turnPage(1);"));
		main.findViewById(R.id.activity_main_shangyiye).performClick();
		assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("turnPage(-1);"));
	}

	@Test
	public void rollCallMarksCheckedInStudentsAndListsTheAbsentAfterSixSeconds() throws Exception {
		openClass(0);
		// The student logs in before roll call starts, so the call_name frame can reach it.
		Peer zhang = new Peer("s001");
		Dialog dialog = tapForDialog(R.id.rb_dianming);
		GridView grid = (GridView) dialog.findViewById(R.id.study_gridview);
		waitFor("the students", () -> grid.getAdapter().getCount() == 4);
		dialog.findViewById(R.id.showdianming_btn).performClick();
		waitForToast("开始点名");
		waitFor("the call to reach the student", () -> zhang.received("call_name") != null);
		zhang.send("check_in", new JSONObject());
		// Row 0 is the student who checked in; its avatar turns to touxiang_02 while row 1 keeps
		// touxiang_01.
		waitFor("the check-in", () -> drawn(grid.getAdapter().getView(0, null, grid), R.id.avatar_iv) == R.drawable.touxiang_02);
		assertEquals(R.drawable.touxiang_01, drawn(grid.getAdapter().getView(1, null, grid), R.id.avatar_iv));

		// Moves the looper clock six seconds ahead to close the roll-call window; the three
		// students who never checked in then form the absent list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		dialog.dismiss();
		// The monitor tab is tapped again on each poll until the latest dialog holds offline_lv.
		waitFor("the absent list", () -> {
			main.findViewById(R.id.rb_jiankong).performClick();
			return ShadowDialog.getLatestDialog().findViewById(R.id.offline_lv) != null;
		});
		Dialog offline = ShadowDialog.getLatestDialog();
		// Four students minus the one who checked in leaves three rows, and the count label
		// agrees.
		assertEquals(3, ((ListView) offline.findViewById(R.id.offline_lv)).getAdapter().getCount());
		assertEquals("3", text(offline.getWindow().getDecorView(), R.id.offline_num));
	}

	@Test
	public void offlineMonitorBeforeRollCallHasNone() {
		openClass(0);
		main.findViewById(R.id.rb_jiankong).performClick();
		// Before any roll call the tab answers with an overlay message instead of the absent list.
		assertEquals("暂无!", hud(main));
	}

	@Test
	public void rollCallWithoutSocketSaysConnectionLost() throws Exception {
		openClass(0);
		// With the socket closed, the roll-call tap reports the lost connection in the overlay at
		// once, with no waiting.
		App.tag = true;
		App.client.closeBlocking();
		Dialog dialog = tapForDialog(R.id.rb_dianming);
		dialog.findViewById(R.id.showdianming_btn).performClick();
		assertEquals("与服务器连接断开", hud(main));
	}

	@Test
	public void randomCallShowsServersMessage() throws Exception {
		openClass(0);
		Dialog dialog = tapForDialog(R.id.rb_dianming);
		GridView grid = (GridView) dialog.findViewById(R.id.study_gridview);
		waitFor("the students", () -> grid.getAdapter().getCount() == 4);
		dialog.findViewById(R.id.call_one).performClick();
		// Only the prefix is checked, since the rest names whichever student was picked.
		waitFor("the answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("点到了"));
	}

	@Test
	public void handsUpShowDotAndHandAvatarTapCallsStudentClearLowersAll() throws Exception {
		openClass(0);
		Peer wang = new Peer("s003");
		wang.send("hands_up", new JSONObject());
		waitFor("the red dot", () -> main.findViewById(R.id.handsup_point).getVisibility() == View.VISIBLE);
		Dialog dialog = tapForDialog(R.id.rb_dianming);
		assertEquals(View.GONE, main.findViewById(R.id.handsup_point).getVisibility());
		GridView grid = (GridView) dialog.findViewById(R.id.study_gridview);
		// Row 2 is s003, who raised a hand; its hand icon shows once the grid has loaded.
		waitFor("the hand", () -> grid.getAdapter().getCount() == 4 && grid.getAdapter().getView(2, null, grid)
				.findViewById(R.id.handsup_dianming).getVisibility() == View.VISIBLE);
		// Tapping a raised hand's avatar calls on that student, shown by a toast with the name and
		// a call_answer frame to the peer.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.avatar_iv).performClick();
		waitForToast("请回答问题：王五");
		waitFor("the call to reach the student", () -> wang.received("call_answer") != null);

		// The hand goes up again so that clear_hands_up has a hand to lower.
		wang.send("hands_up", new JSONObject());
		waitFor("the hand again", () -> grid.getAdapter().getView(2, null, grid)
				.findViewById(R.id.handsup_dianming).getVisibility() == View.VISIBLE);
		dialog.findViewById(R.id.clear_hands_up).performClick();
		waitFor("the hands to clear", () -> grid.getAdapter().getView(2, null, grid)
				.findViewById(R.id.handsup_dianming).getVisibility() == View.GONE);
	}

	@Test
	public void questionsAreSentOnceAndTheirAnswersShownByQuestionAndByOption() throws Exception {
		openClass(0);
		Peer zhang = new Peer("s001");
		Peer li = new Peer("s002");
		Dialog dialog = tapForDialog(R.id.rb_ceshi);
		View card = dialog.getWindow().getDecorView();
		assertEquals("1、下列各数中，是负数的是", text(card, R.id.subject_content));
		ListView options = (ListView) dialog.findViewById(R.id.fati_listview);
		assertEquals(4, options.getAdapter().getCount());
		assertEquals("A", text(options.getAdapter().getView(0, null, options), R.id.answernum));
		assertEquals("-2", text(options.getAdapter().getView(0, null, options), R.id.answercontent));

		dialog.findViewById(R.id.send_btn).performClick();
		waitForToast("题目已发送！");
		waitFor("the question to reach the students", () -> zhang.received("send_topic") != null);
		// viewpager_iv opens the number pages. Tapping number 1, already sent, gives the
		// already-sent toast, while number 2 switches the card to the second question.
		dialog.findViewById(R.id.viewpager_iv).performClick();
		GridView numbers = pageOf(dialog, 0);
		tap(numbers, 0);
		assertEquals("发过了！", ShadowToast.getTextOfLatestToast());
		tap(numbers, 1);
		assertEquals("2、数轴上表示-3的点在原点的", text(card, R.id.subject_content));

		// One right and one wrong answer to q1; sync makes sure the server has handled each before
		// the overview opens.
		zhang.send("answer_question", new JSONObject().put("topicId", "q1").put("answer", "A").put("useTime", "5"));
		li.send("answer_question", new JSONObject().put("topicId", "q1").put("answer", "B").put("useTime", "7"));
		zhang.sync();
		li.sync();
		Dialog before = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.answer_overview).performClick();
		waitFor("the answer dialog", () -> ShadowDialog.getLatestDialog() != before);
		Dialog answers = ShadowDialog.getLatestDialog();
		ExpandableListView byQuestion = (ExpandableListView) answers.findViewById(R.id.answerinfo_lv);
		View group = byQuestion.getExpandableListAdapter().getGroupView(0, false, null, byQuestion);
		assertEquals("1、下列各数中，是负数的是", text(group, R.id.timu_info));
		assertEquals("（答对： 1／答错：1）", text(group, R.id.count_info));
		answers.findViewById(R.id.rb_anxuanxiang).performClick();
		ListView byOption = (ListView) answers.findViewById(R.id.xuanxiang_listview);
		assertEquals(View.VISIBLE, byOption.getVisibility());
		View row = byOption.getAdapter().getView(0, null, byOption);
		// In row 0 of the by-option list, the A bar counts the single A answer and c_none is
		// visible.
		assertEquals(1, ((ProgressBar) row.findViewById(R.id.a_count)).getProgress());
		assertEquals(View.VISIBLE, row.findViewById(R.id.c_none).getVisibility());
	}

	/**
	 * Waits until the pager holds more than page children, then returns the child at that index as
	 * the page's grid.
	 */
	private static GridView pageOf(Dialog dialog, int page) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) dialog.findViewById(R.id.myviewpager);
		waitFor("the number page", () -> pager.getChildCount() > page);
		return (GridView) pager.getChildAt(page);
	}

	@Test
	public void numbersOnTheSecondPageOpenAndMarkTheirOwnQuestionAndAFetchAgainKeepsTheCount() throws Exception {
		// Copies the data file, adds thirteen questions x4 to x16 cloned from the first, and
		// restarts the server on the copy, giving sixteen questions.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile())), StandardCharsets.UTF_8));
		JSONArray questions = data.getJSONArray("ppts").getJSONObject(0).getJSONArray("questions");
		for (int i = 4; i <= 16; i++) {
			questions.put(new JSONObject(questions.getJSONObject(0).toString()).put("topicId", "x" + i).put("content", "第" + i + "题"));
		}
		Path file = Files.createTempFile("classroom", ".json");
		Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = com.calnerix.stub.ClassroomServer.start(file.toString());
		openClass(0);
		Dialog dialog = tapForDialog(R.id.rb_ceshi);
		dialog.findViewById(R.id.viewpager_iv).performClick();
		GridView first = pageOf(dialog, 0);
		GridView second = pageOf(dialog, 1);
		// The second page starts at 15, so each page holds fourteen numbers and sixteen questions
		// fill two pages.
		assertEquals("15", text(second.getAdapter().getView(0, null, second), R.id.statisticsnum));
		tap(first, 1);
		dialog.findViewById(R.id.send_btn).performClick();
		waitForToast("题目已发送！");
		// Second-page cell 1 is number 16 and opens its own question, while first-page cell 1,
		// just sent, gives the already-sent toast.
		tap(second, 1);
		assertEquals("16、第16题", text(dialog.getWindow().getDecorView(), R.id.subject_content));
		tap(first, 1);
		assertEquals("发过了！", ShadowToast.getTextOfLatestToast());

		// Tapping the test tab again fetches the questions anew, and afterTasks lets that fetch
		// finish. Two toggles of viewpager_iv close and reopen the numbers, which must still span
		// two pages.
		main.findViewById(R.id.rb_ceshi).performClick();
		afterTasks();
		dialog.findViewById(R.id.viewpager_iv).performClick();
		dialog.findViewById(R.id.viewpager_iv).performClick();
		assertEquals(2, ((android.support.v4.view.ViewPager) dialog.findViewById(R.id.myviewpager)).getAdapter().getCount());
	}

	@Test
	public void flipCardsListWithCountReteachAndClear() throws Exception {
		openClass(0);
		Peer zhang = new Peer("s001");
		Peer li = new Peer("s002");
		// The first student's card is synced before the second student sends, so it arrives first
		// and takes row 0.
		zhang.send("not_understand", new JSONObject());
		zhang.sync();
		li.send("do_understand", new JSONObject());
		waitFor("the red dot", () -> main.findViewById(R.id.recover_point).getVisibility() == View.VISIBLE);
		Dialog dialog = tapForDialog(R.id.rb_fanpai);
		assertEquals(View.GONE, main.findViewById(R.id.recover_point).getVisibility());
		ListView cards = (ListView) dialog.findViewById(R.id.recover_lv);
		assertEquals(2, cards.getAdapter().getCount());
		assertEquals("2", text(dialog.getWindow().getDecorView(), R.id.recover_num));
		View first = cards.getAdapter().getView(0, null, cards);
		assertEquals("张三", text(first, R.id.name_reverse_student));
		assertEquals("听不懂", text(first, R.id.understand_state));

		dialog.findViewById(R.id.reteach).performClick();
		// The reteach answer in the overlay carries the reteach count, 1 here. Clear then empties
		// the list and reports in the overlay.
		waitFor("the reteach answer", () -> "已通知学生重讲（第1次）".equals(hud(main)));
		dialog.findViewById(R.id.clear).performClick();
		waitFor("the list to empty", () -> cards.getAdapter().getCount() == 0);
		assertEquals("已清除翻牌记录", hud(main));
		// One second later the dialog has closed by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void endClassClosesScreenAndTheCourseThenShowsEnded() {
		openClass(0);
		Dialog dialog = tapForDialog(R.id.rb_xiake);
		// Confirming the end of class closes the screen and toasts a sign-in count of 0, since no
		// student checked in.
		dialog.findViewById(R.id.sure).performClick();
		waitFor("the class screen to close", () -> main.isFinishing());
		assertEquals("下课了，本节课共0人签到", ShadowToast.getTextOfLatestToast());
		// Resuming the teacher screen reloads the timetable. Cell 0 then has is_end 1, and a tap
		// on it is refused with a toast.
		returnTo(teacher);
		GridView grid = (GridView) teacher.findViewById(R.id.timetable_gridview);
		waitFor("the timetable to reload", () -> "1".equals(
				((com.calnerix.mcsthdyhd.bean.TimeTableBean) grid.getAdapter().getItem(0)).getIsEnd()));
		tap(grid, 0);
		assertEquals("该课程已经结束！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceLeavesEveryScreen() {
		openClass(0);
		// The first back press only warns with a toast and keeps the screen open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		SecurityManager saved = System.getSecurityManager();
		// System.exit becomes a SecurityException, so the JVM survives the second press and the
		// message proves exit status 0. The empty checkPermission lets the manager be set and
		// restored.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so other tests run without the exit trap.
			System.setSecurityManager(saved);
		}
		// Before exiting, the app had finished both the class screen and the teacher screen.
		assertTrue(main.isFinishing());
		assertTrue(teacher.isFinishing());
	}
}
