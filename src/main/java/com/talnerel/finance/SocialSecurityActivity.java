/*
 * Entry screen for social security: submit opens SheBaoServiceActivity and back closes the screen.
 */
package com.talnerel.finance;

import android.content.Intent;

import com.talnerel.finance.base.BaseActivity;

public class SocialSecurityActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.activity_social_security);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);

	}

	@Override
	public void pressEvent(int id) {
		switch (id) {
		case R.id.btn_submit:
			startActivity(new Intent(this, SheBaoServiceActivity.class));
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
