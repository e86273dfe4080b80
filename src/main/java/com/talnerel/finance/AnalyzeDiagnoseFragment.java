/*
 * Fetches a financial diagnosis for the current user and month and shows it as an image carousel
 * above a list. The request is sent once when the views are built, with an empty month, and again
 * whenever mHandler receives a month string. Six sections are read from the reply's "data" object.
 * Each usable section is appended to diagnoseResults and its image to imgUrls in the same step, so
 * the two lists stay aligned by index. When the carousel changes page, updateInfo uses the page
 * position to load that section's desc into the list. If there is no usable result, the carousel
 * and list are hidden and a no-data group is shown instead.
 */
package com.talnerel.finance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnerel.finance.adapter.DiagnoseResultAdapter;
import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.DiagnoseResult;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.view.ImageCycleView;
import com.talnerel.finance.view.NoScrollListView;
import com.talnerel.finance.volleyHttpRequest.VolleyImageLoader;

import java.util.ArrayList;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述:财务诊断分析
 */
public class AnalyzeDiagnoseFragment extends BaseFragment {

	private View view;
	private View lv_headView;
	private View headView;
	private LinearLayout ll_no_data_group;
	private ImageCycleView icv_diagnose_img;
	private TextView tv_diagnose_analyze;
	private NoScrollListView lv_diagnose_content;
	private ArrayList<DiagnoseResult> diagnoseResults;
	private ArrayList<String> imgUrls;
	private DiagnoseResultAdapter adapter;
	private VolleyImageLoader imageLoader;

	private JSONObject cacheData;

	private ACache mCache;

	/**
	 * Sent as the "month" parameter. It stays empty until a message sets it.
	 */
	public String searchDate = "";

