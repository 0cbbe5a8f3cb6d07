/*
 * Loads the teacher's profile each time the view is built and fills the profile labels and the
 * round avatar from it. initView binds every view first and then starts the background request.
 * The views therefore exist by the time onPostExecute, which runs on the main thread, writes to
 * them. The avatar URL is also saved into the shared UserInfo instance.
 */
package com.calnerix.mcsthdyhd.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.app.App;
import com.calnerix.mcsthdyhd.http.HttpData;
import com.calnerix.mcsthdyhd.svprogresshud.SVProgressHUD;
import com.calnerix.mcsthdyhd.user.UserInfo;
import com.calnerix.mcsthdyhd.utils.JSONUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师信息
 */
public class TeacherInfoFragment extends Fragment {

    private SVProgressHUD mSVProgressHUD;
    private ImageView avatar;
    private TextView name;
    private TextView city;
    private TextView school;
    private TextView phone;
    private TextView years;//教龄
    private TextView professional;//擅长学科
    private TextView signature;//个性签名

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_teacher_info, null);
        mSVProgressHUD = new SVProgressHUD(getActivity());
        initView(v);
        return v;

    }

    private void initView(View v) {
        name = (TextView) v.findViewById(R.id.name_info);
        city = (TextView) v.findViewById(R.id.city_info);
        school = (TextView) v.findViewById(R.id.school_info);
        phone = (TextView) v.findViewById(R.id.phone_info);
        avatar = (ImageView) v.findViewById(R.id.avatar_info);
        years = (TextView) v.findViewById(R.id.year_info);
        professional = (TextView) v.findViewById(R.id.professional_info);
        signature = (TextView) v.findViewById(R.id.signature_info);
        // Started last, so all the fields above are bound before the result arrives; it runs again
        // whenever the view is recreated.
        new getTeacherInfo().execute();
    }

    /**
     * 请求教师信息
     */
    private class getTeacherInfo extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; the raw reply string goes unchanged to onPostExecute.
            return HttpData.getTeacherInfo();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty reply (no connection) makes the JSONObject constructor throw, which the
            // catch below handles, leaving the views blank.
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = JSONUtils.getString(jsonObject, "code", "");
                // Views are filled only when code reads as the string 200; any other code leaves
                // them as laid out, with no message shown.
                if (code.equals("200")) {
                    // Each field read below passes an empty string as its fallback value.
                    JSONObject dataObject = JSONUtils.getJSONObject(jsonObject, "data");
                    String names = JSONUtils.getString(dataObject, "name", "");
                    String sex = JSONUtils.getString(dataObject, "sex", "");
                    String icon = JSONUtils.getString(dataObject, "icon", "");
                    String subject = JSONUtils.getString(dataObject, "subject", "");
                    String info = JSONUtils.getString(dataObject, "introduction", "");
                    String identifier = JSONUtils.getString(dataObject, "identifier", "");
                    String year = JSONUtils.getString(dataObject, "teach_year", "");
                    String position = JSONUtils.getString(dataObject, "position", "");
                    String username = JSONUtils.getString(dataObject, "username", "");
                    // The avatar is drawn with the app's round avatar options, and the same URL is
                    // kept in UserInfo so it outlives this screen.
                    ImageLoader.getInstance().displayImage(icon, avatar, App.avatarOptions_round);
                    UserInfo.getInstance().setUserAvatar(icon);
                    name.setText(names);
                    signature.setText(info);
                    // Labels are filled from other keys than their names suggest: identifier goes
                    // to the professional label, position to the city label and username to the
                    // phone label.
                    professional.setText(identifier);
                    years.setText(year);
                    city.setText(position);
                    phone.setText(username);

                }
            } catch (JSONException e) {
                // A malformed reply is only logged, and the screen keeps its labels as they were.
                e.printStackTrace();
            }
        }
    }

}
