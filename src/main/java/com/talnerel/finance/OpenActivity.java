/*
 * Collects a company name, contact person and phone number, checks them one at a time and shows
 * only the first problem in the error label. If every check passes, the values go to the server
 * through the base class request queue. A reply whose "no" field is "1" closes the screen; any
 * other reply shows its decoded message and leaves the form open.
 */
package com.talnerel.finance;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenActivity extends BaseActivity{

	/**********************private variable**************************/
	private TextView errorTv;
	
	private EditText nameEt;
	private EditText linkmanEt;
	private EditText telEt;
	
	private String name;
	private String linkman;
	private String tel;

	/*************************life circle******************************/
	
	@Override
	public void initView() {
		setContentView(R.layout.open);
		
		((ImageButton)findViewById(R.id.back)).setOnClickListener(this);
		((Button)findViewById(R.id.ok)).setOnClickListener(this);
		
		nameEt=(EditText)findViewById(R.id.name);
		linkmanEt=(EditText)findViewById(R.id.linkman);
		telEt=(EditText)findViewById(R.id.tel);
		
		errorTv=(TextView)findViewById(R.id.error);
		
		// The request queue and progress dialog are set up here because the OK handler sends its
		// request through them.
		initQueue(OpenActivity.this);
	    initLoadProgressDialog();
	}
	
	/*************************logic******************************/

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			// Fields are copied into members before validation, because buildHttpParams reads
			// these members rather than the views.
			name=nameEt.getText().toString();
			linkman=linkmanEt.getText().toString();
			tel=telEt.getText().toString();
			
			if(Utils.isEmpty(name)){
				errorTv.setText("请输入企业名");
				return;
			}
			if(Utils.isEmpty(linkman)){
				errorTv.setText("请输入联系人");
				return;
			}
			if(Utils.isEmpty(tel)){
				errorTv.setText("请输入联系电话");
				return;
			}
			// The phone must be exactly 11 characters and start with "1"; a 10-character entry
			// starting with "1" fails here, as does any 11-character entry starting with "2".
			if(!tel.substring(0,1).equals("1") || tel.length()!=11){
				errorTv.setText("请输入正确的手机号");
				return;
			}
			
			buildHttpParams();
			volleyRequest("app/accounting/finance_lianxikaitong.php", mMap);
			break;
		default:
			break;
		}
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		mMap.put("corpname", name);
		mMap.put("contactor", linkman);
		mMap.put("phone", tel);
	}
	
	/**
	 * A JSON parse error is only printed, and the method still hides the loading dialog and
	 * returns true; only a server reply with a "no" other than "1" returns false.
	 */
	@Override
	public boolean onSuccessResponse(String jsonString) {
		try {
			JSONObject jobj = new JSONObject(jsonString);
			if (jobj.getString("no").equals("1")) {
				finish();
			}else{
				String msg=Utils.URLDecoder(jobj.getString("msg"));
				errorTv.setText(msg);
				hideLoading();
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hideLoading();
		return true;
	}
}
