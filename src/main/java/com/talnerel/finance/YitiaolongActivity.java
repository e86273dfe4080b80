/*
 * Collects a company contact request. Submit reads the company name, contact name and phone,
 * checks them in that order, and if they pass sends them with the current user name to a server
 * script. initView sets up the views, request queue and progress dialog that the later calls use.
 * A reply with no equal to "1" and data true shows a success dialog whose button closes the
 * screen.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class YitiaolongActivity extends BaseActivity {
	private EditText corpnameET, contact_personET, mobileET;
	private String corpname, contact_person, mobile;

	@Override
	public void initView() {
		setContentView(R.layout.yitiaolong);

		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);

		corpnameET = (EditText) findViewById(R.id.corpname);
		contact_personET = (EditText) findViewById(R.id.contact_person);
		mobileET = (EditText) findViewById(R.id.mobile);
		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);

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
		case R.id.submit:
			corpname = corpnameET.getText().toString().trim();
			contact_person = contact_personET.getText().toString().trim();
			mobile = mobileET.getText().toString().trim();
			// The checks stop at the first failure: empty company name, then empty contact, then
			// empty phone, then a phone that is not 11 characters starting with 1.
			if (Utils.isEmpty(corpname)) {
				new AlertDialog.Builder(this).setTitle(R.string.alert_title)
						.setMessage("请输入企业名")
						.setPositiveButton(R.string.alert_positive, null)
						.show();
			} else if (Utils.isEmpty(contact_person)) {
				new AlertDialog.Builder(this).setTitle(R.string.alert_title)
						.setMessage("请输入联系人姓名")
						.setPositiveButton(R.string.alert_positive, null)
						.show();
			} else if (Utils.isEmpty(mobile)) {
				new AlertDialog.Builder(this).setTitle(R.string.alert_title)
						.setMessage("请输入联系人手机号")
						.setPositiveButton(R.string.alert_positive, null)
						.show();
			} else if (mobile.substring(0, 1).equals("1")
					&& mobile.length() == 11) {
				// This uses the same phone rule as the amount form: 13800000000 passes, and the
				// empty check above keeps substring(0, 1) from throwing.
				buildHttpParams();
				volleyRequest("app/accounting/finance_yitiaolong.php", mMap);
				return;
			} else {
				new AlertDialog.Builder(this).setTitle(R.string.alert_title)
						.setMessage("请输入正确的手机号")
						.setPositiveButton(R.string.alert_positive, null)
						.show();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		// corpname takes the place of the amount key used by the other form, while the username,
		// contactor and phone keys match.
		mMap.put("corpname", corpname);
		mMap.put("contactor", contact_person);
		mMap.put("phone", mobile);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		// Returns true whether or not the reply parsed or matched, and JSON errors are only
		// printed.
		if (super.onSuccessResponse(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				String no = jsonObject.getString("no");
				boolean data = jsonObject.getBoolean("data");

				if ("1".equals(no) && data) {
					new AlertDialog.Builder(this)
							.setTitle(R.string.alert_title)
							.setMessage("生意一条龙提交联系人成功")
							.setPositiveButton(R.string.alert_positive,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

}
