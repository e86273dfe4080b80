/*
 * Shows a bookkeeping-service page with a column of five images; tapping one opens a pager at that
 * image's position. A demo button switches the shared username and date to fixed demo values
 * before opening the finance tabs, and `onResume` restores the real user's name and last managed
 * month each time the page comes back into view.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;

public class JiZhangServiceActivity extends BaseActivity {
	LinearLayout mContainer = null;
	private TextView yanshi,immediately_apply;
	/**
	 * The order of these images sets the position passed to the pager.
	 */
	int[] imgId = {R.drawable.img_apply_fiance,R.drawable.img_apply_tax,R.drawable.img_apply_month,R.drawable.img_apply_plan,R.drawable.img_apply_analysis};
	@Override
	public void initView() {
		setContentView(R.layout.activity_ji_zhang_service);
		((ImageButton)findViewById(R.id.back)).setOnClickListener(this);
		yanshi = (TextView) findViewById(R.id.yanshi);
		yanshi.setOnClickListener(this);
		immediately_apply = (TextView) findViewById(R.id.immediately_apply);
		immediately_apply.setOnClickListener(this);
		mContainer = (LinearLayout) findViewById(R.id.container);
		for(int i=0; i<imgId.length;i++) {
			ImageView imageView = new ImageView(this);
			// The padding values are raw pixels, not dp.
			imageView.setPadding(17, 16, 17, 16);
			imageView.setImageResource(imgId[i]);
			imageView.setOnClickListener(new MyOnClickListener(i));
			mContainer.addView(imageView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the demo values set by the "yanshi" button once the user returns here.
		Constant.userName = Constant.currentUserName;
		Constant.currentDate = Constant.lastMonthManage;
	}
	/**
	 * Holds the index of its image so each tap opens the pager at that position.
	 */
	private class MyOnClickListener implements View.OnClickListener{
		private int position;
		public MyOnClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(JiZhangServiceActivity.this,ServiceViewPagerActivity.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}
	@Override
	public void pressEvent(int id) {
		// The base handler runs first, then the back, demo and apply buttons are dispatched by
		// view id.
		super.pressEvent(id);
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.yanshi:
			// Switches the shared user to the fixed demo account and date before opening the
			// finance tabs, which are opened without a "type" extra.
			Constant.userName = "demouser01";
			Constant.currentDate = "201512";
			startActivity(new Intent(this, FinanceTabActivity.class));
			break;
		case R.id.immediately_apply:
			startActivity(new Intent(this,ApplyJiZhangActivity.class));
			break;
		}
	}
}
