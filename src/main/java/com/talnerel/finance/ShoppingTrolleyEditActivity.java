/*
 * Edits the cart list passed in as the "datas" extra: ticked rows are deleted through
 * cart_action.php, and every row's quantity is saved through cart_update.php. command selects both
 * the request parameters and how onSuccessResponse reacts. hasDel records a successful delete so
 * that leaving returns 1001, and a successful save also finishes with 1001, either way making the
 * cart screen reload.
 */
package com.talnerel.finance;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.talnerel.finance.adapter.ShoppingTrolleyEditAdapter;
import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.Product;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingTrolleyEditActivity extends BaseActivity {

	private ListView listView;
	private ArrayList<Product> commodityList;
	/**
	 * Set once a delete succeeds; from then on, leaving by back or by an empty save returns 1001.
	 */
	private boolean hasDel = false;

	// 0 删除购物车商品 1 修改购物车商品
	private int command;
	private String delData = "";
	private String editData = "";

	private ImageButton selectAllIB;

	private ShoppingTrolleyEditAdapter adapter;
	private boolean selectAll = true;

	@Override
	public void initView() {
		setContentView(R.layout.shopping_trolley_edit);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.save)).setOnClickListener(this);
		((Button) findViewById(R.id.del)).setOnClickListener(this);

		selectAllIB = (ImageButton) findViewById(R.id.selectall);
		selectAllIB.setOnClickListener(this);
		selectAllIB.setBackgroundResource(R.drawable.btn_shoppingcar_bigchoice_pre);

		listView = (ListView) findViewById(R.id.list);
		// A missing extra leaves commodityList and adapter null.
		commodityList = (ArrayList<Product>) getIntent().getSerializableExtra("datas");
		if (commodityList != null) {
			adapter = new ShoppingTrolleyEditAdapter(getLayoutInflater(), commodityList);
			listView.setAdapter(adapter);
		}

		initQueue(this);
		initLoadProgressDialog();
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.back:
			if (hasDel) {
				setResult(1001, getIntent());
				finish();
			} else {
				finish();
			}
			break;
		case R.id.save:
			// Save sends every row, ticked or not, with its current quantity.
			editData = "";
			for (int i = 0; i < commodityList.size(); i++) {
				Product c = commodityList.get(i);
				// The JSON is built by concatenation, with car ids unquoted. Two rows give
				// [{"number":2,"id":17},{"number":1,"id":18}] once the trailing comma is dropped
				// below.
				editData = editData + "{\"number\":" + c.getNumber() + "," + "\"id\":" + c.getCarId() + "}" + ",";
			}
			// An empty list sends nothing and just leaves, still passing 1001 if a delete
			// happened.
			if (editData.length() > 0) {
				editData = "[" + editData.substring(0, editData.length() - 1) + "]";
				command = 1;
				buildHttpParams();
				volleyRequest("app/accounting/phase2/cart_update.php", mMap);
			} else {
				if (hasDel) {
					setResult(1001, getIntent());
					finish();
				} else {
					finish();
				}
			}

			break;
		case R.id.del:
			// Collects the ticked car ids, e.g. ids 17 and 18 give "[17,18]"; with none ticked, no
			// request is made.
			delData = "";
			for (int i = 0; i < commodityList.size(); i++) {
				Product c = commodityList.get(i);
				if (c.isIschecked()) {
					delData = delData + c.getCarId() + ",";
				}
			}

			if (delData.length() > 0) {
				delData = "[" + delData.substring(0, delData.length() - 1) + "]";
				command = 0;
				buildHttpParams();
				volleyRequest("app/accounting/phase2/cart_action.php", mMap);
			}

			break;
		case R.id.selectall:
			// Only the checked flags change; this screen keeps no total.
			selectAll = !selectAll;
			if (selectAll) {
				selectAllIB.setBackgroundResource(R.drawable.btn_shoppingcar_bigchoice_pre);
				for (int i = 0; i < commodityList.size(); i++) {
					Product c = commodityList.get(i);
					c.setIschecked(true);
				}
			} else {
				selectAllIB.setBackgroundResource(R.drawable.btn_shoppingcar_bigchoice_nor);
				for (int i = 0; i < commodityList.size(); i++) {
					Product c = commodityList.get(i);
					c.setIschecked(false);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		if (command == 0) {
			mMap.put("username", Constant.userName);
			mMap.put("action", "del");
			mMap.put("data", delData);
		} else if (command == 1) {
			mMap.put("username", Constant.userName);
			mMap.put("data", editData);
		}
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		if (super.onSuccessResponse(jsonString)) {
			try {
				// The reply is parsed only to check that it is JSON; a JSONException skips both
				// branches.
				new JSONObject(jsonString);
				if (command == 0) {// 删除成功
					hasDel = true;
					// The index moves on only when a row is kept, because remove shifts later rows
					// down; e.g. ticks [yes, yes, no] remove index 0 twice, then step past the
					// third row.
					for (int i = 0; i < commodityList.size();) {
						Product c = commodityList.get(i);
						if (c.isIschecked()) {
							commodityList.remove(i);
							continue;
						} else {
							i++;
						}
					}
					adapter.notifyDataSetChanged();
				} else if (command == 1) {
					// The edited list goes back in the result intent; the cart screen still
					// reloads from the server on 1001.
					getIntent().putExtra("datas", commodityList);
					setResult(1001, getIntent());
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
