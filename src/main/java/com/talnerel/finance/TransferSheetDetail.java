/*
 * Shows one handover sheet, named by the "id" extra, and lets the user confirm it. initView stores
 * the id and requests the detail at once. buildHttpParams puts username and id into every request,
 * and requestType tells onSuccessResponse whether a reply is the detail (0) or the confirmation
 * (1). After a confirmation succeeds, it closes the last entry of Constant.activityList and opens
 * the transfer list.
 */
package com.talnerel.finance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.view.PredicateLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferSheetDetail extends BaseActivity{

	private TextView tv_transfer_no;

	private TextView tv_transfer_time;

	private TextView tv_transfer_receiver;

	private TextView tv_remark;

	private TextView tv_confirm;

	private ImageView iv_makesure;

	private PredicateLayout pl_subscribe;

	private String id;
	/**
	 * Set to 1 by the confirm button and never set back, so any reply after that is read as a
	 * confirmation.
	 */
	private int requestType = 0;

	@Override
	public void initView() {
		setContentView(R.layout.transfer_sheet_detail);
		tv_transfer_no = (TextView) findViewById(R.id.tv_transfer_no);
		tv_transfer_time = (TextView) findViewById(R.id.tv_transfer_time);
		tv_transfer_receiver = (TextView) findViewById(R.id.tv_transfer_receiver);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		iv_makesure = (ImageView) findViewById(R.id.iv_makesure);
		pl_subscribe = (PredicateLayout) findViewById(R.id.pl_subscribe);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);

		// Read before buildHttpParams below, which copies it into mMap.
		id = getIntent().getStringExtra("id");

		initQueue(this);
		initLoadProgressDialog();
		buildHttpParams();
		volleyRequest("app/accounting/phase2/handover_detail.php", mMap);
	}

	@Override
	public void pressEvent(int id) {
		switch(id){
		case R.id.back:
			finish();
			break;
		// Confirm sends the same username and id, only to the confirmation endpoint.
		case R.id.tv_confirm:
			requestType = 1;
			buildHttpParams();
			volleyRequest("app/accounting/phase2/handover_confirm.php", mMap);
			break;
		}
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		mMap.put("id", id);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		// Nothing is read unless the base class accepts the response and "no" equals "1".
		boolean onSuccessResponse = super.onSuccessResponse(jsonString);
		try {
			if(onSuccessResponse){
				JSONObject jsonObject = new JSONObject(jsonString);
				if(jsonObject.getString("no").equals("1")){
					if(requestType==0){
						jsonObject = jsonObject.getJSONObject("data");
						tv_transfer_no.setText(jsonObject.getString("code"));
						tv_transfer_time.setText(jsonObject.getString("create_time"));
						tv_transfer_receiver.setText(jsonObject.getString("receive"));
						tv_remark.setText(jsonObject.getString("note"));
						// Only "0" and "1" change the controls; any other state leaves them as the
						// layout set them.
						String state = jsonObject.getString("state");
						if(state.equals("0")){//待确认
							iv_makesure.setVisibility(View.GONE);
							tv_confirm.setVisibility(View.VISIBLE);
						}else if(state.equals("1")){//已确认
							tv_confirm.setVisibility(View.GONE);
							iv_makesure.setVisibility(View.VISIBLE);
						}
						// Material sheets get one chip per cert_arr entry; receipt sheets get a
						// single chip with the count, so num "5" shows "5张". Chips are appended
						// without clearing the layout.
						if(jsonObject.getString("type").equals("1")){//证照
							JSONArray array = jsonObject.getJSONArray("cert_arr");
							for (int i = 0; i < array.length(); i++) {
								// Reusing jsonObject for the array items does not affect the type
								// "2" test, which is only reached when type is not "1".
								jsonObject = array.getJSONObject(i);
								TextView tv = new TextView(this);
								tv.setBackgroundResource(R.drawable.icon_shadow1);
								tv.setText(jsonObject.getString("name"));
								tv.setTextColor(Color.WHITE);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
								tv.setGravity(Gravity.CENTER);
								tv.setPadding(5, 0, 5, 5);
								pl_subscribe.addView(tv);
							}
						}else if(jsonObject.getString("type").equals("2")){//发票
							TextView tv = new TextView(this);
							tv.setBackgroundResource(R.drawable.icon_shadow1);
							tv.setText(jsonObject.getString("num")+"张");
							tv.setTextColor(Color.WHITE);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							tv.setGravity(Gravity.CENTER);
							tv.setPadding(5, 0, 5, 5);
							pl_subscribe.addView(tv);
						}
					}else if(requestType==1){
						List<Activity> activityList = Constant.activityList;
						// Drops and closes the last entry of Constant.activityList before opening
						// the list screen. The list must be non-empty here.
						activityList.remove(activityList.size()-1).finish();
						startActivity(new Intent(this, TransferListActivity.class));
					}
				}
			}
		} catch (JSONException e) {
			// A missing field stops the update at that point; views set earlier keep their new
			// values.
			e.printStackTrace();
		}
		// Returns true whatever the outcome.
		return true;
	}
}
