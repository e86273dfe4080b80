/*
 * Shows the signed-in user's cart from cart_action.php, keeps a running total of ticked rows,
 * deletes a single row on a back-view tap, and hands ticked rows to checkout or the whole list to
 * the edit screen. The field command is shared state: it is set before buildHttpParams and
 * volleyRequest, and read again in onSuccessResponse to choose how the reply is parsed, so each
 * reply is read by the command current when it arrives. The edit screen returns result 1001 to
 * make this screen fetch the list again.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fortysevendeg.android.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.talnerel.finance.adapter.ShoppingTrolleyAdapter;
import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.Product;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.utils.UtilsLog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置购物车
 */
public class ShoppingTrolleyActivity extends BaseActivity {

	private ShoppingTrolleyAdapter adapter;

	private SwipeListView swipeListView;
	/**
	 * Row position and single-id JSON array recorded by onClickBackView, then read by
	 * buildHttpParams and by the delete branch of onSuccessResponse.
	 */
	private int delIndex;
	private String delData = "";
	private List<Product> commodityList = new ArrayList<Product>();
	// 0 商品列表 1 删除购物车商品
	private int command;
	private TextView totalTv;
	private ImageButton selectAllIB;
	/**
	 * Starts true to match the pressed drawable set in initView and the list reply, which ticks
	 * every row.
	 */
	private boolean selectAll = true;
	/**
	 * Always two decimals, e.g. 12.5 shows as "12.50" and 0 as "0.00".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * Sum of currentPrice × number over ticked rows; the value shown in totalTv.
	 */
	private double totalPrice;

