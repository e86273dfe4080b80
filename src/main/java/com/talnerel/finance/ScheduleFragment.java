/*
 * Shows one month's accounting progress and figures for the month held in searchDate. onCreateView
 * binds the views and, when the network is up, requests month_detail.php; offline it can only show
 * a cached copy. onSuccessResponse paints five progress icons and four connector bars from the
 * response's "step", fills the figures and two HTML descriptions for steps 4 and 5, and caches the
 * whole response under "Month"+userName when searchDate is the current month. onFailureResponse
 * and offline start-up read that cache through getCacheData. pressEvent either moves searchDate
 * back one month and re-requests, or copies it into Constant.currentDate and opens
 * FinanceTabActivity; every request is preceded by buildHttpParams, which puts the user name and
 * searchDate into mMap.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.view.MyWebView;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 月度详情
 *
 */
public class ScheduleFragment extends BaseFragment {
	/**
	 * Host activity, cast in onCreateView; supplies the starting searchDate and is told the shown
	 * month through setDate after each successful response.
	 */
	private NewScheduleActivity activity;
	/**
	 * Disk cache holding the last current-month response for the logged-in user, kept for 30 days.
	 */
	private ACache mCache;
	private JSONObject cacheData;
	private LinearLayout hasLin,noLin;
	/**
	 * Five stage icons; icon k shows the finished drawable once step is at least k.
	 */
	private ImageView jindu1Iv,jindu2Iv,jindu3Iv,jindu4Iv,jindu5Iv; 
	private LinearLayout shuiwuInfoLin,caiwuInfoLin,shuiwuDetailLin,caiwuDetailLin;
	/**
	 * tiao1Tv to tiao4Tv are the bars between the icons: blue (0xff3492e9) once step reaches their
	 * index, grey (0xffdddddd) otherwise.
	 */
	private TextView shouruTv,zhichuTv,lirunTv,monthTv,shuiTv,tiao1Tv,tiao2Tv,tiao3Tv,tiao4Tv;
	private MyWebView cwInfo,swInfo;
	/**
	 * Month being shown, expected as six digits, four-digit year then two-digit month, e.g.
	 * "201903"; sent as the "month" request parameter.
	 */
	private String searchDate;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Throws ClassCastException if this fragment is hosted by any other activity.
		activity = (NewScheduleActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_schedule, null);
		// Copied from the host before any request is built, since buildHttpParams reads it.
		searchDate = activity.searchDate;
		hasLin = (LinearLayout) view.findViewById(R.id.hasLin);
		noLin = (LinearLayout) view.findViewById(R.id.noLin);
		// The fragment itself listens; the handled ids are the cases in pressEvent.
		view.findViewById(R.id.last).setOnClickListener(this);
		view.findViewById(R.id.caiwudetail).setOnClickListener(this);
		view.findViewById(R.id.shuiwudetail).setOnClickListener(this);
		view.findViewById(R.id.caiwuinfo).setOnClickListener(this);
		view.findViewById(R.id.shuiwuinfo).setOnClickListener(this);
		jindu1Iv = (ImageView) view.findViewById(R.id.jindu1);
		jindu2Iv = (ImageView) view.findViewById(R.id.jindu2);
		jindu3Iv = (ImageView) view.findViewById(R.id.jindu3);
		jindu4Iv = (ImageView) view.findViewById(R.id.jindu4);
		jindu5Iv = (ImageView) view.findViewById(R.id.jindu5);
		shouruTv = (TextView) view.findViewById(R.id.shouru);
		zhichuTv = (TextView) view.findViewById(R.id.zhichu);
		lirunTv = (TextView) view.findViewById(R.id.lirun);
		monthTv  = (TextView) view.findViewById(R.id.month);
		shuiTv = (TextView) view.findViewById(R.id.shui);
		