	/**
	 * msg.obj is cast to String, stored as the month, and the request is rebuilt with it.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AnalyzeDiagnoseFragment.this.searchDate = (String) msg.obj;
			buildHttpParams();
			volleyRequest("app/accounting/phase2/get_financial_diagnosis_data.php",
					mMap);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_diagnose_result_scan, null);
		// Inflated on its own and added to the list as a header in initViews.
		lv_headView = inflater.inflate(
				R.layout.item_diagnose_result_header_view, null);
		initViews();

		return view;
	}

	private void initViews() {

		headView = view.findViewById(R.id.headview);
		ll_no_data_group = (LinearLayout) view
				.findViewById(R.id.ll_no_data_group);
		icv_diagnose_img = (ImageCycleView) view
				.findViewById(R.id.icv_diagnose_img);
		icv_diagnose_img.setFocusable(true);
		icv_diagnose_img.setFocusableInTouchMode(true);
		icv_diagnose_img.requestFocus();
		lv_diagnose_content = (NoScrollListView) view
				.findViewById(R.id.lv_diagnose_content);
		lv_diagnose_content.addHeaderView(lv_headView);
		diagnoseResults = new ArrayList<DiagnoseResult>();
		imgUrls = new ArrayList<String>();
		imageLoader = new VolleyImageLoader(getActivity());
		// 设置图片循环展示
		icv_diagnose_img.setImageResources(imgUrls, imageCycleViewListener);
		icv_diagnose_img.setmUpdateInfo(updateInfo);

		// The queue and dialog are set up before the first request below, which goes out with an
		// empty month.
		initQueue(getActivity());
		initLoadProgressDialog();

		buildHttpParams();
		volleyRequest("app/accounting/phase2/get_financial_diagnosis_data.php",
				mMap);
	}

	/**
	 * 初始化ImageCycleView
	 */
	ImageCycleView.ImageCycleViewListener imageCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		// 设置ImageView
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Empty URLs are skipped, leaving that page's ImageView as it was.
			if (!Utils.isEmpty(imageURL)) {
				imageLoader.loadImage(imageView, 0, 0, imageURL);
			}
		}

		// 设置viewPager的参数
		@Override
		public void setViewPagerParams(ViewPager vPager,
				ViewGroup.LayoutParams viewPagerParams) {
			// 获取屏幕的宽度
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			// 设置高
			viewPagerParams.height = dm.widthPixels * 5 / 6;
			vPager.setLayoutParams(viewPagerParams);
			vPager.invalidate();

			// After the pager is resized, the outer scroll view returns to the top.
			view.findViewById(R.id.sv).scrollTo(0, 0);
		}

		@Override
		public void onImageClick(int position, View imageView) {

		}
	};

	// 更新信息
	ImageCycleView.UpdateInfo updateInfo = new ImageCycleView.UpdateInfo() {

		@Override
		public void updateInfo(int position) {
			// The position indexes diagnoseResults, which matches the carousel page only because
			// imgUrls and diagnoseResults are appended together.
			adapter = new DiagnoseResultAdapter(getActivity(), diagnoseResults
					.get(position).getDesc());
			lv_diagnose_content.setAdapter(adapter);
		}
	};

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		mMap.put("month", searchDate);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		if (super.onSuccessResponse(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// Both lists are emptied and the content views shown again, so sections from an
				// earlier month do not linger.
				diagnoseResults.clear();
				imgUrls.clear();
				icv_diagnose_img.setVisibility(View.VISIBLE);
				lv_diagnose_content.setVisibility(View.VISIBLE);
				ll_no_data_group.setVisibility(View.GONE);

				Gson gson = new Gson();
				// getJSONObject throws if "data" or any of the six section keys is missing.
				// Control then jumps to the catch with the lists only partly filled, and the
				// method still returns true.
				JSONObject data = jsonObject.getJSONObject("data");
				JSONObject cznl = data.getJSONObject("cznl");
				DiagnoseResult creditCapacity = gson.fromJson(cznl.toString(),
						DiagnoseResult.class);
				// A section is kept only with a non-empty desc list and a non-empty image URL. If
				// only "yynl" and "xjzl" qualify, page 0 shows "yynl" and page 1 shows "xjzl".
				if (creditCapacity != null
						&& creditCapacity.getDesc() != null
						&& creditCapacity.getDesc().size() > 0
						&& !Utils.isEmpty(creditCapacity.getImgUrl())) {
					diagnoseResults.add(creditCapacity);
					imgUrls.add(creditCapacity.getImgUrl());
				}
				JSONObject yynl = data.getJSONObject("yynl");
				DiagnoseResult operationCapacity = gson.fromJson(yynl
						.toString(), DiagnoseResult.class);
				if (operationCapacity != null
						&& operationCapacity.getDesc() != null
						&& operationCapacity.getDesc().size() > 0
						&& !Utils.isEmpty(operationCapacity.getImgUrl())) {
					diagnoseResults.add(operationCapacity);
					imgUrls.add(operationCapacity.getImgUrl());
				}
				JSONObject ylnl = data.getJSONObject("ylnl");
				DiagnoseResult profitCapacity = gson.fromJson(ylnl.toString(),
						DiagnoseResult.class);
				if (profitCapacity != null && profitCapacity.getDesc() != null
						&& profitCapacity.getDesc().size() > 0
						&& !Utils.isEmpty(profitCapacity.getImgUrl())) {
					diagnoseResults.add(profitCapacity);
					imgUrls.add(profitCapacity.getImgUrl());
				}
				JSONObject fzld = data.getJSONObject("fzld");
				DiagnoseResult developCapacity = gson.fromJson(fzld.toString(),
						DiagnoseResult.class);
				if (developCapacity != null
						&& developCapacity.getDesc() != null
						&& developCapacity.getDesc().size() > 0
						&& !Utils.isEmpty(developCapacity.getImgUrl())) {
					diagnoseResults.add(developCapacity);
					imgUrls.add(developCapacity.getImgUrl());
				}
				JSONObject xjzl = data.getJSONObject("xjzl");
				DiagnoseResult cashCapacity = gson.fromJson(xjzl.toString(),
						DiagnoseResult.class);
				if (cashCapacity != null && cashCapacity.getDesc() != null
						&& cashCapacity.getDesc().size() > 0
						&& !Utils.isEmpty(cashCapacity.getImgUrl())) {
					diagnoseResults.add(cashCapacity);
					imgUrls.add(cashCapacity.getImgUrl());
				}
				JSONObject syzl = data.getJSONObject("syzl");
				DiagnoseResult incomeCapacity = gson.fromJson(syzl.toString(),
						DiagnoseResult.class);
				if (incomeCapacity != null && incomeCapacity.getDesc() != null
						&& incomeCapacity.getDesc().size() > 0
						&& !Utils.isEmpty(incomeCapacity.getImgUrl())) {
					diagnoseResults.add(incomeCapacity);
					imgUrls.add(incomeCapacity.getImgUrl());
				}
				// The views are refreshed when at least one section qualified, the list starting
				// on the first section's desc; otherwise the no-data group shows.
				if (imgUrls.size() > 0 && diagnoseResults.size() > 0) {
					// 设置图片循环展示
					icv_diagnose_img.setImageResources(imgUrls,
							imageCycleViewListener);
					adapter = new DiagnoseResultAdapter(getActivity(),
							diagnoseResults.get(0).getDesc());
					lv_diagnose_content.setAdapter(adapter);
					// Returns the scroll view to the top so the new first section starts in view.
					view.findViewById(R.id.sv).scrollTo(0, 0);
				} else {
					icv_diagnose_img.setVisibility(View.GONE);
					lv_diagnose_content.setVisibility(View.GONE);
					ll_no_data_group.setVisibility(View.VISIBLE);
				}

				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// If the base check rejects the reply, the lists are cleared, the no-data group is
			// shown, and the header's analysis text tells the user to wait for results.
			diagnoseResults.clear();
			imgUrls.clear();
			icv_diagnose_img.setVisibility(View.GONE);
			lv_diagnose_content.setVisibility(View.GONE);
			ll_no_data_group.setVisibility(View.VISIBLE);
			tv_diagnose_analyze = (TextView) headView
					.findViewById(R.id.tv_diagnose_analyze);
			tv_diagnose_analyze.setText("会计正在努力为您工作中，稍后提供精准的财务诊断结果，请耐心等待。");
			return false;
		}
		// Reached only after a JSONException in the parsing branch.
		return true;
	}
}
