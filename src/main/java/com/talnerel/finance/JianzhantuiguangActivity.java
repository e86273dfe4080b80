/*
 * Promotion page whose back button closes it and whose image opens the bookkeeping-service page.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talnerel.finance.base.BaseActivity;

/**
 * 推广页面
 */
public class JianzhantuiguangActivity extends BaseActivity {
	
	private ImageView iv_order;
	private ImageButton back;
	
	@Override
	public void initView() {
		setContentView(R.layout.jianzhantuiguang);
		iv_order = (ImageView) findViewById(R.id.iv_order);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		iv_order.setOnClickListener(this);
	}
	/**
	 * Receives the id of whichever registered view was clicked, since both views use the activity
	 * as their listener.
	 */
	@Override
	public void pressEvent(int id) {
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_order:
			startActivity(new Intent(this, JiZhangServiceActivity.class));
			break;
		}
	}
}
