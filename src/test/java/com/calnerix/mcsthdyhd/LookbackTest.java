/*
 * Walks the teacher main screen's lookback tab against the server data loaded by AppTest: the list
 * of past lessons grouped by day, one lesson's details with its four sub-tabs, and the PPT viewer.
 * The field main is created lazily by lessonDays through loginTeacher and is then reused by
 * openFirstLesson and the tests. The pager index stands for the screen state: 2 is the list, 3 the
 * details and 4 the PPT. Server data arrives asynchronously, so each step waits on an adapter
 * count or chart size before reading rows. A test that stops the shared server starts it again at
 * its end.
 */
package com.calnerix.mcsthdyhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calnerix.mcsthdyhd.activity.TeacherMainActivity;
import com.calnerix.mcsthdyhd.view.NoScrollViewPager;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PieChartView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The past lessons, one lesson's details, and its PPT. */
public class LookbackTest extends AppTest {

	/**
	 * Stays null until lessonDays logs in; recreate and the no-session test replace it with a new
	 * activity.
	 */
	private TeacherMainActivity main;

	private View screen() {
		return main.getWindow().getDecorView();
	}

	private int page() {
		return ((NoScrollViewPager) main.findViewById(R.id.main_pager)).getCurrentItem();
	}

	/** Opens the lookback list and returns its day rows' adapter. */
	private ListAdapter lessonDays() {
		// Reusing an existing activity lets a test that rebuilt the screen reopen the list there
		// instead of logging in again.
		if (main == null) {
			main = loginTeacher();
		}
		main.findViewById(R.id.rb_lookback).performClick();
		assertEquals(2, page());
		ListView list = (ListView) main.findViewById(R.id.lookback_list);
		// The adapter is filled only after the server replies; reading the count earlier would see
		// 0.
		waitFor("the lessons", () -> list.getAdapter().getCount() > 0);
		return list.getAdapter();
	}

	@Test
	public void lookbackListGroupsLessonsByDateWithTheirCounts() {
		ListAdapter days = lessonDays();
		assertEquals(2, days.getCount());
		ListView list = (ListView) main.findViewById(R.id.lookback_list);
		// Position 1 is the day row whose lessons are checked below; a null convertView makes the
		// adapter inflate a fresh row.
		View day = days.getView(1, null, list);
		assertEquals("2026年11月02日", text(day, R.id.time_lookback));
		ListView lessons = (ListView) day.findViewById(R.id.class_list);
		// Each day row holds its own nested list of lessons, here two.
		assertEquals(2, lessons.getAdapter().getCount());
		View row = lessons.getAdapter().getView(0, null, lessons);
		assertEquals("数学", text(row, R.id.subject_lookback_child));
		assertEquals("08:00-08:45", text(row, R.id.time_lookback_child));
		assertEquals("七年级2班", text(row, R.id.class_lookback_child));
		assertEquals("出勤：3人", text(row, R.id.attend_lookback_child));
		assertEquals("缺席：1人", text(row, R.id.absent_lookback_child));
		assertEquals("2", text(row, R.id.handsup_lookback_child));
		assertEquals("2", text(row, R.id.recover_lookback_child));
		assertEquals("3", text(row, R.id.ceshi_lookback_child));
		assertEquals("71%", text(row, R.id.right_lookback_child));
		assertEquals("85", text(row, R.id.score_lookback_child));
		assertEquals("来自2位学生评分", text(row, R.id.from_score_text));
		assertEquals("用时：45分00秒", text(row, R.id.usetime_lookback_child));
	}

	/** Taps the first lesson of 2026-11-02 and waits for its details. */
	private void openFirstLesson() {
		ListAdapter days = lessonDays();
		ListView list = (ListView) main.findViewById(R.id.lookback_list);
		// Opens the same day row at position 1 and taps its first lesson.
		ListView lessons = (ListView) days.getView(1, null, list).findViewById(R.id.class_list);
		tap(lessons, 0);
		assertEquals(3, page());
		// The details are loaded once the accuracy chart has its 10 columns; fewer means the
		// request is still pending.
		waitFor("the accuracy columns", () -> ((ColumnChartView) main.findViewById(R.id.all_ColumnChartView))
				.getColumnChartData().getColumns().size() == 10);
	}

