/*
 * Checks, without a server, the rules the screens are built on: bean parsing, JSONUtils defaults,
 * how each list adapter draws its rows, and the TimeUtils and BaseActivity helpers. Each adapter
 * is built directly on the application context, and rows are inflated into a throwaway parent. A
 * test passes an old view back into getView only where it checks that a recycled row is redrawn.
 */
package com.calnerix.mcsthdyhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.adapter.AnswerChoseInfoAdapter;
import com.calnerix.mcsthdyhd.adapter.DianMingAdapter;
import com.calnerix.mcsthdyhd.adapter.KnowledgeLookbackAdapter;
import com.calnerix.mcsthdyhd.adapter.LookbackChildAdapter;
import com.calnerix.mcsthdyhd.adapter.LookbackStudentAdapter;
import com.calnerix.mcsthdyhd.adapter.QuestionNumAdapter;
import com.calnerix.mcsthdyhd.base.BaseActivity;
import com.calnerix.mcsthdyhd.bean.AnswerInfoOnQuestionBean;
import com.calnerix.mcsthdyhd.bean.KnowledgeLookbackBean;
import com.calnerix.mcsthdyhd.bean.LookbackClassBean;
import com.calnerix.mcsthdyhd.bean.StudentBean;
import com.calnerix.mcsthdyhd.bean.StudentDetailBean;
import com.calnerix.mcsthdyhd.utils.JSONUtils;
import com.calnerix.mcsthdyhd.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: parsing, the adapters' rows and the small helpers. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Serves only as the parent that getView inflates rows against; it is never shown.
	 */
	private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

	@Test
	public void studentFlagsCountOnlyTheExactOneAndTeacherNameFallsBack() throws JSONException {
		// check_flag as the string "1" and is_hand as the number 1 both count as true, while
		// "true" and "0" count as false.
		StudentBean in = new StudentBean().parseUser(
				"{\"username\":\"s1\",\"check_flag\":\"1\",\"is_hand\":1,\"teacherName\":\"李老师\"}");
		assertTrue(in.isCallNameSuccess());
		assertTrue(in.isHandsup());
		assertEquals("李老师", in.getClassTeacher());
		StudentBean out = new StudentBean().parseUser("{\"check_flag\":\"true\",\"is_hand\":\"0\"}");
		assertFalse(out.isCallNameSuccess());
		assertFalse(out.isHandsup());
	}

	@Test
	public void jsonLookupsFallBackOnMissingNullOrWrongType() throws JSONException {
		JSONObject o = new JSONObject("{\"n\":\"abc\",\"x\":null,\"b\":\"yes\"}");
		// A null object, a JSON null and a non-numeric value all return the caller's default, and
		// a missing array returns null.
		assertEquals("d", JSONUtils.getString(null, "k", "d"));
		assertEquals("d", JSONUtils.getString(o, "x", "d"));
		assertEquals(5, JSONUtils.getInt(o, "n", 5));
		assertNull(JSONUtils.getJSONArray(o, "missing"));
		try {
			// Unlike the other lookups, getBoolean on a non-boolean string throws JSONException
			// instead of returning the default.
			JSONUtils.getBoolean(o, "b", false);
			throw new AssertionError("a non-boolean value must throw");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void questionNumberPagesHoldFourteenAndNumberOnFromTheirPage() {
		// With 30 questions and 14 per page, page 0 holds 14 and page 2 holds 30 - 28 = 2,
		// numbered from 2 * 14 + 1 = 29.
		assertEquals(14, new QuestionNumAdapter(context, 30, 0, 14, 0).getCount());
		QuestionNumAdapter last = new QuestionNumAdapter(context, 30, 2, 14, 0);
		assertEquals(2, last.getCount());
		assertEquals("29", AppTest.text(last.getView(0, null, parent), R.id.statisticsnum));
		last.setChecked(1);
		assertTrue(last.getChecked().get(1));
		assertFalse(last.getChecked().get(0));
		// A position beyond the page's two entries is ignored and never added to the checked map.
		last.setChecked(5);
		assertFalse(last.getChecked().containsKey(5));
		View sent = last.getView(1, null, parent);
		assertEquals(Color.WHITE, ((TextView) sent).getCurrentTextColor());
		// The checked row draws white text, and passing that view back for an unchecked position
		// must reset the colour.
		assertTrue(((TextView) last.getView(0, sent, parent)).getCurrentTextColor() != Color.WHITE);
	}

	@Test
	public void lessonRowShowsDurationInMinutesAndPaddedSeconds() {
		// times is in milliseconds: 125000 ms is 125 s, so 2 minutes and 5 seconds, shown with the
		// seconds padded to two digits. A zero time takes the separate "0:00" form.
		LookbackChildAdapter adapter = new LookbackChildAdapter(context, new LookbackClassBean().parseList(
				"[{\"avgScore\":\"80\",\"times\":\"125000\"},{\"avgScore\":\"0\",\"times\":\"0\"}]"));
		assertEquals("用时：2分05秒", AppTest.text(adapter.getView(0, null, parent), R.id.usetime_lookback_child));
		assertEquals("用时：0:00", AppTest.text(adapter.getView(1, null, parent), R.id.usetime_lookback_child));
	}

	@Test
	public void knowledgeTableStartsWithItsHeaderRow() throws JSONException {
		KnowledgeLookbackAdapter adapter = new KnowledgeLookbackAdapter(context);
		adapter.setData(new KnowledgeLookbackBean().parseList(
				"[{\"knowledge\":\"数轴\",\"topicList\":[\"2\",\"5\"],\"wrongCount\":\"1\",\"rightCount\":\"3\"}]"));
		// Position 0 is always the header row, so the count is the data size plus one.
		assertEquals(2, adapter.getCount());
		assertEquals("题目编号", AppTest.text(adapter.getView(0, null, parent), R.id.number_konwledge));
		assertEquals("2,5", AppTest.text(adapter.getView(1, null, parent), R.id.number_konwledge));
	}

	@Test
	public void studentGridMarksWrongAndUnansweredRed() throws JSONException {
		StudentDetailBean bean = new StudentDetailBean();
		bean.parserJson(new JSONObject("{\"name\":\"张三\",\"hpcount\":\"1\",\"fpcount\":\"0\",\"answerList\":["
				+ "{\"answer\":\"A\",\"istrue\":\"1\"},{\"answer\":\"B\",\"istrue\":\"0\"},{\"answer\":\"\",\"istrue\":\"0\"}]}"));
		LookbackStudentAdapter adapter = new LookbackStudentAdapter(context, 0);
		adapter.refreshUI(Collections.singletonList(bean), 3);
		// 12 cells are a header row of 6 plus one student row. Cell 7 is the right answer, 8 the
		// wrong one, 9 the blank one and 10 the first count.
		assertEquals(12, adapter.getCount());
		int red = context.getResources().getColor(android.R.color.holo_red_light);
		assertEquals("A", AppTest.text(adapter.getView(7, null, parent), R.id.name));
		assertTrue(background(adapter.getView(7, null, parent)) != red);
		assertEquals(red, background(adapter.getView(8, null, parent)));
		assertEquals("未答题", AppTest.text(adapter.getView(9, null, parent), R.id.name));
		assertEquals(red, background(adapter.getView(9, null, parent)));
		assertEquals("1", AppTest.text(adapter.getView(10, null, parent), R.id.name));
	}

	private static int background(View cell) {
		// Expects the name cell's background to be a ColorDrawable; any other drawable makes the
		// cast throw.
		return ((ColorDrawable) cell.findViewById(R.id.name).getBackground()).getColor();
	}

	@Test
	public void optionBarsHideZeroCountsAndMeasureAgainstTheClass() throws JSONException {
		AnswerChoseInfoAdapter adapter = new AnswerChoseInfoAdapter(context, 10);
		// The student count is the bar maximum, so 3 answers of B give progress 3 out of 4, and a
		// zero count hides its bar and shows the "none" view.
		adapter.setStudentCount(4);
		adapter.setData(new ArrayList<>(Collections.singletonList(new AnswerInfoOnQuestionBean().perse(
				"{\"ACount\":\"0\",\"BCount\":\"3\",\"CCount\":\"1\",\"DCount\":\"0\",\"students\":[]}"))));
		View row = adapter.getView(0, null, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.a_none).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.a_count).getVisibility());
		ProgressBar b = (ProgressBar) row.findViewById(R.id.b_count);
		assertEquals(3, b.getProgress());
		assertEquals(4, b.getMax());
	}

	@Test
	public void rollCallRowsKeepTheirListOnEmptyRefreshAndClearAllHands() throws JSONException {
		DianMingAdapter adapter = new DianMingAdapter(context, null);
		adapter.refresUi(new ArrayList<>(Arrays.asList(new StudentBean().parseUser("{\"username\":\"s1\"}"),
				new StudentBean().parseUser("{\"username\":\"s2\"}"))));
		// An empty refresh keeps the two earlier rows instead of clearing the list.
		adapter.refresUi(new ArrayList<StudentBean>());
		assertEquals(2, adapter.getCount());
		adapter.updateHandsUp("s1");
		adapter.updateHandsUp("s2");
		assertEquals(View.VISIBLE, adapter.getView(1, null, parent).findViewById(R.id.handsup_dianming).getVisibility());
		adapter.clearHandsUp();
		assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.handsup_dianming).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.handsup_dianming).getVisibility());
		adapter.updateHandsUp("s1");
		View handUp = adapter.getView(0, null, parent);
		// Row 0, with its hand up, is reused for row 1; performClick returns false only if no
		// click listener is left on the avatar.
		assertFalse(adapter.getView(1, handUp, parent).findViewById(R.id.avatar_iv).performClick());
	}

	@Test
	public void randomListMovesEveryElementAndEmptiesTheSource() {
		ArrayList<Integer> source = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
		// randomList drains its source, and the result holds every element exactly once.
		ArrayList<Integer> shuffled = BaseActivity.randomList(source);
		assertTrue(source.isEmpty());
		Collections.sort(shuffled);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), shuffled);
	}

	@Test
	public void lessonDayIsShownAsChineseDateAndWeekLineNamesTheDay() {
		assertEquals("2026年11月02日", TimeUtils.getDateToString(TimeUtils.getStringToDate("2026-11-02 08:00:00")));
		// The week line is the year, month and day, four spaces, then the weekday character.
		assertTrue(TimeUtils.StringDataWeek().matches("\\d{4}年\\d{1,2}月\\d{1,2}日    星期[一二三四五六天]"));
	}

	@Test
	public void earlierDaysCountByTheCalendarNotTheDayOfMonth() {
		Calendar yearAgo = Calendar.getInstance();
		yearAgo.add(Calendar.YEAR, -1);
		// A date one year back, with the same day of the month, is still shown with its full year
		// and time.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINESE).format(yearAgo.getTime()),
				TimeUtils.checkDate(yearAgo.getTimeInMillis(), true));
		long now = System.currentTimeMillis();
		// Two days ago counts as an earlier day, while one hour ago does not.
		assertTrue(TimeUtils.checkLocationDate(String.valueOf(now - 2 * 24 * 3600 * 1000L)));
		assertFalse(TimeUtils.checkLocationDate(String.valueOf(now - 3600 * 1000L)));
	}
}
