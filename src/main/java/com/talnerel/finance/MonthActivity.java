/*
 * Shows one month's bookkeeping progress and figures, for the month held in searchDate as a
 * six-character year-month string such as "201603". initView binds the views, then either requests
 * month_detail.php or, when offline, draws from the cache. The previous-month button and the
 * year-month picker both change searchDate and request again. onSuccessResponse and getCacheData
 * read the response's "data" object in the same way: the step sets the five-stage progress, and
 * steps 4 and 5 also show income, expenses, profit, tax and two HTML descriptions. Responses for
 * Constant.currentMonth are kept under the single cache key "Month", which onFailureResponse falls
 * back to for that month.
 */
package com.talnerel.finance;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.utils.UtilsLog;
import com.talnerel.finance.view.MyWebView;

import java.util.Calendar;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月详情
 * 
 */
public class MonthActivity extends BaseActivity {

	/**
	 * Five progress icons; each is set to the finished drawable up to the month's step.
	 */
	private ImageView jindu1Iv;
	private ImageView jindu2Iv;
	private ImageView jindu3Iv;
	private ImageView jindu4Iv;
	private ImageView jindu5Iv;
	/**
	 * Four bars between the icons; bar n turns blue once icon n+1 is finished, so step 3 colours
	 * bars 1 and 2.
	 */
	private TextView tiao1Tv;
	private TextView tiao2Tv;
	private TextView tiao3Tv;
	private TextView tiao4Tv;
	private TextView shouruTv;
	private TextView zhichuTv;
	private TextView lirunTv;
	private TextView shuiTv;
	/**
	 * HTML views for the finance and tax descriptions, given the HTML text directly rather than a
	 * page address.
	 */
	private MyWebView cwInfo;
	private MyWebView swInfo;
	private TextView titleTv;
	private TextView monthTv;

	/**
	 * hasLin holds the figures and is shown only for steps 4 and 5; noLin is shown for any other
	 * step.
	 */
	private LinearLayout hasLin;
	private LinearLayout noLin;
	private LinearLayout caiwuDetailLin;
	private LinearLayout shuiwuDetailLin;
	private LinearLayout caiwuInfoLin;
	private LinearLayout shuiwuInfoLin;

	/**
	 * Month being shown, as four year digits then two month digits; the request parameters, the
	 * title and the cache checks all read it.
	 */
	private String searchDate;
	private ACache mCache;
	/**
	 * Last object read from the cache, held only to pass to getCacheData.
	 */
	private JSONObject cacheData;

	/**
	 * 初始化布局
	 * 
	 */
	@Override
	public void initView() {
		setContentView(R.layout.month);
		// The screen starts on the month held in Constant.currentMonth; the checks below compare
		// the month's text, so the cache holds for that month however it was reached.
		this.searchDate = Constant.currentMonth;
		titleTv = (TextView) this.findViewById(R.id.title);
		titleTv.setOnClickListener(this);
		// The title splits year and month with a dot, so "201603" becomes "2016.03".
		titleTv.setText(searchDate.substring(0, 4) + "." + searchDate.substring(4));
		hasLin = (LinearLayout) this.findViewById(R.id.hasLin);
		noLin = (LinearLayout) this.findViewById(R.id.noLin);
		ImageButton back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		Button last = (Button) this.findViewById(R.id.last);
		last.setOnClickListener(this);

		caiwuDetailLin = (LinearLayout) this.findViewById(R.id.caiwudetail);
		caiwuDetailLin.setOnClickListener(this);
		shuiwuDetailLin = (LinearLayout) this.findViewById(R.id.shuiwudetail);
		shuiwuDetailLin.setOnClickListener(this);
		caiwuInfoLin = (LinearLayout) this.findViewById(R.id.caiwuinfo);
		caiwuInfoLin.setOnClickListener(this);
		shuiwuInfoLin = (LinearLayout) this.findViewById(R.id.shuiwuinfo);
		shuiwuInfoLin.setOnClickListener(this);

		jindu1Iv = (ImageView) this.findViewById(R.id.jindu1);
		jindu2Iv = (ImageView) this.findViewById(R.id.jindu2);
		jindu3Iv = (ImageView) this.findViewById(R.id.jindu3);
		jindu4Iv = (ImageView) this.findViewById(R.id.jindu4);
		jindu5Iv = (ImageView) this.findViewById(R.id.jindu5);
		shouruTv = (TextView) this.findViewById(R.id.shouru);
		zhichuTv = (TextView) this.findViewById(R.id.zhichu);
		lirunTv = (TextView) this.findViewById(R.id.lirun);
		monthTv = (TextView) this.findViewById(R.id.month);
		shuiTv = (TextView) this.findViewById(R.id.shui);
		cwInfo = (MyWebView) this.findViewById(R.id.cwinfo);
		swInfo = (MyWebView) this.findViewById(R.id.swinfo);

		tiao1Tv = (TextView) this.findViewById(R.id.tiao1);
		tiao2Tv = (TextView) this.findViewById(R.id.tiao2);
		tiao3Tv = (TextView) this.findViewById(R.id.tiao3);
		tiao4Tv = (TextView) this.findViewById(R.id.tiao4);

		// The request queue and loading dialog are set up before either branch below can issue a
		// request.
		super.initQueue(this);
		initLoadProgressDialog();

		mCache = ACache.get(this);
		// Offline, no request is made; because searchDate was just copied from
		// Constant.currentMonth the month test passes, so only the login state decides whether
		// cached data is drawn.
		if (!Utils.isNetworkAvailable(this)) {
			if (Constant.isLogin && TextUtils.equals(searchDate, Constant.currentMonth)) {
				cacheData = mCache.getAsJSONObject("Month");
				if (cacheData != null) {
					getCacheData(cacheData);
				}
			}
		} else {
			// mMap is filled with the current searchDate before every request this class sends.
			buildHttpParams();
			super.volleyRequest("app/accounting/month_detail.php", mMap);
		}
	}

