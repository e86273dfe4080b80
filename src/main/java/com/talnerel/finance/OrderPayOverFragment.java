/*
 * Lists orders requested with status 1 in a paged pull-to-load list, five per request, adding each
 * page to one growing list. After each reply the adapter is rebuilt over that whole list, and
 * load-more stays on while fewer orders are held than the server's total. A total of zero shows
 * the empty-state layout instead. The button on the empty state opens TabActivity with type 1.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.talnerel.finance.adapter.OrderPayOverAdapter;
import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.Order;
import com.talnerel.finance.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayOverFragment extends BaseFragment implements XListView.IXListViewListener {
	private View view;
	private XListView lv_order_payed;
	private RelativeLayout rl_nodata;
	private Button btn_guagnguang;
	// 画面数据
	private List<Order> OrderListsPayed;
	
	// 分页的参数
	private int page = 1;

	// 订单状态
	private int status = 1;

	// 分页的参数
	private int pagesize = 5;
	// 总的数量
	private int totleCount;

	// adapter
	private OrderPayOverAdapter orderPayOverAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.order_payed, null);
		lv_order_payed = (XListView) view.findViewById(R.id.lv_order_payed);
		rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
		btn_guagnguang = (Button) view.findViewById(R.id.btn_guagnguang);
		lv_order_payed.setXListViewListener(this);
		// Pull-to-refresh stays off for good; load-more stays off until a reply shows that more
		// orders remain.
		lv_order_payed.setPullRefreshEnable(false);
		lv_order_payed.setPullLoadEnable(false);
		btn_guagnguang.setOnClickListener(this);
		initQueue(getActivity());
		// The list and the page number are reset before the first request, so each new view starts
		// again from page 1.
		OrderListsPayed = new ArrayList<Order>();
		page = 1;
		this.initLoadProgressDialog();
		this.buildHttpParams();
		this.volleyRequest("app/accounting/phase2/orderlist.php", this.mMap);
		return view;
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		mMap.put("page", String.valueOf(page));
		mMap.put("pagesize", String.valueOf(pagesize));
		mMap.put("status", String.valueOf(status));
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		boolean ret = super.onSuccessResponse(jsonString);
		try {
			if (ret) {
				JSONObject jobj = new JSONObject(jsonString);
				Gson gson = new Gson();
				JSONObject data = jobj.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				// The total comes as a string and is parsed; when it is zero the method returns
				// before the rows are read.
				totleCount = Integer.parseInt(data.getString("total"));
				if(totleCount==0){
					rl_nodata.setVisibility(View.VISIBLE);
					return true;
				}else{
					rl_nodata.setVisibility(View.GONE);
				}
				for (int i = 0; i < list.length(); i++) {
					Order order = new Order();
					order = gson.fromJson(list.getJSONObject(i).toString(), Order.class);
					OrderListsPayed.add(order);
				}
				// With a total of 12, page 1 leaves 5 held and load-more is on; by page 3 all 12
				// are held and it turns off.
				if(OrderListsPayed.size()<totleCount){
					lv_order_payed.setPullLoadEnable(true);
				}else{
					lv_order_payed.setPullLoadEnable(false);
				}

				// A fresh adapter is built over the same accumulated list after every page.
				orderPayOverAdapter = new OrderPayOverAdapter(this,
						getActivity().getLayoutInflater(), OrderListsPayed);
				lv_order_payed.setAdapter(orderPayOverAdapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns true whether or not the base class accepted the reply or parsing failed.
		return true;
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.btn_guagnguang:
			startActivity(new Intent(getActivity(),TabActivity.class).putExtra("type", 1));
		default:
			break;
		} 
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the parameters are rebuilt, so the request asks for the
		// next page.
		page++;
		this.buildHttpParams();
		this.volleyRequest("app/accounting/phase2/orderlist.php", this.mMap);
	}
}
