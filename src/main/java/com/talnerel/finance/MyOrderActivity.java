/*
 * Shows the user's orders on two tabs, one for orders awaiting payment and one for paid orders,
 * each a fragment placed in R.id.ll_content. initView adds the waiting tab and, when the intent
 * carries payFlag true, switches straight to the paid tab. pressEvent swaps the tab highlight and
 * detaches one fragment while attaching, or first adding, the other. onResume reports a payment
 * result taken from Constant.payFlag and then clears it.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;

/**
 * 我的订单
 * 
 * 
 */
public class MyOrderActivity extends BaseActivity {
	/**
	 * tab_payed stays null until the paid tab is first chosen, and is then reused through detach
	 * and attach.
	 */
	private RelativeLayout waitRel, payedRel;
	private TextView tv_wait_pay, tv_payed;
	private View v_view1, v_view2;
	private FragmentManager fragmentManager;
	private OrderPayWaitFragment tab_waitpay;
	private OrderPayOverFragment tab_payed;

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.my_order);
		waitRel = (RelativeLayout) findViewById(R.id.rl_wait_pay);
		waitRel.setOnClickListener(this);
		payedRel = (RelativeLayout) findViewById(R.id.rl_payed);
		payedRel.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		tv_wait_pay = (TextView) findViewById(R.id.tv_wait_pay);
		tv_payed = (TextView) findViewById(R.id.tv_payed);
		v_view1 = findViewById(R.id.v_view1);
		v_view2 = findViewById(R.id.v_view2);
		fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		tab_waitpay = new OrderPayWaitFragment();
		transaction.add(R.id.ll_content, tab_waitpay);
		transaction.commit();
		// A true payFlag extra opens the activity on the paid tab by running that tab's click
		// listener.
		boolean flag = getIntent().getBooleanExtra("payFlag", false);
		if (flag) {
			payedRel.performClick();
		}
	}

	@Override
	public void pressEvent(int viewId) {
		super.pressEvent(viewId);
		// One transaction is begun for each press and committed even for back or unknown ids;
		// commitAllowingStateLoss lets the commit proceed after the activity state has been saved.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (viewId) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_wait_pay:
			tv_wait_pay.setTextColor(Color.parseColor("#3492e9"));
			tv_payed.setTextColor(Color.parseColor("#333333"));
			v_view1.setVisibility(View.VISIBLE);
			v_view2.setVisibility(View.INVISIBLE);
			// Detaching keeps each fragment instance, so it can be reattached rather than created
			// again.
			if (tab_payed != null) {
				transaction.detach(tab_payed);
			}
			if (tab_waitpay != null) {
				transaction.attach(tab_waitpay);
			} else {
				tab_waitpay = new OrderPayWaitFragment();
				transaction.add(R.id.ll_content, tab_waitpay);
			}
			break;
		case R.id.rl_payed:
			tv_wait_pay.setTextColor(Color.parseColor("#333333"));
			tv_payed.setTextColor(Color.parseColor("#3492e9"));
			v_view1.setVisibility(View.INVISIBLE);
			v_view2.setVisibility(View.VISIBLE);
			if (tab_waitpay != null) {
				transaction.detach(tab_waitpay);
			}
			if (tab_payed != null) {
				transaction.attach(tab_payed);
			} else {
				tab_payed = new OrderPayOverFragment();
				transaction.add(R.id.ll_content, tab_payed);
			}
			break;
		default:
			break;
		}
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The value 1 shows success and 2 shows failure; any other value shows no dialog.
		if (Constant.payFlag == 1) {
			new AlertDialog.Builder(MyOrderActivity.this).setTitle(R.string.alert_title)
					.setMessage("支付成功！").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
		} else if (Constant.payFlag == 2) {
			new AlertDialog.Builder(MyOrderActivity.this).setTitle(R.string.alert_title)
					.setMessage("支付失败！").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
		}
		// Reset to 0 so the result is shown once and not again on later resumes.
		Constant.payFlag = 0;
	}

}
