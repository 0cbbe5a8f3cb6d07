/*
 * Shows a landscape screen holding one progress web view that opens a fixed login page. A custom
 * WebViewClient keeps clicked links inside that view by loading them itself, and shows a short
 * toast each time a link is intercepted or a page starts loading.
 */
package com.calnerix.mcsthdyhd.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.base.BaseActivity;
import com.calnerix.mcsthdyhd.view.ProgressWebView;

public class WebViewActivity extends BaseActivity{

	private ProgressWebView webview;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById only finds views in the
		// inflated content.
		setContentView(R.layout.activtiy_webview);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		initView();
	}

	private void initView() {
		// The cast throws ClassCastException if the layout's webview id is not a ProgressWebView.
		webview = (ProgressWebView) findViewById(R.id.webview); 
		
		// The client is installed before loadUrl so that the first page load already reports to
		// these callbacks.
		webview.setWebViewClient(new WebViewClient(){

			//当 WebView 加载的网页，用户点击某个连接时，系统会回调到该方法
			//view - 回调该方法的 WebView 控件
			//url  - WebView 加载的页面中用户点击的连接 URL
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Toast.makeText(getApplicationContext(), "WebViewClient.shouldOverrideUrlLoading", Toast.LENGTH_SHORT).show();
				// Loading the URL here, rather than leaving it to the system, keeps the navigation
				// in this same WebView.
				view.loadUrl(url);
				//注意 ：返回值是 true 的时候控制网页在WebView 中去执行，如果为 false 调用系统浏览器或第三方浏览器去执行
				return true;
			}
			//WebView 加载页面时的回调方法
			//view - 回调该方法的 WebView 控件
			//url -WebView 加载的页面 URL
			//favicon - 网页 favicon 信息
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Toast.makeText(getApplicationContext(), "WebViewClient.onPageStarted", Toast.LENGTH_SHORT).show();
				 
				if (url.contains("graph.renren.com/oauth/login_success.html")){
					 int start = url.indexOf("access_token") + "access_token=".length();
					 int end = url.indexOf("expires_in") - 1;
				}
				
				// The superclass callback still runs after the toast and the URL check.
				super.onPageStarted(view, url, favicon);
			}
			
		});
		webview.loadUrl("https://www.classroom-login.example/user/login");
	}

	

}
