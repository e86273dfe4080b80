/*
 * Shows the zichan and fuzhai lists of FinanceZichanFuzhai records for the month in searchDate.
 * Data comes from finance_balance.php when online, or from an ACache entry keyed by user name when
 * offline or when the request fails. The zichan and fuzhai buttons switch which ListView is shown.
 * The last_month button and an mHandler message with what 1 both change searchDate and fetch
 * again. The shared requestType field tells onSuccessResponse how to read a reply: 1 fills the
 * lists, and 2 reads a step value that colours the progress dots. A type-2 request is sent only
 * when both lists come back empty.
 */
package com.talnerel.finance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnerel.finance.adapter.FinanceFuzhaiAdapter;
import com.talnerel.finance.adapter.FinanceZichanAdapter;
import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.FinanceZichanFuzhai;
import com.talnerel.finance.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 资产负债
 *
 */
public class FinanceFuZhaiFragment extends BaseFragment {

	private View view;
	private TextView btn_zichan;
	private TextView btn_fuzhai;
	// 资产的 list数据源
	private List<FinanceZichanFuzhai> FinanceZichanList;
	// 负债的 list数据源
	private List<FinanceZichanFuzhai> FinanceFuzhaiList;
	private ListView listview1;
	private ListView listview2;
	/**
	 * Read by the last_month branch as four year digits followed by two month digits; it is also
	 * sent as the month parameter and compared with Constant.lastMonthManage to decide whether to
	 * cache.
	 */
	public String searchDate = "";
	// 是否是资产
	boolean isZichan = true;
	// 没有数据的时候显示
	private ScrollView sv_no_data;
	// 上个月的按钮
	private Button last_month;
	// 有数据的时候显示部分1布局
	private LinearLayout ll_part_one;
	//资产的adapter 
	private FinanceZichanAdapter financeZichanAdapter;
	// 负债的Adapter
	private FinanceFuzhaiAdapter financeFuzhaiAdapter;
	// 进度条的小圆点 
	private ImageView jindu1Iv, jindu2Iv, jindu3Iv, jindu4Iv, jindu5Iv;
	// 进度条的横条的TextView
	private TextView tiao1Tv, tiao2Tv, tiao3Tv, tiao4Tv;
	// ACache
	private ACache mCache;
	/**
	 * Last object read from the cache, passed to getCacheData.
	 */
	private JSONObject cacheData;
	/**
	 * Needs view to be inflated first; it binds every widget field used by the click and response
	 * code.
	 */
	private void findViewById() {
		btn_zichan = (TextView) view.findViewById(R.id.btn_zichan);
		btn_fuzhai = (TextView) view.findViewById(R.id.btn_fuzhai);
		listview1 = (ListView) view.findViewById(R.id.listview1);
		listview2 = (ListView) view.findViewById(R.id.listview2);
		sv_no_data = (ScrollView) view.findViewById(R.id.sv_no_data);
		last_month = (Button) view.findViewById(R.id.last_month);
		ll_part_one = (LinearLayout) view.findViewById(R.id.ll_part_one);
		jindu1Iv = (ImageView) view.findViewById(R.id.jindu1);
		jindu2Iv = (ImageView) view.findViewById(R.id.jindu2);
		jindu3Iv = (ImageView) view.findViewById(R.id.jindu3);
		jindu4Iv = (ImageView) view.findViewById(R.id.jindu4);
		jindu5Iv = (ImageView) view.findViewById(R.id.jindu5);
		tiao1Tv = (TextView) view.findViewById(R.id.tiao1);
		tiao2Tv = (TextView) view.findViewById(R.id.tiao2);
		tiao3Tv = (TextView) view.findViewById(R.id.tiao3);
		tiao4Tv = (TextView) view.findViewById(R.id.tiao4);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_finance_fuzhai, null);
		findViewById();
		btn_zichan.setOnClickListener(this);
		btn_fuzhai.setOnClickListener(this);
		last_month.setOnClickListener(this);
		// Reset on each view creation, so the first load fills listview1.
		isZichan = true;
		initLoadProgressDialog();
		initQueue(getActivity());
		// Both lists are created before any request or cache read, because parsing clears and
		// appends into these same instances and the adapters are built over them.
		FinanceZichanList = new ArrayList<FinanceZichanFuzhai>();
		FinanceFuzhaiList = new ArrayList<FinanceZichanFuzhai>();
		// 初始化ACache
		mCache = ACache.get(getActivity());
		// Offline, the cache is read only when logged in and searchDate equals lastMonthManage,
		// the same condition under which onSuccessResponse writes it. If nothing is cached, the
		// view keeps its layout defaults.
		if (!Utils.isNetworkAvailable(getActivity())) {//如果没有网络
			if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
				cacheData = mCache.getAsJSONObject("FinanceFuZhai"
						+ Constant.userName);
				if (cacheData != null) {
					getCacheData(cacheData);
				}
			}
		}else{//如果有网络 请求网络
			// 联网 请求数据
			requestType = 1;
			buildHttpParams();
			volleyRequest("app/accounting/finance_balance.php", mMap);
		}
		return view;
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		// 点击资产的时候
		case R.id.btn_zichan:
			isZichan = true;
			btn_zichan.setBackgroundResource(R.drawable.btn_bghui_small);
			btn_fuzhai.setBackgroundResource(R.drawable.btn_bghui_bigbai);
			listview1.setVisibility(View.VISIBLE);
			listview2.setVisibility(View.GONE);
			// A new adapter over the shared list shows whatever the last load put into it.
			financeZichanAdapter = new FinanceZichanAdapter(getActivity(),
					getActivity().getLayoutInflater(), FinanceZichanList);
			listview1.setAdapter(financeZichanAdapter);
			break;
		// 点击负债的时候
		case R.id.btn_fuzhai:
			isZichan = false;
			btn_zichan.setBackgroundResource(R.drawable.btn_bghui_smallbai);
			btn_fuzhai.setBackgroundResource(R.drawable.btn_bghui_big);
			listview1.setVisibility(View.GONE);
			listview2.setVisibility(View.VISIBLE);
			financeFuzhaiAdapter = new FinanceFuzhaiAdapter(getActivity(),
					getActivity().getLayoutInflater(), FinanceFuzhaiList);
			listview2.setAdapter(financeFuzhaiAdapter);
			break;
		// 点击上一个月的时候
		case R.id.last_month:
			// Splits searchDate into year and month and steps back one month. With a month of
			// "01", for example, the leading zero is stripped, 1 - 1 = 0 falls below 1, so the
			// year drops by one and the month becomes 12.
			int year = Integer.parseInt(searchDate.substring(0, 4));
			String tempMonth = searchDate.substring(4);
			if (tempMonth.substring(0, 1).equals("0")) {
				tempMonth = tempMonth.substring(1);
			}
			int month = Integer.parseInt(tempMonth);
			month = month - 1;
			if (month < 1) {
				year = year - 1;
				month = 12;
			}
			// Re-pads the month to two digits: 9 becomes "09" in searchDate and ".09" in the
			// title, while 12 gives "12" and ".12".
			String titleDateStr = "";
			if (month < 10) {
				searchDate = year + "0" + month;
				titleDateStr = year + ".0" + month;
			} else {
				searchDate = year + "" + month;
				titleDateStr = year + "." + month;
			}
			((FinanceTabActivity)getActivity()).tabFinanceFragment.tv_title.setText("报表" + "-" + titleDateStr);
			((FinanceTabActivity)getActivity()).tabFinanceFragment.searchDate = searchDate;
			// The new month is already in searchDate, which buildHttpParams sends as the month
			// parameter.
			requestType = 1;
			buildHttpParams();
			volleyRequest("app/accounting/finance_balance.php", mMap);
			break;
		default:
			break;
		}
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		// A new request replaces one still pending, whose reply the new requestType would misread.
		cancelRequests();
		mMap.put("username", Constant.userName);
		mMap.put("month", searchDate);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		// When the base class returns false, nothing is parsed, but the method still returns true
		// at its end.
		boolean flag = super.onSuccessResponse(jsonString);
		try {
			if (flag) {
				JSONObject jsonObject = new JSONObject(jsonString);
				if (requestType == 1) {
					// Both lists are emptied before refilling so a reload does not append
					// duplicates. If a key is missing, getJSONObject throws JSONException, which
					// is caught below; the lists stay empty and the views keep their previous
					// visibility.
					FinanceZichanList.clear();
					FinanceFuzhaiList.clear();
					JSONObject data = jsonObject.getJSONObject("data");
					JSONArray zichanarr = data.getJSONObject("zichan")
							.getJSONArray("infos");
					JSONArray fuzhaiarr = data.getJSONObject("fuzhai")
							.getJSONArray("infos");
					FinanceZichanFuzhai financeZichanFuzhai;
					Gson gson = new Gson();
					for (int i = 0; i < zichanarr.length(); i++) {
						financeZichanFuzhai = gson.fromJson(zichanarr
								.getJSONObject(i).toString(),
								FinanceZichanFuzhai.class);
						FinanceZichanList.add(financeZichanFuzhai);
					}
					for (int i = 0; i < fuzhaiarr.length(); i++) {
						financeZichanFuzhai = gson.fromJson(fuzhaiarr
								.getJSONObject(i).toString(),
								FinanceZichanFuzhai.class);
						FinanceFuzhaiList.add(financeZichanFuzhai);
					}
					// With no rows in either list, the data part is hidden and the no-data view is
					// shown. requestType is switched to 2 before the follow-up request, so its
					// reply is routed to the step branch below. The empty reply is still cached,
					// so offline use shows the same empty state.
					if (FinanceZichanList.size() == 0
							&& FinanceFuzhaiList.size() == 0) {
						ll_part_one.setVisibility(View.GONE);
						sv_no_data.setVisibility(View.VISIBLE);
						requestType = 2;
						buildHttpParams();
						volleyRequest("app/accounting/month_detail.php", mMap);

						if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
							// 缓存数据
							mCache.put("FinanceFuZhai" + Constant.userName,
									jsonObject, ACache.TIME_DAY * 30);
						}
						// Returning here skips the adapter setup, which has nothing to show.
						return true;
					}
					// At least one list has rows, so the data part replaces the no-data view.
					ll_part_one.setVisibility(View.VISIBLE);
					sv_no_data.setVisibility(View.GONE);
					if (isZichan) {
						financeZichanAdapter = new FinanceZichanAdapter(
								getActivity(), getActivity()
										.getLayoutInflater(),
								FinanceZichanList);
						listview1.setAdapter(financeZichanAdapter);
					} else {
						financeFuzhaiAdapter = new FinanceFuzhaiAdapter(
								getActivity(), getActivity()
										.getLayoutInflater(),
								FinanceFuzhaiList);
						listview2.setAdapter(financeFuzhaiAdapter);
					}
					// Cached for 30 days, only for the lastMonthManage month of a logged-in user;
					// this is the entry read back in onCreateView and onFailureResponse.
					if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
						// 缓存数据
						mCache.put("FinanceFuZhai" + Constant.userName,
								jsonObject, ACache.TIME_DAY * 30);
					}
				} else if (requestType == 2) {
					// Step N marks the first N dots as finished and colours the N-1 bars between
					// them (0xff3492e9, opaque). Any other value leaves them all reset.
					String step = jsonObject.getJSONObject("data").getString("step");
					// The dots and bars are reset to "doing" and grey before the step is applied.
					Utils.resetSteps(new ImageView[] { jindu1Iv, jindu2Iv, jindu3Iv, jindu4Iv, jindu5Iv },
							new TextView[] { tiao1Tv, tiao2Tv, tiao3Tv, tiao4Tv });
					if(step.equals("1")){
						jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
					}else if(step.equals("2")){
						jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
						tiao1Tv.setBackgroundColor(0xff3492e9);
					}else if(step.equals("3")){
						jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
						tiao1Tv.setBackgroundColor(0xff3492e9);
						tiao2Tv.setBackgroundColor(0xff3492e9);
					}else if(step.equals("4")){
						jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu4Iv.setImageResource(R.drawable.icon_jindu_finishi);
						tiao1Tv.setBackgroundColor(0xff3492e9);
						tiao2Tv.setBackgroundColor(0xff3492e9);
						tiao3Tv.setBackgroundColor(0xff3492e9);
					}else if(step.equals("5")){
						jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu4Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu5Iv.setImageResource(R.drawable.icon_jindu_finishi);
						tiao1Tv.setBackgroundColor(0xff3492e9);
						tiao2Tv.setBackgroundColor(0xff3492e9);
						tiao3Tv.setBackgroundColor(0xff3492e9);
						tiao4Tv.setBackgroundColor(0xff3492e9);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns true in every case, whether flag was false or a JSONException was caught.
		return true;
	}
	@Override
	public void onFailureResponse() {
		hideLoading();
		if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
			cacheData = mCache.getAsJSONObject("FinanceFuZhai"
					+ Constant.userName);
			if (cacheData != null) {
				getCacheData(cacheData);
			} else {
				super.onFailureResponse();
			}
		} else {
			super.onFailureResponse();
		}
	}

	/**
	 * Repeats the requestType 1 parsing of onSuccessResponse on a cached object. The differences
	 * are that it neither writes the cache nor sends the month_detail request.
	 */
	private void getCacheData(JSONObject jobj) {
		if (jobj != null) {
			try {
				FinanceZichanList.clear();
				FinanceFuzhaiList.clear();
				JSONObject data = jobj.getJSONObject("data");
				JSONArray zichanarr = data.getJSONObject("zichan")
						.getJSONArray("infos");
				JSONArray fuzhaiarr = data.getJSONObject("fuzhai")
						.getJSONArray("infos");
				FinanceZichanFuzhai financeZichanFuzhai;
				Gson gson = new Gson();
				for (int i = 0; i < zichanarr.length(); i++) {
					financeZichanFuzhai = gson.fromJson(zichanarr
							.getJSONObject(i).toString(),
							FinanceZichanFuzhai.class);
					FinanceZichanList.add(financeZichanFuzhai);
				}
				for (int i = 0; i < fuzhaiarr.length(); i++) {
					financeZichanFuzhai = gson.fromJson(fuzhaiarr
							.getJSONObject(i).toString(),
							FinanceZichanFuzhai.class);
					FinanceFuzhaiList.add(financeZichanFuzhai);
				}
				if (FinanceZichanList.size() == 0
						&& FinanceFuzhaiList.size() == 0) {
					ll_part_one.setVisibility(View.GONE);
					sv_no_data.setVisibility(View.VISIBLE);
					// Returns without requesting the step value, so the progress dots keep their
					// current images.
					return;
				}
				ll_part_one.setVisibility(View.VISIBLE);
				sv_no_data.setVisibility(View.GONE);
				if (isZichan) {
					financeZichanAdapter = new FinanceZichanAdapter(
							getActivity(), getActivity().getLayoutInflater(),
							FinanceZichanList);
					listview1.setAdapter(financeZichanAdapter);
				} else {
					financeFuzhaiAdapter = new FinanceFuzhaiAdapter(
							getActivity(), getActivity().getLayoutInflater(),
							FinanceFuzhaiList);
					listview2.setAdapter(financeFuzhaiAdapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Shared between every request sender and onSuccessResponse: 1 means a finance_balance reply
	 * and 2 means a month_detail reply. Each sender must set it before the request goes out.
	 */
	private int requestType = 1;
	/**
	 * A message with what 1 carries the new searchDate as a String in obj and starts a balance
	 * request; messages with any other what value are ignored.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				searchDate = (String) msg.obj;
				requestType= 1;
				buildHttpParams();
				volleyRequest("app/accounting/finance_balance.php", mMap);
			}
		}
	};
}
