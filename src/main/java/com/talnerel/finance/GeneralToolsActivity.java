/*
 * Shows a web page whose address and heading come from the launching Intent's "url" and "title"
 * extras, in a WebView with JavaScript and zoom turned on; the back button closes the screen.
 */
package com.talnerel.finance;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.utils.Utils;

/**
 * 通用查询工具: shows the page of the "url" extra in a WebView under the "title" extra, loaded as
 * FinanceProtocolActivity loads its page.
 */
public class GeneralToolsActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.activity_corpinfo_query);
		// A back tap reaches pressEvent through BaseActivity.onClick.
		findViewById(R.id.back).setOnClickListener(this);

		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		((TextView) findViewById(R.id.title)).setText(title == null ? "" : title);

		WebView webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		// Wide viewport with overview mode makes the page fit the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// When Utils.isEmpty reports the url empty, nothing is loaded and the WebView stays blank.
		if (!Utils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		if (id == R.id.back) {
			finish();
		}
	}
}
