/*
 * Exercises the timetable on the teacher screen and on the separate course picker, starting a
 * class from a course, and the web page screen, all against the in-process classroom server. The
 * week grid is a flat list of 8 periods of 7 days, row by row, so a cell's index is (period − 1) ×
 * 7 + (day − 1): index 14 is Monday's third period. A test that needs other data calls
 * restartWith. It stops the server and starts a new one from an edited copy of the data file made
 * by the dataFile override. startClass returns the class screen's intent so that each caller can
 * check its extras.
 */
package com.calnerix.mcsthdyhd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.calnerix.mcsthdyhd.activity.MainActivity;
import com.calnerix.mcsthdyhd.activity.TimeTableActivity;
import com.calnerix.mcsthdyhd.activity.WebViewActivity;
import com.calnerix.mcsthdyhd.bean.TimeTableBean;
import com.calnerix.mcsthdyhd.utils.TimeUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The timetable, starting a class from it, and the two screens of their own. */
public class TimetableTest extends AppTest {
	/**
	 * The text to find in the data file and its replacement, set by restartWith; null keeps the
	 * file as it is. JUnit 4 makes a new instance for each test, so a change never carries into
	 * another test.
	 */
	private String[] change;

	/** The data file with one text of it changed, when a test asks for that. */
	@Override
	protected String dataFile() throws Exception {
		if (change == null) {
			return super.dataFile();
		}
		// String.replace changes every occurrence, and the edited text goes to a new temporary
		// file, so the shared data file is left untouched.
		String data = new String(Files.readAllBytes(Paths.get("stubs/classroom.json")), StandardCharsets.UTF_8)
				.replace(change[0], change[1]);
		Path file = Files.createTempFile("classroom", ".json");
		Files.write(file, data.getBytes(StandardCharsets.UTF_8));
		return file.toString();
	}

	private static GridView grid(Activity activity) {
		GridView grid = (GridView) activity.findViewById(R.id.timetable_gridview);
		// The grid counts as loaded once it has an adapter.
		waitFor("the timetable", () -> grid.getAdapter() != null);
		return grid;
	}

	@Test
	public void timetableShowsDateLineAndWeekGrid() {
		Activity main = loginTeacher();
		GridView grid = grid(main);
		assertEquals(TimeUtils.StringDataWeek(), text(main.getWindow().getDecorView(), R.id.time));
		// 8 periods times 7 days, the size of the server's courseTable with its empty cells
		// included.
		assertEquals(56, grid.getAdapter().getCount());
		View monday = grid.getAdapter().getView(0, null, grid);
		assertEquals("（数学）", text(monday, R.id.title));
		assertEquals("七年级2班", text(monday, R.id.classroom));
		// Index 2 × 7 is Monday's third period.
		assertEquals("c2", ((TimeTableBean) grid.getAdapter().getItem(2 * 7)).getClass_id());
		// Index 1 is Tuesday's first period, drawn here into the Monday view passed as the view to
		// reuse.
		View tuesday = grid.getAdapter().getView(1, monday, grid);
		assertEquals(main.getResources().getColor(R.color.bg_gray),
				((ColorDrawable) tuesday.findViewById(R.id.ly).getBackground()).getColor());
	}

	@Test
	public void endedCourseSaysSo() throws Exception {
		// With the data file's first lesson moved to today, its course of this week has ended.
		restartWith("2026-11-02 08:", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:");
		// The server marks a course is_end 1 when an ended lesson of the same class and course
		// index began on or after Monday 00:00 of the current week, and it loads every lesson of
		// the data file as ended.
		Activity main = loginTeacher();
		tap(grid(main), 0);
		assertEquals("该课程已经结束！", ShadowToast.getTextOfLatestToast());
	}

	private void restartWith(String text, String replacement) throws Exception {
		// The old server must stop first, since the new one binds the same ports, 1337 and 8888.
		server.stop();
		change = new String[] { text, replacement };
		server = com.calnerix.stub.ClassroomServer.start(dataFile());
	}

	@Test
	public void teacherWithoutPptsGetsAnEmptyPptDialogOnBothScreens() throws Exception {
		// Each PPT entry whose teacher field is t001, written just before its name, is handed to
		// t002, so getPPT for t001 lists none.
		restartWith("\"teacher\": \"t001\", \"ppt_name\"", "\"teacher\": \"t002\", \"ppt_name\"");
		Activity main = loginTeacher();
		assertEquals(0, pptDialog(main).getAdapter().getCount());
		// After the teacher screen is closed, the picker screen is checked the same way.
		close(main);
		assertEquals(0, pptDialog(launch(TimeTableActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TimeTableActivity.class))).getAdapter().getCount());
	}