		cwInfo = (MyWebView) view.findViewById(R.id.cwinfo);
		swInfo = (MyWebView) view.findViewById(R.id.swinfo);
		tiao1Tv = (TextView) view.findViewById(R.id.tiao1);
		tiao2Tv  = (TextView) view.findViewById(R.id.tiao2);
		tiao3Tv = (TextView) view.findViewById(R.id.tiao3);
		tiao4Tv = (TextView) view.findViewById(R.id.tiao4);
		
		// Queue and loading dialog are set up before the first volleyRequest below uses them.
		initQueue(getActivity());
		initLoadProgressDialog();
        mCache = ACache.get(getActivity());
        if(Utils.isNetworkAvailable(getActivity())){
        	buildHttpParams();
    		volleyRequest("app/accounting/month_detail.php", mMap);
        }else{
        	// Mirrors the condition under which onSuccessResponse writes the cache, so offline
        	// only the current month can be filled; any other month leaves the layout as inflated.
        	if(Constant.isLogin && searchDate != null && searchDate.equals(Constant.currentMonth)){
        		cacheData = mCache.getAsJSONObject("Month"+Constant.userName);
            	if(cacheData != null){
            		getCacheData(cacheData);
            	}
        	}
        }
		
		return view;
	}

	@Override
	public void pressEvent(int id) {
		// The two detail buttons open FinanceTabActivity with "type" 1 or 2; both info buttons
		// share "type" 3 with "btnType" 1. Each first stores searchDate in Constant.currentDate.
		super.pressEvent(id);
		switch (id) {
		case R.id.caiwudetail:
			Constant.currentDate = searchDate;
			startActivity(new Intent(getActivity(), FinanceTabActivity.class).putExtra("type", 1));
			break;
		case R.id.shuiwudetail:
			Constant.currentDate = searchDate;
			startActivity(new Intent(getActivity(), FinanceTabActivity.class).putExtra("type", 2));
			break;
		case R.id.caiwuinfo:
		case R.id.shuiwuinfo:
			Constant.currentDate = searchDate;
			startActivity(new Intent(getActivity(), FinanceTabActivity.class).putExtra("type", 3).putExtra("btnType", 1));
			break;
		case R.id.last:
			// Steps back one month, e.g. "201901": year 2019, m "01" becomes "1", month 1 becomes
			// 0, so year 2018 and month 12, giving "201812"; "201911" gives "201910".
			int year = Integer.parseInt(searchDate.substring(0, 4));
			String m = searchDate.substring(4);
			if (m.substring(0, 1).equals("0")) {
				m = m.substring(1);
			}
			int month = Integer.parseInt(m);
			month -= 1; //当前月-1
			if (month < 1) { //如果当前月小于1，则年份-1，月份=12
				year = year - 1;
				month = 12;
			} 
			// Zero-padding keeps the six-digit form for months 1 to 9, which onSuccessResponse's
			// length check and later year parsing require.
			if(month < 10)//上一个月的日期
				searchDate = year + "" + "0" + month;
			else
				searchDate = year + "" + month;
			
			// Only the request changes here; the views and the host's date change when the
			// response succeeds.
			buildHttpParams();
			volleyRequest("app/accounting/month_detail.php", mMap);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void buildHttpParams() {
		// Adds the user name and month to mMap after the base implementation has prepared it.
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		mMap.put("month", searchDate);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		// Views update only when the base class accepts the response; true is returned either way.
		// A JSONException midway leaves the views partly updated and is only printed.
		boolean onSuccessResponse = super.onSuccessResponse(jsonString);
		try {
			if(onSuccessResponse){
				JSONObject jobj = new JSONObject(jsonString);
				JSONObject data = jobj.getJSONObject("data");
				activity.setDate(searchDate);
				// Shows the month without a leading zero, e.g. "201903" gives "3".
				if(!Utils.isEmpty(searchDate) && searchDate.length() == 6){
					String month = searchDate.substring(4);
					if (month.substring(0, 1).equals("0")) {
						month = month.substring(1);
					}
					monthTv.setText(month);
				}
				
				// Step is a string "0" to "5"; each branch sets all nine views. Example: "3" gives
				// icons 1 to 3 finished, 4 and 5 doing, bars 1 to 3 blue and bar 4 grey. Any other
				// value leaves them as they were.
				String step = data.getString("step");
				if(step.equals("0")){
					jindu1Iv.setImageResource(R.drawable.icon_jindu_doing);
					jindu2Iv.setImageResource(R.drawable.icon_jindu_doing);
					jindu3Iv.setImageResource(R.drawable.icon_jindu_doing);
					jindu4Iv.setImageResource(R.drawable.icon_jindu_doing);
					jindu5Iv.setImageResource(R.drawable.icon_jindu_doing);
					tiao1Tv.setBackgroundColor(0xffdddddd);
					tiao2Tv.setBackgroundColor(0xffdddddd);
					tiao3Tv.setBackgroundColor(0xffdddddd);
					tiao4Tv.setBackgroundColor(0xffdddddd);
				}else if(step.equals("1")){
					jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu2Iv.setImageResource(R.drawable.icon_jindu_doing);
					jindu3Iv.setImageResource(R.drawable.icon_jindu_doing);
					jindu4Iv.setImageResource(R.drawable.icon_jindu_doing);
					jindu5Iv.setImageResource(R.drawable.icon_jindu_doing);
					tiao1Tv.setBackgroundColor(0xff3492e9);
					tiao2Tv.setBackgroundColor(0xffdddddd);
					tiao3Tv.setBackgroundColor(0xffdddddd);
					tiao4Tv.setBackgroundColor(0xffdddddd);
				}else if(step.equals("2")){
					jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu3Iv.setImageResource(R.drawable.icon_jindu_doing);
					jindu4Iv.setImageResource(R.drawable.icon_jindu_doing);
					jindu5Iv.setImageResource(R.drawable.icon_jindu_doing);
					tiao1Tv.setBackgroundColor(0xff3492e9);
					tiao2Tv.setBackgroundColor(0xff3492e9);
					tiao3Tv.setBackgroundColor(0xffdddddd);
					tiao4Tv.setBackgroundColor(0xffdddddd);
				}else if(step.equals("3")){
					jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu4Iv.setImageResource(R.drawable.icon_jindu_doing);
					jindu5Iv.setImageResource(R.drawable.icon_jindu_doing);
					tiao1Tv.setBackgroundColor(0xff3492e9);
					tiao2Tv.setBackgroundColor(0xff3492e9);
					tiao3Tv.setBackgroundColor(0xff3492e9);
					tiao4Tv.setBackgroundColor(0xffdddddd);
				}else if(step.equals("4")){
					jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu4Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu5Iv.setImageResource(R.drawable.icon_jindu_doing);
					tiao1Tv.setBackgroundColor(0xff3492e9);
					tiao2Tv.setBackgroundColor(0xff3492e9);
					tiao3Tv.setBackgroundColor(0xff3492e9);
					tiao4Tv.setBackgroundColor(0xff3492e9);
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
				
				// Figures exist only from step 4; earlier steps swap to the noLin panel instead.
				if(step.equals("4") || step.equals("5")){
					hasLin.setVisibility(View.VISIBLE);
					noLin.setVisibility(View.GONE);
					// Missing "finance", "tax", "finance_desc" or "tax_desc" keys throw
					// JSONException here, which skips the cache write below.
					JSONObject finance = data.getJSONObject("finance");
					shouruTv.setText("总收入     ￥"+finance.getString("income"));
					zhichuTv.setText("总支出     ￥"+finance.getString("pay"));
					lirunTv.setText("净利润     ￥"+finance.getString("profit"));
					shuiTv.setText(data.getString("tax"));
					String caiwuinfo = data.getString("finance_desc");
					System.out.println(caiwuinfo);
					if(Utils.isEmpty(caiwuinfo)){
						// An empty description is replaced by a fixed message saying the
						// accountant is still working on the explanation.
						cwInfo.loadDataWithBaseURL("", "会计正在努力为您工作，稍后提供专业的财税说明，请耐心等待~~", "text/html", "utf-8", "");
					}else{
						cwInfo.loadDataWithBaseURL("", caiwuinfo, "text/html", "utf-8", "");
					}
					String shuiwuinfo = data.getString("tax_desc");
					if(Utils.isEmpty(shuiwuinfo)){
						swInfo.loadDataWithBaseURL("", "会计正在努力为您工作，稍后提供专业的财税说明，请耐心等待~~", "text/html", "utf-8", "");
					}else{
						swInfo.loadDataWithBaseURL("", shuiwuinfo, "text/html", "utf-8", "");
					}
					if(Constant.isLogin && searchDate != null && searchDate.equals(Constant.currentMonth)){
						// Both branches cache the full response, so the offline copy reflects the
						// latest step even before figures exist.
						mCache.put("Month"+Constant.userName, jobj, 30 * ACache.TIME_DAY); // 30天
				    }
				}else{
					hasLin.setVisibility(View.GONE);
					noLin.setVisibility(View.VISIBLE);
					if(Constant.isLogin && searchDate != null && searchDate.equals(Constant.currentMonth)){
						mCache.put("Month"+Constant.userName, jobj, 30 * ACache.TIME_DAY); // 30天
				    }
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return true;
	}
    
	@Override
	public void onFailureResponse() {
		// Dialog is hidden first, whichever path follows.
		hideLoading();
		// Only the current month for a logged-in user may fall back to the cache; all other cases
		// get the base failure handling.
		if(Constant.isLogin && searchDate != null && searchDate.equals(Constant.currentMonth)){
			cacheData = mCache.getAsJSONObject("Month"+Constant.userName);
			if(cacheData != null){
				getCacheData(cacheData);
			}else{
				super.onFailureResponse();
			}
		}else{
			super.onFailureResponse();
		}
	}
	
	/**
	 * Redraws from a cached response. Unlike onSuccessResponse it only turns icons finished and
	 * bars blue, never back to doing or grey, does not call activity.setDate, and for steps below
	 * 4 leaves the hasLin and noLin visibility unchanged.
	 */
	private void getCacheData(JSONObject jobj){
		try {
			if(jobj!=null){
				JSONObject data = jobj.getJSONObject("data");
				if(!Utils.isEmpty(searchDate) && searchDate.length() == 6){
					String month = searchDate.substring(4);
					if (month.substring(0, 1).equals("0")) {
						month = month.substring(1);
					}
					monthTv.setText(month);
				}
				
				String step = data.getString("step");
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
				
				if(step.equals("4") || step.equals("5")){
					hasLin.setVisibility(View.VISIBLE);
					noLin.setVisibility(View.GONE);
					JSONObject finance = data.getJSONObject("finance");
					shouruTv.setText("总收入     ￥"+finance.getString("income"));
					zhichuTv.setText("总支出     ￥"+finance.getString("pay"));
					lirunTv.setText("净利润     ￥"+finance.getString("profit"));
					shuiTv.setText(data.getString("tax"));
					String caiwuinfo = data.getString("finance_desc");
					if(Utils.isEmpty(caiwuinfo)){
						cwInfo.loadDataWithBaseURL("", "会计正在努力为您工作，稍后提供专业的财税说明，请耐心等待~~", "text/html", "utf-8", "");
					}else{
						cwInfo.loadDataWithBaseURL("", caiwuinfo, "text/html", "utf-8", "");
					}
					String shuiwuinfo = data.getString("tax_desc");
					if(Utils.isEmpty(shuiwuinfo)){
						swInfo.loadDataWithBaseURL("", "会计正在努力为您工作，稍后提供专业的财税说明，请耐心等待~~", "text/html", "utf-8", "");
					}else{
						swInfo.loadDataWithBaseURL("", shuiwuinfo, "text/html", "utf-8", "");
					}
				}
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry point for changing the month from outside; the view and the host's date follow once
	 * the response succeeds.
	 */
	public void updateMonthDetail(String dateStr) {
		searchDate = dateStr;
		buildHttpParams();
		volleyRequest("app/accounting/month_detail.php", mMap);
	}
}
