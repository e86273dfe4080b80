/*
 * Lets a logged-in user change the password. initView wires the three fields and the buttons, and
 * pressEvent validates the input when submit is pressed. It then fills mMap through
 * buildHttpParams and sends it with volleyRequest, and onSuccessResponse saves the new password
 * once the base class accepts the reply. The oldpw and newpw fields carry values from the click to
 * the later callbacks, so the reply handler stores whatever newpw held when submit was last
 * pressed.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;

public class ChangeActivity extends BaseActivity {

	private EditText oldpwET;
	private EditText newpwET;
	private EditText newpwreET;
	private String oldpw;
	private String newpw;
	private String newpwre;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_change);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		
		oldpwET = (EditText) findViewById(R.id.password);
		newpwET = (EditText) findViewById(R.id.new_password);
		newpwreET = (EditText) findViewById(R.id.affirm_password);
		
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
			// Values are trimmed, so " abc" and "abc " both equal "abc", and a field holding only
			// spaces counts as empty.
			oldpw = oldpwET.getText().toString().trim();
			newpw = newpwET.getText().toString().trim();
			newpwre = newpwreET.getText().toString().trim();
			
			// The checks run in order and each break leaves the switch, so only the first failing
			// rule shows an alert and no request is sent.
			if (TextUtils.isEmpty(oldpw)) {
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setTitle(R.string.alert_title).setMessage("请输入密码").setPositiveButton(R.string.alert_positive, null).show();
				break;
			}
			
			if (TextUtils.isEmpty(newpw)) {
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setTitle(R.string.alert_title).setMessage("请输入新密码").setPositiveButton(R.string.alert_positive, null).show();
				break;
			}
			
			if (TextUtils.isEmpty(newpwre)) {
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setTitle(R.string.alert_title).setMessage("请再次输入新密码").setPositiveButton(R.string.alert_positive, null).show();
				break;
			}
			
			// The repeated entry is only compared here; buildHttpParams never sends it.
			if (!newpw.equals(newpwre)) {
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setTitle(R.string.alert_title).setMessage("两次输入密码不一致，请重新输入").setPositiveButton(R.string.alert_positive, null).show();
				break;
			}
			
			buildHttpParams();
			volleyRequest("syt/platform/setting/account.php", mMap);
			break;
		}
	}
	
	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		mMap.put("mtype", "upPass");
		mMap.put("oldPassword", oldpw);
		mMap.put("newPassword", newpw);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		if (super.onSuccessResponse(jsonString)) {
			// The new password is stored under the key "password" in the private "userInfo" file,
			// and commit writes it synchronously before the alert is shown.
			SharedPreferences sharedPre = getSharedPreferences("userInfo", MODE_PRIVATE);
	    	SharedPreferences.Editor editor = sharedPre.edit();
	    	editor.putString("password", newpw);
	    	editor.commit();
	    	Constant.isLogin = true;
	    	
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle(R.string.alert_title).setMessage("密码已修改").setPositiveButton(R.string.alert_positive, null).show();
		}
		
		// Returns true whether or not the base check passed.
		return true;
	}

}