	/** Taps the first course and returns the list of the PPT dialog that opens. */
	private static ListView pptDialog(Activity activity) {
		// The dialog shown before the tap is kept so that an older dialog can't satisfy the wait
		// below.
		Dialog before = ShadowDialog.getLatestDialog();
		tap(grid(activity), 0);
		// The start button tells the PPT dialog apart from any other dialog.
		waitFor("the PPT dialog", () -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.start_btn) != null);
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ppt_listview);
	}

	@Test
	public void timetableWithoutServerSaysRequestFailed() throws Exception {
		Activity main = loginTeacher();
		grid(main);
		// The server stops only after the grid has loaded once. The failure text is then expected
		// once the screen is returned to.
		server.stop();
		returnTo(main);
		waitFor("the failure", () -> "请求失败，请检查网络连接!".equals(hud(main)));
		server = com.calnerix.stub.ClassroomServer.start(dataFile());
	}

	/** Picks a PPT in the dialog and starts the class; returns the class screen's intent. */
	static Intent startClass(Activity activity, int cell, int ppt) {
		tap(grid(activity), cell);
		waitFor("the PPT dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.start_btn) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView ppts = (ListView) dialog.findViewById(R.id.ppt_listview);
		// getPPT lists only the logged-in teacher's entries of the data file, and this teacher has
		// two.
		assertEquals(2, ppts.getAdapter().getCount());
		// A fresh row view is made for the chosen index and its title clicked, which is how a PPT
		// gets picked here.
		ppts.getAdapter().getView(ppt, null, ppts).findViewById(R.id.title).performClick();
		dialog.findViewById(R.id.start_btn).performClick();
		// The peek leaves the intent in the queue for getNextStartedActivity below.
		waitFor("the class screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void pickingPptAndStartingOpensClassScreen() {
		Intent intent = startClass(loginTeacher(), 0, 1);
		// The server names the lessons begun since it started N1, N2 and so on, so the first class
		// started on a fresh server is N1.
		assertEquals("N1", intent.getStringExtra("lessonId"));
		// Index 1 picks the teacher's second PPT, which is p2 in the data file's order.
		assertEquals("p2", intent.getStringExtra("pptId"));
		// The PPT address is the server's base, then /ppt/ and the id.
		assertEquals("http://127.0.0.1:1337/ppt/p2", intent.getStringExtra("urlppt"));
		// Cell 0, Monday's first period, belongs to class c1.
		assertEquals("c1", ((TimeTableBean) intent.getSerializableExtra("data")).getClass_id());
	}

	@Test
	public void coursePickerScreenStartsClassToo() {
		// The picker is a screen of its own: the teacher screen's timetable would also answer begin_class.
		close(loginTeacher());
		TimeTableActivity picker = launch(TimeTableActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TimeTableActivity.class));
		assertEquals("选择课程", text(picker.getWindow().getDecorView(), R.id.public_tv_title));
		// Cell 2 × 7, Monday's third period, is class c2's, as the grid test also shows.
		Intent intent = startClass(picker, 2 * 7, 1);
		assertEquals("p2", intent.getStringExtra("pptId"));
		assertEquals("c2", ((TimeTableBean) intent.getSerializableExtra("data")).getClass_id());
	}

	@Test
	public void webPageScreenLoadsItsAddress() {
		WebViewActivity web = launch(WebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class));
		// Started without extras, the screen loads this fixed address.
		assertEquals("https://www.classroom-login.example/user/login",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
