/*
 * Runs the login screen. A tap on the login button reads both fields into fields of the activity
 * and checks that neither is empty. It then fills mMap through buildHttpParams and posts it with
 * volleyRequest. onSuccessResponse reads the reply: on success it saves the lowercased name in
 * Constant and in the "userInfo" preferences, along with the password, and closes the screen; on
 * failure it shows the server message. Two text watchers show each clear icon only while its field
 * has text, and both the back key and the back button open TabActivity before finishing.
 */
package com.talnerel.finance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	
	private EditText et_username;
	private EditText et_password;
	private TextView errorTv;
	private ImageView iv_user_del,iv_users_more,iv_password_del;
	/**
	 * name and password are captured only when the login button is tapped, and both
	 * buildHttpParams and onSuccessResponse read them later, so they must be set before the
	 * request is built.
	 */
	private String name;
	private String password;
	private ArrayList<String> list;
	private boolean isShow=false;
	
	@Override
	public void initView() {
		setContentView(R.layout.login);
		et_username = (EditText) findViewById(R.id.name);
		et_password = (EditText) findViewById(R.id.password);
		errorTv=(TextView) findViewById(R.id.tv_password_error);
		iv_user_del = (ImageView) findViewById(R.id.iv_user_del);
		iv_users_more=(ImageView)findViewById(R.id.iv_more);
		iv_users_more.setVisibility(View.GONE);
		iv_password_del = (ImageView) findViewById(R.id.iv_password_del);
		 
	      
		// The watchers are attached before the username is prefilled below, so a prefilled name
		// fires userWatcher and its clear icon appears at once.
		et_username.addTextChangedListener(userWatcher);
		et_password.addTextChangedListener(passwordWatcher);
		
		iv_user_del.setOnClickListener(this);
		iv_users_more.setOnClickListener(this);
		iv_password_del.setOnClickListener(this);
		
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
    	((Button) findViewById(R.id.login)).setOnClickListener(this);
    	((Button) findViewById(R.id.btn_register)).setOnClickListener(this);
    	findViewById(R.id.tv_forget_password).setOnClickListener(this);
    	
    	// Constant.userName holds the lowercased name from the last successful login, so the
    	// prefill may differ in case from what was typed.
    	if(!Utils.isEmpty(Constant.userName)){
    		et_username.setText(Constant.userName);
    	}
    	
    	initQueue(this);
    	initLoadProgressDialog(); //初始化加载框
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens TabActivity and finishes this screen, and the event is still passed
		// on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this,TabActivity.class));
			finish();
		}		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.back:
			startActivity(new Intent(this,TabActivity.class));
			finish();
			break;
		case R.id.iv_password_del:
			et_password.setText("");
			break;
		case R.id.iv_user_del:
			et_username.setText("");
			break;
		case R.id.login:
			name = et_username.getText().toString();
			password = et_password.getText().toString();
			
			// The password is checked only when the name is present, so at most one prompt is
			// shown in errorTv per tap.
			if (Utils.isEmpty(name)) {
				errorTv.setText("请输入用户名");
				return ;
			} else if (Utils.isEmpty(password)) {
				errorTv.setText("请输入密码");
				return ;
			}
			// buildHttpParams must run first because volleyRequest sends the mMap it fills.
			buildHttpParams();
			volleyRequest("app/accounting/platform/login.php",mMap);
			break;
		case R.id.btn_register:
			 startActivity(new Intent(this,RegisterActivity.class));
			break;
		default:
			break;
		}
	}
	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", name);
		mMap.put("passwd", password);
	}
	@Override
	public boolean onSuccessResponse(String jsonString) {
		try {
			JSONObject jobj = new JSONObject(jsonString);
			// Success means the "no" field equals "1". If "no" is missing, getString throws, and
			// the catch block skips both branches, ending at hideLoading and returning true.
			if (jobj.getString("no").equals("1")) {
				// The name is stored in lowercase, so a login typed as "Ann" is kept as "ann". The
				// message screens build their cache key from this value, giving "Messageann".
				Constant.userName = name.toLowerCase();
				Constant.currentUserName = Constant.userName;
				SharedPreferences sharedPre = getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPre.edit();
				// 登录成功缓存用户名和密码
				editor.putString("username", Constant.userName);
				editor.putString("password", password);
				editor.commit();

				Constant.isLogin = true;

				// TabActivity is started only when Constant.activityList has exactly one entry;
				// with more entries the activity just finishes.
				int size = Constant.activityList.size();
				if (size == 1) {
					Intent intent = new Intent(this, TabActivity.class);
					startActivity(intent);
				}
				finish();
			} else {
				// On a failed login the decoded "msg" text replaces any earlier prompt in errorTv,
				// and the method returns false.
				String msg = Utils.URLDecoder(jobj.getString("msg"));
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
	/**
	 * 监听用户名输入
	 */
	private TextWatcher userWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Clearing the field through iv_user_del sets it to "", which fires this method and
			// hides the icon again.
			if (s.toString().length() > 0) {
				iv_user_del.setVisibility(View.VISIBLE);
			} else {
				iv_user_del.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * 监听密码输入
	 */
	private TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Same rule as the username watcher: the clear icon is visible only while the password
			// field has at least one character.
			if (s.toString().length() > 0) {
				iv_password_del.setVisibility(View.VISIBLE);
			} else {
				iv_password_del.setVisibility(View.GONE);
			}

		}
	};
}