	@Override
	public void initView() {
		setContentView(R.layout.shopping_trolley);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.edit)).setOnClickListener(this);
		((Button) findViewById(R.id.buy)).setOnClickListener(this);

		totalTv = (TextView) findViewById(R.id.total);
		selectAllIB = (ImageButton) findViewById(R.id.selectall);
		selectAllIB.setOnClickListener(this);
		selectAllIB.setBackgroundResource(R.drawable.btn_shoppingcar_bigchoice_pre);

		swipeListView = (SwipeListView) findViewById(R.id.list);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The left offset is the screen width less 85 dp, converted to pixels by Utils.dip2px.
		swipeListView.setOffsetLeft(dm.widthPixels - Utils.dip2px(this, 85));
		swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
				Log.d("talnerel_jrapp", "onOpened:" + position + "," + toRight);
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
				Log.d("talnerel_jrapp", "onClosed:" + position + "," + fromRight);
			}

			@Override
			public void onListChanged() {
				Log.d("talnerel_jrapp", "onListChanged");
			}

			@Override
			public void onMove(int position, float x) {
				Log.d("talnerel_jrapp", "onMove:" + position + "," + x);
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				Log.d("talnerel_jrapp", "onStartOpen:" + position + "," + action + "," + right);
				// Closing any open row when a new swipe starts leaves at most one back view
				// exposed.
				swipeListView.closeOpenedItems();
			}

			@Override
			public void onStartClose(int position, boolean right) {
				Log.d("talnerel_jrapp", "onStartClose:" + position + "," + right);
			}

			@Override
			public void onClickFrontView(int position) {
				// Toggling a row rebuilds the total from scratch instead of adjusting it, so it
				// always matches the ticked rows.
				Product c = commodityList.get(position);
				if (c.isIschecked()) {
					c.setIschecked(false);
				} else {
					c.setIschecked(true);
				}

				adapter.notifyDataSetChanged();
				
				totalPrice = 0;
				// 计算总金额
				for (int i = 0; i < commodityList.size(); i++) {
					Product cobj = commodityList.get(i);
					if (cobj.isIschecked()) {
						// currentPrice is a string; a non-numeric value throws
						// NumberFormatException here.
						totalPrice = totalPrice + Double.parseDouble(cobj.getCurrentPrice()) * cobj.getNumber();
					}
				}
				totalTv.setText(decimalFormat.format(totalPrice));
			}

			@Override
			public void onClickBackView(int position) {
				Product c = commodityList.get(position);
				// Records the row and sends its car id as a one-element array, e.g. "[17]";
				// command 1 makes the reply go to the delete branch.
				delIndex = position;
				delData = "[" + c.getCarId() + "]";
				command = 1;
				buildHttpParams();
				volleyRequest("app/accounting/phase2/cart_action.php", mMap);
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				Log.d("talnerel_jrapp", "onDismiss");
			}

			@Override
			public void onFirstListItem() {
				Log.d("talnerel_jrapp", "onFirstListItem");
			}

			@Override
			public void onLastListItem() {
				Log.d("talnerel_jrapp", "onLastListItem");
			}

			@Override
			public void onChoiceChanged(int position, boolean selected) {
				Log.d("talnerel_jrapp", "onChoiceChanged:" + position + ", " + selected);
			}

			@Override
			public void onChoiceEnded() {
				Log.d("talnerel_jrapp", "onChoiceEnded");
			}

			@Override
			public void onChoiceStarted() {
				Log.d("talnerel_jrapp", "onChoiceStarted");
			}
		});

		// The queue and progress dialog are set up before the first request, which loads the list
		// with command 0.
		initQueue(this);
		initLoadProgressDialog();
		command = 0;
		buildHttpParams();
		volleyRequest("app/accounting/phase2/cart_action.php", mMap);
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.edit:
			Intent intent = new Intent(this, ShoppingTrolleyEditActivity.class);
			// The list goes to the edit screen as an extra with request code 0; onActivityResult
			// handles the return.
			intent.putExtra("datas", (Serializable) commodityList);
			startActivityForResult(intent, 0);
			break;
		case R.id.buy:
			// Only ticked rows go to checkout; with none ticked, a dialog is shown and nothing
			// starts.
			List<Product> datas = new ArrayList<Product>();
			for (int i = 0; i < commodityList.size(); i++) {
				Product c = commodityList.get(i);
				if (c.isIschecked()) {
					datas.add(c);
				}
			}

			if (datas.size() == 0) {
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle(R.string.alert_title);
				ad.setMessage("没有选择商品");
				ad.setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				ad.setNegativeButton(R.string.alert_negative, null);
				ad.show();
			} else {
				startActivity(new Intent(this, ConfirmPaymentActivity.class).putExtra("datas", (Serializable) datas));
			}
			break;
		case R.id.selectall:
			// Ticking all rebuilds the total from every row; unticking all leaves it at 0.
			selectAll = !selectAll;
			totalPrice = 0;
			if (selectAll) {
				selectAllIB.setBackgroundResource(R.drawable.btn_shoppingcar_bigchoice_pre);
				for (int i = 0; i < commodityList.size(); i++) {
					Product c = commodityList.get(i);
					c.setIschecked(true);
					totalPrice = totalPrice + Double.parseDouble(c.getCurrentPrice()) * c.getNumber();
				}
			} else {
				selectAllIB.setBackgroundResource(R.drawable.btn_shoppingcar_bigchoice_nor);
				for (int i = 0; i < commodityList.size(); i++) {
					Product c = commodityList.get(i);
					c.setIschecked(false);
				}
			}
			// adapter stays null until the first list reply arrives, so a tap before that only
			// updates the flags and total.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			totalTv.setText(decimalFormat.format(totalPrice));
			break;
		}
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		// The same endpoint serves both commands; only the action and, for deletes, data differ.
		if (command == 0) {
			mMap.put("username", Constant.userName);
			mMap.put("action", "list");
		} else if (command == 1) {
			mMap.put("username", Constant.userName);
			mMap.put("action", "del");
			mMap.put("data", delData);
		}
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		// Replies are parsed only when the base class reports success; the method returns true
		// either way.
		boolean success = super.onSuccessResponse(jsonString);
		try {
			if (success) {
				JSONObject jobj = new JSONObject(jsonString);
				if (command == 0) {// 查询购物车
					// A list reply replaces the rows and the total, and every row starts ticked.
					commodityList.clear();
					totalPrice = 0;
					JSONArray data = jobj.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject obj = data.getJSONObject(i);
						Product c = new Product();
						c.setCarId(obj.getString("id"));
						c.setId(obj.getString("product_id"));
						c.setName(obj.getString("productName"));
						c.setPrice(obj.getString("price"));
						c.setPriceFace(obj.getString("price_face"));
						// Falls back to the face price only when price is exactly the string "0";
						// e.g. price "0" and price_face "19.90" give 19.90, while "0.00" is kept
						// as is.
						if (c.getPrice().equals("0")) {
							c.setCurrentPrice(c.getPriceFace());
						} else {
							c.setCurrentPrice(c.getPrice());
						}
						c.setUnit(obj.getString("unit"));
						c.setNumber(Integer.parseInt(obj.getString("number")));
						c.setIschecked(true);
						commodityList.add(c);

						totalPrice = totalPrice + Double.parseDouble(c.getCurrentPrice()) * c.getNumber();
					}

					totalTv.setText(decimalFormat.format(totalPrice));

					// The adapter is built once over commodityList; later reloads reuse it because
					// the same list instance is refilled.
					if (adapter == null) {
						adapter = new ShoppingTrolleyAdapter(getLayoutInflater(), commodityList);
						swipeListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else if (command == 1) {// 刪除商品
					// Uses the position saved at tap time; the row is read for the total before it
					// is removed.
					Product c = commodityList.get(delIndex);
					double price = Double.parseDouble(c.getCurrentPrice());
					// Only a ticked row is in the total, so only its amount is subtracted; the
					// shown total never drops below zero. Example: 30.00 less 2 × 12.50 gives 5.00.
					if (c.isIschecked() && totalPrice >= price * c.getNumber()) {
						totalPrice = totalPrice - price * c.getNumber();
						totalTv.setText(decimalFormat.format(totalPrice));
					}
					commodityList.remove(delIndex);
					adapter.notifyDataSetChanged();
					swipeListView.closeOpenedItems();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		UtilsLog.i("talnerel_jrapp", "返回");
		// 1001 is the result code the edit screen sets after a delete or save; the returned extras
		// are not read, and the list is fetched again.
		if (resultCode == 1001) {
			UtilsLog.i("talnerel_jrapp", "1001");
			command = 0;
			buildHttpParams();
			volleyRequest("app/accounting/phase2/cart_action.php", mMap);
		}
	}
}
