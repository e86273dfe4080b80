package com.talnerel.finance;

import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.utils.Utils;

/**
 * 通用查询工具: shows the page of the "url" extra in a WebView under the "title" extra. Links open
 * inside the WebView; back goes back in the page history first and then closes the screen.
 */
public class GeneralToolsActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void initView() {
		setContentView(R.layout.activity_corpinfo_query);
		findViewById(R.id.back).setOnClickListener(this);

		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		((TextView) findViewById(R.id.title)).setText(title == null ? "" : title);

		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
		}
		super.onDestroy();
	}
}
