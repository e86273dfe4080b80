/*
 * Shows a help screen: initView sets the layout, sends back-button clicks to this activity and
 * loads a fixed remote page into the WebView, and pressEvent finishes the activity when the back
 * id arrives.
 */
package com.talnerel.finance;

import android.webkit.WebView;
import android.widget.ImageButton;

import com.talnerel.finance.base.BaseActivity;

public class UseHelpActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.use_help);

		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		WebView use_help = (WebView)findViewById(R.id.web);
		use_help.loadUrl("http://jic.finance.example/html/accounting/intro_accounting.html");
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

}