	@Test
	public void lessonDetailsShowHeaderPiesColumnsQuestionsStudentsAndKnowledge() {
		openFirstLesson();
		assertEquals("08:00-08:45", text(screen(), R.id.time_lookback_info));
		// The details header shows a shorter class label than the list row's.
		assertEquals("2班", text(screen(), R.id.classroom_lookback_info));
		assertEquals("数学", text(screen(), R.id.class_lookback_info));
		// The first slice is the checked-in count, which matches the 3 attendees on the list row.
		SliceValue checkedIn = ((PieChartView) main.findViewById(R.id.signin_view)).getPieChartData().getValues().get(0);
		assertEquals(3f, checkedIn.getValue(), 0);
		ColumnChartView columns = (ColumnChartView) main.findViewById(R.id.all_ColumnChartView);
		assertEquals(2f, columns.getColumnChartData().getColumns().get(3).getValues().get(0).getValue(), 0);
		assertEquals(1f, columns.getColumnChartData().getColumns().get(9).getValues().get(0).getValue(), 0);

		main.findViewById(R.id.rb_sub_lookback).performClick();
		ListView questions = (ListView) main.findViewById(R.id.subject_list);
		waitFor("the questions", () -> questions.getAdapter().getCount() == 3);
		View first = questions.getAdapter().getView(0, null, questions);
		assertEquals("1、下列各数中，是负数的是", text(first, R.id.timu_content));
		ColumnChartView options = (ColumnChartView) first.findViewById(R.id.subject_columnChartView);
		assertEquals(2f, options.getColumnChartData().getColumns().get(0).getValues().get(0).getValue(), 0);

		main.findViewById(R.id.rb_stu_lookback).performClick();
		GridView students = (GridView) main.findViewById(R.id.gv_student);
		// The grid has 6 cells per row: a header row, then one row per student with the name,
		// three answers and two counts, as RulesTest shows. With 5 rows, position 6 is the first
		// student's name, position 9 is that student's third answer, and 6 * 4 + 1 = 25 is the
		// fourth student's first answer.
		waitFor("the student grid", () -> students.getAdapter().getCount() == 6 * 5);
		assertEquals("张三", text(students.getAdapter().getView(6, null, students), R.id.name));
		assertEquals("C", text(students.getAdapter().getView(9, null, students), R.id.name));
		assertEquals("未答题", text(students.getAdapter().getView(6 * 4 + 1, null, students), R.id.name));

		main.findViewById(R.id.rb_kl_lookback).performClick();
		ListView knowledge = (ListView) main.findViewById(R.id.knowledge_list);
		// Three rows are the header row plus two topics, so row 1 is the first topic.
		waitFor("the knowledge table", () -> knowledge.getAdapter().getCount() == 3);
		View row = knowledge.getAdapter().getView(1, null, knowledge);
		assertEquals("正数和负数", text(row, R.id.knowledge_content));
		assertEquals("1,3", text(row, R.id.number_konwledge));
		assertEquals("2", text(row, R.id.wrong_number_knowledge));
		assertEquals("3", text(row, R.id.right_number_knowledge));

		// Going back from the details returns to the list page, 2.
		main.findViewById(R.id.back_lookback).performClick();
		assertEquals(2, page());
	}

	@Test
	public void detailsSurviveTheScreenBeingRebuiltAndLosingTheServer() throws Exception {
		openFirstLesson();
		// recreate returns a new activity and the old reference is dead, so main must be
		// reassigned before the lesson is opened again.
		main = recreate(main);
		openFirstLesson();
		assertEquals("08:00-08:45", text(screen(), R.id.time_lookback_info));
		main.findViewById(R.id.pptbutton).performClick();
		assertEquals("http://127.0.0.1:1337/ppt/p1",
				shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
		main.findViewById(R.id.close_ppt).performClick();
		server.stop();
		// Once the server is gone, returning to the screen and running the pending tasks must
		// leave the details page, 3, in place.
		returnTo(main);
		afterTasks();
		assertEquals(3, page());
		server = com.calnerix.stub.ClassroomServer.start(dataFile());
	}

	@Test
	public void listRefusedWithoutSessionLeavesNoOverlay() throws Exception {
		// Opens the main screen without logging in, so the list request has no session to send.
		main = launch(TeacherMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TeacherMainActivity.class));
		afterTasks();
		// Advancing the main looper's clock by two seconds lets delayed dismissals run before
		// checking that no message remains.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(hud(main));
	}

	@Test
	public void lessonPptOpensAndClosesBackToDetails() {
		openFirstLesson();
		main.findViewById(R.id.pptbutton).performClick();
		// The PPT opens as page 4 and closing it returns to the details, page 3.
		assertEquals(4, page());
		assertEquals("http://127.0.0.1:1337/ppt/p1",
				shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
		main.findViewById(R.id.close_ppt).performClick();
		assertEquals(3, page());
	}
}