	@Override
	public void pressEvent(int viewId) {
		super.pressEvent(viewId);
		switch (viewId) {
		case R.id.back:
			super.finish();
			break;
		case R.id.title:
			showDialog();
			break;
		case R.id.caiwudetail:
			// FinanceTabActivity reads the selected month from Constant.currentDate, so it must be set
			// before the activity starts.
			Constant.currentDate = searchDate;
			startActivity(new Intent(MonthActivity.this, FinanceTabActivity.class).putExtra("type", 1));
			break;
		case R.id.shuiwudetail:
			Constant.currentDate = searchDate;
			startActivity(new Intent(MonthActivity.this, FinanceTabActivity.class).putExtra("type", 2));
			break;
		case R.id.caiwuinfo:
		case R.id.shuiwuinfo:
			Constant.currentDate = searchDate;
			// Both description panels open the same screen, with type 3 and btnType 1.
			startActivity(new Intent(MonthActivity.this, FinanceTabActivity.class).putExtra("type", 3).putExtra(
					"btnType", 1));
			break;
		case R.id.last:
			// Steps back one month and rolls the year over in January: "201801" gives year 2018
			// and month 1, which drops to 0, so the result is year 2017, month 12, "201712";
			// "201511" simply gives "201510".
			int year = Integer.parseInt(searchDate.substring(0, 4));
			String m = searchDate.substring(4);
			// A leading zero is removed before parsing, so "03" becomes "3".
			if (m.substring(0, 1).equals("0")) {
				m = m.substring(1);
			}
			int month = Integer.parseInt(m);
			--month;
			if (month < 1) {
				--year;
				month = 12;
			}
			// Months below 10 are padded back to two digits so searchDate keeps its six-character
			// form.
			if (month < 10) {
				searchDate = year + "0" + month;
			} else {
				searchDate = year + "" + month;
			}
			// The title is not changed here; onSuccessResponse updates it when the new month's
			// response arrives.
			buildHttpParams();
			super.volleyRequest("app/accounting/month_detail.php", mMap);
			break;
		}
	}

