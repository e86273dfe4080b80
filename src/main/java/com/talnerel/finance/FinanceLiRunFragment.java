/*
 * Shows one month's profit rows and, when the month has none, a five-stage progress bar for that
 * month. A load starts from view creation, the previous-month button or a handler message: each
 * sets requestType, builds username and month parameters and posts to get_profit_list.php, and
 * onSuccessResponse reads the reply according to requestType. An empty list triggers a
 * month_detail.php request whose step fills the icons and bars. Replies for
 * Constant.lastMonthManage are cached per user and shown again when the device is offline or a
 * request fails.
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
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnerel.finance.adapter.FinanceLiRunAdapter;
import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.FinanceLiRun;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.utils.UtilsLog;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceLiRunFragment extends BaseFragment {
	private View view;
	private ListView listview ;
	private Button last_month;
	private ScrollView sv_no_data;
	private ImageView jindu1Iv,jindu2Iv,jindu3Iv,jindu4Iv,jindu5Iv;
	private TextView tiao1Tv,tiao2Tv,tiao3Tv,tiao4Tv;
	
	/**
	 * Rows of the shown month, refilled from the network or the cache.
	 */
	private List<FinanceLiRun> FinanceLiRunList ;
	private FinanceLiRunAdapter financeLiRunAdapter;
	
	/**
	 * Month shown, as four year digits then two month digits; it is public, so it can be assigned
	 * from outside, and it starts empty.
	 */
	public String searchDate = "";
	private JSONObject cacheData ;
	/**
	 * Holds the last list reply under "FinanceLiRun" plus the user name for 30 days; it is written
	 * and read only while logged in and only for the month Constant.lastMonthManage.
	 */
	private ACache mCache ;
	
	
	/**
	 * Message 2 carries a month string in obj and reloads the list for it; other codes are
	 * ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				searchDate = (String) msg.obj;
				
				// Reset to 1 because an earlier empty month may have left it at 2, which would
				// make the list reply be read as a progress step.
				requestType = 1;
				buildHttpParams();
				volleyRequest("app/accounting/get_profit_list.php", mMap);
				
			}
		}
	};
		
	/**
	 * 1-get_profit_list.php
	 * 2-month_detail.php
	 */
	private int requestType = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_finance_lirun, null);
		listview = (ListView)view.findViewById(R.id.listview);
		sv_no_data = (ScrollView) view.findViewById(R.id.sv_no_data);
		last_month = (Button)view.findViewById(R.id.last_month);
		last_month.setOnClickListener(this);
		
		jindu1Iv = (ImageView)view.findViewById(R.id.jindu1);
		jindu2Iv = (ImageView)view.findViewById(R.id.jindu2);
		jindu3Iv = (ImageView)view.findViewById(R.id.jindu3);
		jindu4Iv = (ImageView)view.findViewById(R.id.jindu4);
		jindu5Iv = (ImageView)view.findViewById(R.id.jindu5);
		
		tiao1Tv = (TextView)view.findViewById(R.id.tiao1);
		tiao2Tv = (TextView)view.findViewById(R.id.tiao2);
		tiao3Tv = (TextView)view.findViewById(R.id.tiao3);
		tiao4Tv = (TextView)view.findViewById(R.id.tiao4);
		
		initLoadProgressDialog();
		initQueue(getActivity());
		FinanceLiRunList = new ArrayList<FinanceLiRun>();
		mCache = ACache.get(getActivity());
		
		// Offline, only the cached month can be shown and nothing is requested; for any other
		// month the inflated layout stays as it is.
		if(!Utils.isNetworkAvailable(getActivity())){
			if(Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)){
				cacheData = mCache.getAsJSONObject("FinanceLiRun"+Constant.userName);
				if(cacheData!=null)
					getCacheData(cacheData);
			}
		}else{
			requestType = 1;
			buildHttpParams();
			volleyRequest("app/accounting/get_profit_list.php", mMap);
		}
		
		return view;
	}
	
	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.last_month:
			// Steps searchDate back one month: month 09 becomes 08, padded back to two digits;
			// month 01 drops to 0, so the year goes down by one and the month becomes 12. The
			// title puts a dot between year and month.
			int year = Integer.parseInt(searchDate.substring(0, 4));
			String tempMonth = searchDate.substring(4);
			if(tempMonth.substring(0, 1).equals("0")){
				tempMonth = tempMonth.substring(1);
			}
			
			int month = Integer.parseInt(tempMonth);
			month = month - 1;
			if(month < 1){
				year = year -1;
				month = 12;
			}
			String titleDateStr = "";
			if (month < 10) {
				searchDate = "" + year + "0" + month;
				titleDateStr = "" + year + ".0" + month;
			} else {
				searchDate = "" + year + month;
				titleDateStr = "" + year + "." + month;
			}
			((FinanceTabActivity)getActivity()).tabFinanceFragment.tv_title.setText("报表-"+titleDateStr);
			((FinanceTabActivity)getActivity()).tabFinanceFragment.searchDate = searchDate;
			
			requestType = 1;
			buildHttpParams();
			volleyRequest("app/accounting/get_profit_list.php", mMap);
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
		// When the base class rejects the reply nothing is parsed, yet true is still returned.
		if (super.onSuccessResponse(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				
				if(requestType == 1){
					// Cleared first so a reply never adds to the rows of the month shown before.
					FinanceLiRunList.clear();
					JSONArray data = jsonObject.getJSONArray("data");
					Gson gson = new Gson();
					for (int i = 0; i < data.length(); i++) {
						FinanceLiRun financeLiRun = gson.fromJson(data.getJSONObject(i).toString(), FinanceLiRun.class);
						FinanceLiRunList.add(financeLiRun);
					}
					
					// An empty month shows the no-data view and then asks month_detail.php for its
					// progress step; requestType switches to 2 so that reply takes the second
					// branch.
					if(FinanceLiRunList.size() == 0){
						listview.setVisibility(View.GONE);
						sv_no_data.setVisibility(View.VISIBLE);
						
						//请求例次
						requestType = 2;
						buildHttpParams();
						volleyRequest("app/accounting/month_detail.php", mMap);
						// The empty reply is cached as well, so offline this month later shows the
						// no-data view but no progress step.
						if(Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage))
							mCache.put("FinanceLiRun"+Constant.userName, jsonObject, ACache.TIME_DAY*30);
						
						return true;
					}
					listview.setVisibility(View.VISIBLE);
					sv_no_data.setVisibility(View.GONE);
					
					// A new adapter is built per reply over the same list object.
					financeLiRunAdapter = new FinanceLiRunAdapter(getActivity(), getActivity().getLayoutInflater(), FinanceLiRunList);
					listview.setAdapter(financeLiRunAdapter);
					
					if(Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage))
						mCache.put("FinanceLiRun"+Constant.userName, jsonObject, ACache.TIME_DAY*30);
					
					
				}else if(requestType == 2){
					// Step "1" to "5" marks that many jindu icons finished and colours one fewer
					// tiao bar; for example, step "3" lights three icons and two bars. Any other
					// value leaves them all reset. The early returns give the same result as
					// falling through.
					String step = jsonObject.getJSONObject("data").getString("step");
					// The dots and bars are reset to "doing" and grey before the step is applied.
					Utils.resetSteps(new ImageView[] { jindu1Iv, jindu2Iv, jindu3Iv, jindu4Iv, jindu5Iv },
							new TextView[] { tiao1Tv, tiao2Tv, tiao3Tv, tiao4Tv });
					if(step.equals("1")){
						jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
						
					}else if(step.equals("2")){
						jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
						tiao1Tv.setBackgroundColor(0xFF3492E9);
						return true;
					}else if(step.equals("3")){
						jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
						tiao1Tv.setBackgroundColor(0xFF3492E9);
						tiao2Tv.setBackgroundColor(0xFF3492E9);
						return true;
					}else if(step.equals("4")){
						jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu4Iv.setImageResource(R.drawable.icon_jindu_finishi);
						tiao1Tv.setBackgroundColor(0xFF3492E9);
						tiao2Tv.setBackgroundColor(0xFF3492E9);
						tiao3Tv.setBackgroundColor(0xFF3492E9);
					}else if(step.equals("5")){
						jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu4Iv.setImageResource(R.drawable.icon_jindu_finishi);
						jindu5Iv.setImageResource(R.drawable.icon_jindu_finishi);
						tiao1Tv.setBackgroundColor(0xFF3492E9);
						tiao2Tv.setBackgroundColor(0xFF3492E9);
						tiao3Tv.setBackgroundColor(0xFF3492E9);
						tiao4Tv.setBackgroundColor(0xFF3492E9);
					}
				}

			} catch (JSONException e) {
				// A malformed reply is only logged; the list is told that its rows may have gone.
				e.printStackTrace();
				if (financeLiRunAdapter != null) {
					financeLiRunAdapter.notifyDataSetChanged();
				}
			}
		}
	    return true;
	}
	
	@Override
	public void onFailureResponse() {
		// The loading dialog is hidden first; a cached list for the cached month replaces the base
		// failure handling, which runs in every other case.
		hideLoading();
		if(Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)){
			cacheData = mCache.getAsJSONObject("FinanceLiRun"+Constant.userName);
			if(cacheData!=null){
				getCacheData(cacheData);
			}else{
				super.onFailureResponse();
			}
		}else{
			super.onFailureResponse();
		}
	}


	/**
	 * Repeats the list half of onSuccessResponse on a cached reply but never asks for the progress
	 * step, so the progress icons are not updated; a malformed entry is only logged.
	 */
	private void getCacheData(JSONObject jobj) {
		if(jobj != null){
			UtilsLog.i("talnerel_jrapp", "-------------not null ");
			try {
				FinanceLiRunList.clear();
				JSONArray data = jobj.getJSONArray("data");
				Gson gson = new Gson();
				for (int i = 0; i < data.length(); i++) {
					FinanceLiRun financeLiRun = gson.fromJson(data.getJSONObject(i).toString(), FinanceLiRun.class);
					FinanceLiRunList.add(financeLiRun);
				}
				
				if(FinanceLiRunList.size() == 0){
					listview.setVisibility(View.GONE);
					sv_no_data.setVisibility(View.VISIBLE);
					
					return ;
				}
				listview.setVisibility(View.VISIBLE);
				sv_no_data.setVisibility(View.GONE);
				
				financeLiRunAdapter = new FinanceLiRunAdapter(getActivity(), getActivity().getLayoutInflater(), FinanceLiRunList);
				listview.setAdapter(financeLiRunAdapter);
			}catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
			UtilsLog.i("talnerel_jrapp", "-------------is null ");
		}
	}
}
