/*
 * Collects a contact request tied to a chosen amount. Eight amount tiles each highlight themselves
 * and copy their label into tv_money. Submit checks the contact name and phone, then sends the
 * amount, name, phone and current user name to a server script. initView must run first, because
 * pressEvent, buildHttpParams and onSuccessResponse use the views, colors, request queue and
 * progress dialog it sets up. The inputs read at submit are kept in fields so that buildHttpParams
 * can copy them into mMap. A reply with no equal to "1" and data true shows a success dialog whose
 * button closes the screen.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaozhushouActivity extends BaseActivity {
	/**
	 * Tile containers: after a tile tap, exactly one of them carries the highlight color and the
	 * rest are reset to white.
	 */
	private LinearLayout ll_m3, ll_m5, ll_m10, ll_m20, ll_m30, ll_m50, ll_m70,
			ll_m100;
	/**
	 * tv_money shows the chosen amount, and m3 through m100 are the tile labels whose text is
	 * copied into it.
	 */
	private TextView tv_money, m3, m5, m10, m20, m30, m50, m70, m100;
	/**
	 * Resolved once in initView so that each tile tap only sets backgrounds.
	 */
	private int color_tianlanse, color_white;
	private EditText contact_personET, mobileET;
	/**
	 * Snapshot of the inputs taken on each submit tap, read later by buildHttpParams.
	 */
	private String money, contact_person, mobile;

	@Override
	public void initView() {
		setContentView(R.layout.xiaozhushou);

		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);

		Resources res = getResources();
		color_tianlanse = res.getColor(R.color.tianlanse);
		color_white = res.getColor(R.color.white);

		tv_money = (TextView) findViewById(R.id.tv_money);
		m3 = (TextView) findViewById(R.id.m3);
		m5 = (TextView) findViewById(R.id.m5);
		m10 = (TextView) findViewById(R.id.m10);
		m20 = (TextView) findViewById(R.id.m20);
		m30 = (TextView) findViewById(R.id.m30);
		m50 = (TextView) findViewById(R.id.m50);
		m70 = (TextView) findViewById(R.id.m70);
		m100 = (TextView) findViewById(R.id.m100);

		ll_m3 = (LinearLayout) findViewById(R.id.ll_m3);
		ll_m5 = (LinearLayout) findViewById(R.id.ll_m5);
		ll_m10 = (LinearLayout) findViewById(R.id.ll_m10);
		ll_m20 = (LinearLayout) findViewById(R.id.ll_m20);
		ll_m30 = (LinearLayout) findViewById(R.id.ll_m30);
		ll_m50 = (LinearLayout) findViewById(R.id.ll_m50);
		ll_m70 = (LinearLayout) findViewById(R.id.ll_m70);
		ll_m100 = (LinearLayout) findViewById(R.id.ll_m100);

		ll_m3.setOnClickListener(this);
		ll_m5.setOnClickListener(this);
		ll_m10.setOnClickListener(this);
		ll_m20.setOnClickListener(this);
		ll_m30.setOnClickListener(this);
		ll_m50.setOnClickListener(this);
		ll_m70.setOnClickListener(this);
		ll_m100.setOnClickListener(this);

		contact_personET = (EditText) findViewById(R.id.contact_person);
		mobileET = (EditText) findViewById(R.id.mobile);

		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		// Both the request queue and the loading dialog are set up here, before any submit tap can
		// reach volleyRequest.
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
			// The fields are overwritten on every submit tap, so the request always carries what
			// is on screen at that moment.
			money = tv_money.getText().toString().trim();
			contact_person = contact_personET.getText().toString().trim();
			mobile = mobileET.getText().toString().trim();
			// The checks run in order and stop at the first failure, so only one dialog appears:
			// name present, then phone present, then phone format.
			if (Utils.isEmpty(contact_person)) {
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
				// Reached only when the phone is non-empty, which keeps substring(0, 1) from
				// throwing, starts with 1 and has 11 characters. For example, 13800000000 passes,
				// while 23800000000 or the 10-character 1380000000 falls to the wrong-number
				// dialog.
				buildHttpParams();
				// The amount is sent as whatever tv_money currently shows, with no check that a
				// tile was tapped.
				volleyRequest("app/accounting/finance_xiaozhushou.php", mMap);
				return;
			} else {
				new AlertDialog.Builder(this).setTitle(R.string.alert_title)
						.setMessage("请输入正确的手机号")
						.setPositiveButton(R.string.alert_positive, null)
						.show();
			}
			break;
		// Each tile case highlights its own container, whitens the other seven and copies its
		// label into tv_money. For example, tapping ll_m20 leaves only ll_m20 highlighted and
		// tv_money showing m20's text.
		case R.id.ll_m3:
			ll_m3.setBackgroundColor(color_tianlanse);
			ll_m5.setBackgroundColor(color_white);
			ll_m10.setBackgroundColor(color_white);
			ll_m20.setBackgroundColor(color_white);
			ll_m30.setBackgroundColor(color_white);
			ll_m50.setBackgroundColor(color_white);
			ll_m70.setBackgroundColor(color_white);
			ll_m100.setBackgroundColor(color_white);

			tv_money.setText(m3.getText().toString().trim());
			break;
		case R.id.ll_m5:
			ll_m3.setBackgroundColor(color_white);
			ll_m5.setBackgroundColor(color_tianlanse);
			ll_m10.setBackgroundColor(color_white);
			ll_m20.setBackgroundColor(color_white);
			ll_m30.setBackgroundColor(color_white);
			ll_m50.setBackgroundColor(color_white);
			ll_m70.setBackgroundColor(color_white);
			ll_m100.setBackgroundColor(color_white);

			tv_money.setText(m5.getText().toString().trim());
			break;
		case R.id.ll_m10:
			ll_m3.setBackgroundColor(color_white);
			ll_m5.setBackgroundColor(color_white);
			ll_m10.setBackgroundColor(color_tianlanse);
			ll_m20.setBackgroundColor(color_white);
			ll_m30.setBackgroundColor(color_white);
			ll_m50.setBackgroundColor(color_white);
			ll_m70.setBackgroundColor(color_white);
			ll_m100.setBackgroundColor(color_white);

			tv_money.setText(m10.getText().toString().trim());
			break;
		case R.id.ll_m20:
			ll_m3.setBackgroundColor(color_white);
			ll_m5.setBackgroundColor(color_white);
			ll_m10.setBackgroundColor(color_white);
			ll_m20.setBackgroundColor(color_tianlanse);
			ll_m30.setBackgroundColor(color_white);
			ll_m50.setBackgroundColor(color_white);
			ll_m70.setBackgroundColor(color_white);
			ll_m100.setBackgroundColor(color_white);

			tv_money.setText(m20.getText().toString().trim());
			break;
		case R.id.ll_m30:
			ll_m3.setBackgroundColor(color_white);
			ll_m5.setBackgroundColor(color_white);
			ll_m10.setBackgroundColor(color_white);
			ll_m20.setBackgroundColor(color_white);
			ll_m30.setBackgroundColor(color_tianlanse);
			ll_m50.setBackgroundColor(color_white);
			ll_m70.setBackgroundColor(color_white);
			ll_m100.setBackgroundColor(color_white);

			tv_money.setText(m30.getText().toString().trim());
			break;
		case R.id.ll_m50:
			ll_m3.setBackgroundColor(color_white);
			ll_m5.setBackgroundColor(color_white);
			ll_m10.setBackgroundColor(color_white);
			ll_m20.setBackgroundColor(color_white);
			ll_m30.setBackgroundColor(color_white);
			ll_m50.setBackgroundColor(color_tianlanse);
			ll_m70.setBackgroundColor(color_white);
			ll_m100.setBackgroundColor(color_white);

			tv_money.setText(m50.getText().toString().trim());
			break;
		case R.id.ll_m70:
			ll_m3.setBackgroundColor(color_white);
			ll_m5.setBackgroundColor(color_white);
			ll_m10.setBackgroundColor(color_white);
			ll_m20.setBackgroundColor(color_white);
			ll_m30.setBackgroundColor(color_white);
			ll_m50.setBackgroundColor(color_white);
			ll_m70.setBackgroundColor(color_tianlanse);
			ll_m100.setBackgroundColor(color_white);

			tv_money.setText(m70.getText().toString().trim());
			break;
		case R.id.ll_m100:
			ll_m3.setBackgroundColor(color_white);
			ll_m5.setBackgroundColor(color_white);
			ll_m10.setBackgroundColor(color_white);
			ll_m20.setBackgroundColor(color_white);
			ll_m30.setBackgroundColor(color_white);
			ll_m50.setBackgroundColor(color_white);
			ll_m70.setBackgroundColor(color_white);
			// A new tile needs its own case plus a white reset in every other case, or an old
			// highlight would stay on screen.
			ll_m100.setBackgroundColor(color_tianlanse);

			tv_money.setText(m100.getText().toString().trim());
			break;
		default:
			break;
		}

	}

	@Override
	public void buildHttpParams() {
		// super runs first, so the puts below come after anything the base class adds and replace
		// entries with the same key.
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		// Server keys differ from the field names: the contact name goes out as contactor and the
		// mobile number as phone.
		mMap.put("money", money);
		mMap.put("contactor", contact_person);
		mMap.put("phone", mobile);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		// The reply is parsed only when the base handler accepts it, and the method returns true
		// either way.
		if (super.onSuccessResponse(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// A missing key, or a data value that is not a boolean, throws JSONException; the
				// catch then only prints the trace and no dialog is shown.
				String no = jsonObject.getString("no");
				boolean data = jsonObject.getBoolean("data");

				// Success needs both no equal to "1" and data true; any other combination shows
				// nothing and leaves the form open.
				if ("1".equals(no) && data) {
					new AlertDialog.Builder(this)
							.setTitle(R.string.alert_title)
							.setMessage("贷款小助手提交联系人成功")
							.setPositiveButton(R.string.alert_positive,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Finishing only after the user confirms keeps the
											// success message visible until it is acknowledged.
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
