/*
 * Confirms a cart checkout and hands payment to the WX app. initView lists the products passed in
 * the "datas" extra and shows their total. The ok button joins their cart ids and posts an order,
 * and onSuccessResponse turns the reply's data object into a WXPayRequest sent through the
 * application. onResume reads the outcome from Constant.payFlag on every resume, shows a matching
 * dialog, then resets the flag to 0, so each result is reported once.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talnerel.finance.adapter.ConfirmPaymentAdapter;
import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.Product;
import com.talnerel.finance.entity.WXPayRequest;
import com.talnerel.finance.view.NoScrollListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPaymentActivity extends BaseActivity {
	
	private NoScrollListView listView;
	private ConfirmPaymentAdapter adapter;
	private ArrayList<Product> buyList;
	private WXPayRequest request;
	private TalnerelApplication application;
	private TextView totalTv;
	private String shopcartIds = "";
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");  

	@Override
	public void initView() {
		setContentView(R.layout.confirm_payment);
		
		application = (TalnerelApplication) getApplication();
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		totalTv = (TextView) findViewById(R.id.total);
		listView = (NoScrollListView) findViewById(R.id.list);
		
		buyList = (ArrayList<Product>) getIntent().getSerializableExtra("datas");
		
		// When the extra is missing, ok gets no listener and no queue is set up, so only back
		// responds and pressEvent never reaches a null buyList.
		if (buyList != null) {
			((Button) findViewById(R.id.ok)).setOnClickListener(this);
			adapter = new ConfirmPaymentAdapter(getLayoutInflater(), buyList);
			listView.setAdapter(adapter);
			
			double total = 0;
			for (int i = 0; i < buyList.size(); i++) {
				Product p = buyList.get(i);
				// Prices are strings parsed per item: items "12.50" x2 and "3" x1 give 28.0, shown
				// as "28.00元". A non-numeric price throws NumberFormatException.
				total += Double.parseDouble(p.getCurrentPrice()) * p.getNumber();
			}
			
			totalTv.setText(decimalFormat.format(total) + "元");
			
			initQueue(this);
			initLoadProgressDialog();
		}
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			if (!application.isWXAppInstalledAndSupported()) {
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle(R.string.alert_title);
				ad.setMessage("未安装微信或微信版本过低。");
				ad.setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				ad.show();
				break;
			}
			
			
			// Reset before each build so a second tap does not append to the previous ids.
			shopcartIds = "";
			for (int i = 0; i < buyList.size(); i++) {
				Product p = buyList.get(i);
				shopcartIds += p.getCarId() + ",";
			}
			
			if (shopcartIds.length() > 0) {
				// Drops the trailing comma and wraps the ids in brackets, so cart ids 3 and 7
				// become "3,7," and then "[3,7]". An empty list sends nothing.
				shopcartIds = "[" + shopcartIds.substring(0, shopcartIds.length() - 1) + "]";
				buildHttpParams();
				volleyRequest("app/accounting/phase2/addorder.php", mMap);
			}
			break;
		}
	}
	
	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		mMap.put("shopcartId", shopcartIds);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		if (super.onSuccessResponse(jsonString)) {
			try {
				JSONObject parentJson = new JSONObject(jsonString);
				// A missing data object or any missing key throws and skips sending, so all eight
				// fields must be present before sendWXPayResquest runs.
				JSONObject json = parentJson.getJSONObject("data");
				request = new WXPayRequest();
				request.setOrderNumber(json.getString("order_number"));
				request.setAppId(json.getString("appid"));
				request.setPartnerId(json.getString("partnerid"));
				request.setPrepayId(json.getString("prepayid"));
				request.setPackageValue(json.getString("package"));
				request.setNonceStr(json.getString("noncestr"));
				request.setTimeStamp(json.getString("timestamp"));
				request.setSign(json.getString("sign"));
				application.sendWXPayResquest(request);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A value of 1 selects the success dialog and 2 the failure dialog; any other value shows
		// nothing.
		if (Constant.payFlag == 1) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.alert_title).setMessage("支付成功！")
			.setCancelable(false)
			.setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
					// Only the success path passes payFlag true to the orders screen. Both home
					// buttons open TabActivity with type 1, and each dialog button finishes this
					// screen first.
					startActivity(new Intent(ConfirmPaymentActivity.this, MyOrderActivity.class)
					.putExtra("payFlag", true));
				}
			})
			.setNegativeButton("返回首页", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
					startActivity(new Intent(ConfirmPaymentActivity.this, TabActivity.class)
					.putExtra("type", 1));
				}
			})
			.show();
		} else if (Constant.payFlag == 2) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.alert_title).setMessage("支付失败！")
			.setCancelable(false)
			.setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
					startActivity(new Intent(ConfirmPaymentActivity.this, MyOrderActivity.class));
				}
			})
			.setNegativeButton("返回首页", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
					startActivity(new Intent(ConfirmPaymentActivity.this, TabActivity.class)
					.putExtra("type", 1));
				}
			})
			.show();
		}
		
		// Cleared on every resume so the same result is not shown again when the screen comes
		// back.
		Constant.payFlag = 0;
	}
}
