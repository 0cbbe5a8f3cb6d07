/*
 * Shows the teacher's timetable in a grid and drives the start of a lesson. Tapping a lesson that
 * is still open and has a classroom records its class id, course index, grade and classroom,
 * fetches the PPT list and shows it in a dialog. The first PPT is preselected, and onPPTSelect can
 * replace pptId and pptUrl. The dialog's start button sends a begin_class event over the app's
 * socket client. When a begin_class message arrives back through EventBus, MainActivity opens with
 * the lesson id, the chosen PPT and the tapped item. These fields are shared by the click handler,
 * the tasks, the dialog and the event handler, so they hold the last tap and selection.
 */
package com.calnerix.mcsthdyhd.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.activity.MainActivity;
import com.calnerix.mcsthdyhd.adapter.PPTAdapter;
import com.calnerix.mcsthdyhd.adapter.TimeTableAdapter;
import com.calnerix.mcsthdyhd.app.App;
import com.calnerix.mcsthdyhd.bean.PPTBean;
import com.calnerix.mcsthdyhd.bean.TimeTableBean;
import com.calnerix.mcsthdyhd.http.HttpData;
import com.calnerix.mcsthdyhd.listener.OnPPTSelectListener;
import com.calnerix.mcsthdyhd.socket.EventSocket;
import com.calnerix.mcsthdyhd.svprogresshud.SVProgressHUD;
import com.calnerix.mcsthdyhd.user.UserInfo;
import com.calnerix.mcsthdyhd.utils.JSONUtils;
import com.calnerix.mcsthdyhd.utils.SystemUtils;
import com.calnerix.mcsthdyhd.utils.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeTableFragment extends Fragment implements OnPPTSelectListener {
    private SVProgressHUD mSVProgressHUD;
    private GridView gridView;
    private TimeTableAdapter tableAdapter;

    private TextView time;

    /**
     * Shared across all instances; 0 means not yet read, so the first dipToPixel call fills it
     * from the display metrics and later calls reuse it.
     */
    private static float sDensity = 0;
    /**
     * Row height handed to each new TimeTableAdapter; it stays 0 until the first layout pass below
     * sets it.
     */
    private int itemHeight;

    /**
     * Last tapped timetable item; it is also passed whole to MainActivity when the lesson begins.
     */
    private TimeTableBean table;

    private String classId;
    private String pptId;
    private String courseIndex;
    private String pptUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so socket events reach this fragment for
        // its whole life, including while its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_timetable, null);
        mSVProgressHUD = new SVProgressHUD(getActivity());
        initView(v);
        return v;
    }

    /**
     * 初始化view
     *
     * @param v
     */
    private void initView(View v) {
        // Created before any request, so GetPPTTask, the dialog and onPPTSelect all share this one
        // adapter.
        adapter = new PPTAdapter(getActivity(), this);
        gridView = (GridView) v.findViewById(R.id.timetable_gridview);
        time = (TextView) v.findViewById(R.id.time);
        time.setText(TimeUtils.StringDataWeek()); //设置时间
        new TimeTableTask().execute();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                table = tableAdapter.getItem(position);
                // Only an isEnd of exactly 0 counts as open; an empty or any other value shows the
                // ended toast.
                if (!TextUtils.isEmpty(table.getIsEnd()) && table.getIsEnd().equals("0")) {
                    classId = table.getClass_id();
                    // Grade and classroom go into UserInfo before the classroom check, so they
                    // change even when no PPT list is fetched.
                    UserInfo.getInstance().setGrade(table.getGrade());
                    UserInfo.getInstance().setClassroom(table.getClassroom());
                    courseIndex = table.getCourse_index();
                    // A classroom given as the literal text null is treated like a missing one,
                    // and the tap then does nothing further.
                    if (!TextUtils.isEmpty(table.getClassroom()) && !table.getClassroom().equals("null")) {
                        new GetPPTTask().execute();//获取PPT
                    }
                } else {
                    Toast.makeText(getContext(), "该课程已经结束！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ViewTreeObserver vto = gridView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int height = gridView.getHeight();
                SystemUtils.print("Height=" + height);
                // Seven dips are taken off the grid height and the rest is split into eight rows;
                // at density 2.0 a grid of 814 px gives (814 - 14) / 8 = 100 px.
                itemHeight = (height - dipToPixel(getActivity(), 7)) / 8;
                // Removed after the first call so later layouts do not change itemHeight.
                gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    /**
     * 每次显示的时候都进行更新
     */
    @Override
    public void onResume() {
        super.onResume();
        // gridView is null only before the first onCreateView; after that every resume fetches the
        // timetable again, including the first resume right after initView.
        if (gridView != null) {
            new TimeTableTask().execute();
        }
    }

    @Subscribe
    public void onEventMainThread(EventSocket event) {
        Log.e("msgoo", event.getMsg());
        try {
            JSONObject js = new JSONObject(event.getMsg());
            String events = JSONUtils.getString(js, "events", "");
            // Only begin_class is handled; any other event is ignored.
            switch (events) {
                case "begin_class":
                    //如果是感应到上课状态就跳转到MainAcctivity
                    Intent in = new Intent(getActivity(), MainActivity.class);
                    Log.d("mjm", "events:" + events);
                    // getString throws when lessonId is missing, and the catch below then skips
                    // starting MainActivity.
                    String lessonId = js.getString("lessonId");

                    in.putExtra("lessonId", lessonId);
                    // pptUrl and pptId hold whatever the PPT list and dialog last set, or null if
                    // no list has loaded yet.
                    in.putExtra("urlppt", pptUrl);
                    in.putExtra("pptId", pptId);
                    in.putExtra("data", table);
                    startActivity(in);
                    break;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 根据手机分辨率把dp转为px
     *
     * @param context  上下文
     * @param nDip     尺寸
     * @return
     */
    public static int dipToPixel(Context context, int nDip) {
        if (0 == sDensity) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            sDensity = dm.density;
        }

        // The cast truncates: density 1.5 and 7 dip give 10.5, returned as 10.
        return (int) (sDensity * nDip);
    }

    private Dialog pptDialog;


    private ListView pptListView;
    private PPTAdapter adapter;

    private void showPPTDialog(ArrayList<PPTBean> list) {
        // A fresh full-screen dialog is built on every call, and the shared adapter is given the
        // new list.
        pptDialog = new Dialog(getActivity(), R.style.dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ppt, null);
        pptDialog.setCanceledOnTouchOutside(true);// 点击外部消失
        pptDialog.setContentView(view);
        Window win = pptDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pptDialog.dismiss();
            }
        });
        pptListView = (ListView) view.findViewById(R.id.ppt_listview);
        adapter.setData(list);
        pptListView.setAdapter(adapter);
        //点击开始上课按钮
        view.findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload carries classId and courseIndex from the last tap and pptId from the
                // default or selected PPT; connectToSocket wraps it with the event name.
                JSONObject js = new JSONObject();
                try {
                    js.put("classId", classId);
                    js.put("courseIndex", courseIndex);
                    js.put("pptId", pptId);
                    connectToSocket(js, "begin_class");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // The dialog closes whether or not the socket send took place.
                pptDialog.dismiss();
            }
        });
        pptDialog.show();
    }

    /**
     * 当选择了ppt后会回调这个方法
     *
     * @param position
     */
    @Override
    public void onPPTSelect(int position) {
        // Replaces the first-item default set in GetPPTTask.
        pptId = adapter.getItem(position).getId();
        pptUrl = adapter.getItem(position).getPpt_addr();
    }

    /**
     * 请求ppt数据
     */
    private class GetPPTTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpData.getPPT();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mSVProgressHUD.dismiss();
            // A null or empty reply is treated as a network failure.
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JSONUtils.getInt(jsonObject, "code", 0);
                    String msg = JSONUtils.getString(jsonObject, "msg", "");
                    if (code == 200) {
                        String data = JSONUtils.getString(jsonObject, "data", "");
                        ArrayList<PPTBean> list = new PPTBean().parse(data);
                        // The first item is the default choice; an empty list has none.
                        if (!list.isEmpty()) {
                            pptId = list.get(0).getId();
                            pptUrl = list.get(0).getPpt_addr();
                        }
                        // The dialog opens even for an empty list, leaving pptId and pptUrl at
                        // their earlier values.
                        showPPTDialog(list);
                    } else {
                        // Any other code shows the server's msg text.
                        mSVProgressHUD.showInfoWithStatus(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mSVProgressHUD.showInfoWithStatus("请求失败，请检查网络连接!");
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 请求课表数据
     */
    private class TimeTableTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpData.timeTableTeacher();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mSVProgressHUD.dismiss();
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JSONUtils.getInt(jsonObject, "code", 0);
                    String msg = JSONUtils.getString(jsonObject, "msg", "");
                    if (code == 200) {
                        String data = JSONUtils.getString(jsonObject, "data", "");
                        ArrayList<TimeTableBean> list = new TimeTableBean().parse(data);
                        // A new adapter is built on each refresh with the current itemHeight,
                        // replacing the previous one.
                        tableAdapter = new TimeTableAdapter(getActivity(), itemHeight, list);
                        gridView.setAdapter(tableAdapter);
                    } else {
                        mSVProgressHUD.showInfoWithStatus(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mSVProgressHUD.showInfoWithStatus("请求失败，请检查网络连接!");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 通过socket向服务器发送事件
     */
    public void connectToSocket(JSONObject js, String event) {
        // The message sent wraps the payload under data and the name under events, e.g.
        // {"data":{...},"events":"begin_class"}.
        JSONObject json = new JSONObject();

        try {
            json.put("data", js);
            json.put("events", event);
            Log.e("socket", json.toString());
            // Nothing is queued when the client is null; the user sees a disconnected status
            // instead.
            if (App.getInstance().client != null) {
                App.getInstance().client.send(json.toString());
            } else {
                mSVProgressHUD.showInfoWithStatus("与服务器连接断开");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
