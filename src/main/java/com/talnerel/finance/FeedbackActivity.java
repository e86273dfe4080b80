/*
 * Sends a feedback note and optional contact text for the current user, then closes the screen
 * once the base class accepts the reply.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends  BaseActivity {

	private EditText feedEt;
	private EditText contactEt;
	private String feed;
	private String contact;
	private int type = 1;
	
	@Override
	public void initView() {
		setContentView(R.layout.feedback);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.send)).setOnClickListener(this);
		
		feedEt = (EditText) findViewById(R.id.feed);
		contactEt = (EditText) findViewById(R.id.contact);
		
		initQueue(this);
		initLoadProgressDialog();
	}
	
	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
			case R.id.back:
				finish();
				break;
			case R.id.send:
				// Both texts are copied into fields first because buildHttpParams reads those
				// fields, not the EditTexts. Only the note must be non-empty.
				feed = feedEt.getText().toString();
				contact = contactEt.getText().toString();
				
				if (Utils.isEmpty(feed)) {
					new AlertDialog.Builder(this)
							.setTitle(R.string.alert_title)
							.setMessage("请输入您的意见")
							.setPositiveButton(R.string.alert_positive, null).show();
					return;
				}
				
				buildHttpParams();
				volleyRequest("app/accounting/finance_feedback.php", mMap);
				
				break;
			default:
				break;
		}
	}
	
	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		mMap.put("note", feed);
		mMap.put("contact_info", contact);
	}
	
	@Override
	public boolean onSuccessResponse(String jsonString) {
		if (super.onSuccessResponse(jsonString)) {
			// Finishes on any reply the base class accepts, without checking no or showing a
			// message.
			this.finish();
		}
		return true;
	}

	
	
}
