/*
 * Lets the user hand over either selected material items or a receipt count, and passes the result
 * as a JSON string to TransferPwdConfirmActivity. Each resume requests the handover data again,
 * and onSuccessResponse rebuilds one toggle chip per returned item; each chip's MyOnClickListener
 * adds or removes its id in selectedList. The tab buttons set type, which getData reads to choose
 * which form becomes the payload. The two commit buttons and the keyboard send action all go
 * through getData.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.view.PredicateLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferSheetActivity extends BaseActivity {
	
	private TextView tv_transfer_time;
	private TextView tv_transfer_person;
	/**
	 * Ids of the chips currently toggled on, in the order they were tapped; getData turns them
	 * into the cert_id array.
	 */
	private List<String> selectedList = new ArrayList<String>();
	private EditText et_material_remark;
	private PredicateLayout pl_subscribe;
	private TextView tv_transfer_meterial;
	private TextView tv_transfer_receipt;
	private EditText et_receipt_num;
	private EditText et_receipt_remark;
	private ImageView iv_meterial_mark;
	private ImageView iv_receipt_mark;
	private RelativeLayout rl_material;
	private RelativeLayout rl_receipt;

	// 1 = material transfer, 2 = receipt transfer
	private int type = 1;
	/**
	 * One shared instance serves both receipt fields, so the send key in either one submits the
	 * same payload.
	 */
	private MyEditorActionListener myEditorActionListener = new MyEditorActionListener();

	@Override
	public void initView() {
		setContentView(R.layout.transfer_sheet);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_commit_material).setOnClickListener(this);
		findViewById(R.id.tv_commit_receipt).setOnClickListener(this);
		tv_transfer_time = (TextView) findViewById(R.id.tv_transfer_time);
		tv_transfer_person = (TextView) findViewById(R.id.tv_transfer_person);
		et_material_remark = (EditText) findViewById(R.id.et_material_remark);
		pl_subscribe = (PredicateLayout) findViewById(R.id.pl_subscribe);
		tv_transfer_meterial = (TextView) findViewById(R.id.tv_transfer_meterial);
		tv_transfer_receipt = (TextView) findViewById(R.id.tv_transfer_receipt);
		et_receipt_num = (EditText) findViewById(R.id.et_receipt_num);
		et_receipt_remark = (EditText) findViewById(R.id.et_receipt_remark);
		iv_meterial_mark = (ImageView) findViewById(R.id.iv_meterial_mark);
		iv_receipt_mark = (ImageView) findViewById(R.id.iv_receipt_mark);
		rl_material  = (RelativeLayout) findViewById(R.id.rl_material);
		rl_receipt = (RelativeLayout) findViewById(R.id.rl_receipt);

		tv_transfer_meterial.setOnClickListener(this);
		tv_transfer_receipt.setOnClickListener(this);
		et_receipt_num.setOnEditorActionListener(myEditorActionListener);
		et_receipt_remark.setOnEditorActionListener(myEditorActionListener);

		initQueue(this);
		initLoadProgressDialog();
		// Clicking the material tab in code runs the type 1 branch of pressEvent, so the screen
		// opens on the material form with type 1 and the matching tab styles.
		tv_transfer_meterial.performClick();
	}

	@Override
	public void pressEvent(int id) {
		switch(id){
		case R.id.back:
			finish();
			break;
		// Both tab cases flip the same four visual states in opposite directions; the two forms
		// use GONE so only one takes space, while the marks use INVISIBLE.
		case R.id.tv_transfer_meterial:
			type = 1;
			
			tv_transfer_meterial.setBackgroundResource(R.drawable.btn_listbtn_pre);
			tv_transfer_receipt.setBackgroundResource(R.drawable.btn_listbtn_nor);
			iv_meterial_mark.setVisibility(View.VISIBLE);
			iv_receipt_mark.setVisibility(View.INVISIBLE);
			rl_material.setVisibility(View.VISIBLE);
			rl_receipt.setVisibility(View.GONE);
			break;
		case R.id.tv_transfer_receipt:
			type = 2;
			
			tv_transfer_meterial.setBackgroundResource(R.drawable.btn_listbtn_nor);
			tv_transfer_receipt.setBackgroundResource(R.drawable.btn_listbtn_pre);
			iv_meterial_mark.setVisibility(View.INVISIBLE);
			iv_receipt_mark.setVisibility(View.VISIBLE);
			rl_receipt.setVisibility(View.VISIBLE);
			rl_material .setVisibility(View.GONE);
			break;
		// Both commit buttons call getData, which reads type rather than which button was pressed;
		// the confirm screen opens only when Utils.isEmpty does not flag the payload.
		case R.id.tv_commit_material:
			String data = getData();
			if(!Utils.isEmpty(data)){
			 startActivity(new Intent(this, TransferPwdConfirmActivity.class).putExtra("data", data));
			}
			break;
		case R.id.tv_commit_receipt:
			String data1 = getData();
			if(!Utils.isEmpty(data1)){
			 startActivity(new Intent(this, TransferPwdConfirmActivity.class).putExtra("data", data1));
			}
			break;
		}	
	}
	
	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
	}
	
	 @Override
	 protected void onResume() {
		super.onResume();
		// Parameters are rebuilt before each request so mMap carries the current
		// Constant.userName; the chips and receiver reload every time the screen comes back to the
		// front.
		buildHttpParams();
		volleyRequest("app/accounting/phase2/get_handover_material.php", mMap);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		// The base class decides first whether the response is usable; only "no" equal to "1"
		// updates the screen, and the method returns true in every case.
		boolean onSuccessResponse = super.onSuccessResponse(jsonString);
		try {
			if(onSuccessResponse){
				JSONObject jsonObject = new JSONObject(jsonString);
				if(jsonObject.getString("no").equals("1")){
					// The date shown is the device's current day, not a value from the response.
					SimpleDateFormat sm  = new SimpleDateFormat("yyyy年MM月dd日");
					String date = sm.format(new Date());
					tv_transfer_time.setText(date);
					tv_transfer_person.setText(jsonObject.getJSONObject("data").getString("receive"));
					JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("hand_data");
					// The earlier chips and selection go first, also when hand_data is empty.
					selectedList.clear();
					pl_subscribe.removeAllViews();
					if(jsonArray.length()>0){
						for(int i = 0; i< jsonArray.length(); i++){
							// Each chip gets its own listener holding the item id, so a toggle
							// needs no lookup of the chip.
							TextView tv = new TextView(this);
							tv.setBackgroundResource(R.drawable.btn_list_gary1);
							JSONObject obj = jsonArray.getJSONObject(i);
							tv.setText(obj.getString("name"));
							tv.setTextColor(Color.WHITE);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							tv.setGravity(Gravity.CENTER);
							tv.setPadding(5, 0, 5, 5);
							tv.setOnClickListener(new MyOnClickListener(obj.getString("id")));
							pl_subscribe.addView(tv);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A malformed field stops the update midway; chips added before it stay on screen.
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Tracks one chip's on/off state; after a reload the new listeners start unselected, in step
	 * with the cleared selectedList.
	 */
	class MyOnClickListener implements View.OnClickListener{
		private String id;
		private boolean isSelected = false;
		
		public MyOnClickListener(String id){
			this.id = id;
		}
		
		@Override
		public void onClick(View v) {
			if(isSelected){
				v.setBackgroundResource(R.drawable.btn_list_gary1);
				isSelected = false;
				selectedList.remove(id);
			}else{
				v.setBackgroundResource(R.drawable.btn_list_blue1);
				isSelected = true;
				selectedList.add(id);
			}
		}
	}

    /**
     * Returns null when the active form has nothing to send, otherwise the JSON object as a
     * string. Example for type 1 with ids "4" and "7" selected and remark "ok": type 1, note "ok",
     * cert_id [4,7].
     */
    private String getData() {
    	String temp = null;
    	switch(type){
		case 1:
			if(selectedList.size()==0) return null;
			JSONArray array = new JSONArray();
			for(int i=0; i<selectedList.size(); i++){
				// Ids are sent as numbers; an id that is not a decimal integer throws
				// NumberFormatException, which is not caught here.
				array.put(Integer.parseInt(selectedList.get(i)));
			}
			
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("type", type);
				jsonObject.put("note", et_material_remark.getText().toString().trim());
				jsonObject.put("cert_id", array);
				temp = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		case 2:
			String num = et_receipt_num.getText().toString().trim();
			// After trimming, an empty count or exactly "0" sends nothing, while "00" passes. A
			// count of "3" is sent as the string "3" under num.
			if(Utils.isEmpty(num) || num.equals("0")) return null; 
			JSONObject jsonObject1 = new JSONObject();
			try {
				jsonObject1.put("type", type);
				jsonObject1.put("num", num);
				jsonObject1.put("note", et_receipt_remark.getText().toString().trim());
				temp = jsonObject1.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
    	}
		return temp;
	}
    
    /**
     * Handles only IME_ACTION_SEND and builds the payload for whichever tab is active, not just
     * for the field that fired.
     */
    class MyEditorActionListener implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean rs = false;
			switch(actionId){
			case EditorInfo.IME_ACTION_SEND:
				String data = getData();
				if(!Utils.isEmpty(data)){
					startActivity(new Intent(TransferSheetActivity.this, TransferPwdConfirmActivity.class).putExtra("data", data));
					// Returning true only after the screen opens lets other actions, and a
					// rejected payload, fall back to the default editor handling.
					rs = true;
				}
				break;
			default:
				break;
			}
			return rs;
		}
    }
}
