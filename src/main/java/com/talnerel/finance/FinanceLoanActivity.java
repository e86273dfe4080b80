/*
 * Menu screen whose seven apply buttons all open XiaozhushouActivity, while the back button closes
 * the screen; initView registers this activity as each button's listener, and pressEvent picks the
 * action by view id.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageButton;

import com.talnerel.finance.base.BaseActivity;

public class FinanceLoanActivity extends BaseActivity {
	/**
	 * Kept as fields only to register this activity as their click listener.
	 */
	private Button apply_one,apply_two,apply_three,apply_four,apply_five,apply_six,apply_seven;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_finance_loan);
		((ImageButton)findViewById(R.id.back)).setOnClickListener(this);
		
		apply_one = (Button)findViewById(R.id.apply_one);
		apply_one.setOnClickListener(this);
		
		apply_two = (Button)findViewById(R.id.apply_two);
		apply_two.setOnClickListener(this);
		
		apply_three = (Button)findViewById(R.id.apply_three);
		apply_three.setOnClickListener(this);
		
		apply_four = (Button)findViewById(R.id.apply_four);
		apply_four.setOnClickListener(this);
		
		apply_five = (Button)findViewById(R.id.apply_five);
		apply_five.setOnClickListener(this);
		
		apply_six = (Button)findViewById(R.id.apply_six);
		apply_six.setOnClickListener(this);
		
		apply_seven = (Button)findViewById(R.id.apply_seven);
		apply_seven.setOnClickListener(this);
		
	}

	/**
	 * Each of the seven apply ids starts the same XiaozhushouActivity with no extras, so the
	 * buttons differ only in the layout; the base handler runs first for every id, and ids not
	 * listed do nothing further.
	 */
	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.apply_one:
			startActivity(new Intent(this,XiaozhushouActivity.class));
			break;
		case R.id.apply_two:
			startActivity(new Intent(this,XiaozhushouActivity.class));
			break;
		case R.id.apply_three:
			startActivity(new Intent(this,XiaozhushouActivity.class));
			break;
		case R.id.apply_four:
			startActivity(new Intent(this,XiaozhushouActivity.class));
			break;
		case R.id.apply_five:
			startActivity(new Intent(this,XiaozhushouActivity.class));
			break;
		case R.id.apply_six:
			startActivity(new Intent(this,XiaozhushouActivity.class));
			break;
		case R.id.apply_seven:
			startActivity(new Intent(this,XiaozhushouActivity.class));
			break;
		default:
			break;
		}
	}
}
