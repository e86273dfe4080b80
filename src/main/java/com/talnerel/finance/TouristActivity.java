/*
 * Guest-entry screen with buttons to register, log in, or go straight in with a fixed demo
 * account. Going straight in posts the demo username and password to the login endpoint, and on
 * success records the demo name in Constant and opens HomeActivity with isLogin false. A broadcast
 * receiver registered in initView and unregistered in onDestroy lets other screens close this one.
 */
package com.talnerel.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;

/**
 * 功能：游客身份界面
 */
public class TouristActivity extends BaseActivity {

	/**
	 * Lets other screens close this one by sending the "com.talnerel.finance.tourist_close"
	 * broadcast.
	 */
	private BroadcastReceiver closeBroadCast;

	@Override
	public void initView() {
		setContentView(R.layout.tourist);
		closeBroadCast = new CloseBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.talnerel.finance.tourist_close");
		// Must be paired with the unregisterReceiver call in onDestroy; unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		registerReceiver(closeBroadCast, intentFilter);

		((Button) findViewById(R.id.open_top)).setOnClickListener(this);
		((Button) findViewById(R.id.open_bottom)).setOnClickListener(this);
		((Button) findViewById(R.id.login_top)).setOnClickListener(this);
		((Button) findViewById(R.id.login_bottom)).setOnClickListener(this);
		((Button) findViewById(R.id.show)).setOnClickListener(this);

		// The request queue and progress dialog are prepared here so the direct-entry request in
		// pressEvent can run.
		initQueue(this);
		initLoadProgressDialog();

	}

	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		// 注册
		case R.id.open_top:
		case R.id.open_bottom:
			startActivity(new Intent(this, OpenActivity.class));
			break;
		// 登录
		case R.id.login_top:

		// login_top has no break and falls through, so both login buttons open LoginActivity.
		case R.id.login_bottom:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		// 直接消费
		case R.id.show:
			// mMap is filled by buildHttpParams before the request uses it.
			buildHttpParams();
			volleyRequest("app/accounting/login.php", mMap);
			break;
		}
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", "demo_user");
		mMap.put("passwd", "PASSWORD_PLACEHOLDER");
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		// The demo identity and HomeActivity are set only when the base class reports success.
		boolean flag = super.onSuccessResponse(jsonString);
		if (flag) {
			Constant.userName = "demo_user";
			Constant.isLogin = false;// 免登录消费记为false
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeBroadCast);
	}

	class CloseBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			TouristActivity.this.finish();
		}
	}

}