	/**
	 * Adds the user name and searchDate after the base class's own buildHttpParams has run; each
	 * month_detail.php call in this class builds mMap this way just before sending.
	 */
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
		mMap.put("month", searchDate);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {

		// The body is parsed only when the base class accepts the response; either way this method
		// returns true.
		boolean flag = super.onSuccessResponse(jsonString);
		try {
			if (flag) {
				JSONObject jobj = new JSONObject(jsonString);
				JSONObject data = jobj.getJSONObject("data");
				// Title and month number are updated only for a six-character searchDate; the
				// month label drops any leading zero, so "201603" shows "3".
				if (!Utils.isEmpty(searchDate) && searchDate.length() == 6) {
					titleTv.setText(searchDate.substring(0, 4) + "." + searchDate.substring(4));
					String month = searchDate.substring(4);
					if (month.substring(0, 1).equals("0")) {
						month = month.substring(1);
					}
					monthTv.setText(month);
				}
				// Step n marks the first n progress icons and colours the n-1 bars between them. A
				// step outside "1" to "5" leaves them all reset and falls through to the no-data
				// layout.
				String step = data.getString("step");
				resetSteps();
				if (step.equals("1")) {
					jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
				} else if (step.equals("2")) {
					jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
					tiao1Tv.setBackgroundColor(0xFF3492e9);
				} else if (step.equals("3")) {
					jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
					tiao1Tv.setBackgroundColor(0xFF3492e9);
					tiao2Tv.setBackgroundColor(0xFF3492e9);
				} else if (step.equals("4")) {
					jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu4Iv.setImageResource(R.drawable.icon_jindu_finishi);
					tiao1Tv.setBackgroundColor(0xFF3492e9);
					tiao2Tv.setBackgroundColor(0xFF3492e9);
					tiao3Tv.setBackgroundColor(0xFF3492e9);
				} else if (step.equals("5")) {
					jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu4Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu5Iv.setImageResource(R.drawable.icon_jindu_finishi);
					tiao1Tv.setBackgroundColor(0xFF3492e9);
					tiao2Tv.setBackgroundColor(0xFF3492e9);
					tiao3Tv.setBackgroundColor(0xFF3492e9);
					tiao4Tv.setBackgroundColor(0xFF3492e9);
				}
				// Only steps 4 and 5 read the finance object and the descriptions. A missing key
				// throws JSONException, which is caught at the end and leaves the views as they
				// were drawn up to that point.
				if (step.equals("4") || step.equals("5")) {
					hasLin.setVisibility(View.VISIBLE);
					noLin.setVisibility(View.GONE);
					JSONObject finance = data.getJSONObject("finance");
					shouruTv.setText("总收入     ￥" + finance.getString("income"));
					zhichuTv.setText("总支出     ￥" + finance.getString("pay"));
					lirunTv.setText("净利润     ￥" + finance.getString("profit"));
					shuiTv.setText(data.getString("tax"));
					String caiwuinfo = data.getString("finance_desc");
					System.out.println(caiwuinfo);
					// An empty description is replaced by a waiting message, so the panel is not
					// left blank.
					if (Utils.isEmpty(caiwuinfo)) {
						cwInfo.loadDataWithBaseURL("", "会计正在努力为您工作，稍后提供专业的财税说明，请耐心等待~~", "text/html",
								"utf-8", "");
					} else {
						cwInfo.loadDataWithBaseURL("", caiwuinfo, "text/html", "utf-8", "");
					}
					String shuiwuinfo = data.getString("tax_desc");
					if (Utils.isEmpty(shuiwuinfo)) {
						swInfo.loadDataWithBaseURL("", "会计正在努力为您工作，稍后提供专业的财税说明，请耐心等待~~", "text/html",
								"utf-8", "");
					} else {
						swInfo.loadDataWithBaseURL("", shuiwuinfo, "text/html", "utf-8", "");
					}
					// The whole response is cached so getCacheData can read the same "data"
					// layout, for 30 days.
					if (Constant.isLogin && TextUtils.equals(searchDate, Constant.currentMonth)) {
						mCache.put("Month", jobj, ACache.TIME_DAY * 30);
					}
				} else {
					hasLin.setVisibility(View.GONE);
					noLin.setVisibility(View.VISIBLE);
					// The no-data response is cached as well, so an offline visit shows the same
					// no-data layout.
					if (Constant.isLogin && TextUtils.equals(searchDate, Constant.currentMonth)) {
						mCache.put("Month", jobj, ACache.TIME_DAY * 30);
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
		// The loading dialog is hidden first. The cache is used only for Constant.currentMonth;
		// the base failure handling runs when there is no cached copy or another month was
		// requested.
		this.hideLoading();
		if (Constant.isLogin && TextUtils.equals(searchDate, Constant.currentMonth)) {
			cacheData = mCache.getAsJSONObject("Month");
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
	 * 选择月份对话框
	 */
	public void showDialog() {
		// The picker opens on today's date, which is also the latest date it allows.
		Calendar cal = Calendar.getInstance();

		// No date-set listener is passed; the positive button below reads the picker itself.
		final DatePickerDialog dpd = new DatePickerDialog(this, null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		dpd.setTitle("请选择年月");
		dpd.setCancelable(false);
		dpd.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				DatePicker datePicker = dpd.getDatePicker();
				int year = datePicker.getYear();
				// DatePicker months count from 0, so 1 is added; for example year 2016 with month
				// index 2 gives month 3 and searchDate "201603".
				int month = datePicker.getMonth() + 1;
				int dayOfMonth = datePicker.getDayOfMonth();

				String m = "";
				if (month >= 10) {
					m = Integer.toString(month);
				} else {
					m = "0" + Integer.toString(month);
				}
				searchDate = Integer.toString(year) + m;
				UtilsLog.i("talnerel_jrapp", searchDate);

				// Requests the chosen month; the title follows once the response arrives.
				buildHttpParams();
				volleyRequest("app/accounting/month_detail.php", mMap);
			}
		});
		// Cancel only closes the dialog and leaves searchDate unchanged.
		dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});
		// 隐藏日期选择器中“日”的一列，只选年月
		((ViewGroup) ((ViewGroup) dpd.getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(
				View.GONE);

		dpd.getDatePicker().setSpinnersShown(true);
		// Dates after now cannot be chosen, so this dialog does not request future months.
		dpd.getDatePicker().setMaxDate(cal.getTimeInMillis());
		dpd.show();
	}

	/** Resets the dots to "doing" and the bars to grey, before a month's step is applied. */
	private void resetSteps() {
		Utils.resetSteps(new ImageView[] { jindu1Iv, jindu2Iv, jindu3Iv, jindu4Iv, jindu5Iv },
				new TextView[] { tiao1Tv, tiao2Tv, tiao3Tv, tiao4Tv });
	}

	/**
	 * Draws a cached response the same way onSuccessResponse does, but does not write the cache;
	 * json must hold the same "data" object that the response had.
	 */
	private void getCacheData(JSONObject json) {
		try {
			if (json != null) {
				JSONObject data = json.getJSONObject("data");
				if (!Utils.isEmpty(searchDate) && searchDate.length() == 6) {
					titleTv.setText(searchDate.substring(0, 4) + "." + searchDate.substring(4));
					String month = searchDate.substring(4);
					if (month.substring(0, 1).equals("0")) {
						month = month.substring(1);
					}
					monthTv.setText(month);
				}
				String step = data.getString("step");
				resetSteps();
				if (step.equals("1")) {
					jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
				} else if (step.equals("2")) {
					jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
					tiao1Tv.setBackgroundColor(0xFF3492e9);
				} else if (step.equals("3")) {
					jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
					tiao1Tv.setBackgroundColor(0xFF3492e9);
					tiao2Tv.setBackgroundColor(0xFF3492e9);
				} else if (step.equals("4")) {
					jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu4Iv.setImageResource(R.drawable.icon_jindu_finishi);
					tiao1Tv.setBackgroundColor(0xFF3492e9);
					tiao2Tv.setBackgroundColor(0xFF3492e9);
					tiao3Tv.setBackgroundColor(0xFF3492e9);
				} else if (step.equals("5")) {
					jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu4Iv.setImageResource(R.drawable.icon_jindu_finishi);
					jindu5Iv.setImageResource(R.drawable.icon_jindu_finishi);
					tiao1Tv.setBackgroundColor(0xFF3492e9);
					tiao2Tv.setBackgroundColor(0xFF3492e9);
					tiao3Tv.setBackgroundColor(0xFF3492e9);
					tiao4Tv.setBackgroundColor(0xFF3492e9);
				}
				if (step.equals("4") || step.equals("5")) {
					hasLin.setVisibility(View.VISIBLE);
					noLin.setVisibility(View.GONE);
					JSONObject finance = data.getJSONObject("finance");
					shouruTv.setText("总收入     ￥" + finance.getString("income"));
					zhichuTv.setText("总支出     ￥" + finance.getString("pay"));
					lirunTv.setText("净利润     ￥" + finance.getString("profit"));
					shuiTv.setText(data.getString("tax"));
					String caiwuinfo = data.getString("finance_desc");
					if (Utils.isEmpty(caiwuinfo)) {
						cwInfo.loadDataWithBaseURL("", "会计正在努力为您工作，稍后提供专业的财税说明，请耐心等待~~", "text/html",
								"utf-8", "");
					} else {
						cwInfo.loadDataWithBaseURL("", caiwuinfo, "text/html", "utf-8", "");
					}
					String shuiwuinfo = data.getString("tax_desc");
					if (Utils.isEmpty(shuiwuinfo)) {
						swInfo.loadDataWithBaseURL("", "会计正在努力为您工作，稍后提供专业的财税说明，请耐心等待~~", "text/html",
								"utf-8", "");
					} else {
						swInfo.loadDataWithBaseURL("", shuiwuinfo, "text/html", "utf-8", "");
					}
				} else {
					hasLin.setVisibility(View.GONE);
					noLin.setVisibility(View.VISIBLE);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
