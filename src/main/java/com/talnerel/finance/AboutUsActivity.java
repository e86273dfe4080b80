/*
 * Shows the about-us layout, and closes the screen when the back button, which has this activity
 * as its click listener, reports its id to pressEvent.
 */
package com.talnerel.finance;

import android.widget.ImageButton;

import com.talnerel.finance.base.BaseActivity;

/**
 * 关于我们
 * 
 * @title AboutUsActivity
 */
public class AboutUsActivity extends BaseActivity {

	private ImageButton bt_back;

	@Override
	public void initView() {
		setContentView(R.layout.about_us);
		bt_back = (ImageButton) findViewById(R.id.back);
		bt_back.setOnClickListener(this);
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
