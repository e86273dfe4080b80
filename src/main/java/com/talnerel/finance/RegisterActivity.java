/*
 * Collects a phone number, confirms it in a dialog, and asks the server to send a verification
 * code before moving on to the activation screen. The next button checks that the trimmed number
 * is non-empty and then opens the dialog. The dialog's OK button stores nothing new: it sends the
 * phone captured at that check. A reply with no equal to "1" opens the code screen with the phone;
 * any other reply shows the decoded server message. The dialog buttons share this activity's click
 * handling with the screen's own views.
 */
package com.talnerel.finance;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{

	private TextView tv_confirm_phone, tv_error, tv_finance_protocol;
	private EditText et_phone;
	private Button bt_next, bt_ok, bt_cancel;
	private ImageButton ib_clear, bt_back;
	private String phone;
	private Dialog dialog;
	
	@Override
	public void initView() {
		setContentView(R.layout.register);
		et_phone = (EditText)findViewById(R.id.et_phone);
		tv_error = (TextView)findViewById(R.id.tv_error);
		ib_clear = (ImageButton)findViewById(R.id.ib_clear);
		bt_next = (Button)findViewById(R.id.bt_next);
		tv_finance_protocol = (TextView)findViewById(R.id.tv_finance_protocol);
		setFinanceText();
		bt_back = (ImageButton)findViewById(R.id.back);
		
		et_phone.addTextChangedListener(phoneTextWatcher);
		ib_clear.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		tv_finance_protocol.setOnClickListener(this);
		et_phone.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		initQueue(this);
		initLoadProgressDialog();
	}
	
	private void setFinanceText(){
		SpannableString finance_protocol = new SpannableString("注册即视为同意财税保协议，系统将为您创建账号。此账号可以使用星海商务网以下服务：");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.title_bar));
        // Spans run from index 7 up to, but not including, 12, so the five characters at positions
        // 7–11 get the title-bar colour and an underline. Changing the text means these bounds
        // must move too.
        finance_protocol.setSpan(colorSpan, 7, 12, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan  lineSpan = new UnderlineSpan();
        finance_protocol.setSpan(lineSpan, 7, 12, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_finance_protocol.setText(finance_protocol);
	}
	
	@Override
	public void pressEvent(int id) {
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_next:
			phone = et_phone.getText().toString().trim();
			// An empty number after trimming only shows the error; no dialog is opened.
			if(Utils.isEmpty(phone)){
				tv_error.setText("手机号码不能为空");
			}else{
				showConfirmDialog();
			}
			break;
		// bt_cancel and bt_ok exist only inside the dialog built by showConfirmDialog, so these
		// cases can run only after it is shown.
		case R.id.bt_cancel:
			dialog.dismiss();
			break;
		case R.id.bt_ok:
			dialog.dismiss();
			// Sends the phone value captured when next was pressed, which is the number shown in
			// the dialog.
			buildHttpParams();
			volleyRequest("app/accounting/platform/send_msg.php", mMap);
			break;
		case R.id.et_phone:
			// Tapping the field clears the error only once it holds text.
			phone = et_phone.getText().toString().trim();
			if(!Utils.isEmpty(phone)){
				tv_error.setText("");
			}
			break;
		case R.id.ib_clear:
			et_phone.setText("");
			tv_error.setText("");
			break;
		case R.id.tv_finance_protocol:
			startActivity(new Intent(RegisterActivity.this, FinanceProtocolActivity.class).putExtra("url", "http://www.shop-portal.example/csb_protocol.html"));
			break;
		default:
			break;
		}
	}
	
	private void showConfirmDialog(){
		// A new dialog is built on each press and replaces the field that the cancel and OK cases
		// dismiss.
		dialog = new Dialog(this, R.style.confirm_dialog);
		View view = getLayoutInflater().inflate(R.layout.confirm_phone, null);
		tv_confirm_phone = (TextView)view.findViewById(R.id.tv_confirm_phone);
		tv_confirm_phone.setText(phone);
		bt_cancel = (Button)view.findViewById(R.id.bt_cancel);
		bt_ok = (Button)view.findViewById(R.id.bt_ok);
		
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		dialog.setContentView(view);
		dialog.show();
	}
	
	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("phone", phone);
	}
	
	@Override
	public boolean onSuccessResponse(String jsonString) {
		try {
			JSONObject jobj = new JSONObject(jsonString);
			if (jobj.getString("no").equals("1")) {	/*1:注册成功，发送验证码*/
				startActivity(new Intent(RegisterActivity.this, ActivteCodeActivity.class).putExtra("phone", phone));
				finish();
			} else {
				// On any other reply, the server message is URL-decoded, shown as the error, and
				// false is returned.
				String msg = Utils.URLDecoder(jobj.getString("msg"));
				tv_error.setText(msg);
				hideLoading();
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after success or a JSON error; the loading indicator is hidden and true is
		// returned.
		hideLoading();
		return true;
	}
	
	private TextWatcher phoneTextWatcher = new TextWatcher(){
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
			// The clear button is shown only while the field holds text.
			if(s.toString().length() > 0){
				ib_clear.setVisibility(View.VISIBLE);
			}else{
				ib_clear.setVisibility(View.GONE);
			}
		}
	};

}
