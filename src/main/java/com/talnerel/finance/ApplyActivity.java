/*
 * Collects a company name, a contact person and a mobile number, checks them in that order, and
 * posts them as a JSON "data" field with action "add" to the consulting endpoint. initView binds
 * the inputs and reads the request type from the "type" extra. Pressing submit copies the trimmed
 * text into the string fields, and buildHttpParams serializes those fields through json2String, so
 * the copy has to happen before the request is built. When the response has "no" equal to "1", the
 * server's msg is shown and the screen closes once the dialog is confirmed.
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

/**
 * 财务咨询申请
 */
public class ApplyActivity extends BaseActivity {

    /**
     * Sent as the numeric "type" in the JSON payload; the screen that starts this one chooses a
     * value through the "type" extra.
     */
    public static final int TYPE_APPLY_TAX = 1; //纳税申请
    public static final int TYPE_APPLY_LOAN = 2; //贷款申请
    public static final int TYPE_APPLY_PROMOTION = 3; //优惠政策申请
    public static final int TYPE_APPLY_DIAGNOSE = 4; //诊断申请
    public static final int TYPE_APPLY_PREDICT = 5; //估税、预测申请

    private int type;

    @Override
    public void initView() {
        setContentView(R.layout.page_apply);
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);

        corpnameET = (EditText) findViewById(R.id.corpname);
        contact_personET = (EditText) findViewById(R.id.contact_person);
        mobileET = (EditText) findViewById(R.id.mobile);

        Button submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        // A missing extra gives 0, which matches none of the constants above but is still sent as
        // is.
        type = getIntent().getIntExtra("type",0);

        initQueue(this);
        initLoadProgressDialog();
    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        switch (id){
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The inputs are re-read on every submit, so the last values typed before pressing
                // are the ones that get posted.
                corpname = corpnameET.getText().toString().trim();
                contact_person = contact_personET.getText().toString().trim();
                mobile = mobileET.getText().toString().trim();
                if (Utils.isEmpty(corpname)){
                    new AlertDialog.Builder(this).setTitle(R.string.alert_title).setMessage("请输入企业名").setPositiveButton(R.string.alert_positive,null).show();
                    return;
                }
                if (Utils.isEmpty(contact_person)){
                    new AlertDialog.Builder(this).setTitle(R.string.alert_title).setMessage("请输入联系人姓名").setPositiveButton(R.string.alert_positive,null).show();
                    return;
                }
                if (Utils.isEmpty(mobile)){
                    new AlertDialog.Builder(this).setTitle(R.string.alert_title).setMessage("请输入联系人手机号").setPositiveButton(R.string.alert_positive,null).show();
                    return;
                }
                // mobile is known to be non-empty here, so substring(0,1) cannot throw. Only the
                // leading "1" and a length of 11 are checked, so "1" followed by any ten
                // characters passes, and a ten-digit number starting with 1 fails.
                if (!mobile.substring(0,1).equals("1") || mobile.length() != 11){
                    new AlertDialog.Builder(this).setTitle(R.string.alert_title).setMessage("请输入正确的手机号").setPositiveButton(R.string.alert_positive,null).show();
                    return;
                }
                // Must run after the fields above are assigned, because json2String reads
                // corpname, contact_person and mobile.
                buildHttpParams();
                volleyRequest("app/accounting/phase2/consulting_action.php",mMap);
                break;
        }
    }

    @Override
    public void buildHttpParams() {
        super.buildHttpParams();
        mMap.put("username", Constant.userName);
        mMap.put("action","add");
        mMap.put("data",json2String());
    }

    @Override
    public boolean onSuccessResponse(String jsonString) {
        // When the base check fails, or "no" is anything other than "1", nothing is shown and the
        // screen stays open; the method returns true in every case.
        if (super.onSuccessResponse(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String no = jsonObject.getString("no");
                String msg = jsonObject.getString("msg");
                if ("1".equals(no)) {
                    new AlertDialog.Builder(this).setTitle(R.string.alert_title).setMessage(msg).setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
                }
            } catch (JSONException e) {
                // A response missing "no" or "msg" ends up here with no message to the user.
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Trimmed snapshot of the inputs, taken on submit and read by json2String.
     */
    private String corpname,contact_person,mobile;

    private EditText corpnameET,contact_personET,mobileET;



    /**
     * Builds the payload with a fixed product_name, the contact fields, the company name and type
     * as a number rather than a string.
     */
    private String json2String(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_name","立即申请");
            jsonObject.put("linkman",contact_person);
            jsonObject.put("linkmobile",mobile);
            jsonObject.put("type",type);
            jsonObject.put("company_name",corpname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
