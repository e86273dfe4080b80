/*
 * Collects a six-digit verification code for the phone number passed in the intent, then either
 * checks it on the server or asks for it to be sent again. Each box holds one character: typing a
 * character moves focus forward, and deleting in an empty box moves it back, using the box's tag.
 * The command field links the steps. pressEvent sets it, buildHttpParams reads it to pick the
 * request keys, and onSuccessResponse reads it again to decide what a reply means. So command must
 * be set before buildHttpParams runs for each request.
 */
package com.talnerel.finance;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码
 * 
 * @title ActivteCodeActivity
 */
public class ActivteCodeActivity extends BaseActivity {

	private ImageButton btn_back;
	EditText et1;
	EditText et2;
	EditText et3;
	EditText et4;
	EditText et5;
	EditText et6;
	Button btn_next;
	TextView tv_error;
	TextView tv_again;
	/**
	 * Joined from all six boxes in pressEvent just before the check request, so buildHttpParams
	 * sends the current input.
	 */
	private String activeCode;
	/**
	 * 0 means a code check and 1 means a resend. It keeps the last request's value until the next
	 * click, and the reply handler relies on that.
	 */
	private int command = 0;
	private String phone;

	@Override
	public void initView() {
		setContentView(R.layout.active_code);
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		et3 = (EditText) findViewById(R.id.et3);
		et4 = (EditText) findViewById(R.id.et4);
		et5 = (EditText) findViewById(R.id.et5);
		et6 = (EditText) findViewById(R.id.et6);
		// Each tag equals the box's position, 1 to 6; keyListener reads it back to find the box
		// before.
		et1.setTag(1);
		et2.setTag(2);
		et3.setTag(3);
		et4.setTag(4);
		et5.setTag(5);
		et6.setTag(6);
		et1.addTextChangedListener(new MyTextChangeWatcher(1));
		et2.addTextChangedListener(new MyTextChangeWatcher(2));
		et3.addTextChangedListener(new MyTextChangeWatcher(3));
		et4.addTextChangedListener(new MyTextChangeWatcher(4));
		et5.addTextChangedListener(new MyTextChangeWatcher(5));
		et6.addTextChangedListener(new MyTextChangeWatcher(6));
		// et1 gets no key listener because there is no box before it; index 0 would give null from
		// getEditTextFromIndex.
		et2.setOnKeyListener(keyListener);
		et3.setOnKeyListener(keyListener);
		et4.setOnKeyListener(keyListener);
		et5.setOnKeyListener(keyListener);
		et6.setOnKeyListener(keyListener);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_error = (TextView) findViewById(R.id.tv_error);
		tv_again = (TextView) findViewById(R.id.tv_again);
		btn_back = (ImageButton) findViewById(R.id.back);
		btn_next.setOnClickListener(this);
		tv_again.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		phone = getIntent().getStringExtra("phone");
		showSoftKeyboard();
		initQueue(this);
		initLoadProgressDialog();
	}

	/**
	 * Moves focus forward once its box holds exactly one character. For example, typing into box 3
	 * moves focus to box 4, while box 6 keeps focus.
	 */
	class MyTextChangeWatcher implements TextWatcher {
		private int index;

		public MyTextChangeWatcher(int index) {
			this.index = index;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Deleting down to empty, or pasting several characters, leaves focus where it is.
			if (s != null && s.length() == 1) {
				if (index < 6) {
					getEditTextFromIndex(index).clearFocus();
					getEditTextFromIndex(index + 1).requestFocusFromTouch();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	private void showSoftKeyboard() {
		View view = this.getWindow().peekDecorView();
		if (view != null) {
			// Asks the input method to show the keyboard for the first box, and only once the
			// window's decor view exists.
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.showSoftInput(et1, InputMethodManager.SHOW_FORCED);
			// 弹出一个键盘
			inputmanger.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/**
	 * Maps positions 1 to 6 onto the boxes and returns null for any other index.
	 */
	private EditText getEditTextFromIndex(int index) {
		EditText et = null;
		switch (index) {
		case 1:
			et = et1;
			break;
		case 2:
			et = et2;
			break;
		case 3:
			et = et3;
			break;
		case 4:
			et = et4;
			break;
		case 5:
			et = et5;
			break;
		case 6:
			et = et6;
			break;
		default:
			break;
		}
		return et;
	}

	private View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Any delete key event, down or up, clears the error message.
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				tv_error.setText("");
			}
			if (((EditText) v).getText().toString() == null
					|| ((EditText) v).getText().toString().isEmpty()) {
				// Only the key-down of a delete in an empty box steps back. Box 4 has tag 4, so
				// focus goes to box 3. Returning false lets the box still handle the key normally.
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					v.clearFocus();
					int _index = Integer.parseInt(String.valueOf(v.getTag())) - 1;
					EditText et = getEditTextFromIndex(_index);
					et.requestFocusFromTouch();
				}
			}
			return false;
		}
	};

	@Override
	public void pressEvent(int id) {
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_next:
			// 下一步
			activeCode = et1.getText().toString().trim() + et2.getText().toString().trim() + et3.getText().toString().trim()
					+ et4.getText().toString().trim() + et5.getText().toString().trim() + et6.getText().toString().trim();
			if (Utils.isEmpty(activeCode)) {
				tv_error.setText("验证码不能为空");
				return;
			}
			command = 0;
			buildHttpParams();
			volleyRequest("app/accounting/platform/active_msg.php", mMap);
			break;
		case R.id.tv_again:
			// 再次获取验证码
			command = 1;
			buildHttpParams();
			volleyRequest("app/accounting/platform/send_msg.php", mMap);
			break;
		}
	}

	@Override
	public void buildHttpParams() {
		// The base call runs first, and the keys for the current command are added to the map it
		// prepares.
		super.buildHttpParams();
		if (command == 0) {
			// The check sends the phone number as "username" next to the code, while a resend
			// sends it as "phone".
			mMap.put("username", phone);
			mMap.put("activeCode", activeCode);
		} else if (command == 1) {
			mMap.put("phone", phone);
		}
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		try {
			JSONObject jobj = new JSONObject(jsonString);
			// A "no" of "1" to the code check (command 0) goes on, with the phone number under the
			// key "tel", not "phone"; a resent code (command 1) stays here.
			if (jobj.getString("no").equals("1")) {
				if (command == 1) {
					hideLoading();
					return true;
				}
				startActivity(new Intent(ActivteCodeActivity.this,
						SetPassWordActivity.class).putExtra("tel", phone));
				finish();
			} else {
				// On failure, the URL-decoded "msg" is shown in the error line and false is
				// returned, so the screen stays open.
				String msg = Utils.URLDecoder(jobj.getString("msg"));
				tv_error.setText(msg);
				hideLoading();
				return false;
			}
		} catch (JSONException e) {
			// A reply that cannot be parsed falls through to hide the loading dialog and return
			// true, without navigating.
			e.printStackTrace();
		}
		hideLoading();
		return true;
	}
}
