/*
 * Shows two HTML passages for a chosen month, a finance description and a tax plan, in two web
 * views, and offers a row that opens the evaluation screen for that month. When the network is up,
 * onCreateView requests the month-detail endpoint and onSuccessResponse renders the reply. For a
 * logged-in user viewing the month held in Constant.lastMonthManage, onSuccessResponse also stores
 * the whole reply under a per-user key. When the device is offline at creation, or when the
 * request fails, getCacheData renders that stored reply instead. searchDate is the shared month:
 * it is sent as a request parameter and passed to the evaluation screen, and mHandler replaces it
 * and fetches again.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.view.MyWebView;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeIntroductionFragment extends BaseFragment {
	private View view;
	private RelativeLayout rl_evaluate;
	private MyWebView mwv_financial_info_contents, mwv_tax_plan_contents;
	private ACache mCache;
	/**
	 * Last payload read from the cache, in the same shape as a success response.
	 */
	private JSONObject cacheData;
	/**
	 * The first request and the cache check in onCreateView use whatever value this holds at that
	 * moment.
	 */
	public String searchDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_analyze_introduction, null);

		mwv_financial_info_contents = (MyWebView) view.findViewById(R.id.mwv_financial_info_contents);
		mwv_tax_plan_contents = (MyWebView) view.findViewById(R.id.mwv_tax_plan_contents);
		rl_evaluate = (RelativeLayout) view.findViewById(R.id.rl_evaluate);
		rl_evaluate.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		initQueue(getActivity());
		initLoadProgressDialog();

		mCache = ACache.get(getActivity());
		// Offline, nothing is requested. The cache is read only for a logged-in user whose month
		// equals Constant.lastMonthManage, so any other month leaves the web views empty.
		if (!Utils.isNetworkAvailable(getActivity())) {
			if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
				cacheData = mCache.getAsJSONObject("Analyze" + Constant.userName);
				if (cacheData != null) {
					getCacheData(cacheData);
				}
			}
		} else {
			buildHttpParams();
			volleyRequest("app/accounting/month_detail.php", mMap);
		}

		return view;
	}

	/**
	 * The message's obj must be the month string. It replaces searchDate before the parameters are
	 * rebuilt and the detail is fetched again.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			searchDate = (String) msg.obj;
			buildHttpParams();
			volleyRequest("app/accounting/month_detail.php", mMap);
		}
	};

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.rl_evaluate:
			Intent intent = new Intent(getActivity(), EvaluateActivity.class);
			intent.putExtra("searchDate", searchDate);
			getActivity().startActivity(intent);

			break;
		}
	}

	@Override
	public void buildHttpParams() {
		// The base parameters are built first, then the user and month are added to the shared
		// mMap that volleyRequest sends.
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		mMap.put("month", searchDate);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		boolean onSuccessResponse = super.onSuccessResponse(jsonString);
		try {
			if (onSuccessResponse) {
				JSONObject jsonObject = new JSONObject(jsonString);
				// A "no" of "1" marks a usable payload, and any other value leaves the views
				// unchanged. A missing key throws JSONException, which is only printed.
				String no = jsonObject.getString("no");
				if ("1".equals(no)) {
					JSONObject data = jsonObject.getJSONObject("data");
					String finance_desc = data.getString("finance_desc");
					String tax_desc = data.getString("tax_desc");

					// An empty description is replaced by a fixed placeholder message, so each web
					// view gets content once a usable payload arrives.
					if (!Utils.isEmpty(finance_desc)) {
						mwv_financial_info_contents.loadDataWithBaseURL("", finance_desc, "text/html", "utf-8", "");
					} else {
						mwv_financial_info_contents.loadDataWithBaseURL("", "会计正在努力为您工作，稍后提供专业的财税说明，请耐心等待~~", "text/html", "utf-8", "");
					}

					if (!Utils.isEmpty(tax_desc)) {
						mwv_tax_plan_contents.loadDataWithBaseURL("", tax_desc, "text/html", "utf-8", "");
					} else {
						mwv_tax_plan_contents.loadDataWithBaseURL("", "会计正在努力为您工作，稍后提供专业的财税说明，请耐心等待~~", "text/html", "utf-8", "");
					}

					// The evaluate row is hidden only when both descriptions are empty.
					if (Utils.isEmpty(finance_desc) && Utils.isEmpty(tax_desc)) {
						rl_evaluate.setVisibility(View.GONE);
					} else {
						rl_evaluate.setVisibility(View.VISIBLE);
					}

					if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
						// The whole response is kept for 30 days. It uses the same key that is read
						// offline and on failure.
						mCache.put("Analyze" + Constant.userName, jsonObject, ACache.TIME_DAY * 30);
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Returns true whatever was parsed.
		return true;
	}

	@Override
	public void onFailureResponse() {
		hideLoading();
		// Cached content takes the place of the base failure handling only when the user is logged
		// in, the month matches, and a cached payload exists. In every other case the base class
		// handles the failure.
		if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
			cacheData = mCache.getAsJSONObject("Analyze" + Constant.userName);
			mCache.getAsBitmap("analyze_qushi" + Constant.userName);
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
	 * 展示缓存的预加载信息
	 */
	private void getCacheData(JSONObject jobj) {
		try {
			if (jobj != null) {
				String no = jobj.getString("no");
				if ("1".equals(no)) {
					JSONObject data = jobj.getJSONObject("data");
					String finance_desc = data.getString("finance_desc");
					String tax_desc = data.getString("tax_desc");

					if (!Utils.isEmpty(finance_desc)) {
						mwv_financial_info_contents.loadDataWithBaseURL("", finance_desc, "text/html", "utf-8", "");
					} else {
						mwv_financial_info_contents.loadDataWithBaseURL("", "会计正在努力为您工作，稍后提供专业的财税说明，请耐心等待~~", "text/html", "utf-8", "");
					}

					if (!Utils.isEmpty(tax_desc)) {
						mwv_tax_plan_contents.loadDataWithBaseURL("", tax_desc, "text/html", "utf-8", "");
					} else {
						mwv_tax_plan_contents.loadDataWithBaseURL("", "会计正在努力为您工作，稍后提供专业的财税说明，请耐心等待~~", "text/html", "utf-8", "");
					}

					if (Utils.isEmpty(finance_desc) && Utils.isEmpty(tax_desc)) {
						rl_evaluate.setVisibility(View.GONE);
					} else {
						rl_evaluate.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

}
