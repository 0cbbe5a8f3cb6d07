/*
 * Shows a slide page in a WebView that follows links in place, steps back through its history on
 * the back key, and rewrites two text labels in the page after each load. The URL comes from the
 * constructor or from setData. If it is set before the view exists, initView loads it; later calls
 * load it at once. The close button hands control back through TeacherMainActivity.backLookinfo.
 */
package com.calnerix.mcsthdyhd.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.activity.TeacherMainActivity;
import com.calnerix.mcsthdyhd.utils.SystemUtils;
import com.calnerix.mcsthdyhd.utils.Utils;
import com.calnerix.mcsthdyhd.view.ProgressWebView;

/**
 * 显示ppt用的
 */
public class PPTFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until onCreateView has run, which is why setData checks it before loading.
     */
    private ProgressWebView webview;

    private String pptUrl;

    /** The system uses this one when it restores the page. */
    public PPTFragment() {
        // With an empty URL initView loads nothing, so the page stays blank until setData supplies
        // one.
        this("");
    }

    public PPTFragment(String data) {
        pptUrl = data;
    }

    /**
     * Always records the URL, so a view created later still loads it; if the view already exists
     * the page changes at once.
     */
    public void setData(String pptUrl) {
        SystemUtils.print("setdata!!!!!!");
        this.pptUrl = pptUrl;
        if (webview != null) {
            webview.loadUrl(pptUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ppt, null);
        initView(v);
        return v;
    }

    private void initView(View v) {
        v.findViewById(R.id.close_ppt).setOnClickListener(this);
        webview = (ProgressWebView) v.findViewById(R.id.webview);
        // Needed for the scripts this fragment runs through evaluateJavascript.
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                // The back key is consumed only when the WebView has history to return to;
                // otherwise returning false lets the host handle it as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
                    webview.goBack();
                    ret = true;
                }
                return ret;
            }
        });


        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded in this same WebView, and returning true keeps the system
                // from opening it elsewhere; a toast naming the callback appears on every link.
                Toast.makeText(getContext(), "WebViewClient.shouldOverrideUrlLoading", Toast.LENGTH_SHORT).show();
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After every load, the script replaces the text of the first element with both
                // given classes and of the first child of the element with id loading. If either
                // is absent the script stops with a page error, and the empty callback ignores the
                // result.
                String wholeJS = "var str=document.getElementsByClassName('media_tool_meta tips_global')[0];str.innerText='恒远技术';var loadingSpan = document.getElementById('loading').childNodes[0];loadingSpan.innerText = '[恒远]PPT/PDF轻松发手机'; ";
                webview.evaluateJavascript(wholeJS, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        if (!TextUtils.isEmpty(pptUrl)) {
            webview.loadUrl(pptUrl);
        }

    }

    @Override
    public void onClick(View v) {
        // The two paging cases read script text through Utils.convertStreamToString and run it in
        // the page; close_ppt returns through the activity's static method.
        switch (v.getId()) {
            case R.id.activity_main_shangyiye:
                String leftJS = Utils.convertStreamToString("left.js", getContext());
                webview.evaluateJavascript(leftJS, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
                break;
            case R.id.activity_main_xiayiye:
                String rightJS = Utils.convertStreamToString("right.js", getContext());
                webview.evaluateJavascript(rightJS, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
                break;
            case R.id.close_ppt:
                TeacherMainActivity.backLookinfo();
                break;
        }
    }

}
