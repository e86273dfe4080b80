/*
 * Collects a handover account name and password and submits them, together with the sheet data
 * passed in through the "data" extra, to the handover-add endpoint. Each input field has a watcher
 * that shows its clear icon only while the field holds text, and tapping the icon empties that
 * field. On success the two topmost tracked activities are finished, TransferToolActivity is
 * opened and a confirmation toast is shown.
 */
package com.talnerel.finance;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：填写移交账号和密码的页面
 */
public class TransferPwdConfirmActivity extends BaseActivity {

	private EditText et_name;
	private EditText et_password;
	private ImageView iv_user_del;
	private ImageView iv_password_del;
	/**
	 * Read once in initView and sent back unchanged in every request; null if the extra is absent.
	 */
	private String data;// 移交单据数据字符串

	@Override
	public void initView() {
		setContentView(R.layout.transfer_pwd_confirm);
		et_name = (EditText) findViewById(R.id.et_name);
		et_password = (EditText) findViewById(R.id.et_password);

		iv_user_del = (ImageView) findViewById(R.id.iv_user_del);
		iv_password_del = (ImageView) findViewById(R.id.iv_password_del);

		// Each watcher is built with its field's id so one class can serve both fields.
		et_name.addTextChangedListener(new MyWatcher(R.id.et_name));
		et_password.addTextChangedListener(new MyWatcher(R.id.et_password));

		findViewById(R.id.tv_transfer).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		iv_user_del.setOnClickListener(this);
		iv_password_del.setOnClickListener(this);
		initQueue(this);
		initLoadProgressDialog();
		data = getIntent().getStringExtra("data");
	}

	@Override
	public void pressEvent(int id) {
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_user_del:
			et_name.setText("");
			break;
		case R.id.iv_password_del:
			et_password.setText("");
			break;
		case R.id.tv_transfer:
			buildHttpParams();
			volleyRequest("app/accounting/phase2/handover_add.php", mMap);
			break;
		}
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		// Leading and trailing spaces are trimmed from both the name and the password before
		// sending.
		mMap.put("account_name", et_name.getText().toString().trim());
		mMap.put("account_pwd", et_password.getText().toString().trim());
		mMap.put("data", data);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		boolean flag = super.onSuccessResponse(jsonString);
		try {
			if (flag) {
				JSONObject json = new JSONObject(jsonString);
				// Only a "no" value of "1" triggers the activity cleanup and navigation; other
				// values do nothing.
				if (json.getString("no").equals("1")) {
					// 移除栈顶的两个页面
					List<Activity> list = Constant.activityList;
					// This expects Constant.activityList to hold at least two entries. With fewer,
					// remove(size - 1) throws IndexOutOfBoundsException. Each pass removes and
					// closes the current last entry.
					for (int i = 0; i < 2; i++) {
						list.remove(list.size() - 1).finish();
					}
					// Started after the two earlier pages are finished, so going back from the
					// tool screen skips them.
					startActivity(new Intent(this, TransferToolActivity.class));
					Toast.makeText(this, "确认成功", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * The text-changed callbacks are empty; only afterTextChanged acts, choosing the icon by the
	 * id given at construction.
	 */
	class MyWatcher implements TextWatcher {

		private int resId;

		public MyWatcher(int id) {
			resId = id;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			switch (resId) {
			case R.id.et_name:
				if (s.toString().length() > 0) {
					iv_user_del.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE hides the icon but keeps its space, so the layout does not shift
					// while typing.
					iv_user_del.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.et_password:
				if (s.toString().length() > 0) {
					iv_password_del.setVisibility(View.VISIBLE);
				} else {
					iv_password_del.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	}
}
