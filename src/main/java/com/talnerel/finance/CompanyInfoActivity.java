/*
 * Displays the user's company profile. onResume builds the parameters with the user name and
 * requests the info endpoint. onSuccessResponse then copies the fields of the first element of the
 * reply's data array into the sixteen text views bound in initView. Because the request sits in
 * onResume, the data is fetched again each time the screen returns to the foreground, and initView
 * must run first so that the views and queue exist.
 */
package com.talnerel.finance;

import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoActivity extends BaseActivity {
	
	private TextView tv_name;
	private TextView tv_corporation;
	private TextView tv_property;
	private TextView tv_capital;
	private TextView tv_code;
	private TextView tv_license_dateline;
	private TextView tv_code_dateline;
	private TextView tv_guoshui;
	private TextView tv_guoshui_worker;
	private TextView tv_guoshui_mobile;
	private TextView tv_dishui;
	private TextView tv_dishui_worker;
	private TextView tv_dishui_mobile;
	private TextView tv_bank;
	private TextView tv_account_number;
	private TextView tv_accounting_mobile;

	@Override
	public void initView() {
		setContentView(R.layout.company_info);
		
		findViewById(R.id.back).setOnClickListener(this);
		tv_name = (TextView)findViewById(R.id.tv_company_info_name);
		tv_corporation = (TextView)findViewById(R.id.tv_company_info_corporation);
		tv_property = (TextView)findViewById(R.id.tv_company_info_property);
		tv_capital = (TextView)findViewById(R.id.tv_company_info_capital);
		tv_code = (TextView)findViewById(R.id.tv_company_info_code);
		tv_license_dateline = (TextView)findViewById(R.id.tv_company_info_license_dateline);
		tv_code_dateline = (TextView)findViewById(R.id.tv_company_info_code_dateline);
		tv_guoshui = (TextView)findViewById(R.id.tv_company_info_guoshui);
		tv_guoshui_worker = (TextView)findViewById(R.id.tv_company_info_guoshui_worker);
		tv_guoshui_mobile = (TextView)findViewById(R.id.tv_company_info_guoshui_mobile);
		tv_dishui = (TextView)findViewById(R.id.tv_company_info_dishui);
		tv_dishui_worker = (TextView)findViewById(R.id.tv_company_info_dishui_worker);
		tv_dishui_mobile = (TextView)findViewById(R.id.tv_company_info_dishui_mobile);
		tv_bank = (TextView)findViewById(R.id.tv_company_info_bank);
		tv_account_number = (TextView)findViewById(R.id.tv_company_info_account_number);
		tv_accounting_mobile = (TextView)findViewById(R.id.tv_company_info_accounting_mobile);
		
		initQueue(this);
		initLoadProgressDialog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		buildHttpParams();
		volleyRequest("app/accounting/phase2/get_company_info.php", mMap);
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		if (super.onSuccessResponse(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// Only a reply whose "no" field is the string "1" and whose data array is
				// non-empty changes the views; otherwise every view keeps its previous text.
				if (jsonObject.getString("no").equals("1")) {
					JSONArray array = jsonObject.getJSONArray("data");
					if (array.length() > 0) {
						jsonObject = array.getJSONObject(0);
						// getString throws JSONException on a missing key, which ends the
						// sequence. Views set before that key keep their new text, and the rest
						// keep their old text.
						tv_name.setText(jsonObject.getString("corpname"));
						tv_corporation.setText(jsonObject.getString("corp_own"));
						tv_property.setText(jsonObject.getString("industry"));
						tv_capital.setText(jsonObject.getString("registered_capital"));
						tv_code.setText(jsonObject.getString("code"));
						// Keeps only the text before the first space, so a value "A B" shows as
						// "A"; a value without spaces shows whole.
						tv_license_dateline.setText(jsonObject.getString("expire_time").split(" ")[0]);
						tv_code_dateline.setText(jsonObject.getString("ogcode_expire_time").split(" ")[0]);
						tv_guoshui.setText(jsonObject.getString("national_tax"));
						tv_guoshui_worker.setText(jsonObject.getString("tax_admin"));
						tv_guoshui_mobile.setText(jsonObject.getString("tax_phone"));
						tv_dishui.setText(jsonObject.getString("own_tax"));
						tv_dishui_worker.setText(jsonObject.getString("own_tax_admin"));
						tv_dishui_mobile.setText(jsonObject.getString("own_tax_phone"));
						tv_bank.setText(jsonObject.getString("bank_name"));
						tv_account_number.setText(jsonObject.getString("bank_account"));
						tv_accounting_mobile.setText(jsonObject.getString("account_phone"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// hideLoading is reached on every path through this method, including a rejected or
		// malformed reply.
		hideLoading();
		
		return true;
	}
}
