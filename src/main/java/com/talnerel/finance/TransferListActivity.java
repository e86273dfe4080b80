/*
 * Loads the current user's handover sheets from the server and lists them with the largest
 * create_time first. initView sends the request as soon as the screen opens; onSuccessResponse
 * parses each element of the "data" array into a TransferItem with Gson, sorts the list and then
 * binds the adapter. Tapping a row opens TransferSheetDetail for that item's id.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.talnerel.finance.adapter.TransferAdapter;
import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.TransferItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：移交单列表
 */
public class TransferListActivity extends BaseActivity implements
		OnItemClickListener {

	private ListView lv_list;
	/**
	 * The adapter and onItemClick both read this one list, so row positions match list indexes
	 * only after sorting.
	 */
	private List<TransferItem> datas = new ArrayList<TransferItem>();

	@Override
	public void initView() {
		setContentView(R.layout.transfer_list);
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		initQueue(this);
		initLoadProgressDialog();
		// The username sent is whatever Constant.userName holds at this point.
		buildHttpParams();
		volleyRequest("app/accounting/phase2/handover_list.php", mMap);
	}

	@Override
	public void pressEvent(int id) {
		switch (id) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		boolean flag = super.onSuccessResponse(jsonString);
		try {
			if (flag) {
				JSONObject json = new JSONObject(jsonString);
				// A "no" value of "1" marks success; any other value leaves the list unbound.
				if (json.getString("no").equals("1")) {
					JSONArray array = json.getJSONArray("data");
					// An empty "data" array leaves the ListView with no adapter and no rows.
					if (array.length() > 0) {
						Gson gson = new Gson();
						for (int i = 0; i < array.length(); i++) {
							TransferItem item = gson.fromJson(
									array.getJSONObject(i).toString(),
									TransferItem.class);
							// Items are appended, so a second successful response would add to the
							// existing entries.
							datas.add(item);
						}
						// 按创建时间倒序
						Collections.sort(datas, new TimeComparator());
						TransferAdapter adapter = new TransferAdapter(
								getLayoutInflater(), datas);
						lv_list.setAdapter(adapter);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the sorted datas list that backs the adapter.
		startActivity(new Intent(TransferListActivity.this,
				TransferSheetDetail.class).putExtra("id",
				datas.get(position).getId()));
	}

	class TimeComparator implements Comparator<TransferItem> {
		public int compare(TransferItem obj1, TransferItem obj2) {
			// Arguments are swapped relative to natural order, so larger create_time values sort
			// first.
			return obj2.getCreate_time().compareTo(obj1.getCreate_time());
		}
	}
}
