/*
 * Shows the trend for a chosen month: a graph image sized to the screen width, and three
 * percentage changes for income, expense and profit, each with an up or down arrow. onCreateView
 * fixes the graph size, then either requests the trend endpoint or, when offline, restores the
 * cached graph bitmap and JSON. onSuccessResponse loads the graph from pic_url and renders the
 * three rates. For a logged-in user on the month in Constant.lastMonthManage, it also caches the
 * JSON and downloads the graph on a background thread to cache it as a bitmap. onFailureResponse
 * and getCacheData reuse those cache entries, and mHandler changes searchDate and fetches again.
 */
package com.talnerel.finance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.volleyHttpRequest.VolleyImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeTrendFragment extends BaseFragment {
	private View view;
	private ImageView iv_graph, iv_income, iv_profit, iv_expense;
	private TextView tv_income, tv_profit, tv_expense;
	private ACache mCache;
	private JSONObject cacheData0;
	private VolleyImageLoader imageLoader;
	/**
	 * Month sent with each request. It is empty until set, and it is compared with
	 * Constant.lastMonthManage to decide whether to cache.
	 */
	public String searchDate = "";
	/**
	 * Screen width in pixels, sent as the "w" parameter; it is zero until onCreateView runs.
	 */
	int w = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_analyze_trend, null);
		iv_graph = (ImageView) view.findViewById(R.id.iv_graph);
		iv_income = (ImageView) view.findViewById(R.id.iv_income);
		tv_income = (TextView) view.findViewById(R.id.tv_income);
		iv_expense = (ImageView) view.findViewById(R.id.iv_expense);
		tv_expense = (TextView) view.findViewById(R.id.tv_expense);
		iv_profit = (ImageView) view.findViewById(R.id.iv_profit);
		tv_profit = (TextView) view.findViewById(R.id.tv_profit);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams params = iv_graph.getLayoutParams();
		// The graph keeps a 4:3 ratio to the screen width: 1080 pixels wide gives 810 high.
		// buildHttpParams asks the server for the same size.
		params.height = dm.widthPixels * 3 / 4;

		iv_graph.setLayoutParams(params);
		w = dm.widthPixels;

		imageLoader = new VolleyImageLoader(getActivity());

		initQueue(getActivity());
		initLoadProgressDialog();

		mCache = ACache.get(getActivity());
		// Offline, the cached bitmap is set first. The cached JSON is applied afterwards, and that
		// also passes its pic_url to the image loader.
		if (!Utils.isNetworkAvailable(getActivity())) {
			if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
				cacheData0 = mCache.getAsJSONObject("Analyze0" + Constant.userName);
				Bitmap bitmap = mCache.getAsBitmap("analyze_qushi" + Constant.userName);
				if (bitmap != null) {
					iv_graph.setImageBitmap(bitmap);
				}
				if (cacheData0 != null) {
					getCacheData(cacheData0);
				}
			}
		} else {
			buildHttpParams();
			volleyRequest("app/accounting/month_trend.php", mMap);
		}

		return view;
	}

	/**
	 * msg.obj must be the new month string, and it replaces searchDate. The parameters are then
	 * rebuilt, so w and h keep the values measured in onCreateView.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			searchDate = (String) msg.obj;
			buildHttpParams();
			volleyRequest("app/accounting/month_trend.php", mMap);
		}
	};

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		mMap.put("month", searchDate);
		mMap.put("w", w + "");
		// Integer arithmetic matches the height set on the graph: a w of 720 gives an h of 540.
		mMap.put("h", w * 3 / 4 + "");
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		boolean onSuccessResponse = super.onSuccessResponse(jsonString);
		try {
			if (onSuccessResponse) {
				JSONObject jsonObject = new JSONObject(jsonString);
				String no = jsonObject.getString("no");
				if ("1".equals(no)) {
					JSONObject data = jsonObject.getJSONObject("data");
					final String pic_url = data.getString("pic_url");
					if (!Utils.isEmpty(pic_url)) {
						// The loader only displays the graph. The copy kept for offline use is
						// fetched separately below.
						imageLoader.loadImage(iv_graph, 0, 0, pic_url);

						// 下载趋势图并缓存，供离线时显示
						if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
							// The download runs off the main thread. Network and I/O errors are
							// only printed, and a stream that does not decode to a bitmap stores
							// nothing.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										URL url = new URL(pic_url);
										HttpURLConnection conn = (HttpURLConnection) url.openConnection();
										conn.setDoInput(true);
										conn.connect();
										InputStream is = conn.getInputStream();
										Bitmap bitmap = BitmapFactory.decodeStream(is);
										is.close();
										if (bitmap != null) {
											// The graph is kept 30 days, the same lifetime as the JSON.
											mCache.put("analyze_qushi" + Constant.userName, bitmap, ACache.TIME_DAY * 30);
										}
									} catch (MalformedURLException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					}

					// Each rate is a ratio to the earlier period. The three blocks below differ
					// only in which views they update.
					JSONObject rate = data.getJSONObject("rate");
					double income_rate = rate.getDouble("income_rate");
					double pay_rate = rate.getDouble("pay_rate");
					double profit_rate = rate.getDouble("profit_rate");

					if (income_rate != 0) {
						// 1 means unchanged. 1.25 gives 25, shown as "25%" with an up arrow; 0.8
						// gives -20, shown as "20%" with a down arrow. Rounded, so 1.15 shows "15%".
						int i = (int) Math.round(income_rate * 100 - 100);
						tv_income.setText(Math.abs(i) + "%");
						iv_income.setVisibility(View.VISIBLE);
						if (i < 0) {
							tv_income.setTextColor(getResources().getColor(R.color.trend_down));
							iv_income.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xiajiang));
						} else {
							tv_income.setTextColor(getResources().getColor(R.color.trend_up));
							iv_income.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shangsheng));
						}
					} else {
						// A rate of exactly 0 shows "0" in the neutral colour, with the arrow
						// hidden but still taking space. A rate of exactly 1 takes the branch
						// above instead and shows "0%" with the up arrow, since 0 is not below
						// zero.
						tv_income.setText("0");
						tv_income.setTextColor(getResources().getColor(R.color.satisfaction_evaluate));
						iv_income.setVisibility(View.INVISIBLE);
					}

					if (pay_rate != 0) {
						int i = (int) Math.round(pay_rate * 100 - 100);
						tv_expense.setText(Math.abs(i) + "%");
						iv_expense.setVisibility(View.VISIBLE);
						if (i < 0) {
							tv_expense.setTextColor(getResources().getColor(R.color.trend_down));
							iv_expense.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xiajiang));
						} else {
							tv_expense.setTextColor(getResources().getColor(R.color.trend_up));
							iv_expense.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shangsheng));
						}
					} else {
						tv_expense.setText("0");
						tv_expense.setTextColor(getResources().getColor(R.color.satisfaction_evaluate));
						iv_expense.setVisibility(View.INVISIBLE);
					}

					if (profit_rate != 0) {
						int i = (int) Math.round(profit_rate * 100 - 100);
						tv_profit.setText(Math.abs(i) + "%");
						iv_profit.setVisibility(View.VISIBLE);
						if (i < 0) {
							tv_profit.setTextColor(getResources().getColor(R.color.trend_down));
							iv_profit.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xiajiang));
						} else {
							tv_profit.setTextColor(getResources().getColor(R.color.trend_up));
							iv_profit.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shangsheng));
						}
					} else {
						tv_profit.setText("0");
						tv_profit.setTextColor(getResources().getColor(R.color.satisfaction_evaluate));
						iv_profit.setVisibility(View.INVISIBLE);
					}

					// The JSON is cached only after all three rates parse. A JSONException earlier
					// skips this write, even though the graph thread may already have started.
					if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
						mCache.put("Analyze0" + Constant.userName, jsonObject, ACache.TIME_DAY * 30);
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
		// When present, the cached graph and JSON are shown. The base failure handling still runs
		// afterwards in both branches.
		if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
			cacheData0 = mCache.getAsJSONObject("Analyze0" + Constant.userName);
			Bitmap bitmap = mCache.getAsBitmap("analyze_qushi" + Constant.userName);
			if (bitmap != null) {
				iv_graph.setImageBitmap(bitmap);
			}

			if (cacheData0 != null) {
				getCacheData(cacheData0);
			}
			super.onFailureResponse();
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
					final String pic_url = data.getString("pic_url");
					if (!Utils.isEmpty(pic_url)) {
						imageLoader.loadImage(iv_graph, 0, 0, pic_url);
					}

					JSONObject rate = data.getJSONObject("rate");
					double income_rate = rate.getDouble("income_rate");
					double pay_rate = rate.getDouble("pay_rate");
					double profit_rate = rate.getDouble("profit_rate");

					// Uses the same rounding as the live path: 0.5 gives 50 - 100 = -50, shown as
					// "50%" with the down arrow.
					if (income_rate != 0) {
						int i = (int) Math.round(income_rate * 100 - 100);
						tv_income.setText(Math.abs(i) + "%");
						iv_income.setVisibility(View.VISIBLE);
						if (i < 0) {
							tv_income.setTextColor(getResources().getColor(R.color.trend_down));
							iv_income.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xiajiang));
						} else {
							tv_income.setTextColor(getResources().getColor(R.color.trend_up));
							iv_income.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shangsheng));
						}
					} else {
						tv_income.setText("0");
						tv_income.setTextColor(getResources().getColor(R.color.satisfaction_evaluate));
						iv_income.setVisibility(View.INVISIBLE);
					}

					if (pay_rate != 0) {
						int i = (int) Math.round(pay_rate * 100 - 100);
						tv_expense.setText(Math.abs(i) + "%");
						iv_expense.setVisibility(View.VISIBLE);
						if (i < 0) {
							tv_expense.setTextColor(getResources().getColor(R.color.trend_down));
							iv_expense.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xiajiang));
						} else {
							tv_expense.setTextColor(getResources().getColor(R.color.trend_up));
							iv_expense.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shangsheng));
						}
					} else {
						tv_expense.setText("0");
						tv_expense.setTextColor(getResources().getColor(R.color.satisfaction_evaluate));
						iv_expense.setVisibility(View.INVISIBLE);
					}

					if (profit_rate != 0) {
						int i = (int) Math.round(profit_rate * 100 - 100);
						tv_profit.setText(Math.abs(i) + "%");
						iv_profit.setVisibility(View.VISIBLE);
						if (i < 0) {
							tv_profit.setTextColor(getResources().getColor(R.color.trend_down));
							iv_profit.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xiajiang));
						} else {
							tv_profit.setTextColor(getResources().getColor(R.color.trend_up));
							iv_profit.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shangsheng));
						}
					} else {
						tv_profit.setText("0");
						tv_profit.setTextColor(getResources().getColor(R.color.satisfaction_evaluate));
						iv_profit.setVisibility(View.INVISIBLE);
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
