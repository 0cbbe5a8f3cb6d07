package com.calnerix.mcsthdyhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar along its top edge, hidden once the page has loaded.
 */
public class ProgressWebView extends WebView {
	private final ProgressBar progressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// A 6 px bar spanning the full width at x 0, y 0 in the WebView's absolute layout.
		progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
		addView(progressBar);
		// A default client goes in so the bar moves even if no client is ever set.
		setWebChromeClient(new WebChromeClient());
	}

	/**
	 * The given client gets the progress calls after the bar is updated.
	 */
	@Override
	public void setWebChromeClient(final WebChromeClient client) {
		super.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Hidden at 100 and shown again when a new load reports less.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
				// Only onProgressChanged is forwarded to the given client, after the bar is
				// updated.
				client.onProgressChanged(view, newProgress);
			}
		});
	}
}
