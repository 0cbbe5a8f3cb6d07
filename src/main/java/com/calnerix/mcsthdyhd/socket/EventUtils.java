/*
 * Groups the string event codes as public static constants, each naming one class event such as
 * check-in, hands-up, teacher calls, topics or understanding feedback.
 */
package com.calnerix.mcsthdyhd.socket;

public class EventUtils {
	public final  static String STUDENT_CHECK_IN="check_in";
	public final  static String BEGIN_CLASS="begin_class";
	/**
	 * The name and value differ here: ENFORCED_CLASS holds "class_is_end", while END_CLASS holds
	 * "end_class", so search by the string value when tracing an event.
	 */
	public final  static String ENFORCED_CLASS="class_is_end";
	public final  static String TEACHER_CALL_ONE="call_one";
	public final  static String TEACHER_CALL_NAME="call_name";
	public final static String HANDS_UP="hands_up";
	public final static String CLEAR_HANDSUP="clear_hands_up";
	public final static String CLEAR_HANDSUP_TEA="clear_hands_up_tea";
	public final static String END_CLASS="end_class";
	public final static String MISS_CLASS="miss_class";
	public final static String HEART="heart";
	public final static String LOGIN="login";
	public final static String LOGOUT="logout";
	public final static String SEND_DESCRIPTION="send_description";
	public final static String BE_CALLED="be_called";
	public final static String CONNECT="connect";
	public final static String CALL_ONE_FOR_ANSWER="call_answer";
	public final static String CLEAR_STUDENT="clear_student";
	public final static String ANSWER_QUESTION="answer_question";
	public final static String SEND_TOPIC="send_topic";
	public final static String DO_UNDERSTAND="do_understand";
	public final static String NOT_UNDERSTAND="not_understand";
	public final static String RE_TEACH="re_teach";
}
