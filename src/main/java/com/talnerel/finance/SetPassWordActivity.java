/*
 * Lets a user pick a password for a phone number and submits both to a registration endpoint.
 * initView routes clicks to pressEvent, attaches text watchers that show or hide each field's
 * clear icon, and reads the phone number from the launching intent's "tel" extra. On submit,
 * pressEvent validates both fields and stores the password in a field. buildHttpParams then copies
 * the phone and password into the shared request map before the request is sent. onSuccessResponse
 * either shows the server's message or records the user as logged in, saves the credentials in
 * preferences and moves on to the tab screen.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码页面
 */
public class SetPassWordActivity extends BaseActivity {

    private EditText et_password, et_password_sec;
    private ImageView iv_password_del, iv_password_del_sec;
    private TextView tv_error_warning, tv_error_warning_sec;
    private ImageButton bt_back;
    private Button bt_submit;
    /**
     * Set only after both fields pass validation, so buildHttpParams and onSuccessResponse use the
     * exact value that was submitted and later saved.
     */
    private String password;
    private String phone;

    public void initView() {
        setContentView(R.layout.activity_set_password);
        bt_back = (ImageButton) findViewById(R.id.back);
        bt_submit = (Button) findViewById(R.id.btn_submit);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_sec = (EditText) findViewById(R.id.et_password_second);
        iv_password_del = (ImageView) findViewById(R.id.iv_password_del);
        iv_password_del_sec = (ImageView) findViewById(R.id.iv_password_del_second);
        tv_error_warning = (TextView) findViewById(R.id.tv_error_warning);
        tv_error_warning_sec = (TextView) findViewById(R.id.tv_error_warning_second);
        bt_back.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        iv_password_del.setOnClickListener(this);
        iv_password_del_sec.setOnClickListener(this);
        et_password.addTextChangedListener(passwordWatcher);
        et_password_sec.addTextChangedListener(nextPassWordWatcher);

        // Phone number passed in by the previous screen under the "tel" key; it becomes both the
        // username sent to the server and the locally stored login name.
        phone = this.getIntent().getStringExtra("tel");

        initQueue(this);
        initLoadProgressDialog();
    }

    @Override
    public void pressEvent(int rid) {
        super.pressEvent(rid);
        String one, second;
        switch (rid) {
            case R.id.iv_password_del:
                et_password.setText("");
                break;
            case R.id.iv_password_del_second:
                et_password_sec.setText("");
                break;
            case R.id.btn_submit:
                one = et_password.getText().toString();
                second = et_password_sec.getText().toString();
                // Checks run in order and stop at the first failure, and each warning is cleared
                // only once its own check passes. With an empty first field only the first warning
                // changes, and an old message under the second field stays until a submit gets
                // past the first check.
                if (Utils.isEmpty(one)) {
                    tv_error_warning.setText("密码不能为空！");
                    return;
                }
                tv_error_warning.setText("");

                if (Utils.isEmpty(second)) {
                    tv_error_warning_sec.setText("请输入密码！");
                    return;
                }
                tv_error_warning_sec.setText("");

                // Exact, case-sensitive match: "abc" against "abC" fails and shows the mismatch
                // text under the second field.
                if (!second.equals(one)) {
                    tv_error_warning_sec.setText("密码不一致！");
                    return;
                }
                tv_error_warning_sec.setText("");

                password = one;
                // The map must be filled before volleyRequest runs, because the request is sent
                // with mMap as built here.
                buildHttpParams();
                volleyRequest("app/accounting/platform/mobileRegister.php", mMap);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void buildHttpParams() {
        super.buildHttpParams();
        // The username is sent as received; it is lowercased only when saved locally after
        // success.
        mMap.put("username", phone);
        mMap.put("password", password);
    }

    @Override
    public boolean onSuccessResponse(String jsonString) {
        if (super.onSuccessResponse(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String no = jsonObject.getString("no");
                // The server signals success with "no" equal to the string "1". Any other value
                // shows the decoded "msg" under the second field, hides the loading dialog and
                // returns false.
                if (!"1".equals(no)) {
                    String msg = Utils.URLDecoder(jsonObject.getString("msg"));
                    tv_error_warning_sec.setText(msg);
                    hideLoading();
                    return false;
                }
                // Globals are updated before preferences are written, so the set saved below
                // already holds the new name. Adding a name that is already present leaves the set
                // unchanged.
                Constant.userName = phone.toLowerCase();
                Constant.currentUserName = Constant.userName;
                Constant.users.add(Constant.userName);
                SharedPreferences sharedPre = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPre.edit();
                editor.putStringSet("users", Constant.users);
                editor.putString(
                        "username", Constant.userName);
                editor.putString("password", password);
                // commit writes synchronously, so the saved login is on disk before the tab screen
                // starts.
                editor.commit();
                Constant.isLogin = true;
                Intent intent = new Intent(SetPassWordActivity.this, TabActivity.class);
                startActivity(intent);
                Utils.hideSoftKeyBoard(this);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached after a successful registration and also when parsing throws, since the catch
        // only logs.
        return true;
    }

    /**
     * Shows the first field's clear icon whenever the field holds text and hides it when the field
     * is empty, including right after the clear icon empties it.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                iv_password_del.setVisibility(View.VISIBLE);
            } else {
                iv_password_del.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Same rule for the confirmation field and its own clear icon.
     */
    private TextWatcher nextPassWordWatcher = new TextWatcher() {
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
            if (s.toString().length() > 0) {
                iv_password_del_sec.setVisibility(View.VISIBLE);
            } else {
                iv_password_del_sec.setVisibility(View.GONE);
            }

        }
    };


}
