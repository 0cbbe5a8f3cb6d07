/*
 * Stand-in classroom server (stubs/): a small working replacement for the backend the app names at
 * a fixed address, which can't be had here. Not the real server. HTTP on port 1337 and WebSocket
 * on port 8888, both on the host of the system property mcsthdyhd.server (127.0.0.1 by default);
 * state in memory, loaded from stubs/classroom.json (Classroom); every reply is computed from that
 * state and from what the clients sent. The tests and the launcher start it in-process;
 * README.md tells how to run it on its own. A student is any socket client logged in with a
 * student's username.
 */
package com.calnerix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomServer {
	public static final int HTTP_PORT = 1337, SOCKET_PORT = 8888;

	private final Classroom room;
	private final String dataDir;
	private final HttpServer http;
	private final Socket socket;
	private final Map<String, String> sessions = new HashMap<>(); // cookie sid -> teacher
	private final Map<String, WebSocket> online = new HashMap<>(); // username -> connection

	public static void main(String[] args) throws Exception {
		ClassroomServer server = start(args.length > 0 ? args[0] : "stubs/classroom.json");
		System.out.println("classroom server: http://" + host() + ":" + HTTP_PORT + "/ and ws://" + host()
				+ ":" + SOCKET_PORT + "/ (Ctrl-C stops it)");
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		Thread.currentThread().join();
	}

	public static ClassroomServer start(String dataFile) throws Exception {
		return new ClassroomServer(dataFile);
	}

	private ClassroomServer(String dataFile) throws Exception {
		room = new Classroom(dataFile, "http://" + host() + ":" + HTTP_PORT);
		dataDir = Paths.get(dataFile).toAbsolutePath().getParent().toString();
		http = HttpServer.create(new InetSocketAddress(host(), HTTP_PORT), 0);
		http.createContext("/", this::serve);
		http.start();
		socket = new Socket();
		socket.setReuseAddr(true);
		socket.start();
		synchronized (socket) {
			while (!socket.started) {
				socket.wait();
			}
		}
	}

	public void stop() {
		socket.flusher.shutdownNow();
		http.stop(0);
		try {
			socket.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static String host() {
		return System.getProperty("mcsthdyhd.server", "127.0.0.1");
	}

	// ---- HTTP

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/ppt/")) {
				body = pptPage(path.substring(5)).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (path.startsWith("/avatars/")) {
				Path file = Paths.get(dataDir, "avatars", Paths.get(path).getFileName().toString());
				body = Files.readAllBytes(file);
				type = "image/png";
			} else {
				Map<String, String> params = params(exchange);
				synchronized (room) {
					body = api(path.substring(1), params, session(exchange), exchange).toString()
							.getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			body = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject api(String call, Map<String, String> p, String teacher, HttpExchange exchange)
			throws JSONException {
		if (call.equals("teacher/login")) {
			JSONObject t = room.teachers.get(p.get("username"));
			if (t == null || !t.getString("password").equals(p.get("password"))) {
				return fail(400, "账号或密码错误");
			}
			String sid = UUID.randomUUID().toString();
			sessions.put(sid, t.getString("username"));
			exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
			return ok(new JSONObject().put("username", t.getString("username"))
					.put("name", t.getString("name")).put("icon", room.icon(t)));
		}
		if (call.equals("teacher/getTeacherInfoByUsername")) {
			return room.teachers.containsKey(p.get("teacher")) ? ok(room.teacherInfo(p.get("teacher")))
					: fail(400, "没有这个老师");
		}
		if (call.equals("student/getStudentsByClass")) {
			return room.classes.containsKey(p.get("classId"))
					? ok(room.studentsOf(p.get("classId"), room.lessons.get(p.get("lessonId"))))
					: fail(400, "没有这个班级");
		}
		if (call.equals("topic/getChooseTopicByTeacherClassAndCourse")) {
			return room.ppts.containsKey(p.get("pptId")) ? ok(room.topicsOf(p.get("pptId")))
					: fail(400, "没有这个PPT");
		}
		if (teacher == null) {
			return fail(401, "请先登录");
		}
		switch (call) {
		case "user/logout":
			sessions.values().remove(teacher);
			return new JSONObject().put("code", 200).put("msg", "已退出登录");
		case "teacher/getCourseTable":
			return ok(room.courseTable(teacher));
		case "teacher/getPPT":
			return ok(room.pptList(teacher));
		case "teacher/lessonList":
			return ok(room.lessonList(teacher, Integer.parseInt(p.getOrDefault("pageNo", "1"))));
		}
		Classroom.Lesson lesson = room.lessons.get(p.get("lessonId"));
		if (lesson == null) {
			return fail(400, "没有这节课");
		}
		switch (call) {
		case "teacher/getStudentAnswerQuestionInfo":
			return ok(room.answerInfo(lesson));
		case "teacher/studentLessonAnswers":
			return ok(room.studentLessonAnswers(lesson));
		case "teacher/answerKnowledge":
			return ok(room.answerKnowledge(lesson));
		case "teacher/answerDes":
			return ok(room.answerDes(lesson));
		case "teacher/answerAccuracy":
			return ok(room.answerAccuracy(lesson));
		}
		return fail(404, "没有这个接口: " + call);
	}

	private String session(HttpExchange exchange) {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
			String[] pair = cookie.trim().split("=", 2);
			if (pair.length == 2 && pair[0].equals("sid") && sessions.containsKey(pair[1])) {
				return sessions.get(pair[1]);
			}
		}
		return null;
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (exchange.getRequestMethod().equals("POST")) {
			try (InputStream in = exchange.getRequestBody()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				query = out.toString("UTF-8");
			}
		}
		Map<String, String> params = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		return params;
	}

	/** A PPT as a page of slides, one shown at a time; turnPage(step) is what left.js and right.js call. */
	private String pptPage(String pptId) throws JSONException {
		JSONObject ppt;
		synchronized (room) {
			ppt = room.ppts.get(pptId);
		}
		StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(ppt.getString("ppt_name")).append("</title></head><body>");
		JSONArray slides = ppt.getJSONArray("slides");
		for (int i = 0; i < slides.length(); i++) {
			page.append("<div class=\"slide\"").append(i == 0 ? "" : " style=\"display:none\"")
					.append("><h1>").append(slides.getString(i)).append("</h1><p>").append(i + 1)
					.append(" / ").append(slides.length()).append("</p></div>");
		}
		return page.append("<script>var current = 0;\nfunction turnPage(step) {\n")
				.append("  var slides = document.getElementsByClassName('slide');\n")
				.append("  current = Math.max(0, Math.min(slides.length - 1, current + step));\n")
				.append("  for (var i = 0; i < slides.length; i++) slides[i].style.display = i == current ? '' : 'none';\n")
				.append("}</script></body></html>").toString();
	}

	private static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("code", 200).put("data", data);
	}

	private static JSONObject fail(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	// ---- WebSocket

	private class Socket extends WebSocketServer {
		boolean started;
		/*
		 * Java-WebSocket's selector thread can reset a connection to read-only just after a worker
		 * has queued a frame on it, and the frame then waits for the next send. Asking again for
		 * each connection that still has frames queued sends them.
		 */
		final ScheduledExecutorService flusher = Executors.newSingleThreadScheduledExecutor();

		Socket() {
			super(new InetSocketAddress(host(), SOCKET_PORT));
		}

		@Override
		public void onStart() {
			flusher.scheduleWithFixedDelay(() -> {
				for (WebSocket conn : getConnections()) {
					if (!((WebSocketImpl) conn).outQueue.isEmpty()) {
						onWriteDemand(conn);
					}
				}
			}, 20, 20, TimeUnit.MILLISECONDS);
			synchronized (this) {
				started = true;
				notifyAll();
			}
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			synchronized (room) {
				online.values().remove(conn);
			}
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			ex.printStackTrace();
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			try {
				JSONObject frame = new JSONObject(message);
				synchronized (room) {
					String events = frame.getString("events");
					if (events.equals("login")) {
						login(conn, frame.getJSONObject("msg").getString("username"));
					} else if (events.equals("heart")) {
						conn.send(event("heart").toString());
					} else if (conn.getAttachment() != null) {
						String user = conn.getAttachment();
						JSONObject data = frame.optJSONObject("data");
						if (room.teachers.containsKey(user)) {
							teacherEvent(user, events, data == null ? new JSONObject() : data);
						} else {
							studentEvent(user, events, data == null ? new JSONObject() : data);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void login(WebSocket conn, String username) throws JSONException {
		WebSocket older = online.put(username, conn);
		if (older != null && older != conn && older.isOpen()) {
			older.send(event("logout").toString());
		}
		conn.setAttachment(username);
		conn.send(event("connect").toString());
		Classroom.Lesson lesson = room.teachers.containsKey(username) ? room.running(username, null) : null;
		JSONObject status = new JSONObject().put("status", lesson == null ? "0" : "1");
		if (lesson != null) {
			status.put("lessonId", lesson.id).put("classId", lesson.classId).put("pptId", lesson.pptId)
					.put("pptUrl", room.pptUrl(lesson.pptId))
					.put("teacherName", room.teachers.get(username).getString("name"))
					.put("subjectName", room.teachers.get(username).getString("subject"));
		}
		conn.send(event("login").put("data", status).toString());
	}

	private void teacherEvent(String teacher, String events, JSONObject data) throws JSONException {
		if (events.equals("begin_class")) {
			if (!room.classes.containsKey(data.optString("classId")) || !room.ppts.containsKey(data.optString("pptId"))) {
				send(teacher, event("begin_class").put("code", 400).put("msg", "没有这个班级或PPT"));
				return;
			}
			Classroom.Lesson lesson = room.begin(teacher, data.getString("classId"),
					data.optString("courseIndex"), data.getString("pptId"));
			toClass(lesson, event("begin_class").put("lessonId", lesson.id));
			send(teacher, event("begin_class").put("lessonId", lesson.id));
			return;
		}
		Classroom.Lesson lesson = room.lessons.get(data.optString("lessonId"));
		if (lesson == null) {
			lesson = room.running(teacher, null);
		}
		if (lesson == null) {
			send(teacher, event(events).put("code", 400).put("msg", "没有正在上的课"));
			return;
		}
		switch (events) {
		case "call_name":
			lesson.callNameTime = System.currentTimeMillis();
			JSONObject call = new JSONObject().put("callNameTime", "" + lesson.callNameTime)
					.put("emoji", data.optString("emoji"));
			toClass(lesson, event("call_name").put("data", call));
			send(teacher, event("call_name").put("data", call));
			break;
		case "miss_class":
			long since = data.optLong("callNameTime");
			JSONArray missing = new JSONArray();
			for (JSONObject s : Classroom.list(room.classes.get(lesson.classId).getJSONArray("students"))) {
				Long at = lesson.checkIns.get(s.getString("username"));
				if (at == null || at < since) {
					missing.put(room.student(s, lesson));
				}
			}
			send(teacher, event("miss_class").put("data", new JSONObject().put("students", missing)));
			break;
		case "call_one":
		case "call_answer":
			JSONObject student = room.students.get(data.optString("student"));
			if (student == null || !student.getString("class_id").equals(lesson.classId)) {
				send(teacher, reply(events, 400, "没有这个学生"));
				break;
			}
			String name = student.getString("name");
			boolean there = send(student.getString("username"), event(events).put("data", data));
			lesson.raised.remove(student.getString("username"));
			String msg = (events.equals("call_one") ? "点到了" : "请回答问题：") + name + (there ? "" : "（不在线）");
			send(teacher, reply(events, 200, msg));
			break;
		case "clear_hands_up":
			lesson.raised.clear();
			toClass(lesson, event("clear_hands_up"));
			send(teacher, event("clear_hands_up_tea").put("code", 200).put("msg", "已清除全部举手"));
			break;
		case "send_topic":
			String topicId = data.optString("topicId");
			if (!room.questions.containsKey(topicId)) {
				send(teacher, event("send_topic").put("code", 400).put("msg", "没有这道题"));
				break;
			}
			if (!lesson.topics.contains(topicId)) {
				lesson.topics.add(topicId);
			}
			toClass(lesson, event("send_topic").put("data", data));
			send(teacher, event("send_topic").put("code", 200).put("topicId", topicId));
			break;
		case "re_teach":
			lesson.reteaches++;
			toClass(lesson, event("re_teach"));
			send(teacher, event("re_teach").put("data", new JSONObject().put("code", 200)
					.put("msgr", "已通知学生重讲（第" + lesson.reteaches + "次）")));
			break;
		case "clear_student":
			lesson.flipsShownFrom = lesson.flips.size();
			toClass(lesson, event("clear_student"));
			send(teacher, event("clear_student").put("data", new JSONObject().put("code", 200)
					.put("msg", "已清除翻牌记录")));
			break;
		case "end_class":
			lesson.ended = true;
			lesson.end = System.currentTimeMillis();
			lesson.raised.clear();
			toClass(lesson, event("end_class").put("lessonId", lesson.id));
			send(teacher, event("end_class").put("msg", "下课了，本节课共" + lesson.checkIns.size() + "人签到"));
			break;
		}
	}

	private void studentEvent(String student, String events, JSONObject data) throws JSONException {
		JSONObject s = room.students.get(student);
		Classroom.Lesson lesson = s == null ? null : room.running(null, s.getString("class_id"));
		if (lesson == null) {
			send(student, event(events).put("code", 400).put("msg", "现在没有课"));
			return;
		}
		long now = System.currentTimeMillis();
		switch (events) {
		case "check_in":
			lesson.checkIns.put(student, now);
			send(lesson.teacher, event("check_in").put("student", student));
			break;
		case "hands_up":
			lesson.handsUp.add(student);
			lesson.raised.add(student);
			send(lesson.teacher, event("hands_up").put("data", student));
			break;
		case "answer_question":
			String topicId = data.optString("topicId");
			if (!lesson.topics.contains(topicId)) {
				send(student, event(events).put("code", 400).put("msg", "这道题还没有发"));
				break;
			}
			room.answer(lesson, student, topicId, data.optString("answer"), data.optString("useTime", "0"));
			send(lesson.teacher, event("answer_question").put("data", new JSONObject().put("student", student)
					.put("topicId", topicId).put("answer", data.optString("answer"))
					.put("istrue", room.right(topicId, lesson.answers.get(topicId).get(student)) ? "1" : "0")));
			break;
		case "not_understand":
		case "do_understand":
			lesson.flips.add(new JSONObject().put("student", student)
					.put("is_understand", events.equals("do_understand") ? "1" : "0")
					.put("time", Classroom.format("yyyy-MM-dd HH:mm:ss", now)));
			send(lesson.teacher, event(events).put("data", room.flipList(lesson)));
			break;
		}
	}

	private void toClass(Classroom.Lesson lesson, JSONObject frame) throws JSONException {
		for (JSONObject s : Classroom.list(room.classes.get(lesson.classId).getJSONArray("students"))) {
			send(s.getString("username"), frame);
		}
	}

	private boolean send(String username, JSONObject frame) {
		WebSocket conn = online.get(username);
		if (conn == null || !conn.isOpen()) {
			return false;
		}
		conn.send(frame.toString());
		return true;
	}

	/** call_one's answer carries its message on top, call_answer's in data with a code. */
	private static JSONObject reply(String events, int code, String msg) throws JSONException {
		return events.equals("call_one") ? event(events).put("code", code).put("msg", msg)
				: event(events).put("data", new JSONObject().put("code", code).put("msg", msg));
	}

	private static JSONObject event(String events) throws JSONException {
		return new JSONObject().put("events", events);
	}
}
