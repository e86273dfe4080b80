/*
 * Shows a social security data screen with back and handle buttons; the handle button opens
 * SheBaoServiceActivity. initView binds the two no-data and two has-data layouts and five
 * time/description text pairs, and nothing in this class sets their contents.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;

public class SocialSecurDataActivity extends BaseActivity {

	private LinearLayout ll_no_data;
	private LinearLayout ll_no_data2;
	private LinearLayout ll_has_data;
	private LinearLayout ll_has_data2;
	private TextView tv_time1;
	private TextView tv_desc1;
	private TextView tv_time2;
	private TextView tv_time3;
	private TextView tv_time4;
	private TextView tv_time5;
	private TextView tv_desc2;
	private TextView tv_desc3;
	private TextView tv_desc4;
	private TextView tv_desc5;

	@Override
	public void initView() {
		setContentView(R.layout.activity_socialsecur_data);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.banli).setOnClickListener(this);

		// Layouts and text views are looked up by id here and kept in fields.
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		ll_no_data2 = (LinearLayout) findViewById(R.id.ll_no_data2);
		ll_has_data = (LinearLayout) findViewById(R.id.ll_has_data);
		ll_has_data2 = (LinearLayout) findViewById(R.id.ll_has_data2);

		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		tv_desc1 = (TextView) findViewById(R.id.tv_desc1);
		tv_time2 = (TextView) findViewById(R.id.tv_time2);
		tv_time3 = (TextView) findViewById(R.id.tv_time3);
		tv_time4 = (TextView) findViewById(R.id.tv_time4);
		tv_time5 = (TextView) findViewById(R.id.tv_time5);
		tv_desc2 = (TextView) findViewById(R.id.tv_desc2);
		tv_desc3 = (TextView) findViewById(R.id.tv_desc3);
		tv_desc4 = (TextView) findViewById(R.id.tv_desc4);
		tv_desc5 = (TextView) findViewById(R.id.tv_desc5);

	}

	/**
	 * Only these two ids are handled, and super.pressEvent is not called here.
	 */
	@Override
	public void pressEvent(int id) {
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.banli:
			startActivity(new Intent(this, SheBaoServiceActivity.class));
			break;
		}
	}

}
