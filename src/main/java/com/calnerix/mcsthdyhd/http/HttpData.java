/*
 * Wraps every call this client makes to its server as a blocking HTTP request and returns the raw
 * reply text to the caller. Each public method joins a path to connect_url, puts its arguments
 * into a list of name/value pairs, and hands them to either post or get. Both open a new
 * DefaultHttpClient with fixed timeouts and attach a Cookie header built from the JSON cookie
 * string kept in the UserInfo singleton. After the reply arrives, SaveCookies merges each
 * Set-Cookie pair back into that string, so a cookie set by one reply, such as the login reply,
 * goes out with every later request. post turns failures into a JSON error string, while get
 * returns an empty string for a non-200 status or an exception.
 */
package com.calnerix.mcsthdyhd.http;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.calnerix.mcsthdyhd.socket.SocketData;
import com.calnerix.mcsthdyhd.user.UserInfo;
import com.calnerix.mcsthdyhd.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class HttpData {
    /**
     * Time allowed to open the connection, in milliseconds, so a connect attempt fails after 5
     * seconds.
     */
    private static final int TIMEOUT_CONNECTION = 5000;
    /**
     * Socket read timeout in milliseconds: the call fails if no data arrives for 10 seconds while
     * waiting for the reply.
     */
    private static final int TIMEOUT_SO = 10000;
    /**
     * post fills %s with the exception message, using "" when it is null; status 0 marks the
     * failure, so a message "x" gives {"status":0,"error":"x"}.
     */
    public static final String CONNECTION_ERROR_JSON = "{\"status\":0,\"error\":\"%s\"}";
    /**
     * Fixed failure reply that post returns when the request throws IllegalArgumentException, for
     * example when HttpPost cannot parse the URL.
     */
    public static final String CONNECTION_ERROR_URL = "{\"status\":0,\"error\":\"请求地址无效!\"}";
    private static String TAG = "HTTP";

    public static final String connect_url = "http://" + SocketData.server + ":1337/";
    public static final String avatar_url = connect_url + "user/updateUserIcon";
    /**
     * In-memory copy of each cookie name and value seen by SaveCookies; the request headers are
     * built from the UserInfo string, not from this map.
     */
    private static HashMap<String, String> CookieContiner = new HashMap<String, String>();

    /**
     * Sends the pairs as a UTF-8 form body and returns the reply body whatever the status code,
     * unlike get, which keeps only a 200 reply. Cookies are added before execute and saved after
     * it. Any exception is caught and turned into one of the two JSON error strings, so the caller
     * always gets text.
     */
    private static String post(String url, List<NameValuePair> nameValuePairs) {
        SystemUtils.print("POST--URL:" + url);
        // only parameter names are logged, values may hold passwords
        StringBuilder paramNames = new StringBuilder();
        if (nameValuePairs != null) {
            for (NameValuePair pair : nameValuePairs) {
                paramNames.append(pair.getName()).append(' ');
            }
        }
        SystemUtils.print("entity--:" + paramNames);
        String result = null;
        try {
            // A new client per call shares no connection or cookie store with earlier calls; the
            // session travels only through the header added below.
            DefaultHttpClient client = new DefaultHttpClient();
            // These keys are the HttpClient parameter names for the connect and socket timeouts,
            // set on this client's own parameters.
            client.getParams().setParameter("http.connection.timeout", TIMEOUT_CONNECTION);
            client.getParams().setParameter("http.socket.timeout", TIMEOUT_SO);
            HttpPost request = new HttpPost(url);
            // Must run before execute, because the header is read from UserInfo when the request
            // is built.
            AddCookiesHttpPost(request);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            request.setEntity(entity);
            HttpResponse httpResp = client.execute(request);
            // Cookies are stored before the body is read, so a Set-Cookie on an error status still
            // updates the session.
            SaveCookies(httpResp);
            // Decoded with the charset the reply declares; get instead passes UTF-8 as the
            // fallback charset.
            result = EntityUtils.toString(httpResp.getEntity());
        } catch (IllegalArgumentException e) {
            result = CONNECTION_ERROR_URL;
        } catch (Exception e) {
            Log.e("111", "result:" + result);
            // The message may be null, for example from some I/O errors, and is then replaced by
            // "" so the format yields {"status":0,"error":""}.
            result = String.format(CONNECTION_ERROR_JSON,
                    e.getMessage() == null ? "" : e.getMessage());
        }
        SystemUtils.print("result:" + result);
        Log.i("lxy", "result="+result);
        return result;
    }

    /**
     * 接口 GET请求
     *
     * @param nameValuePairs 参数
     * @return String 返回值
     */
    private static String get(String url, List<NameValuePair> nameValuePairs) {
        SystemUtils.print("GET--URL:" + url);
        SystemUtils.print("entity--:" + nameValuePairs);
        // stays empty when no reply arrives; every caller reads an empty result as a failure
        String result = "";
        try {
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter("http.connection.timeout", TIMEOUT_CONNECTION);
            client.getParams().setParameter("http.socket.timeout", TIMEOUT_SO);
            // URLEncodedUtils percent-encodes names and values as UTF-8 and joins the pairs with
            // '&'.
            String params = URLEncodedUtils.format(nameValuePairs, HTTP.UTF_8);
            HttpGet request = new HttpGet(url + "?" + params);
            AddCookies(request);
            SystemUtils.print("GET--URL:" + url + "?" + params);
            HttpResponse httpResponse = client.execute(request);
            HttpEntity resEntity = httpResponse.getEntity();
            // Any status other than 200 discards the body, so result stays "".
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(resEntity, HTTP.UTF_8);// 响应结果
            }
            // Runs after the body is read and whatever the status, so cookies from a non-200 reply
            // are kept too.
            SaveCookies(httpResponse);
            SystemUtils.print("result:" + result);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            SystemUtils.print("result:"
                    + String.format(CONNECTION_ERROR_JSON,
                    e.getMessage() == null ? "" : e.getMessage()));
        } catch (Exception e) {
            SystemUtils.print("result:"
                    + String.format(CONNECTION_ERROR_JSON,
                    e.getMessage() == null ? "" : e.getMessage()));
            e.printStackTrace();
        }
        SystemUtils.print("str result:" + result);
        return result;
    }

    /**
     * Merges every Set-Cookie header of a reply into the JSON object stored in UserInfo. A name
     * already stored is overwritten, and other names are kept. When the reply has no Set-Cookie
     * header, getHeaders returns an empty array and nothing is written.
     */
    public static void SaveCookies(HttpResponse httpResponse) {
        Header cookies[] = httpResponse.getHeaders("Set-Cookie");
        cookies.toString();
        if (cookies != null) {
            // the new cookies join the stored ones, so a reply that sets another cookie keeps the session
            JSONObject object;
            try {
                // The stored string is a JSON object of cookie name to value; an empty or non-JSON
                // string throws JSONException and the merge starts from an empty object.
                object = new JSONObject(UserInfo.getInstance().getCookieString());
            } catch (JSONException e) {
                object = new JSONObject();
            }
            for (int i = 0; i < cookies.length; i++) {
                // only the first pair is the cookie; Path, Expires and the like after it are its attributes
                String[] temp = cookies[i].getValue().split(";")[0].split("=", 2);
                String key = temp[0].trim();
                String value = "";
                if (temp.length > 1)
                    value = temp[1].trim();
                try {
                    object.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Kept in step with the JSON object, so both hold the same latest value per name.
                CookieContiner.put(key, value);

                SystemUtils.print("cookie object --" + object.toString());
                // Written back after each header, so when the loop ends the stored string holds
                // every pair of the reply merged with the earlier ones.
                UserInfo.getInstance().setCookieString(object.toString());
            }

        }
    }

    /**
     * Turns the stored JSON cookie object into one header value "name1=v1;name2=v2;", in the order
     * JSONObject returns its keys. The header is added even when nothing is stored, with an empty
     * value.
     */
    public static void AddCookiesHttpPost(HttpPost request) {
        StringBuilder builder = new StringBuilder();
        String rcvCookie = UserInfo.getInstance().getCookieString();
        SystemUtils.print("Add cookie  --" + rcvCookie);
        if (!TextUtils.isEmpty(rcvCookie)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(rcvCookie);
                @SuppressWarnings("unchecked")
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // The cast holds for values written by SaveCookies, which stores only strings.
                    String val = (String) jsonObject.get(key);
                    builder.append(key);
                    builder.append("=");
                    builder.append(val);
                    builder.append(";");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // HTTP header names are case-insensitive, so the lowercase name works as Cookie.
        request.addHeader("cookie", builder.toString());
    }

    /**
     * Same header building as AddCookiesHttpPost, for GET requests.
     */
    public static void AddCookies(HttpGet request) {
        StringBuilder builder = new StringBuilder();
        String rcvCookie = UserInfo.getInstance().getCookieString();
        UserInfo.getInstance().setCookieString(rcvCookie);

        if (!TextUtils.isEmpty(rcvCookie)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(rcvCookie);
                @SuppressWarnings("unchecked")
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String val = (String) jsonObject.get(key);
                    builder.append(key);
                    builder.append("=");
                    builder.append(val);
                    builder.append(";");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.addHeader("cookie", builder.toString());
    }

    /**
     * Sends the credentials as a form POST; any cookie in the reply is stored by SaveCookies and
     * sent with every later request.
     */
    public static String login(String username, String pwd) {
        String url = connect_url + "teacher/login";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("username", username));
        nvps.add(new BasicNameValuePair("password", pwd));
        return post(url, nvps);
    }

    /**
     * Course info for one teacher on one date, as a GET query.
     */
    public static String getClass(String teacher, String date) {
        String url = connect_url + "teacher/getCourseInfo";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("teacher", teacher));
        nvps.add(new BasicNameValuePair("date", date));
        return get(url, nvps);
    }

    /**
     * The query lists classId before lessonId, the reverse of the argument order, which does not
     * change the values sent.
     */
    public static String getStudent(String lessonId, String classId) {
        String url = connect_url + "student/getStudentsByClass";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("classId", classId));
        nvps.add(new BasicNameValuePair("lessonId", lessonId));
        return get(url, nvps);
    }

    public static String getClassFromTeacherId(String teacher) {
        String url = connect_url + "teacher/getClassesByTeacher";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("teacher", teacher));
        return get(url, nvps);
    }

    /**
     * Registers a student with a form POST; the verification value is sent as given, for example
     * one obtained through getVerifyCode.
     */
    public static String studentRegister(String phone, String pwd, String name,
                                         String classId, String verification) {

        String url = connect_url + "student/studentRegister";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("phone", phone));
        nvps.add(new BasicNameValuePair("password", pwd));
        nvps.add(new BasicNameValuePair("name", name));
        nvps.add(new BasicNameValuePair("classId", classId));
        nvps.add(new BasicNameValuePair("verification", verification));
        return post(url, nvps);
    }

    /**
     * Asks for choice questions by pptId only; no teacher or class parameter is sent.
     */
    public static String getQuestionFromTeacher(String pptId) {
        String url = connect_url + "topic/getChooseTopicByTeacherClassAndCourse";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("pptId", pptId));
        return get(url, nvps);
    }

    public static String getClassForStudent(String student, String date) {
        String url = connect_url + "student/getCourseInfoByStudent";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("student", student));
        nvps.add(new BasicNameValuePair("date", date));
        return get(url, nvps);
    }

    /**
     * Same endpoint as getTeacherInfo, but for a username passed in rather than the current user.
     */
    public static String getUserInfoForTeacher(String teacher) {
        String url = connect_url + "teacher/getTeacherInfoByUsername";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("teacher", teacher));
        return get(url, nvps);
    }

    /**
     * Sends the same request as getAnswerInfo.
     */
    public static String getAnserQuestionDetails(String lessonId) {
        String url = connect_url + "teacher/getStudentAnswerQuestionInfo";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("lessonId", lessonId));
        return get(url, nvps);
    }


    /**
     * The three level values are posted as given, next to the lessonId they belong to.
     */
    public static String setLevelForStudent(String lessonId, String level1, String level2, String level3) {
        String url = connect_url + "student/studentCallBack";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("lessonId", lessonId));
        nvps.add(new BasicNameValuePair("level1", level1));
        nvps.add(new BasicNameValuePair("level2", level2));
        nvps.add(new BasicNameValuePair("level3", level3));
        return post(url, nvps);
    }

    public static String getFinishedClass(String username) {
        String url = connect_url + "student/getLessonsCount";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("username", username));
        return get(url, nvps);
    }

    /**
     * Subjects for a username; the subjectId used by getErrorQuestionForSubject is one of the
     * values this kind of call relates to.
     */
    public static String getAllSubjet(String username) {
        String url = connect_url + "student/getSubjectByUsername";
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("username", username));
        return get(url, nvps);
    }

    public static String getErrorQuestionForSubject(String subjectId, String username) {
        String url = connect_url + "student/getFalseQuestionByStudent";
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("username", username));
        nvps.add(new BasicNameValuePair("subjectId", subjectId));
        return get(url, nvps);
    }

    public static String getQuestionNumAndErrorNum(String username) {
        String url = connect_url + "student/getAnswerQuestionInfoByUsername";
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("username", username));
        return get(url, nvps);
    }

    /**
     * Sends the new value with the username taken from UserInfo at call time, so a user must be
     * set there first.
     */
    public static String changeUserSec(String sex) {
        String url = connect_url + "user/updateUserSex";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("sex", sex));
        nvps.add(new BasicNameValuePair("username", UserInfo.getInstance().getUsername()));
        return post(url, nvps);
    }

    public static String avatar(String filePath) {
        return postAvatar(filePath);
    }

    private static String postAvatar(String filePath) {
        return null;
    }

    public static String getStudentInfo(String username) {
        String url = connect_url + "student/getStudentInfoByUsername";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("username", username));
        return get(url, nvps);
    }

    /**
     * Posts the new introduction with the current username from UserInfo.
     */
    public static String updatetTeacherIntroduction(String introduction) {
        String url = connect_url + "teacher/updateIntroduction";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("username", UserInfo.getInstance().getUsername()));
        nvps.add(new BasicNameValuePair("introduction", introduction));
        return post(url, nvps);
    }

    /**
     * Asks for the current user's teacher info, with the username read from UserInfo under the
     * parameter name "teacher".
     */
    public static String getTeacherInfo() {
        String url = connect_url + "teacher/getTeacherInfoByUsername";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("teacher", UserInfo.getInstance().getUsername()));
        return get(url, nvps);
    }

    /**
     * Both grade calls send the current username from UserInfo as their only parameter.
     */
    public static String myAchievements() {
        String url = connect_url + "grade/myAchievements";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("username", UserInfo.getInstance().getUsername()));
        return get(url, nvps);
    }

    public static String todayWork() {
        String url = connect_url + "grade/todayWork";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("username", UserInfo.getInstance().getUsername()));
        return get(url, nvps);
    }

    public static String getLessonIdByCourseTableId(String courseTableId) {
        String url = connect_url + "student/getLessonIdByCourseTableId";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("courseTableId", courseTableId));
        return get(url, nvps);
    }

    public static String courseTimeTable(String className) {
        String url = connect_url + "course/timetable";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("className", className));
        return get(url, nvps);
    }

    /**
     * Sends no parameters, only the stored cookies, so the URL ends in "?".
     */
    public static String logout() {
        String url = connect_url + "user/logout";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        return get(url, nvps);
    }

    /**
     * Sends both passwords in the form body with no username; only the stored cookies go with it.
     */
    public static String updatePassword(String oldPassword, String newPassword) {
        String url = connect_url + "user/updatePassword";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("oldPassword", oldPassword));
        nvps.add(new BasicNameValuePair("newPassword", newPassword));
        return post(url, nvps);
    }

    /**
     * Sends the class, course time and current username as a GET query.
     */
    public static String teacherSendHomework(String classId, String courseTime) {
        String url = connect_url + "teacher/sendHomework";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("classId", classId));
        nvps.add(new BasicNameValuePair("courseTime", courseTime));
        nvps.add(new BasicNameValuePair("teacher", UserInfo.getInstance().getUsername()));
        return get(url, nvps);
    }

    /**
     * Asks for a code for the given phone; updatePhone, studentRegister and forgetPW each send
     * such a code under "verification".
     */
    public static String getVerifyCode(String phone) {
        String url = connect_url + "user/getMsg";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("phone", phone));
        return get(url, nvps);
    }

    /**
     * Posts the new phone number with its code; no username is sent, only the cookies.
     */
    public static String updatePhone(String phone,String VerifyCode) {
        String url = connect_url + "user/updatePhone";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("phone", phone));
        nvps.add(new BasicNameValuePair("verification", VerifyCode));
        return post(url, nvps);
    }

    /**
     * The page number is passed as text and the page size is fixed at 10 rows, so page "2" asks
     * for page=2&pageSize=10.
     */
    public static String getAllGradeRank(String page) {
        String url = connect_url + "student/getGradeRank";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("page", page));
        nvps.add(new BasicNameValuePair("pageSize", "10"));
        return get(url, nvps);
    }

    /**
     * Same paging as getAllGradeRank, with a fixed page size of 10.
     */
    public static String getSelfClassRank(String page) {
        String url = connect_url + "student/getClassRank";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("page", page));
        nvps.add(new BasicNameValuePair("pageSize", "10"));
        return get(url, nvps);
    }

    /**
     * No parameters are sent; the request carries only the stored cookies.
     */
    public static String getTodayCourseStu() {
        String url = connect_url + "student/getTodayCourse";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        return get(url, nvps);
    }

    /**
     * The feedback text goes under the form name "name" and the image argument under "image", both
     * as plain form fields.
     */
    public static String FeedbackInfo(String info, String image) {
        String url = connect_url + "user/feedbackInfo";
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("name", info));
        nvps.add(new BasicNameValuePair("image", image));
        return post(url, nvps);
    }

    /**
     * The phone number is sent under the form name "username", together with the code and the new
     * password.
     */
    public static String forgetPW(String phone, String password, String VerifyCode) {
        String url = connect_url + "user/forgetPassword";
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("username", phone));
        nvps.add(new BasicNameValuePair("verification", VerifyCode));
        nvps.add(new BasicNameValuePair("password", password));
        return post(url, nvps);
    }

    /**
     * The date-time text is sent unchanged as the only query parameter.
     */
    public static String lessonReview(String dateTime) {
        String url = connect_url + "student/lessonReview";
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("dateTime", dateTime));
        return get(url, nvps);
    }

    /**
     * No parameters; only the stored cookies go with the request.
     */
    public static String getKnowledge(){
        String url = connect_url + "student/getKnowledge";
        List<NameValuePair> nvps = new ArrayList<>();
        return get(url, nvps);
    }

    /**
     * Homework info for the given date-time string, sent as "dateTime".
     */
    public static String homeworkInfo(String dateTime){
        String url = connect_url + "homework/homeworkInfo";
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("dateTime", dateTime));
        return get(url, nvps);
    }

    /**
     * Topics for one subject on one date, with both values sent as given.
     */
    public static String homeworkTopics(String dateTime, String subjectId){
        String url = connect_url + "homework/currentTopic";
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("dateTime", dateTime));
        nvps.add(new BasicNameValuePair("subjectId", subjectId));
        return get(url, nvps);
    }

    /**
     * The dateTime argument is sent under the name "homeworkTime", not "dateTime" as in
     * homeworkInfo.
     */
    public static String homeworkReportInfo( String dateTime, String subjectId){
        String url = connect_url + "homework/homeworkReportInfo";
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("homeworkTime", dateTime));
        nvps.add(new BasicNameValuePair("subjectId", subjectId));
        return get(url, nvps);
    }

    /**
     * Posts one answered topic together with the running totals for the homework (counts,
     * accuracy, completion and index). Every value is a string, sent as given, with no checks
     * here.
     */
    public static String saveHomeworkTopic(String subjectId, String answer, String istrue,
                                           String topicId, String homeworkId, String topicType, String usedTime,
                                           String homeworkTime, String topicCount, String wrongCount, String accuracy,
                                           String isCompleted, String homeworkIndex){
        String url = connect_url + "homework/saveHomeworkTopic";
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("answer", answer));
        nvps.add(new BasicNameValuePair("subjectId", subjectId));
        nvps.add(new BasicNameValuePair("istrue", istrue));
        nvps.add(new BasicNameValuePair("topicId", topicId));
        nvps.add(new BasicNameValuePair("homeworkId", homeworkId));
        nvps.add(new BasicNameValuePair("topicType", topicType));
        nvps.add(new BasicNameValuePair("usedTime", usedTime));
        nvps.add(new BasicNameValuePair("homeworkTime", homeworkTime));
        nvps.add(new BasicNameValuePair("topicCount", topicCount));
        nvps.add(new BasicNameValuePair("wrongCount", wrongCount));
        nvps.add(new BasicNameValuePair("accuracy", accuracy));
        nvps.add(new BasicNameValuePair("isCompleted", isCompleted));
        nvps.add(new BasicNameValuePair("homeworkIndex", homeworkIndex));
        return post(url, nvps);
    }

    /**
     * Posts the summary for a finished or partly finished homework, using the same field names as
     * the totals in saveHomeworkTopic.
     */
    public static String saveHomeworkReport(String usedTime, String topicCount, String wrongCount,
                                            String accuracy, String subjectId, String isCompleted,
                                            String homeworkTime, String homeworkIndex){
        String url = connect_url + "homework/homeworkReport";
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("usedTime", usedTime));
        nvps.add(new BasicNameValuePair("topicCount", topicCount));
        nvps.add(new BasicNameValuePair("wrongCount", wrongCount));
        nvps.add(new BasicNameValuePair("accuracy", accuracy));
        nvps.add(new BasicNameValuePair("subjectId", subjectId));
        nvps.add(new BasicNameValuePair("isCompleted", isCompleted));
        nvps.add(new BasicNameValuePair("homeworkTime", homeworkTime));
        nvps.add(new BasicNameValuePair("homeworkIndex", homeworkIndex));
        return post(url, nvps);
    }

    /**
     * No parameters; only the stored cookies go with the request.
     */
    public static String timeTableTeacher(){
        String url = connect_url + "teacher/getCourseTable";
        List<NameValuePair> nvps = new ArrayList<>();
        return get(url, nvps);
    }
    /**
     * No parameters; only the stored cookies go with the request.
     */
    public static String getPPT() {
        String url = connect_url + "teacher/getPPT";
        List<NameValuePair> nvps = new ArrayList<>();
        return get(url, nvps);
    }

    /**
     * Same path and parameter as getAnserQuestionDetails.
     */
    public static String getAnswerInfo(String lessonId){
        String url = connect_url + "teacher/getStudentAnswerQuestionInfo";
        List<NameValuePair> nvpsList = new ArrayList<>();
        nvpsList.add(new BasicNameValuePair("lessonId", lessonId));
        return get(url, nvpsList);
    }

    /**
     * The page number is passed through as text under "pageNo", with no page size.
     */
    public static String getLessonList(String pageNo){
        String url = connect_url + "teacher/lessonList";
        List<NameValuePair> nvpsList = new ArrayList<>();
        nvpsList.add(new BasicNameValuePair("pageNo", pageNo));
        return get(url, nvpsList);
    }

    /**
     * The four lesson calls below send the lessonId as their only query parameter, each to its own
     * path.
     */
    public static String studentLessonAnswers(String lessonId){
        String url = connect_url + "teacher/studentLessonAnswers";
        List<NameValuePair> nvpsList = new ArrayList<>();
        nvpsList.add(new BasicNameValuePair("lessonId", lessonId));
        return get(url, nvpsList);
    }

    public static String answerKnowledge(String lessonId){
        String url = connect_url + "teacher/answerKnowledge";
        List<NameValuePair> nvpsList = new ArrayList<>();
        nvpsList.add(new BasicNameValuePair("lessonId", lessonId));
        return get(url, nvpsList);
    }

    public static String answerDes(String lessonId){
        String url = connect_url + "teacher/answerDes";
        List<NameValuePair> nvpsList = new ArrayList<>();
        nvpsList.add(new BasicNameValuePair("lessonId", lessonId));
        return get(url, nvpsList);
    }

    public static String answerAccuracy(String lessonId){
        String url = connect_url + "teacher/answerAccuracy";
        List<NameValuePair> nvpsList = new ArrayList<>();
        nvpsList.add(new BasicNameValuePair("lessonId", lessonId));
        return get(url, nvpsList);
    }
}
