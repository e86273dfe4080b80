/*
 * Shows the page whose address arrives in the "url" extra inside a WebView with JavaScript and
 * zoom controls turned on; back closes the screen.
 */
package com.talnerel.finance;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talnerel.finance.base.BaseActivity;

public class FinanceProtocolActivity extends BaseActivity {

	WebView webView;
	private String url;

	@Override
	public void initView() {
		setContentView(R.layout.activity_finance_protocol);
		findViewById(R.id.back).setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// Together, the wide viewport and overview mode lay a page out at its own width and then
		// zoom out to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		url = getIntent().getStringExtra("url");

		webView.loadUrl(url);

	}

	@Override
	public void pressEvent(int id) {
		switch (id) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
