/*
 * Lists orders requested with status 0 and lets the user cancel one or start a payment for one,
 * all through the base class request queue. The flag field chooses both the request parameters and
 * how the next reply is read: 0 for a page of the list, 1 for a cancel, 2 for creating a payment.
 * A successful cancel clears the list and reloads page 1. A payment reply is turned into a
 * WXPayRequest and handed to the application object. Paging works as in the paid-orders list: five
 * orders per request, with load-more on while fewer are held than the total.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.talnerel.finance.adapter.OrderPayWaitAdapter;
import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.Order;
import com.talnerel.finance.entity.WXPayRequest;
import com.talnerel.finance.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayWaitFragment extends BaseFragment implements
		XListView.IXListViewListener {
	private View view;
	private XListView lv_order_wait;
	private RelativeLayout rl_nodata;
	private Button btn_guagnguang;
	// 画面数据
	private List<Order> OrderListsUnPayed;

	/**
	 * Application object used to check whether WeChat is present and to send the payment request.
	 */
	private TalnerelApplication application;
	// 分页的参数
	private int page = 1;

	// 订单状态
	private int status = 0;

	// 分页的参数
	private int pagesize = 5;
	// 总的数量
	private int totleCount;

	// adapter
	private OrderPayWaitAdapter orderPayWaitAdapter;

	// 删除ID
	private String morderId;
	// 标识
	private int flag = 0;
	// 微信支付的请求
	private WXPayRequest request;

	/**
	 * Comma-joined shopcart ids of the order being paid, wrapped in square brackets by doPay.
	 */
	private String shopcartIds = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.order_wait, null);
		application = (TalnerelApplication) getActivity().getApplication();
		lv_order_wait = (XListView) view.findViewById(R.id.lv_order_wait);
		rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
		btn_guagnguang = (Button) view.findViewById(R.id.btn_guagnguang);
		lv_order_wait.setXListViewListener(this);
		lv_order_wait.setPullRefreshEnable(false);
		lv_order_wait.setPullLoadEnable(false);
		btn_guagnguang.setOnClickListener(this);
		initQueue(getActivity());
		OrderListsUnPayed = new ArrayList<Order>();
		this.initLoadProgressDialog();
		// The first load is always a listing of page 1, whatever mode and page were left from before.
		flag = 0;
		page = 1;
		this.buildHttpParams();
		this.volleyRequest("app/accounting/phase2/orderlist.php", this.mMap);
		return view;
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		// Every mode sends the username; listing adds paging and status, cancel adds the order id,
		// and payment adds the bracketed shopcart ids.
		if (flag == 0) {
			mMap.put("username", Constant.userName);
			mMap.put("page", String.valueOf(page));
			mMap.put("pagesize", String.valueOf(pagesize));
			mMap.put("status", String.valueOf(status));
		} else if (flag == 1) {
			mMap.put("username", Constant.userName);
			mMap.put("orderId", morderId);
		} else if (flag == 2) {
			mMap.put("username", Constant.userName);
			mMap.put("shopcartId", shopcartIds);
		}
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		boolean ret = super.onSuccessResponse(jsonString);
		try {
			if (ret) {
				// Each listing reply adds its rows to the held list and then rebuilds the adapter
				// over it.
				if (flag == 0) {
					JSONObject jobj = new JSONObject(jsonString);
					Gson gson = new Gson();
					JSONObject data = jobj.getJSONObject("data");
					JSONArray list = data.getJSONArray("list");
					totleCount = Integer.parseInt(data.getString("total"));
					if (totleCount == 0) {
						rl_nodata.setVisibility(View.VISIBLE);
						// after the last order is cancelled, the list drops the rows it held
						if (orderPayWaitAdapter != null) {
							orderPayWaitAdapter.notifyDataSetChanged();
						}
						return true;
					} else {
						rl_nodata.setVisibility(View.GONE);
					}
					for (int i = 0; i < list.length(); i++) {
						Order order = new Order();
						order = gson.fromJson(list.getJSONObject(i).toString(),
								Order.class);
						OrderListsUnPayed.add(order);
					}
					if (OrderListsUnPayed.size() < totleCount) {
						lv_order_wait.setPullLoadEnable(true);
					} else {
						lv_order_wait.setPullLoadEnable(false);
					}
					orderPayWaitAdapter = new OrderPayWaitAdapter(this,
							getActivity().getLayoutInflater(),
							OrderListsUnPayed);
					lv_order_wait.setAdapter(orderPayWaitAdapter);
				} else if (flag == 1) {
					// After a cancel the held orders are dropped and page 1 is fetched in listing
					// mode, so the list and total are rebuilt from the server.
					OrderListsUnPayed.clear();
					flag = 0;
					page = 1;
					this.buildHttpParams();
					this.volleyRequest("app/accounting/phase2/orderlist.php", this.mMap);
				}else if(flag==2){
					// The payment fields are read from the reply's data object under fixed key
					// names; a missing key throws JSONException, which is caught below and nothing
					// is sent.
					JSONObject jobj = new JSONObject(jsonString);
					JSONObject data = jobj.getJSONObject("data");
					request = new WXPayRequest();
					request.setOrderNumber(data.getString("order_number"));
					request.setAppId(data.getString("appid"));
					request.setPartnerId(data.getString("partnerid"));
					request.setPrepayId(data.getString("prepayid"));
					request.setPackageValue(data.getString("package"));
					request.setNonceStr(data.getString("noncestr"));
					request.setTimeStamp(data.getString("timestamp"));
					request.setSign(data.getString("sign"));
					application.sendWXPayResquest(request);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Asks for confirmation first; only the positive button sets the order id and cancel mode and
	 * sends the delete request.
	 */
	public void doCancelOrder(final String orderId) {
		AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
		ad.setTitle(R.string.alert_title);
		ad.setMessage("取消订单");
		ad.setCancelable(false);
		ad.setPositiveButton(R.string.alert_positive,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Constant.dialogShow = true;
						morderId = orderId;
						flag = 1;
						buildHttpParams();
						volleyRequest(
								"app/accounting/phase2/orderdel.php", mMap);
					}
				});
		ad.setNegativeButton(R.string.alert_negative,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Constant.dialogShow = true;
					}
				});
		ad.create().show();
		// No failure dialog while this one is open; either button allows them again.
		Constant.dialogShow = false;
	}

	/**
	 * Only sends a payment request when WeChat is installed and supported; otherwise a notice is
	 * shown.
	 */
	public void doPay(Order order) {
		if (application.isWXAppInstalledAndSupported()) {
			shopcartIds = "";
			// Joins the shopcart ids of every detail line with a trailing comma, for example ids a
			// and b give "a,b,".
			for (int i = 0; i < order.getDetail().size(); i++) {
				shopcartIds = shopcartIds
						+ order.getDetail().get(i).getShopcartid() + ",";
			}
			// The trailing comma is cut and brackets added, so "a,b," becomes "[a,b]"; an order
			// with no detail lines sends nothing.
			if (shopcartIds.length() > 0) {
				shopcartIds = "["
						+ shopcartIds.substring(0, shopcartIds.length() - 1)
						+ "]";
				flag = 2;
				this.buildHttpParams();
				this.volleyRequest("app/accounting/phase2/addorder.php", this.mMap);
			}
		} else {
			AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
			ad.setTitle(R.string.alert_title);
			ad.setMessage("未安装微信或微信版本过低。");
			ad.setPositiveButton(R.string.alert_positive,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							dialog.dismiss();
						}
					});
			ad.show();
		}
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
		page++;
		// Listing mode is set again so a load-more after a cancel or payment is read as a page of
		// orders.
		flag = 0;
		this.buildHttpParams();
		this.volleyRequest("app/accounting/phase2/orderlist.php", this.mMap);
	}
}
