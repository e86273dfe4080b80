/*
 * Shows the user's handover summary: two chip groups, a receipt count and up to three latest
 * handover sheets, with buttons to create a sheet or view all. Whenever hasRegisted is true,
 * onResume sets requestType to 1 and requests the summary. onSuccessResponse then rebuilds the
 * chips and fills the rows from list, sorted newest first by create_time, and a row click opens
 * TransferSheetDetail with the id at that row's position. With requestType 0, a reply is instead
 * read as a check that either chains the summary request or shows a dialog leading to
 * ApplyJiZhangActivity.
 */
package com.talnerel.finance;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.TransferItem;
import com.talnerel.finance.view.PredicateLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferToolActivity extends BaseActivity{
	
	/**
	 * 0 reads a reply as the registration check, 1 as the summary; onResume sets 1 before each
	 * request.
	 */
	private int requestType = 0;
	private RelativeLayout rl_transfer_item1;
	private RelativeLayout rl_transfer_item2;
	private RelativeLayout rl_transfer_item3;
	private RelativeLayout rl_transfer_item_all;
	/**
	 * Replaced on each summary reply. Rows 1 to 3 read indexes 0 to 2, and a row gets a click
	 * listener only when list has an item for it, so list.get stays in range.
	 */
	private List<TransferItem> list;
	private PredicateLayout pl_subscribe1;
	private PredicateLayout pl_subscribe2;
	private TextView tv_receipt;
	private Button bt_cancel;
	private Button bt_ok;
	/**
	 * Created by showConfirmDialog; the bt_cancel and bt_ok cases dismiss it, and those buttons
	 * exist only inside it.
	 */
	private Dialog dialog;
	/**
	 * Gates both the create button and the request in onResume.
	 */
	private boolean hasRegisted = false;
	private TextView tv_item1;
	private TextView tv_item2;
	private TextView tv_item3;
	private TextView tv_item_all;

	@Override
	public void initView() {
		setContentView(R.layout.transfer_tool);
		findViewById(R.id.tv_transfer).setOnClickListener(this);
		rl_transfer_item1 = (RelativeLayout) findViewById(R.id.rl_transfer_item1);
		rl_transfer_item2 = (RelativeLayout) findViewById(R.id.rl_transfer_item2);
		rl_transfer_item3 = (RelativeLayout) findViewById(R.id.rl_transfer_item3);
		rl_transfer_item_all = (RelativeLayout) findViewById(R.id.rl_transfer_item_all);
		tv_item1 = (TextView) findViewById(R.id.tv_item1);
		tv_item2 = (TextView) findViewById(R.id.tv_item2);
		tv_item3 = (TextView) findViewById(R.id.tv_item3);
		tv_item_all = (TextView) findViewById(R.id.tv_item_all);
		tv_receipt = (TextView) findViewById(R.id.tv_receipt);
		findViewById(R.id.back).setOnClickListener(this);
		pl_subscribe1 = (PredicateLayout) findViewById(R.id.pl_subscribe1);
		pl_subscribe2 = (PredicateLayout) findViewById(R.id.pl_subscribe2);
		initQueue(this);
		initLoadProgressDialog();
		// Set here, so onResume requests the summary from the first resume on.
		hasRegisted = true;
	}

	@Override
	public void pressEvent(int id) {
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_transfer:
			if(hasRegisted){
			  startActivity(new Intent(this, TransferSheetActivity.class));
			}
			break;
		case R.id.bt_cancel:
			dialog.dismiss();
			break;
		case R.id.bt_ok:
			dialog.dismiss();
			startActivity(new Intent(this, ApplyJiZhangActivity.class));
			break;
        case R.id.rl_transfer_item1:
        	startActivity(new Intent(this, TransferSheetDetail.class).putExtra("id",list.get(0).getId()));
        	break;
        case R.id.rl_transfer_item2:
        	startActivity(new Intent(this, TransferSheetDetail.class).putExtra("id",list.get(1).getId()));
        	break;
        case R.id.rl_transfer_item3:
        	startActivity(new Intent(this, TransferSheetDetail.class).putExtra("id",list.get(2).getId()));
        	break;
        case R.id.rl_transfer_item_all:
        	startActivity(new Intent(this, TransferListActivity.class));
        	break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(hasRegisted){
			requestType = 1;
			buildHttpParams();
			volleyRequest("app/accounting/phase2/get_handover_test.php", mMap);
		}
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		// requestType 0 skips the base class check and reads "no" directly: "1" issues the summary
		// request and marks the user as registered, and anything else shows the dialog.
		if (requestType == 0) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				if(jsonObject.getString("no").equals("1")){//加功能了
					requestType = 1;
					buildHttpParams();
					volleyRequest("app/accounting/phase2/get_handover_test.php", mMap);
					hasRegisted = true;
				}else{//尚未注册
					showConfirmDialog();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(requestType == 1){//交接单列表
			boolean onSuccessResponse = super.onSuccessResponse(jsonString);
			if(onSuccessResponse){
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					if(jsonObject.getString("no").equals("1")){
						pl_subscribe1.removeAllViews();
						pl_subscribe2.removeAllViews();
						// "data" is read as a string and parsed again, which works whether it
						// arrives as an embedded object or as JSON text.
						JSONObject json = new JSONObject(jsonObject.getString("data"));
						JSONArray jsonArray = json.getJSONArray("1");
						if(jsonArray.length()>0){
							// Each placeholder is only ever hidden here; a later empty array
							// leaves it hidden, unlike the receipt placeholder below.
							findViewById(R.id.tv_csb_no).setVisibility(View.GONE);
							for(int i =0; i<jsonArray.length(); i++){
								TextView tv = new TextView(this);
								tv.setBackgroundResource(R.drawable.icon_shadow1);
								tv.setText(jsonArray.getString(i));
								tv.setTextColor(Color.WHITE);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								tv.setGravity(Gravity.CENTER);
								tv.setPadding(5, 0, 5, 5);
								pl_subscribe1.addView(tv);
							}
						}
						
						jsonArray = json.getJSONArray("2");
						if(jsonArray.length()>0){
							findViewById(R.id.tv_me_no).setVisibility(View.GONE);
							for(int i =0; i<jsonArray.length(); i++){
								TextView tv = new TextView(this);
								tv.setBackgroundResource(R.drawable.icon_shadow1);
								tv.setText(jsonArray.getString(i));
								tv.setTextColor(Color.WHITE);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								tv.setGravity(Gravity.CENTER);
								tv.setPadding(5, 0, 5, 5);
								pl_subscribe2.addView(tv);
							}
						}
						
						String num = json.getString("num");
						// A count of "0" shows the placeholder again.
						if(!num.equals("0")){
							tv_receipt.setText(num+"张");
							tv_receipt.setVisibility(View.VISIBLE);
							findViewById(R.id.tv_receipt_no).setVisibility(View.GONE);
						}else{
							tv_receipt.setVisibility(View.GONE);
							findViewById(R.id.tv_receipt_no).setVisibility(View.VISIBLE);
						}
						
						// Each element is turned back into a JSON string and mapped by Gson onto
						// TransferItem.
						jsonArray = json.getJSONArray("list");
						list = new ArrayList<TransferItem>();
						Gson gson = new Gson();
						for(int i =0; i<jsonArray.length(); i++){
							TransferItem tr = gson.fromJson(jsonArray.getString(i), TransferItem.class);
							list.add(tr);
						}
					
						// TimeComparator compares create_time as strings, so order is by
						// characters, not by parsed time: "9:30" sorts ahead of "10:05" because
						// '9' is greater than '1'.
						Collections.sort(list, new TimeComparator());
						
						// show up to the three newest items; cases fall through
						int size = list.size();
						// Example: size 5 fills row 3 and "all" in default, then falls into rows 2
						// and 1. Size 1 fills row 1 only. Rows from an earlier, longer list are
						// cleared first.
						for (TextView tv : new TextView[] { tv_item1, tv_item2, tv_item3, tv_item_all }) {
							tv.setText("");
						}
						for (RelativeLayout row : new RelativeLayout[] { rl_transfer_item1, rl_transfer_item2, rl_transfer_item3, rl_transfer_item_all }) {
							row.setOnClickListener(null);
						}
						// Each filled row gets this activity as its listener, and pressEvent maps
						// the row id to a fixed list index.
						switch(size){
						default:
							tv_item_all.setText("全部");
							tv_item3.setText(list.get(2).getCreate_time());
							rl_transfer_item_all.setOnClickListener(this);
							rl_transfer_item3.setOnClickListener(this);
						case 2:
							tv_item2.setText(list.get(1).getCreate_time());
							rl_transfer_item2.setOnClickListener(this);
						case 1:
							tv_item1.setText(list.get(0).getCreate_time());
							rl_transfer_item1.setOnClickListener(this);
						case 0:
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached on every path, including after a JSONException or a rejected response.
		hideLoading();
		return true;
	}
	
	/**
	 * Each call builds a new dialog and binds its two buttons to this activity, whose pressEvent
	 * handles their clicks.
	 */
	private void showConfirmDialog() {
		dialog = new Dialog(this, R.style.confirm_dialog);
		View view = getLayoutInflater().inflate(R.layout.transfer_dialog, null);
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
		bt_ok = (Button) view.findViewById(R.id.bt_ok);
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Reverses the natural String order of create_time, so the greatest string comes first.
	 */
	class TimeComparator implements Comparator<TransferItem>{

		@Override
		public int compare(TransferItem obj1, TransferItem obj2) {
			return obj2.getCreate_time().compareTo(obj1.getCreate_time());
		}
	}
}
