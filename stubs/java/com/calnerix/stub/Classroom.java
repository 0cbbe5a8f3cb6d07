/*
 * Part of the stand-in classroom server (see ClassroomServer): its state, loaded from
 * stubs/classroom.json, and every reply body computed from it. Not the real backend.
 */
package com.calnerix.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Classroom {
	static final String[] OPTIONS = {"A", "B", "C", "D"};
	private static final int PERIODS = 8, DAYS = 7, LESSON_PAGE = 10;

	final Map<String, JSONObject> teachers = new LinkedHashMap<>();
	final Map<String, JSONObject> classes = new LinkedHashMap<>();
	final Map<String, JSONObject> students = new LinkedHashMap<>();
	final Map<String, JSONObject> ppts = new LinkedHashMap<>();
	final Map<String, JSONObject> questions = new HashMap<>();
	final Map<String, Lesson> lessons = new LinkedHashMap<>();
	private final JSONObject timetables;
	private final String base;
	private int nextLesson = 1;

	/** A lesson and the raw records of what happened in it. */
	static class Lesson {
		String id, teacher, classId, courseIndex, pptId;
		long begin, end, callNameTime;
		boolean ended;
		final Map<String, Long> checkIns = new LinkedHashMap<>();
		final Set<String> handsUp = new LinkedHashSet<>(); // everyone who raised a hand
		final Set<String> raised = new LinkedHashSet<>(); // hands up now
		final List<JSONObject> flips = new ArrayList<>(); // {student, is_understand, time}
		int flipsShownFrom; // clear_student hides the earlier cards from the class list
		int reteaches;
		final List<String> topics = new ArrayList<>(); // questions sent, in order
		final Map<String, Map<String, JSONObject>> answers = new HashMap<>(); // topic -> student -> answer
		final Map<String, Integer> scores = new LinkedHashMap<>();
	}

	Classroom(String dataFile, String base) throws IOException, JSONException {
		this.base = base;
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)),
				StandardCharsets.UTF_8));
		for (JSONObject t : list(data.getJSONArray("teachers"))) {
			teachers.put(t.getString("username"), t);
		}
		for (JSONObject c : list(data.getJSONArray("classes"))) {
			classes.put(c.getString("id"), c);
			for (JSONObject s : list(c.getJSONArray("students"))) {
				s.put("class_id", c.getString("id"));
				students.put(s.getString("username"), s);
			}
		}
		for (JSONObject p : list(data.getJSONArray("ppts"))) {
			ppts.put(p.getString("id"), p);
			for (JSONObject q : list(p.getJSONArray("questions"))) {
				questions.put(q.getString("topicId"), q);
			}
		}
		timetables = data.getJSONObject("timetables");
		for (JSONObject l : list(data.getJSONArray("lessons"))) {
			Lesson lesson = new Lesson();
			lesson.id = l.getString("lessonId");
			lesson.teacher = l.getString("teacher");
			lesson.classId = l.getString("class_id");
			lesson.courseIndex = l.getString("course_index");
			lesson.pptId = l.getString("pptId");
			lesson.begin = millis(l.getString("begin"));
			lesson.end = millis(l.getString("end"));
			lesson.ended = true;
			for (String s : strings(l.getJSONArray("checkIns"))) {
				lesson.checkIns.put(s, lesson.begin);
			}
			lesson.handsUp.addAll(strings(l.getJSONArray("handsUp")));
			lesson.flips.addAll(list(l.getJSONArray("flips")));
			lesson.topics.addAll(strings(l.getJSONArray("topics")));
			for (JSONObject a : list(l.getJSONArray("answers"))) {
				answer(lesson, a.getString("student"), a.getString("topicId"), a.getString("answer"),
						a.getString("useTime"));
			}
			for (JSONObject s : list(l.getJSONArray("scores"))) {
				lesson.scores.put(s.getString("student"), s.getInt("score"));
			}
			lessons.put(lesson.id, lesson);
		}
	}

	// ---- lessons in progress

	Lesson begin(String teacher, String classId, String courseIndex, String pptId) {
		Lesson lesson = new Lesson();
		lesson.id = "N" + nextLesson++;
		lesson.teacher = teacher;
		lesson.classId = classId;
		lesson.courseIndex = courseIndex;
		lesson.pptId = pptId;
		lesson.begin = System.currentTimeMillis();
		lessons.put(lesson.id, lesson);
		return lesson;
	}

	/** The newest lesson still running for the teacher, or for the class when teacher is null. */
	Lesson running(String teacher, String classId) {
		Lesson found = null;
		for (Lesson l : lessons.values()) {
			if (!l.ended && (teacher == null || teacher.equals(l.teacher))
					&& (classId == null || classId.equals(l.classId))) {
				found = l;
			}
		}
		return found;
	}

	void answer(Lesson lesson, String student, String topicId, String answer, String useTime)
			throws JSONException {
		Map<String, JSONObject> byStudent = lesson.answers.get(topicId);
		if (byStudent == null) {
			byStudent = new LinkedHashMap<>();
			lesson.answers.put(topicId, byStudent);
		}
		byStudent.put(student, new JSONObject().put("answer", answer).put("useTime", useTime));
	}

	boolean right(String topicId, JSONObject answer) throws JSONException {
		return answer.getString("answer").equals(questions.get(topicId).getString("answer"));
	}

	/** Each student's latest card since the last clear, in the order they were shown. */
	JSONArray flipList(Lesson lesson) throws JSONException {
		Map<String, JSONObject> latest = new LinkedHashMap<>();
		for (JSONObject flip : lesson.flips.subList(lesson.flipsShownFrom, lesson.flips.size())) {
			latest.remove(flip.getString("student"));
			latest.put(flip.getString("student"), flip);
		}
		JSONArray array = new JSONArray();
		for (JSONObject flip : latest.values()) {
			JSONObject s = students.get(flip.getString("student"));
			array.put(new JSONObject().put("name", s.getString("name")).put("icon", icon(s))
					.put("is_understand", flip.getString("is_understand"))
					.put("time", flip.getString("time").substring(11)));
		}
		return array;
	}

	// ---- what the HTTP calls read

	JSONObject teacherInfo(String username) throws JSONException {
		JSONObject t = teachers.get(username);
		JSONObject info = new JSONObject();
		for (String key : new String[] {"username", "name", "sex", "subject", "identifier",
				"introduction", "teach_year", "position"}) {
			info.put(key, t.getString(key));
		}
		return info.put("icon", icon(t));
	}

	/** The week grid, period by period, a cell a day; a course ends once its lesson of this week has. */
	JSONArray courseTable(String teacher) throws JSONException {
		JSONObject[] cells = new JSONObject[PERIODS * DAYS];
		JSONArray week = timetables.optJSONArray(teacher);
		long weekStart = weekStart();
		for (JSONObject slot : list(week == null ? new JSONArray() : week)) {
			JSONObject c = classes.get(slot.getString("class_id"));
			String courseIndex = "" + slot.getInt("day") + slot.getInt("period");
			boolean ended = false;
			for (Lesson l : lessons.values()) {
				ended |= l.ended && l.classId.equals(c.getString("id"))
						&& l.courseIndex.equals(courseIndex) && l.begin >= weekStart;
			}
			cells[(slot.getInt("period") - 1) * DAYS + slot.getInt("day") - 1] = new JSONObject()
					.put("name", teachers.get(teacher).getString("subject"))
					.put("grade", c.getString("grade")).put("classroom", c.getString("classroom"))
					.put("class_id", c.getString("id")).put("course_index", courseIndex)
					.put("is_end", ended ? "1" : "0");
		}
		JSONArray table = new JSONArray();
		for (JSONObject cell : cells) {
			table.put(cell != null ? cell : new JSONObject().put("name", "").put("grade", "")
					.put("classroom", "").put("class_id", "").put("course_index", "").put("is_end", "0"));
		}
		return table;
	}

	JSONArray pptList(String teacher) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject p : ppts.values()) {
			if (p.getString("teacher").equals(teacher)) {
				array.put(new JSONObject().put("id", p.getString("id"))
						.put("ppt_name", p.getString("ppt_name")).put("ppt_addr", pptUrl(p.getString("id"))));
			}
		}
		return array;
	}

	JSONArray studentsOf(String classId, Lesson lesson) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject s : list(classes.get(classId).getJSONArray("students"))) {
			array.put(student(s, lesson));
		}
		return array;
	}

	JSONObject student(JSONObject s, Lesson lesson) throws JSONException {
		JSONObject c = classes.get(s.getString("class_id"));
		String username = s.getString("username");
		return new JSONObject().put("username", username).put("name", s.getString("name"))
				.put("sex", s.getString("sex")).put("icon", icon(s)).put("grade", c.getString("grade"))
				.put("classroom", c.getString("classroom")).put("classTeacher", c.getString("classTeacher"))
				.put("check_flag", lesson != null && lesson.checkIns.containsKey(username) ? "1" : "0")
				.put("is_hand", lesson != null && lesson.raised.contains(username) ? "1" : "0");
	}

	JSONArray topicsOf(String pptId) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject q : list(ppts.get(pptId).getJSONArray("questions"))) {
			array.put(new JSONObject().put("topicId", q.getString("topicId"))
					.put("content", q.getString("content")).put("type", q.getString("type"))
					.put("content_value", q.getJSONArray("content_value")));
		}
		return array;
	}

	/** For each question sent in the lesson: right and wrong counts, counts per option, who answered. */
	JSONArray answerInfo(Lesson lesson) throws JSONException {
		JSONArray array = new JSONArray();
		for (String topicId : lesson.topics) {
			int right = 0;
			JSONArray answered = new JSONArray();
			for (Map.Entry<String, JSONObject> e : answers(lesson, topicId).entrySet()) {
				boolean ok = right(topicId, e.getValue());
				right += ok ? 1 : 0;
				JSONObject s = students.get(e.getKey());
				answered.put(new JSONObject().put("student", s.getString("name")).put("icon", icon(s))
						.put("answer_use_time", e.getValue().getString("useTime") + "秒")
						.put("istrue", ok ? "1" : "0"));
			}
			JSONObject info = new JSONObject().put("topicId", topicId)
					.put("topic_content", questions.get(topicId).getString("content"))
					.put("trueCount", "" + right).put("falseCount", "" + (answered.length() - right))
					.put("students", answered);
			int[] counts = optionCounts(lesson, topicId);
			for (int i = 0; i < OPTIONS.length; i++) {
				info.put(OPTIONS[i] + "Count", "" + counts[i]);
			}
			array.put(info);
		}
		return array;
	}

	/** The teacher's ended lessons, newest day first, a page of days at a time. */
	JSONArray lessonList(String teacher, int page) throws JSONException {
		List<Lesson> ended = new ArrayList<>();
		for (Lesson l : lessons.values()) {
			if (l.ended && l.teacher.equals(teacher)) {
				ended.add(l);
			}
		}
		ended.sort((a, b) -> Long.compare(a.begin, b.begin));
		Map<String, JSONArray> days = new LinkedHashMap<>();
		for (Lesson l : ended) {
			String day = format("yyyy-MM-dd", l.begin) + " 00:00:00";
			if (!days.containsKey(day)) {
				days.put(day, new JSONArray());
			}
			days.get(day).put(lessonRow(l));
		}
		List<String> keys = new ArrayList<>(days.keySet());
		Collections.reverse(keys);
		JSONArray array = new JSONArray();
		for (int i = (page - 1) * LESSON_PAGE; i >= 0 && i < Math.min(keys.size(), page * LESSON_PAGE); i++) {
			array.put(new JSONObject().put("time", keys.get(i)).put("classList", days.get(keys.get(i))));
		}
		return array;
	}

	private JSONObject lessonRow(Lesson l) throws JSONException {
		JSONObject c = classes.get(l.classId);
		int total = c.getJSONArray("students").length();
		int answered = 0, right = 0, scoreSum = 0;
		for (String topicId : l.topics) {
			for (JSONObject a : answers(l, topicId).values()) {
				answered++;
				right += right(topicId, a) ? 1 : 0;
			}
		}
		for (int score : l.scores.values()) {
			scoreSum += score;
		}
		return new JSONObject().put("lessonId", l.id).put("class_id", l.classId)
				.put("time", format("HH:mm", l.begin) + "-" + format("HH:mm", l.end))
				.put("grade", c.getString("grade") + "年级").put("classroom", c.getString("classroom"))
				.put("name", teachers.get(l.teacher).getString("subject"))
				.put("ppt_addr", pptUrl(l.pptId))
				.put("attendCount", "" + l.checkIns.size()).put("absentCount", "" + (total - l.checkIns.size()))
				.put("hpCount", "" + l.handsUp.size()).put("fpCount", "" + flippers(l).size())
				.put("stCount", "" + l.topics.size()).put("rightCount", "" + right)
				.put("accuracy", (answered == 0 ? 0 : right * 100 / answered) + "%")
				.put("scoreCount", "" + l.scores.size())
				.put("avgScore", "" + (l.scores.isEmpty() ? 0 : scoreSum / l.scores.size()))
				.put("times", "" + (l.end - l.begin));
	}

	/** Each student of the class with the answer given to every question sent, "" when none. */
	JSONArray studentLessonAnswers(Lesson l) throws JSONException {
		JSONArray array = new JSONArray();
		Set<String> flippers = flippers(l);
		for (JSONObject s : list(classes.get(l.classId).getJSONArray("students"))) {
			String username = s.getString("username");
			JSONArray answerList = new JSONArray();
			for (int i = 0; i < l.topics.size(); i++) {
				JSONObject a = answers(l, l.topics.get(i)).get(username);
				answerList.put(new JSONObject().put("answer_topic", "" + (i + 1))
						.put("answer", a == null ? "" : a.getString("answer"))
						.put("istrue", a != null && right(l.topics.get(i), a) ? "1" : "0"));
			}
			array.put(new JSONObject().put("name", s.getString("name")).put("username", username)
					.put("hpcount", l.handsUp.contains(username) ? "1" : "0")
					.put("fpcount", flippers.contains(username) ? "1" : "0")
					.put("answerList", answerList));
		}
		return array;
	}

	/** Per knowledge point: the numbers of its questions in the lesson, wrong and right answers. */
	JSONArray answerKnowledge(Lesson l) throws JSONException {
		Map<String, JSONObject> byKnowledge = new LinkedHashMap<>();
		for (int i = 0; i < l.topics.size(); i++) {
			String topicId = l.topics.get(i);
			String knowledge = questions.get(topicId).getString("knowledge");
			JSONObject k = byKnowledge.get(knowledge);
			if (k == null) {
				k = new JSONObject().put("knowledge", knowledge).put("topicList", new JSONArray())
						.put("wrongCount", 0).put("rightCount", 0);
				byKnowledge.put(knowledge, k);
			}
			k.getJSONArray("topicList").put("" + (i + 1));
			for (JSONObject a : answers(l, topicId).values()) {
				String key = right(topicId, a) ? "rightCount" : "wrongCount";
				k.put(key, k.getInt(key) + 1);
			}
		}
		JSONArray array = new JSONArray();
		for (JSONObject k : byKnowledge.values()) {
			array.put(k.put("wrongCount", "" + k.getInt("wrongCount")).put("rightCount", "" + k.getInt("rightCount")));
		}
		return array;
	}

	/** Each question sent: its text, options, right answer and how many chose each option. */
	JSONArray answerDes(Lesson l) throws JSONException {
		JSONArray array = new JSONArray();
		for (String topicId : l.topics) {
			JSONObject q = questions.get(topicId);
			int[] counts = optionCounts(l, topicId);
			JSONObject des = new JSONObject().put("answer_topic", q.getString("content"))
					.put("content", q.getString("content")).put("answer", q.getString("answer"))
					.put("description", q.getString("description"));
			JSONArray values = q.getJSONArray("content_value");
			for (int i = 0; i < OPTIONS.length; i++) {
				des.put("content_" + OPTIONS[i], values.optString(i)).put(OPTIONS[i] + "count", counts[i]);
			}
			array.put(des);
		}
		return array;
	}

	/** Class size, hands up, cards and check-ins, and students per accuracy bucket of 10%. */
	JSONObject answerAccuracy(Lesson l) throws JSONException {
		int[] buckets = new int[10];
		if (!l.topics.isEmpty()) {
			for (JSONObject s : list(classes.get(l.classId).getJSONArray("students"))) {
				int right = 0, answered = 0;
				for (String topicId : l.topics) {
					JSONObject a = answers(l, topicId).get(s.getString("username"));
					if (a != null) {
						answered++;
						right += right(topicId, a) ? 1 : 0;
					}
				}
				if (answered > 0) {
					int percent = right * 100 / l.topics.size();
					buckets[Math.max(0, (percent + 9) / 10 - 1)]++;
				}
			}
		}
		JSONArray accuracy = new JSONArray();
		for (int i = 0; i < buckets.length; i++) {
			accuracy.put(new JSONArray().put((i + 1) * 10 + "%").put(buckets[i]));
		}
		return new JSONObject().put("totalStudent", classes.get(l.classId).getJSONArray("students").length())
				.put("hpcount", l.handsUp.size()).put("fpcount", flippers(l).size())
				.put("checkCount", l.checkIns.size()).put("accuracy", accuracy);
	}

	// ---- helpers

	String pptUrl(String pptId) {
		return base + "/ppt/" + pptId;
	}

	String icon(JSONObject person) throws JSONException {
		String icon = person.getString("icon");
		return icon.startsWith("/") ? base + icon : icon;
	}

	private Map<String, JSONObject> answers(Lesson l, String topicId) {
		Map<String, JSONObject> byStudent = l.answers.get(topicId);
		return byStudent == null ? Collections.<String, JSONObject>emptyMap() : byStudent;
	}

	private Set<String> flippers(Lesson l) throws JSONException {
		Set<String> set = new LinkedHashSet<>();
		for (JSONObject flip : l.flips) {
			set.add(flip.getString("student"));
		}
		return set;
	}

	/** How many in the lesson chose each option of the question; other answers count for none. */
	private int[] optionCounts(Lesson l, String topicId) throws JSONException {
		int[] counts = new int[OPTIONS.length];
		for (JSONObject a : answers(l, topicId).values()) {
			int option = Arrays.asList(OPTIONS).indexOf(a.getString("answer"));
			if (option >= 0) {
				counts[option]++;
			}
		}
		return counts;
	}

	private static long weekStart() {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(millis);
	}

	private static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad time in the data file: " + time);
		}
	}

	static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static List<String> strings(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}
}
