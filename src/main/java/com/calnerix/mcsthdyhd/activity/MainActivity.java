/*
 * Runs a teacher's live-class screen: a landscape WebView shows the lesson's slide deck, and
 * full-screen dialogs handle roll call, sending questions, answer statistics, the review list,
 * offline students and ending the class. Each outgoing action builds a JSONObject and passes it,
 * with an event name, to connectToSocket. Incoming EventSocket messages reach onEventMainThread,
 * which turns each event name into a numeric what code and posts it to myHandler, where the UI
 * changes happen. Three AsyncTasks fetch students, questions and answer statistics over HTTP and
 * fill adapters that getData creates. The socket and HTTP paths share state such as studentBeans,
 * missStudentBeans, reverseData, topicIndex and subjectCurrentNum.
 */
package com.calnerix.mcsthdyhd.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.adapter.AnswerAdapter;
import com.calnerix.mcsthdyhd.adapter.AnswerChoseInfoAdapter;
import com.calnerix.mcsthdyhd.adapter.AnswerInfoOnQuestionAdapter;
import com.calnerix.mcsthdyhd.adapter.DianMingAdapter;
import com.calnerix.mcsthdyhd.adapter.OfflineAdapter;
import com.calnerix.mcsthdyhd.adapter.QuestionNumAdapter;
import com.calnerix.mcsthdyhd.adapter.QuestionViewPagerAdapter;
import com.calnerix.mcsthdyhd.adapter.ReverseAdapter;
import com.calnerix.mcsthdyhd.adapter.StudentReverseBean;
import com.calnerix.mcsthdyhd.app.AppManager;
import com.calnerix.mcsthdyhd.base.BaseActivity;
import com.calnerix.mcsthdyhd.bean.AnswerInfoOnQuestionBean;
import com.calnerix.mcsthdyhd.bean.QuestionBean;
import com.calnerix.mcsthdyhd.bean.StudentBean;
import com.calnerix.mcsthdyhd.bean.TimeTableBean;
import com.calnerix.mcsthdyhd.http.HttpData;
import com.calnerix.mcsthdyhd.listener.OnHandsUpAvatarClickListener;
import com.calnerix.mcsthdyhd.socket.EventSocket;
import com.calnerix.mcsthdyhd.user.UserInfo;
import com.calnerix.mcsthdyhd.utils.JSONUtils;
import com.calnerix.mcsthdyhd.utils.SystemUtils;
import com.calnerix.mcsthdyhd.utils.Utils;
import com.calnerix.mcsthdyhd.view.ListViewForScrollView;
import com.calnerix.mcsthdyhd.view.PinnedHeaderExpandableListView;
import com.calnerix.mcsthdyhd.view.ProgressWebView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends BaseActivity implements OnClickListener,
        OnHandsUpAvatarClickListener, OnItemClickListener {
    /**
     * Entries are appended on each check_in event and cleared together with missStudentBeans
     * before every full roll call, so the list holds only the latest round.
     */
    private ArrayList<String> studentCallBack = new ArrayList<>();// 签到的人的id
    /**
     * Taken from the "pptId" intent extra and passed to HttpData.getQuestionFromTeacher when the
     * test button is pressed.
     */
    private String pptId;
    /**
     * Set in handler case 1 from the call_name payload and sent back, unchanged, in the miss_class
     * request six seconds later.
     */
    private String callNameTime;// 点名的时间，用于传入心跳响应超时离线
    private View recoverPoint;// 有新的回看数据时显示的小红点
    private View handsupPoint;// 有新的举手时显示的小红点
    private ListViewForScrollView fatiLv;
    private ListView recover_lv;// 回看的listview
    private TextView pageTv;
    private GridView showDianMingGv;// 显示点名的界面
    private QuestionNumAdapter questionNumAdapter;
    private Dialog timuDialog;
    private Dialog dianMingDialog;
    private Dialog answerDialog;
    private Dialog offlineDialog;// 离线弹窗
    private ListView offlineListView;// 离线的list

    private OfflineAdapter offlineAdapter;// 离线的适配器
    private Dialog endclassDialog;
    private Dialog recoverDialog;
    private ReverseAdapter reverseAdapter;// 回看
    /**
     * Sent as the emoji field of call_one, call_name and send_topic requests. No code here assigns
     * it again, so it stays "0".
     */
    private String biaoqingId = "0";
    private boolean viewpagerShow = false;// 记录viewPager是显示还是隐藏
    private QuestionViewPagerAdapter viewAdapter;
    /**
     * Assigned only by setSubject. sendQuestionForSocket reads it, and its send button exists only
     * in timuDialog, which setSubject builds first, so the field is set before any send.
     */
    private QuestionBean qBean;// 当前显示的题目
    private ArrayList<QuestionBean> questionBeans;
    private ArrayList<StudentBean> studentBeans;
    private ArrayList<StudentBean> missStudentBeans;
    /**
     * Index into questionBeans across all pages, computed in onItemClick. It starts at 0, so
     * readData first shows question 1.
     */
    private int subjectCurrentNum = 0;// 当期题目的索引值
    private int subjectTotalNum = 0;// 总题目数
    private TextView contentTv;
    private ViewPager viewPager;
    /**
     * One GridView of question-number buttons per page. initViewPaper rebuilds it, setViewPaper
     * hands it to the ViewPager, and onItemClick uses indexOf to find the tapped page.
     */
    private ArrayList<GridView> array;
    /**
     * With numColumns 7, a 14-item page fills exactly two rows.
     */
    private int pageSize = 14;// 每页显示的个数

    private int numColumns = 7;// 每页列数
    private int spacing = 10;// 控件间距
    /**
     * Question count used by initViewPaper to size the pages. It is set from questionBeans in
     * readData.
     */
    private int totalNum;
    /**
     * Option labels handed to AnswerAdapter to prefix each answer row.
     */
    private String[] option = {"A", "B", "C", "D"};
    /**
     * Page number of the grid last tapped. onItemClick multiplies it by pageSize to get the
     * absolute question index.
     */
    private int selectIndex = 0;
    /**
     * Created only after a successful clear of the review list, to close that dialog one second
     * later. onDestroy cancels it.
     */
    private TimeCount time;
    private String pptUrl;
    private ProgressWebView webview;
    private TextView recoverNum;// 回看的人数
    /**
     * It is the position inside the current page, not the absolute index. It goes out as
     * topicIndex in send_topic, and handler case 3 uses it to mark the button on the page.
     */
    private int topicIndex;// 题目的索引，（第几题）

    /**
     * Raw JSON from the latest do_understand or not_understand event. It is parsed again each time
     * the review dialog opens, and reset to "" after a successful clear.
     */
    private String reverseData = "";// 回看的所有数据
    // 监控右侧的面板左右翻页

    private TextView zuiqianye;
    private TextView shangyiye;
    private TextView xiayiye;
    private TextView zuihouye;
    private RadioButton rb_ceshi;

    private RadioButton rb_dianming;
    private RadioButton rb_fanpai;
    private RadioButton rb_jiankong;
    private RadioButton rb_xiake;
    private String classId;
    private String lessonId;
    private TimeTableBean timeTableBean;
    private PinnedHeaderExpandableListView answerinfo_lv;
    private ListView xuanxiang_lv;
    private TextView missNum;// 离线的人数
    private AnswerInfoOnQuestionAdapter questionAdapter;
    private AnswerChoseInfoAdapter choseInfoAdapter;
    private DianMingAdapter dianMingAdapter;
    /**
     * Filled by getAnswerInfo and shared by questionAdapter (per-question view) and
     * choseInfoAdapter (per-option view).
     */
    ArrayList<AnswerInfoOnQuestionBean> onQuestionBeans = new ArrayList<>();

    /**
     * getData passes this value to the AnswerChoseInfoAdapter constructor before the student
     * request returns, so the adapter starts with 10 until GetStudentTask calls setStudentCount.
     */
    private int studentCount = 10;// 学生的总数量，在请求到学生的名字的时候会再次对该值的大小进行设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces landscape before the layout is inflated, so activity_main is laid out only once.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        // getData must come first: GetStudentTask's background call reads lessonId and classId,
        // its result refreshes dianMingAdapter, and initView loads pptUrl, all of which getData
        // sets.
        getData();
        new GetStudentTask().execute();
        initView();
    }

    /**
     * Looks up the five bottom radio buttons, the two review/hands-up red dots and the four
     * page-control labels, routes their clicks to this activity's onClick, and then configures and
     * loads the slide WebView.
     */
    private void initView() {
        rb_ceshi = (RadioButton) findViewById(R.id.rb_ceshi);
        rb_ceshi.setOnClickListener(this);
        rb_dianming = (RadioButton) findViewById(R.id.rb_dianming);
        rb_dianming.setOnClickListener(this);
        rb_fanpai = (RadioButton) findViewById(R.id.rb_fanpai);
        rb_fanpai.setOnClickListener(this);
        rb_jiankong = (RadioButton) findViewById(R.id.rb_jiankong);
        rb_jiankong.setOnClickListener(this);
        rb_xiake = (RadioButton) findViewById(R.id.rb_xiake);
        rb_xiake.setOnClickListener(this);
        recoverPoint = findViewById(R.id.recover_point);
        handsupPoint = findViewById(R.id.handsup_point);

        zuiqianye = (TextView) findViewById(R.id.activity_main_zuiqianye);
        shangyiye = (TextView) findViewById(R.id.activity_main_shangyiye);
        pageTv = (TextView) findViewById(R.id.activity_main_page);
        xiayiye = (TextView) findViewById(R.id.activity_main_xiayiye);
        zuihouye = (TextView) findViewById(R.id.activity_main_zuihouye);
        zuiqianye.setOnClickListener(this);
        shangyiye.setOnClickListener(this);
        xiayiye.setOnClickListener(this);
        zuihouye.setOnClickListener(this);

        webview = (ProgressWebView) findViewById(R.id.webview);
        // JavaScript must be on because the page buttons and onPageFinished both inject scripts
        // into the loaded deck.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only while the WebView has history. When this returns false,
                // the key reaches onKeyDown, which starts the double-press exit.
                if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
                    webview.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                }
                return false;
            }
        });
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Toast.makeText(getApplicationContext(),
                        "WebViewClient.shouldOverrideUrlLoading", Toast.LENGTH_SHORT)
                        .show();
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                final String wholeJS = "var str=document.getElementsByClassName('media_tool_meta tips_global')[0];str.innerText='示例科技';var loadingSpan = document.getElementById('loading').childNodes[0];loadingSpan.innerText = '[示例]PPT/PDF轻松发手机'; ";
                webview.evaluateJavascript(wholeJS, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });


            }


        });
        SystemUtils.print("ppturl--" + pptUrl);
        // pptUrl comes from the "urlppt" intent extra read in getData, which is why getData must
        // run before initView.
        webview.loadUrl(pptUrl);
    }

    /**
     * Creates the adapters once for the activity's lifetime and reads the intent extras. classId
     * comes from the serialized TimeTableBean when one was passed, and from the "classId" extra
     * otherwise.
     */
    private void getData() {

        offlineAdapter = new OfflineAdapter(this);
        choseInfoAdapter = new AnswerChoseInfoAdapter(this, studentCount);
        questionAdapter = new AnswerInfoOnQuestionAdapter(this);
        reverseAdapter = new ReverseAdapter(this);
        dianMingAdapter = new DianMingAdapter(this, this);

        lessonId = getIntent().getStringExtra("lessonId");
        timeTableBean = (TimeTableBean) getIntent().getSerializableExtra("data");
        pptUrl = getIntent().getStringExtra("urlppt");
        pptId = getIntent().getStringExtra("pptId");
        if (timeTableBean != null) {
            classId = timeTableBean.getClass_id();
        } else {
            classId = getIntent().getStringExtra("classId");
        }

        // The lists are created only when absent, so adapters and handlers can add to them without
        // null checks.
        if (studentBeans == null) {
            studentBeans = new ArrayList<>();
        }
        if (questionBeans == null) {
            questionBeans = new ArrayList<>();
        }
        if (missStudentBeans == null) {
            missStudentBeans = new ArrayList<>();
        }

    }

    @SuppressLint("NewApi")
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onClick(View v) {
        // Dispatches the bottom bar and page controls. Some buttons open dialogs at once, while
        // test fetches questions first and opens the question dialog only when that request
        // succeeds.
        switch (v.getId()) {
            case R.id.rb_dianming:
                showDianMingDialog();
                break;
            case R.id.rb_ceshi:
                // 测试
                new GetQuestionTask().execute();
                break;
            case R.id.rb_fanpai:
                // 翻牌
                showRecoverDialog();
                break;
            case R.id.rb_jiankong:
                // 离线监控
                if (missStudentBeans != null && missStudentBeans.size() > 0) {
                    showOfflineDialog();
                } else {
                    showMsg("暂无!");
                }
                break;

            case R.id.rb_xiake:
                // 下课
                showEndclassDialog();
                break;

            case R.id.activity_main_shangyiye:
                // 读取js文件的文本并在网页中执行
                String leftJS = Utils.convertStreamToString("left.js",
                        this);
                Log.d("mjm", "leftJS:" + leftJS);
                webview.evaluateJavascript(leftJS,
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        }
                );
                break;
            case R.id.activity_main_xiayiye:
                String rightJS = Utils.convertStreamToString("right.js", this);
                Log.d("mjm", "rightJS:" + rightJS);
                webview.evaluateJavascript(rightJS,
                        new ValueCallback<String>() {
                            @Override

                            public void onReceiveValue(String value) {

                            }
                        }
                );
                break;

            default:
                break;
        }
    }

    /**
     * 接收socket传出的事件
     */
    @Subscribe
    public void onEventMainThread(EventSocket event) {
        // Every event is logged, parsed and forwarded to myHandler with a what code (1 call_name,
        // 2 check_in, 3 send_topic, 5 miss_class, 6 answer_question, 7 end_class, 8 call_one, 9
        // not_understand, 10 hands_up, 11 call_answer, 12 re_teach, 13 clear_student, 14
        // do_understand, 15 clear_hands_up_tea). Unknown event names are dropped, and a
        // JSONException is only printed.
        Log.e("msgoo", event.getMsg());
        JSONObject js;
        try {
            js = new JSONObject(event.getMsg());
            String events = JSONUtils.getString(js, "events", "");
            switch (events) {
                case "call_name":// 点名
                    String msg = JSONUtils.getJSONObject(js, "data")
                            .toString();
                    // The message is queued before the delayed runnable, so handler case 1 stores
                    // callNameTime and missClassEmoji before heartBeatRunnable reads them.
                    myHandler.sendMessage(threedToHandler(1, msg));
                    // Removing the pending runnable first means repeated roll calls leave one
                    // miss_class request, timed from the latest call_name.
                    myHandler.removeCallbacks(heartBeatRunnable);
                    myHandler.postDelayed(heartBeatRunnable, 6000);
                    break;
                case "check_in":// 学生签到
                    myHandler.sendMessage(threedToHandler(2, JSONUtils.getString(js, "student", "")));
                    break;
                case "send_topic":// 发送题目的数据
                    // The event has no payload; handler case 3 uses whatever topicIndex holds when
                    // it runs.
                    myHandler.sendEmptyMessage(3);
                    break;
                case "do_understand":// 学生点击我懂了
                    myHandler.sendMessage(threedToHandler(14, JSONUtils.getString(js, "data", "")));
                    break;

                case "miss_class":// 点名结束不在线的学生
                    // The whole data object is forwarded as text, and parseMissStudent reads its
                    // "students" array in handler case 5.
                    myHandler.sendMessage(threedToHandler(5, JSONUtils.getJSONObject(js, "data").toString()));
                    break;
                case "answer_question":// 题目发送之后，学生点击上传之后老师收到的信息
                    myHandler.sendMessage(threedToHandler(6, JSONUtils.getJSONObject(js, "data").toString()));
                    break;
                case "end_class":// 下课
                    Log.d("mjm", "END_CLASS1");
                    myHandler.sendMessage(threedToHandler(7, JSONUtils.getString(js, "msg", "")));
                    break;
                case "call_one":// 给单个学生点名
                    myHandler.sendMessage(threedToHandler(8, JSONUtils.getString(js, "msg", "")));
                    break;
                case "not_understand":// 学生点击按钮不理解
                    myHandler.sendMessage(threedToHandler(9, JSONUtils.getString(js, "data", "")));
                    break;
                case "hands_up":// 学生举手
                    myHandler.sendMessage(threedToHandler(10, JSONUtils.getString(js, "data", "")));
                    break;
                case "call_answer":// 叫学生回答
                    myHandler.sendMessage(threedToHandler(11, JSONUtils.getString(js, "data", "")));
                    break;
                case "re_teach":// 重讲
                    myHandler.sendMessage(threedToHandler(12, JSONUtils.getString(js, "data", "")));
                    break;
                case "send_description":
                    myHandler.sendEmptyMessage(4);
                    break;
                case "clear_hands_up_tea":// 清除全部举手
                    // Only the "code" string is forwarded. Handler case 15 clears the raised hands
                    // only when it equals "200".
                    myHandler.sendMessage(threedToHandler(15, JSONUtils.getString(js, "code", "")));
                    break;
                case "clear_student":// 清除翻牌记录
                    myHandler.sendMessage(threedToHandler(13, JSONUtils.getString(js, "data", "")));
                    break;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    // 所有学生的签到状态置为未签到
    private void setStudentToStart() {
        for (int i = 0; i < studentBeans.size(); i++) {
            studentBeans.get(i).setCallNameSuccess(false);
        }
        dianMingAdapter.refresUi(studentBeans);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Each
     * case reads its text payload from the "msg" key of the message's data bundle.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 老师点名
                case 1:
                    // Check marks are reset before the payload is parsed, so even a malformed
                    // payload leaves a clean grid for the new round.
                    setStudentToStart();
                    String data = msg.getData().getString("msg");
                    Toast.makeText(MainActivity.this, "开始点名", Toast.LENGTH_SHORT).show();
                    JSONObject jb;
                    try {
                        jb = new JSONObject(data);
                        callNameTime = jb.getString("callNameTime");
                        // Both values feed heartBeatRunnable. If either key is missing, getString
                        // throws, and the earlier value of each field stays.
                        missClassEmoji = jb.getString("emoji");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 老师发起答题
                case 3:
                    // The position within the page is marked as sent on the page of the current
                    // question. The index is taken from topicIndex at the time this runs, not from
                    // the event.
                    ((QuestionNumAdapter) array.get(subjectCurrentNum / pageSize).getAdapter()).setChecked(topicIndex);

                    // The mark and this toast follow the socket's send_topic echo, not the button
                    // press, so a send that never echoes leaves the question unmarked and sendable
                    // again.
                    Toast.makeText(MainActivity.this, "题目已发送！", Toast.LENGTH_SHORT).show();
                    break;

                // 签到的人员
                case 2:
                    String data2 = msg.getData().getString("msg");
                    // The checked-in id is kept in studentCallBack, and the grid marks the
                    // matching student.
                    studentCallBack.add(data2);
                    dianMingAdapter.refresDianming(data2);
                    break;
                // 不在线的学生
                case 5:
                    String data5 = msg.getData().getString("msg");
                    // This replaces missStudentBeans without touching an open offline dialog. The
                    // count and list are refreshed when showOfflineDialog next calls setMissData.
                    parseMissStudent(data5);
                    break;
                // 点射一个学生
                case 8:
                    // A single-student call also clears every check mark, then shows the socket's
                    // text as a toast.
                    setStudentToStart();
                    String data8 = msg.getData().getString("msg");
                    Toast.makeText(MainActivity.this, data8, Toast.LENGTH_SHORT).show();
                    break;
                // 答题的人数以及得到的分值
                case 6:
                    msg.getData().getString("msg");
                    break;

                // 下课
                case 7:
                    String data7 = msg.getData().getString("msg");
                    // The activity finishes on the socket's end_class message, not on the dialog's
                    // confirm button. onDestroy then unregisters from EventBus and drops the
                    // pending runnable and timer.
                    finish();
                    Toast.makeText(MainActivity.this, data7, Toast.LENGTH_SHORT).show();
                    break;
                // 学生点击按钮不理解
                case 9:

                    String data9 = msg.getData().getString("msg");
                    // Unlike case 14, the list is redrawn only while the review dialog is open, so
                    // this event never lights the review red dot. Otherwise the stored text is
                    // parsed on the next open.
                    reverseData = data9;
                    if (recoverDialog != null && recoverDialog.isShowing()) {

                        updateReverseData(reverseData);
                    }

                    break;
                // 举手
                case 10:
                    String data10 = msg.getData().getString("msg");
                    if (!TextUtils.isEmpty(data10)) {
                        // The red dot is shown only while the roll-call dialog is hidden, because
                        // that dialog already shows the raised hands. The adapter is updated in
                        // both cases.
                        if (dianMingDialog == null || !dianMingDialog.isShowing()) {
                            if (handsupPoint.getVisibility() == View.GONE) {
                                handsupPoint.setVisibility(View.VISIBLE);
                            }
                        }
                        if (dianMingAdapter != null) {
                            dianMingAdapter.updateHandsUp(data10);
                        }
                    }
                    break;
                // 学生点击我懂了，更新回看的数据
                case 14:
                    String data14 = msg.getData().getString("msg");
                    // updateReverseData runs even when the dialog is closed, which lights the
                    // review red dot whenever the parsed list is non-empty.
                    reverseData = data14;
                    updateReverseData(data14);

                    break;
                // 重讲的返回
                case 12:
                    String data12 = msg.getData().getString("msg");
                    try {
                        JSONObject o = new JSONObject(data12);
                        // optString returns "" for a missing key, so a reply without code falls
                        // through to showMsg. This case reads the text from "msgr", while case 13
                        // reads "msg".
                        String code = o.optString("code");
                        String msgr = o.optString("msgr");
                        if (code.equals("200")) {
                            showSuccessWithStatus(msgr);

                        } else
                            showMsg(msgr);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 叫学生回答的返回
                case 11:
                    String data11 = msg.getData().getString("msg");
                    try {

                        JSONObject js = new JSONObject(data11);
                        // getString throws when code or msg is missing, so such a reply shows no
                        // toast and only prints the exception.
                        String code = js.getString("code");
                        String msgg = js.getString("msg");
                        Toast.makeText(MainActivity.this, msgg, Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // 清除翻牌记录的返回
                case 13:
                    String data13 = msg.getData().getString("msg");
                    try {

                        JSONObject o3 = new JSONObject(data13);
                        String code = o3.optString("code");
                        String msgr = o3.optString("msg");
                        // On success the stored review data is dropped. If the review dialog is
                        // open, its list is emptied and TimeCount(1000, 1000) closes it about one
                        // second later through onFinish.
                        if (code.equals("200")) {
                            showSuccessWithStatus(msgr);
                            reverseData = "";
                            if (recoverDialog != null
                                    && recoverDialog.isShowing()
                                    && reverseAdapter != null) {
                                reverseAdapter.clear();
                                time = new TimeCount(1000, 1000);
                                time.start();
                            }

                        } else {
                            showMsg(msgr);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 清除举手
                case 15:
                    String data15 = msg.getData().getString("msg");
                    if (!TextUtils.isEmpty(data15)) {
                        // Only the exact text "200" clears the avatars; any other code is silently
                        // ignored.
                        if (data15.equals("200")) {
                            if (dianMingAdapter != null) {
                                dianMingAdapter.clearHandsUp();
                            }
                        }

                    }
                    break;


            }
            super.handleMessage(msg);
        }
    };

    /**
     * Emoji value from the latest call_name payload, sent back in the miss_class request.
     */
    private String missClassEmoji;
    /**
     * Posted 6000 ms after each call_name. It asks for the students who did not check in, and the
     * reply comes back as a miss_class event (handler case 5).
     */
    Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            missStudentForSocket(missClassEmoji, callNameTime);
        }
    };

    /**
     * 本堂课不在线的同学
     *
     * @param emoji        表情符号
     * @param callNameTime 点名的时间戳
     */
    private void missStudentForSocket(String emoji, String callNameTime) {
        // Puts classId and lessonId together with the round's emoji and callNameTime, so the reply
        // can be matched to that roll-call round.
        JSONObject js = new JSONObject();
        try {
            js.put("classId", classId);
            js.put("lessonId", lessonId);
            js.put("emoji", emoji);
            js.put("callNameTime", callNameTime);
            connectToSocket(js, "miss_class");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 点名弹窗选择
    private void showDianMingDialog() {
        // Opening the roll-call dialog hides the hands-up red dot. The dialog, its listeners and
        // the grid bound to the shared dianMingAdapter are built once and reused on later opens.
        if (handsupPoint.getVisibility() == View.VISIBLE) {
            handsupPoint.setVisibility(View.GONE);
        }
        if (dianMingDialog == null) {
            dianMingDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.dialog_dianming, null);
            // As in every dialog here, the window is widened to MATCH_PARENT after setContentView,
            // so the dialog covers the whole screen.
            dianMingDialog.setCanceledOnTouchOutside(true);
            dianMingDialog.setContentView(view);
            final Window win = dianMingDialog.getWindow();
            LayoutParams lp = win.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);

            view.findViewById(R.id.call_one).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picks one student at random; the socket's reply arrives as call_one
                            // (handler case 8).
                            callOneForSocket();
                        }
                    });

            Button all = (Button) view.findViewById(R.id.showdianming_btn);
            showDianMingGv = (GridView) view.findViewById(R.id.study_gridview);

            showDianMingGv.setAdapter(dianMingAdapter);

            ImageView close = (ImageView) view.findViewById(R.id.close);
            all.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both lists are cleared before the new round is requested, so check-ins and
                    // offline students from the previous round do not mix with the new ones.
                    studentCallBack.clear();
                    missStudentBeans.clear();

                    callNameForSocket();
                }
            });
            close.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dianMingDialog.dismiss();
                }
            });
            // 清空全部举手
            view.findViewById(R.id.clear_hands_up).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendClearHandsupSocket();
                }
            });
        }
        dianMingDialog.show();
    }

    // 答题情况
    private void showAnswerDialog() {
        // Built once. A RadioGroup switches between the per-question expandable list and the
        // per-option list, and both adapters get onQuestionBeans on every show, so the latest
        // fetch is displayed.
        if (answerDialog == null) {
            answerDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.dialog_answer, null);
            answerinfo_lv = (PinnedHeaderExpandableListView) view.findViewById(R.id.answerinfo_lv);
            answerinfo_lv.setAdapter(questionAdapter);
            // Passing null removes the default expand arrow from the group rows.
            answerinfo_lv.setGroupIndicator(null);
            // 选项
            xuanxiang_lv = (ListView) view.findViewById(R.id.xuanxiang_listview);
            xuanxiang_lv.setAdapter(choseInfoAdapter);
            answerDialog.setCanceledOnTouchOutside(true);
            answerDialog.setContentView(view);
            final Window win = answerDialog.getWindow();
            LayoutParams lp = win.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
            view.findViewById(R.id.back).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            answerDialog.dismiss();
                        }
                    });

            RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_answer);
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each branch hides one list and shows the other, so exactly one view is
                    // visible after any change.
                    switch (checkedId) {
                        case R.id.rb_antimu:
                            if (xuanxiang_lv.getVisibility() == View.VISIBLE) {
                                xuanxiang_lv.setVisibility(View.GONE);
                            }

                            if (answerinfo_lv.getVisibility() != View.VISIBLE) {
                                answerinfo_lv.setVisibility(View.VISIBLE);
                            }
                            break;
                        // 按选项出现
                        case R.id.rb_anxuanxiang:
                            if (answerinfo_lv.getVisibility() == View.VISIBLE) {
                                answerinfo_lv.setVisibility(View.GONE);
                            }

                            if (xuanxiang_lv.getVisibility() != View.VISIBLE) {
                                xuanxiang_lv.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            });
        }

        choseInfoAdapter.setData(onQuestionBeans);
        questionAdapter.setDate(onQuestionBeans);
        answerDialog.show();
    }

    // 发题
    private void showTimuDialog() {
        // setSubject calls this before it uses fatiLv and contentTv, because both fields are
        // assigned only when the dialog is first built here.
        if (timuDialog == null) {
            timuDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.dialog_timu, null);
            timuDialog.setCanceledOnTouchOutside(true);
            timuDialog.setContentView(view);
            fatiLv = (ListViewForScrollView) view.findViewById(R.id.fati_listview);
            final Window win = timuDialog.getWindow();
            LayoutParams lp = win.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
            contentTv = (TextView) view.findViewById(R.id.subject_content);

            view.findViewById(R.id.viewpager_iv).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // setViewPaper runs on each opening, so the pager always gets a fresh
                            // adapter over the current page list, even after questions are fetched
                            // again.
                            if (!viewpagerShow) {
                                setViewPaper(view);
                                viewPager.setVisibility(View.VISIBLE);
                                viewpagerShow = true;
                            } else {
                                viewPager.setVisibility(View.GONE);
                                viewpagerShow = false;
                            }
                        }
                    });

            view.findViewById(R.id.close).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timuDialog.dismiss();
                        }
                    });

            view.findViewById(R.id.send_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The page position, not the absolute index, is sent as topicIndex,
                            // which matches what handler case 3 marks.
                            sendQuestionForSocket(String.valueOf(topicIndex));
                        }
                    });
            // 查看答案的简要情况
            view.findViewById(R.id.answer_overview).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fetch's result opens showAnswerDialog; on a failed request the
                            // dialog is not opened.
                            new getAnswerInfo().execute();
                        }
                    });
        }

        choseInfoAdapter.setData(onQuestionBeans);
        questionAdapter.setDate(onQuestionBeans);
        timuDialog.show();
    }

    // 离线学生
    private void showOfflineDialog() {
        if (offlineDialog == null) {
            offlineDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.dialog_offline, null);
            offlineDialog.setCanceledOnTouchOutside(true);
            offlineDialog.setContentView(view);
            offlineListView = (ListView) view.findViewById(R.id.offline_lv);
            offlineListView.setAdapter(offlineAdapter);
            missNum = (TextView) view.findViewById(R.id.offline_num);
            final Window win = offlineDialog.getWindow();
            LayoutParams lp = win.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
            view.findViewById(R.id.close).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            offlineDialog.dismiss();
                        }
                    });
        }
        // The count and list are refreshed on every open, because handler case 5 replaces
        // missStudentBeans while the dialog is closed.
        setMissData();
        offlineDialog.show();
    }

    // 点射
    private void callOneForSocket() {
        // With no students loaded, nothing is sent.
        if (studentBeans == null || studentBeans.size() == 0) {
            return;
        }
        Random rand = new Random();
        // With 30 students, nextInt(30) returns a value from 0 to 29, so every loaded student can
        // be picked.
        int randNum = rand.nextInt(studentBeans.size());// [0, n)
        String student = studentBeans.get(randNum).getUserName();
        JSONObject js = new JSONObject();
        try {
            js.put("teacher", UserInfo.getInstance().getUsername());
            js.put("student", student);
            js.put("emoji", biaoqingId);
            connectToSocket(js, "call_one");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 全点
    private void callNameForSocket() {
        // Requests a roll call of the whole class. The socket's call_name reply starts the round
        // in handler case 1 and schedules heartBeatRunnable.
        JSONObject js = new JSONObject();
        try {
            js.put("teacher", UserInfo.getInstance().getUsername());
            js.put("classId", classId);
            js.put("emoji", biaoqingId);
            js.put("lessonId", lessonId);
            connectToSocket(js, "call_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 下课
    private void endClassForSocket() {
        // Only sends the request. The screen closes when the end_class event reaches handler case
        // 7.
        JSONObject js = new JSONObject();
        try {
            js.put("teacher", UserInfo.getInstance().getUsername());
            js.put("lessonId", lessonId);
            js.put("classId", classId);
            connectToSocket(js, "end_class");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 发题
    private void sendQuestionForSocket(String topicIndex) {
        // The topicIndex parameter hides the field of the same name. The question text gets a
        // 1-based prefix: subjectCurrentNum 16 gives "17、" plus the content. Each answer from
        // qBean's list is copied into a JSONArray in order.
        JSONObject js = new JSONObject();
        try {
            js.put("content", (subjectCurrentNum + 1) + "、" + qBean.getContent());
            JSONArray ja = new JSONArray();
            for (int i = 0; i < qBean.getAnswerList().size(); i++) {
                ja.put(qBean.getAnswerList().get(i));
            }
            js.put("content_value", ja);

            js.put("type", qBean.getType());
            js.put("teacher", UserInfo.getInstance().getUsername());
            js.put("topicId", qBean.getTopicId());
            js.put("emoji", biaoqingId);
            js.put("topicIndex", topicIndex);
            connectToSocket(js, "send_topic");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a progress dialog, fetches the question list for pptId, and on code 200 replaces
     * questionBeans and opens the first question through readData. Any other code is ignored
     * silently, and an empty or null body shows the network message.
     */
    private class GetQuestionTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpData.getQuestionFromTeacher(pptId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result == null || TextUtils.isEmpty(result)) {
                showMsg("获取失败，请检查网络连接!");
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = JSONUtils.getInt(jsonObject, "code", 0);
                if (code == 200) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "data");
                    // Each press of the test button fetches the whole list again.
                    questionBeans.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        final QuestionBean questionBean = new QuestionBean()
                                .parseQuestionForTeacher(jsonArray.get(i).toString());
                        questionBeans.add(questionBean);
                    }

                    readData();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载中...");
        }

    }

    /**
     * Runs once from onCreate and appends to studentBeans without clearing. On code 200 it also
     * resets studentCount and passes it to choseInfoAdapter so the option statistics use the real
     * class size.
     */
    private class GetStudentTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpData.getStudent(lessonId, classId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result == null || TextUtils.isEmpty(result)) {
                showMsg("获取失败，请检查网络连接!");
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = JSONUtils.getInt(jsonObject, "code", 0);
                if (code == 200) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        final StudentBean studentBean = new StudentBean()
                                .parseUser(jsonArray.get(i).toString());
                        studentBeans.add(studentBean);
                    }
                    studentCount = studentBeans.size();
                    if (choseInfoAdapter != null) {
                        // 设置当前的学生的总数
                        choseInfoAdapter.setStudentCount(studentCount);
                    }

                }
                // The grid is redrawn even when the code is not 200, showing whatever studentBeans
                // already holds.
                dianMingAdapter.refresUi(studentBeans);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载中...");
        }

    }

    /**
     * Fetches per-question answer statistics for lessonId, replaces onQuestionBeans on code 200,
     * and opens the answer dialog with the new data.
     */
    private class getAnswerInfo extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpData.getAnswerInfo(lessonId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result == null || TextUtils.isEmpty(result)) {
                showMsg("获取失败，请检查网络连接!");
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = JSONUtils.getInt(jsonObject, "code", 0);
                if (code == 200) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "data");
                    onQuestionBeans.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        onQuestionBeans.add(
                                new AnswerInfoOnQuestionBean().perse(jsonArray.getString(i)));

                    }
                    showAnswerDialog();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载中...");
        }

    }

    @Override
    public void onHandsUpAvatarClick(String student) {
        callOneForAnswer(student);
    }

    /**
     * 叫学生回答问题
     */
    private void callOneForAnswer(String student) {
        JSONObject js = new JSONObject();
        try {
            js.put("student", student);
            js.put("lessonId", lessonId);
            connectToSocket(js, "call_answer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops socket events from reaching the activity after it is gone; the
        // pending miss_class request and the closing countdown go with it.
        EventBus.getDefault().unregister(this);
        myHandler.removeCallbacks(heartBeatRunnable);
        if (time != null) {
            time.cancel();
        }
    }

    @SuppressWarnings("deprecation")
    private void setViewPaper(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.myviewpager);
        if (array == null) {
            array = new ArrayList<>();
        }
        viewAdapter = new QuestionViewPagerAdapter(this, array);
        viewPager.setAdapter(viewAdapter);
    }

    /**
     * Only onFinish does anything: it closes the review dialog. It is created only while that
     * dialog is showing.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            recoverDialog.dismiss();

        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * totalNum and the pages are rebuilt before the empty check, so an empty fetch still replaces
     * the old pages, but no question dialog opens for it.
     */
    private void readData() {
        totalNum = questionBeans.size();
        initViewPaper("0");

        if (questionBeans == null || questionBeans.size() <= 0)
            return;
        subjectTotalNum = questionBeans.size();
        setSubject(subjectCurrentNum);
    }

    void setSubject(int num) {
        // num must be a valid index into questionBeans. The question dialog is shown before its
        // list adapter and text are set, because showTimuDialog creates fatiLv and contentTv.
        qBean = questionBeans.get(num);

        showTimuDialog();
        // A new AnswerAdapter is made per question, so the rows always match qBean's answer list.
        AnswerAdapter answerAdapter = new AnswerAdapter(this, option, qBean.getAnswerList(), "");
        fatiLv.setAdapter(answerAdapter);
        setListViewHeight(fatiLv);

        if (contentTv != null) {
            contentTv.setText((num + 1) + "、" + qBean.getContent());
        }
    }

    void initViewPaper(String pg) {
        // The float division keeps the fractional part for ceil: 30 questions / 14 = 2.14, which
        // gives 3 pages, and 0 questions gives no pages.
        int PageCount = (int) Math.ceil((float) totalNum / pageSize);

        array = new ArrayList<>();
        for (int i = 0; i < PageCount; i++) {
            GridView numPage = new GridView(this);

            // questionNumAdapter is overwritten on every pass; onItemClick points it at the
            // page that was tapped.
            questionNumAdapter = new QuestionNumAdapter(this, totalNum, i,
                    pageSize, Integer.valueOf(pg));
            numPage.setAdapter(questionNumAdapter);
            numPage.setNumColumns(numColumns);
            numPage.setVerticalScrollBarEnabled(false);
            // The spacing is given in dip and converted to pixels so it looks the same across
            // screen densities.
            numPage.setVerticalSpacing(SystemUtils.dipToPixel(this, spacing));
            numPage.setHorizontalSpacing(SystemUtils.dipToPixel(this, spacing));
            numPage.setCacheColorHint(getResources().getColor(R.color.trans));
            numPage.setSelector(R.color.trans);
            numPage.setOnItemClickListener(this);

            array.add(numPage);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A number button on page selectIndex maps to question index selectIndex * pageSize +
        // position. With pageSize 14, page 1 position 3 gives question 17. The adapter consulted
        // is the tapped page's, and topicIndex keeps only the position within the page.
        selectIndex = array.indexOf(parent);
        questionNumAdapter = (QuestionNumAdapter) parent.getAdapter();
        // A position already marked as sent is rejected with the "发过了" toast, so a question cannot
        // be selected again after the socket echoes its send.
        if (!questionNumAdapter.getChecked().get(position)) {
            subjectCurrentNum = selectIndex * pageSize + position;
            topicIndex = position;
            setSubject(subjectCurrentNum);
        } else {
            Toast.makeText(this, "发过了！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 回看
     */
    private void showRecoverDialog() {
        // Opening the review dialog hides its red dot. The dialog is built once, and its reteach
        // and clear buttons each send one request.
        if (recoverPoint.getVisibility() == View.VISIBLE) {
            recoverPoint.setVisibility(View.GONE);
        }
        if (recoverDialog == null) {
            recoverDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.dialog_recover, null);
            recoverDialog.setCanceledOnTouchOutside(true);
            recoverDialog.setContentView(view);
            Window win = recoverDialog.getWindow();
            LayoutParams lp = win.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
            recover_lv = (ListView) view.findViewById(R.id.recover_lv);
            recover_lv.setAdapter(reverseAdapter);
            recoverNum = (TextView) view.findViewById(R.id.recover_num);
            view.findViewById(R.id.close).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recoverDialog.dismiss();
                        }
                    });
            // 重讲
            view.findViewById(R.id.reteach).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendReTeachSocket();
                        }
                    });
            // 清除翻牌记录
            view.findViewById(R.id.clear).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendClearSocket();
                        }
                    });
        }
        recoverDialog.show();
        // Parsing after show() matters: updateReverseData sees the dialog showing and does not
        // light the red dot again.
        updateReverseData(reverseData);
    }

    /**
     * 更新回看的列表数据
     */
    private void updateReverseData(String data) {
        // A parse failure leaves the array null and is handled like an empty result, so the count
        // shows 0 and the list is cleared.
        ArrayList<StudentReverseBean> array = null;
        try {
            array = new StudentReverseBean().parse(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (array != null && array.size() > 0) {
            reverseAdapter.setData(array);
            // The dot is lit only while the dialog is closed, so new data waiting unseen is
            // flagged and data already on screen is not.
            if (recoverDialog == null || !recoverDialog.isShowing()) {
                // 红点还没显示时才显示
                if (recoverPoint.getVisibility() == View.GONE) {
                    recoverPoint.setVisibility(View.VISIBLE);
                }
            }
            // 回看弹窗还没打开过时人数控件为空
            if (recoverNum != null) {
                recoverNum.setText(String.valueOf(array.size()));
            }
        } else {
            if (recoverNum != null) {
                recoverNum.setText("0");
            }
            reverseAdapter.clear();
        }
    }

    /**
     * 老师重讲
     */
    private void sendReTeachSocket() {
        JSONObject js = new JSONObject();
        try {
            js.put("lessonId", lessonId);
            connectToSocket(js, "re_teach");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除全部举手
     */
    private void sendClearHandsupSocket() {
        JSONObject js = new JSONObject();
        try {
            js.put("lessonId", lessonId);
            connectToSocket(js, "clear_hands_up");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除翻牌记录
     */
    private void sendClearSocket() {
        JSONObject js = new JSONObject();
        try {
            js.put("lessonId", lessonId);
            connectToSocket(js, "clear_student");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseMissStudent(String str) {
        // The list is cleared before parsing, so a missing "students" key leaves it empty, and a
        // failure partway keeps only the students parsed before it.
        missStudentBeans.clear();
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONArray jsonArray = jsonObject.getJSONArray("students");
            for (int i = 0; i < jsonArray.length(); i++) {
                StudentBean userBean = new StudentBean()
                        .parseUser(jsonArray.get(i).toString());
                missStudentBeans.add(userBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setMissData() {
        if (missNum != null) {
            // missNum exists only after the offline dialog is first built; before that, only the
            // adapter is updated.
            missNum.setText(missStudentBeans.size() + "");
        }
        offlineAdapter.setData(missStudentBeans);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the double-press exit, and returning false leaves the default finish
        // unused.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private long exitTime = 0;

    /**
     * The first press always shows the toast, since exitTime starts at 0. A second press within
     * 2000 ms (for example 1500 ms later) finishes every activity and ends the process. A press
     * after 2500 ms shows the toast again and restarts the window.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            AppManager.getAppManager().finishAllActivity();
            System.exit(0);
        }
    }

    /**
     * 下课的弹窗
     */
    private void showEndclassDialog() {
        // Built once. Confirming sends end_class but leaves the dialog open, and the activity
        // closes only when the end_class event comes back.
        if (endclassDialog == null) {
            endclassDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.dialog_endclass, null);
            endclassDialog.setCanceledOnTouchOutside(true);
            endclassDialog.setContentView(view);
            final Window win = endclassDialog.getWindow();
            LayoutParams lp = win.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
            view.findViewById(R.id.cancel).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            endclassDialog.dismiss();
                        }
                    });
            view.findViewById(R.id.sure).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            endClassForSocket();
                        }
                    });
        }
        endclassDialog.show();
    }

}
