/*
 * Displays the web page passed in the "url" intent extra, with the "title" extra as the header
 * text. The header back image closes the screen. GetHtml starts the load, turns on JavaScript, and
 * sets a client that opens each followed link in the same view and shows a toast when a page fails
 * to load.
 */
package com.mq511.pddriver.atys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mq511.pddriver.R;
import com.mq511.pddriver.view.ProgressWebView;

/**
 * 公用的WebView界面
 */
public class ActivityWebView extends ActivityBase {

	/**
	 * Replaced by the intent extra in initView, so it is null if the extra is absent.
	 */
	private String url = "";
	private WebView mMyWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_webview);
		initView();
		initListener();
	}

	private void initView() {
		url = getIntent().getStringExtra("url");
		TextView mTitle = (TextView) findViewById(R.id.title);
		// String concatenation turns a missing title into the text "null" rather than passing null
		// to setText.
		mTitle.setText(getIntent().getStringExtra("title") + "");
		// The layout view is a ProgressWebView, and it is used here only through the WebView
		// interface.
		mMyWebView = (ProgressWebView) findViewById(R.id.web);
		// 获取html页面
		GetHtml();
	}

	private void initListener() {
		// 返回键监听
		findViewById(R.id.sys_header_back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取html页面
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void GetHtml() {
		mMyWebView.loadUrl(url);
		mMyWebView.getSettings().setJavaScriptEnabled(true);
		mMyWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mMyWebView.requestFocus();

		mMyWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps followed links inside this view.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Each failed load shows this toast, including failures on links followed inside
				// the page.
				showToast("数据异常，请稍后在试!");
			}
		});
	}

}
