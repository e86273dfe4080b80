/*
 * Shows a monthly finance report for the user in Constant.userName, as a table of ten figures and
 * as a picture tab that holds two server-made images and the same figures. onCreateView looks up
 * the views and selects the table tab. It then either requests the report or, when offline,
 * restores the last cached one. Each request sets requestType first, then buildHttpParams fills
 * mMap and volleyRequest sends it, and onSuccessResponse reads the reply by requestType. An empty
 * report triggers a second request whose step value drives the progress icons, and replies and
 * images for the Constant.lastMonthManage month are cached per user for thirty days.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.FinanceManagementReport;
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

/**
 * The click, response and failure handlers use fields assigned in onCreateView and its two init
 * helpers, so they expect it to have run first.
 */
public class FinanceManagementReportFragment extends BaseFragment {

    /**
     * tab
     **/
    private ImageView iv_form, iv_pic;// 表，图

    /**
     * 真实数据表格
     */
    private TextView tv_total_income, tv_total_expenditure, tv_gross_profit,
            tv_retained_profit, tv_total_property, tv_total_liabilities,
            tv_fund, tv_tax, tv_house_water_electricity, tv_labor_cost;

    /**
     * 真实数据表格及 图---------------------------------------------
     */
    private TextView tv_bing, tv_zhu;
    /**
     * Picture-tab copies of the table figures; onSuccessResponse and getCacheData fill each one
     * from the same getter as its table counterpart, and clearFigures blanks both sets together.
     */
    private TextView tv_img_retained_profit, tv_img_total_income,
            tv_img_total_expenditure, tv_img_gross_profit,
            tv_img_total_property, tv_img_total_liabilities, tv_img_fund,
            tv_img_tax, tv_img_house_water_electricity, tv_img_labor_cost;

    /**
     * 真实数据 数据报表-----------------------------------------------------------------------------------------------------
     **/
    private FinanceManagementReport managementReport;

    /**
     * Only one of these two groups is visible at a time; each tab case in pressEvent shows one and
     * hides the other.
     */
    private LinearLayout ll_form_group, ll_pic_group;// 表 图布局

    /**
     * 截图--------------------------------------------------------------
     */

    // 数据报表图
    private ImageView iv_management_report_bing_img,
            iv_management_report_zhu_img;// 数据概览图
    /**
     * Rows shown only while the bing image is selected; setBingRowsVisibility toggles all four at
     * once.
     */
    private RelativeLayout rl_img_total_expenditure_group,
            rl_img_tax_group, rl_img_house_water_electricity,
            rl_img_labor_cost;
    /**
     * sv_have_data and no_data are toggled as a pair: report data shows the scroll view, and an
     * infos object with no keys shows no_data.
     */
    private ScrollView sv_have_data;

    // 没有数据时的布局
    private View no_data;
    /**
     * Looked up inside the no_data layout, so it can only be tapped when a month has no report;
     * its click steps searchDate back one month.
     */
    private Button btn_last_month;// 上一月

    // 进度标识控件
    private ImageView jindu1Iv, jindu2Iv, jindu3Iv, jindu4Iv, jindu5Iv;
    /**
     * Progress dots and the bars between them, reset and then marked when a requestType 2 reply
     * arrives.
     */
    private TextView tiao1Tv, tiao2Tv, tiao3Tv, tiao4Tv;
    /**
     * Created in onCreateView before any cached report is applied, since getCacheData and the
     * image label taps load images through it.
     */
    private VolleyImageLoader imageLoader;

    /**
     * Screen width in pixels, set by initPicDatas and sent with each report request together with
     * the height derived from it.
     */
    int w = 0;

    /**
     * Root of the inflated layout; both init helpers search it, so it must be set before they run.
     */
    private View view;

    public FinanceManagementReportFragment() {
        super();
    }

    /**
     * Read by buildHttpParams and onSuccessResponse, so it must be set before each request and
     * still match when that request's reply arrives.
     */
    private int requestType = 1;// 请求类型1:请求经营报表，2：请求月度进度信息
    /**
     * Year and month as one string, four year digits followed by a two-digit month, as the
     * previous-month click parses and rebuilds it.
     */
    public String searchDate = "";// 查询日期
    /**
     * URL taken from pic_url1 of the latest report reply; while it is empty or unset, a tv_bing
     * tap loads nothing.
     */
    private String imgBing;// 饼形图
    /**
     * URL taken from pic_url2 of the latest report reply; while it is empty or unset, a tv_zhu tap
     * loads nothing.
     */
    private String imgZhu;// 柱形图
    /**
     * Disk cache shared by the response, failure and offline paths; every key ends with
     * Constant.userName, so each user reads only their own entries.
     */
    private ACache mCache;
    /**
     * Last report JSON read back from mCache, either on an offline start or after a failed
     * request.
     */
    private JSONObject cacheData;

    // 收到新的查询日期后重新请求报表
    public Handler mHandler = new Handler() {
        // Expects msg.obj to hold the new date string; it replaces searchDate and starts a
        // requestType 1 fetch, which goes through buildHttpParams like every other request.
        @Override
        public void handleMessage(Message msg) {
            searchDate = (String) msg.obj;
            requestType = 1;
            buildHttpParams();
            volleyRequest("app/accounting/finance_manage.php", mMap);
        }
    };

    /**
     * Order matters: the views are looked up before iv_form.performClick runs the tab handling,
     * and the image loader, request queue and cache are created before the offline restore or the
     * first request that use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the same view is returned at the end as the fragment's
        // content.
        view = inflater.inflate(R.layout.fragment_finance_management_report,
                null);
        iv_form = (ImageView) view.findViewById(R.id.iv_form);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        sv_have_data = (ScrollView) view.findViewById(R.id.sv_have_data);
        no_data = view.findViewById(R.id.no_data);
        // The button is searched for inside no_data, not in the whole layout.
        btn_last_month = (Button) no_data.findViewById(R.id.last);
        btn_last_month.setOnClickListener(this);

        initFormDatas();
        initPicDatas();

        imageLoader = new VolleyImageLoader(getActivity());

        iv_form.setOnClickListener(this);
        iv_pic.setOnClickListener(this);

        // Runs the iv_form click path once, so the table tab starts selected with the picture
        // group and the tv_bing and tv_zhu labels hidden.
        iv_form.performClick();

        // Empty report object until a reply or a cache entry replaces it.
        managementReport = new FinanceManagementReport();

        initLoadProgressDialog();
        // The request queue is set up here, before the first volleyRequest below.
        initQueue(getActivity());
        mCache = ACache.get(getActivity());

        // Offline, nothing is requested; cached data is shown only for a logged-in user viewing
        // the Constant.lastMonthManage month, the only month whose data is ever written to the
        // cache.
        if (!Utils.isNetworkAvailable(getActivity())) {
            if (Constant.isLogin
                    && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
                cacheData = mCache
                        .getAsJSONObject("FinanceManagementReport"
                                + Constant.userName);
                if (cacheData != null) {
                    getCacheData(cacheData);
                }
                // These bitmaps were stored by the download threads in onSuccessResponse; a
                // missing key leaves the image view unchanged.
                Bitmap bitmap1 = mCache
                        .getAsBitmap("management_report_bing"
                                + Constant.userName);
                if (bitmap1 != null) {
                    iv_management_report_bing_img
                            .setImageBitmap(bitmap1);
                }
                Bitmap bitmap2 = mCache
                        .getAsBitmap("management_report_zhu"
                                + Constant.userName);
                if (bitmap2 != null) {
                    iv_management_report_zhu_img
                            .setImageBitmap(bitmap2);
                }
            }
        } else {
            // Online, the report for searchDate is fetched straight away and its reply fills the
            // views later.
            requestType = 1;
            buildHttpParams();
            volleyRequest(
                    "app/accounting/finance_manage.php",
                    mMap);
        }
        // Returned while any request may still be in flight; onSuccessResponse or
        // onFailureResponse fills the views when it completes.
        return view;
    }

    /**
     * 图片模块
     */
    private void initPicDatas() {
        // Looks up the picture tab's views, registers the two image labels for clicks and sizes
        // both images from the screen width.
        ll_pic_group = (LinearLayout) view
                .findViewById(R.id.ll_pic_group);
        tv_bing = (TextView) view.findViewById(R.id.tv_bing);
        tv_zhu = (TextView) view.findViewById(R.id.tv_zhu);

        iv_management_report_bing_img = (ImageView) view
                .findViewById(R.id.iv_management_report_bing_img);
        iv_management_report_zhu_img = (ImageView) view
                .findViewById(R.id.iv_management_report_zhu_img);

        rl_img_total_expenditure_group = (RelativeLayout) view
                .findViewById(R.id.rl_img_total_expenditure_group);
        tv_img_total_expenditure = (TextView) view
                .findViewById(R.id.tv_img_total_expenditure);

        rl_img_tax_group = (RelativeLayout) view
                .findViewById(R.id.rl_img_tax_group);
        tv_img_tax = (TextView) view.findViewById(R.id.tv_img_tax);

        rl_img_house_water_electricity = (RelativeLayout) view
                .findViewById(R.id.rl_img_house_water_electricity);
        tv_img_house_water_electricity = (TextView) view
                .findViewById(R.id.tv_img_house_water_electricity);

        rl_img_labor_cost = (RelativeLayout) view
                .findViewById(R.id.rl_img_labor_cost);
        tv_img_labor_cost = (TextView) view
                .findViewById(R.id.tv_img_labor_cost);

        tv_img_total_property = (TextView) view
                .findViewById(R.id.tv_img_total_property);
        tv_img_total_liabilities = (TextView) view
                .findViewById(R.id.tv_img_total_liabilities);
        tv_img_total_income = (TextView) view
                .findViewById(R.id.tv_img_total_income);
        tv_img_fund = (TextView) view.findViewById(R.id.tv_img_fund);
        tv_img_gross_profit = (TextView) view
                .findViewById(R.id.tv_img_gross_profit);
        tv_img_retained_profit = (TextView) view
                .findViewById(R.id.tv_img_retained_profit);

        tv_bing.setOnClickListener(this);
        tv_zhu.setOnClickListener(this);

        // Screen metrics give the width used to size both images and to ask the server for images
        // of matching size.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        ViewGroup.LayoutParams params = iv_management_report_bing_img.getLayoutParams();
        // Height is three quarters of the screen width: on a screen 1080 pixels wide each image is
        // 810 pixels tall, the same pair sent as w and h in buildHttpParams.
        params.height = dm.widthPixels * 3 / 4;
        iv_management_report_bing_img.setLayoutParams(params);
        iv_management_report_bing_img.invalidate();
        ViewGroup.LayoutParams params1 = iv_management_report_zhu_img.getLayoutParams();
        params1.height = dm.widthPixels * 3 / 4;
        iv_management_report_zhu_img.setLayoutParams(params1);
        iv_management_report_zhu_img.invalidate();
        // The zhu image starts hidden, so the bing image shows until tv_zhu is tapped.
        iv_management_report_zhu_img.setVisibility(View.GONE);

        // Stored for buildHttpParams; until this line runs, w stays 0.
        w = dm.widthPixels;

    }

    /**
     * 表格模块
     */
    private void initFormDatas() {
        // Looks up the ten table values, the table group and the progress dots and bars, all
        // within view.
        tv_total_income = (TextView) view
                .findViewById(R.id.tv_total_income);
        tv_total_expenditure = (TextView) view
                .findViewById(R.id.tv_total_expenditure);
        tv_gross_profit = (TextView) view
                .findViewById(R.id.tv_gross_profit);
        tv_retained_profit = (TextView) view
                .findViewById(R.id.tv_retained_profit);
        tv_total_property = (TextView) view
                .findViewById(R.id.tv_total_property);
        tv_total_liabilities = (TextView) view
                .findViewById(R.id.tv_total_liabilities);
        tv_fund = (TextView) view.findViewById(R.id.tv_fund);
        tv_tax = (TextView) view.findViewById(R.id.tv_tax);
        tv_house_water_electricity = (TextView) view
                .findViewById(R.id.tv_house_water_electricity);
        tv_labor_cost = (TextView) view
                .findViewById(R.id.tv_labor_cost);

        ll_form_group = (LinearLayout) view
                .findViewById(R.id.ll_form_group);

        // 温馨提示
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

    /**
     * After the base handling, switches on the clicked view's id: the two tabs, the two image
     * labels and the previous-month button.
     */
    @Override
    public void pressEvent(int viewId) {
        super.pressEvent(viewId);
        switch (viewId) {
            case R.id.iv_form:
                // 表
                iv_form.setBackgroundResource(R.drawable.btn_biao_pre);
                iv_pic.setBackgroundResource(R.drawable.btn_tu_nor);
                ll_form_group.setVisibility(View.VISIBLE);
                ll_pic_group.setVisibility(View.GONE);
                // The image labels belong to the picture tab, so they are hidden along with it.
                tv_bing.setVisibility(View.INVISIBLE);
                tv_zhu.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_pic:
                // 图
                iv_form.setBackgroundResource(R.drawable.btn_biao_nor);
                iv_pic.setBackgroundResource(R.drawable.btn_tu_pre);
                ll_form_group.setVisibility(View.GONE);
                ll_pic_group.setVisibility(View.VISIBLE);
                // Opening the picture tab also runs the tv_bing case, so each time the tab is
                // entered it shows the bing image and the four extra rows.
                tv_bing.performClick();
                tv_bing.setVisibility(View.VISIBLE);
                tv_zhu.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_bing:
                // A report without pic_url1 leaves the image view's content unchanged, though the
                // view is still made visible below.
                if (!Utils.isEmpty(imgBing)) {
                    imageLoader.loadImage(
                            iv_management_report_bing_img, 0, 0, imgBing);
                }
                iv_management_report_bing_img.setVisibility(View.VISIBLE);
                iv_management_report_zhu_img.setVisibility(View.GONE);
                // The selected label gets the form_or_pic colour and its pre drawable, the other
                // gets input_default and its nor drawable; the tv_zhu case reverses this.
                tv_bing.setTextColor(getResources().getColor(
                        R.color.form_or_pic));
                tv_bing.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.btn_bing_pre),
                        null, null, null);
                tv_zhu.setTextColor(getResources().getColor(
                        R.color.input_default));
                tv_zhu.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.btn_zhu_nor),
                        null, null, null);
                // The four extra figure rows appear only alongside the bing image.
                setBingRowsVisibility(View.VISIBLE);
                break;
            // Mirror of the tv_bing case for the zhu image, which also hides the four bing-only
            // rows.
            case R.id.tv_zhu:
                if (!Utils.isEmpty(imgZhu)) {

                    imageLoader.loadImage(iv_management_report_zhu_img,
                            0, 0, imgZhu);

                }
                iv_management_report_bing_img.setVisibility(View.GONE);
                iv_management_report_zhu_img.setVisibility(View.VISIBLE);
                tv_bing.setTextColor(getResources().getColor(
                        R.color.input_default));
                tv_bing.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.btn_bing_nor),
                        null, null, null);
                tv_zhu.setTextColor(getResources().getColor(
                        R.color.form_or_pic));
                tv_zhu.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.btn_zhu_pre),
                        null, null, null);
                setBingRowsVisibility(View.GONE);
                break;

            case R.id.last:

                // 上一月
                int year = Integer.parseInt(searchDate.substring(0, 4));

                // The first four characters are the year and the rest the month; for "201601" the
                // year is 2016 and tempMonth becomes "1" once its leading zero is dropped.
                String tempMonth = searchDate.substring(4);
                if (tempMonth.substring(0, 1).equals("0"))
                    tempMonth = tempMonth.substring(1);

                int month = Integer.parseInt(tempMonth);

                String showMonth = "";
                // The month is decremented before the check, so January rolls back to December of
                // the year before: "201601" becomes "201512" with title "2015.12".
                if (--month < 1) {
                    --year;
                    month = 12;
                }
                // Months below 10 are padded back to two digits: "201611" gives "201610" and title
                // "2016.10", while "201603" gives "201602" and "2016.02".
                if (month < 10) {
                    searchDate = year + "0" + month;
                    showMonth = year + ".0" + month;
                } else {
                    searchDate = year + "" + month;
                    showMonth = year + "." + month;
                }
                ((FinanceTabActivity) getActivity()).tabFinanceFragment.tv_title
                        .setText("报表-" + showMonth);
                ((FinanceTabActivity) getActivity()).tabFinanceFragment.searchDate = searchDate;
                // The host FinanceTabActivity's title and searchDate now show the new month; its
                // report is requested as type 1.
                requestType = 1;
                buildHttpParams();
                volleyRequest("app/accounting/finance_manage.php",
                        mMap);

                break;

            default:
                break;
        }
    }

    /**
     * Applies one visibility value, View.VISIBLE or View.GONE from the callers, to the four rows
     * that only the bing image shows.
     */
    private void setBingRowsVisibility(int visible) {
        rl_img_total_expenditure_group.setVisibility(visible);
        rl_img_tax_group.setVisibility(visible);
        rl_img_house_water_electricity.setVisibility(visible);
        rl_img_labor_cost.setVisibility(visible);
    }

    /**
     * Fills mMap for the request that matches requestType; any other value adds nothing here
     * beyond what the base call puts in.
     */
    @Override
    public void buildHttpParams() {
        super.buildHttpParams();
        // A new request replaces one still pending, whose reply the new requestType would misread.
        cancelRequests();
        // Report requests also send the image size: w is the screen width and h three quarters of
        // it, so w 720 gives h 540.
        if (requestType == 1) {
            mMap.put("username", Constant.userName);
            mMap.put("month", searchDate);
            mMap.put("w", w+"");
            mMap.put("h", w*3/4+"");

        } else if (requestType == 2) {
            mMap.put("username", Constant.userName);
            mMap.put("month", searchDate);// 日期
        }

    }

    /**
     * Parses only when the base check accepts the reply, then branches on requestType, which still
     * holds the value used to build this request. It returns true whenever it returns normally,
     * including when parsing stops on a JSONException.
     */
    @Override
    public boolean onSuccessResponse(String jsonString) {
        boolean onSuccessResponse = super
                .onSuccessResponse(jsonString);
        try {
            if (onSuccessResponse) {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (requestType == 1) {
                    // getString throws JSONException when "no" is missing, which ends parsing
                    // through the catch at the bottom.
                    String no = jsonObject.getString("no");
                    if ("1".equals(no)) {
                        // Blanked first, so a month with no report, or a parse that stops part
                        // way, does not show the previous month's figures.
                        clearFigures();
                        JSONObject data = jsonObject
                                .getJSONObject("data");
                        JSONObject infos = data.getJSONObject("infos");
                        // names() returns null when infos has no keys, which this code treats as
                        // no report for the month.
                        if (infos.names() == null) {
                            no_data.setVisibility(View.VISIBLE);
                            sv_have_data.setVisibility(View.GONE);

                            // The follow-up month_detail request switches requestType to 2 so that
                            // its reply is read by the progress branch; the cache check further
                            // down still runs for this reply.
                            requestType = 2;
                            buildHttpParams();
                            volleyRequest(
                                    "app/accounting/month_detail.php",
                                    mMap);

                        } else {
                            no_data.setVisibility(View.GONE);
                            sv_have_data.setVisibility(View.VISIBLE);

                            // 图片的URL
                            imgBing = data.getString("pic_url1");
                            imgZhu = data.getString("pic_url2");
                            // Images are downloaded for caching only under the same condition as
                            // the JSON cache, so an offline start or a failed request can show
                            // them; each download runs on its own thread and stores the decoded
                            // bitmap for thirty ACache.TIME_DAY periods.
                            if (!Utils.isEmpty(imgBing)
                                    && Constant.isLogin
                                    && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
                                // Runs off the calling thread because connecting and decoding
                                // block.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            URL url = new URL(imgBing);
                                            HttpURLConnection conn = (HttpURLConnection) url
                                                    .openConnection();
                                            conn.setDoInput(true);
                                            conn.connect();
                                            InputStream is = conn
                                                    .getInputStream();
                                            // decodeStream returns null for data it cannot decode,
                                            // and in that case nothing is cached.
                                            Bitmap bitmap = BitmapFactory
                                                    .decodeStream(is);
                                            is.close();
                                            if (bitmap != null) {
                                                mCache.put(
                                                        "management_report_bing"
                                                                + Constant.userName,
                                                        bitmap,
                                                        ACache.TIME_DAY * 30);
                                            }
                                        } catch (MalformedURLException e) {
                                            // Download errors are only logged; the report on
                                            // screen does not depend on this thread.
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                            }
                            // Same download and caching for pic_url2, stored under the
                            // management_report_zhu key.
                            if (!Utils.isEmpty(imgZhu)
                                    && Constant.isLogin
                                    && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            URL url = new URL(imgZhu);
                                            HttpURLConnection conn = (HttpURLConnection) url
                                                    .openConnection();
                                            conn.setDoInput(true);
                                            conn.connect();
                                            InputStream is = conn
                                                    .getInputStream();
                                            Bitmap bitmap = BitmapFactory
                                                    .decodeStream(is);
                                            is.close();
                                            if (bitmap != null) {
                                                mCache.put(
                                                        "management_report_zhu"
                                                                + Constant.userName,
                                                        bitmap,
                                                        ACache.TIME_DAY * 30);
                                            }

                                        } catch (MalformedURLException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }

                            // 数据报表
                            Gson gson = new Gson();
                            // Gson maps the keys of infos onto FinanceManagementReport; the one
                            // object feeds both the table and the picture views.
                            managementReport = gson.fromJson(
                                    infos.toString(),
                                    FinanceManagementReport.class);

                            // Each figure is shown as "¥" followed by Utils.isReportParameter of
                            // the matching getter, and each getter fills one table view and one
                            // picture view: getJinglirun fills tv_retained_profit here and
                            // tv_img_retained_profit below.
                            if (managementReport != null
                                    && !Utils.isEmpty(infos.toString())) {
                                // 表格
                                tv_total_income
                                        .setText("¥"
                                                + Utils.isReportParameter(managementReport
                                                .getZongshouru()));
                                tv_total_expenditure
                                        .setText("¥"
                                                + Utils.isReportParameter(managementReport
                                                .getZongzhichu()));
                                tv_gross_profit.setText("¥"
                                        + Utils.isReportParameter(managementReport
                                        .getMaolirun()));
                                tv_retained_profit
                                        .setText("¥"
                                                + Utils.isReportParameter(managementReport
                                                .getJinglirun()));
                                tv_total_property
                                        .setText("¥"
                                                + Utils.isReportParameter(managementReport
                                                .getZongzichan()));
                                tv_total_liabilities
                                        .setText("¥"
                                                + Utils.isReportParameter(managementReport
                                                .getZongfuzhai()));
                                tv_fund.setText("¥"
                                        + Utils.isReportParameter(managementReport
                                        .getHuobizijin()));
                                tv_tax.setText("¥"
                                        + Utils.isReportParameter(managementReport
                                        .getShuifei()));
                                tv_house_water_electricity
                                        .setText("¥"
                                                + Utils.isReportParameter(managementReport
                                                .getFangzuwuyeshuidian()));
                                tv_labor_cost.setText("¥"
                                        + Utils.isReportParameter(managementReport
                                        .getRengongchengben()));

                                // 图
                                tv_img_retained_profit
                                        .setText("¥"
                                                + Utils.isReportParameter(managementReport
                                                .getJinglirun()));
                                tv_img_total_income
                                        .setText("¥"
                                                + Utils.isReportParameter(managementReport
                                                .getZongshouru()));
                                tv_img_total_expenditure
                                        .setText("¥"
                                                + Utils.isReportParameter(managementReport
                                                .getZongzhichu()));
                                tv_img_gross_profit.setText("¥"
                                        + Utils.isReportParameter(managementReport
                                        .getMaolirun()));
                                tv_img_total_property
                                        .setText("¥"
                                                + Utils.isReportParameter(managementReport
                                                .getZongzichan()));
                                tv_img_total_liabilities
                                        .setText("¥"
                                                + Utils.isReportParameter(managementReport
                                                .getZongfuzhai()));
                                tv_img_fund.setText("¥"
                                        + Utils.isReportParameter(managementReport
                                        .getHuobizijin()));
                                tv_img_tax.setText("¥"
                                        + Utils.isReportParameter(managementReport
                                        .getShuifei()));
                                tv_img_house_water_electricity
                                        .setText("¥"
                                                + Utils.isReportParameter(managementReport
                                                .getFangzuwuyeshuidian()));
                                tv_img_labor_cost.setText("¥"
                                        + Utils.isReportParameter(managementReport
                                        .getRengongchengben()));

                            }

                        }
                    }
                    // The whole type 1 reply is cached for thirty ACache.TIME_DAY periods whenever
                    // parsing reaches this point, whatever its "no" value, but only for a
                    // logged-in user on the Constant.lastMonthManage month; onCreateView and
                    // onFailureResponse read it back under the same key.
                    if (Constant.isLogin
                            && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
                        mCache.put("FinanceManagementReport"
                                + Constant.userName, jsonObject,
                                ACache.TIME_DAY * 30);
                    }
                } else if (requestType == 2) {
                    // A missing data or step key throws JSONException before the reset, leaving
                    // the progress views as they were.
                    String step = jsonObject.getJSONObject("data")
                            .getString("step");
                    // Step n marks the first n dot icons finished and colours the n-1 bars between
                    // them. For example, "3" sets jindu1 to jindu3 and tiao1 and tiao2. A step
                    // outside "1" to "5" leaves them all reset.
                    // The dots and bars are reset to "doing" and grey before the step is applied.
                    Utils.resetSteps(new ImageView[] { jindu1Iv, jindu2Iv, jindu3Iv, jindu4Iv, jindu5Iv },
                            new TextView[] { tiao1Tv, tiao2Tv, tiao3Tv, tiao4Tv });
                    if (step.equals("1")) {
                        jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
                    } else if (step.equals("2")) {
                        jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        tiao1Tv.setBackgroundColor(0xff3492e9);
                    } else if (step.equals("3")) {
                        jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        tiao1Tv.setBackgroundColor(0xff3492e9);
                        tiao2Tv.setBackgroundColor(0xff3492e9);
                    } else if (step.equals("4")) {
                        jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        jindu4Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        tiao1Tv.setBackgroundColor(0xff3492e9);
                        tiao2Tv.setBackgroundColor(0xff3492e9);
                        tiao3Tv.setBackgroundColor(0xff3492e9);
                    } else if (step.equals("5")) {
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
        return true;
    }

    /**
     * Hides the loading indicator and blanks the figures first, so a failed month never keeps the
     * previous month's numbers.
     */
    @Override
    public void onFailureResponse() {
        hideLoading();
        clearFigures();
        // A failed request clears the figures, then falls back to the cached report when one
        // exists. In that case the base failure handling is not called.
        if (Constant.isLogin
                && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
            cacheData = mCache
                    .getAsJSONObject("FinanceManagementReport"
                            + Constant.userName);
            if (cacheData != null) {
                getCacheData(cacheData);
                // Bitmaps are applied only when the JSON entry exists; an image cached without its
                // report is not shown here.
                Bitmap bitmap1 = mCache
                        .getAsBitmap("management_report_bing"
                                + Constant.userName);
                if (bitmap1 != null) {
                    iv_management_report_bing_img
                            .setImageBitmap(bitmap1);
                }
                Bitmap bitmap2 = mCache
                        .getAsBitmap("management_report_zhu"
                                + Constant.userName);
                if (bitmap2 != null) {
                    iv_management_report_zhu_img
                            .setImageBitmap(bitmap2);
                }

            } else {
                super.onFailureResponse();
            }
        } else {
            // Other months are never cached, so their failures go straight to the base handling.
            super.onFailureResponse();
        }

    }

    /**
     * Blanks all ten table values and their ten picture copies; it is called before new data is
     * shown and on failure, and changes neither visibility nor images.
     */
    private void clearFigures() {
        tv_total_income.setText("");
        tv_total_expenditure.setText("");
        tv_gross_profit.setText("");
        tv_retained_profit.setText("");
        tv_total_property.setText("");
        tv_total_liabilities.setText("");
        tv_fund.setText("");
        tv_tax.setText("");
        tv_house_water_electricity.setText("");
        tv_labor_cost.setText("");

        tv_img_retained_profit.setText("");
        tv_img_total_income.setText("");
        tv_img_total_expenditure.setText("");
        tv_img_gross_profit.setText("");
        tv_img_total_property.setText("");
        tv_img_total_liabilities.setText("");
        tv_img_fund.setText("");
        tv_img_tax.setText("");
        tv_img_house_water_electricity.setText("");
        tv_img_labor_cost.setText("");
    }

    /**
     * Applies a cached report reply the way the requestType 1 branch of onSuccessResponse does,
     * with three differences: an empty infos only shows no_data without requesting month_detail,
     * images load straight from the cached URLs with no download for the cache, and imgBing and
     * imgZhu stay as they were, so later tv_bing or tv_zhu taps use whatever those fields held.
     */
    private void getCacheData(JSONObject jobj) {
        if (jobj != null) {
            try {
                // A cached reply whose "no" is not "1" changes nothing on screen, although the
                // cache stores such replies too.
                String no = jobj.getString("no");
                if ("1".equals(no)) {
                    clearFigures();
                    JSONObject data = jobj.getJSONObject("data");
                    JSONObject infos = data.getJSONObject("infos");
                    // An infos object with no keys means no report for the month, so only no_data
                    // is shown.
                    if (infos.names() == null) {
                        no_data.setVisibility(View.VISIBLE);
                        sv_have_data.setVisibility(View.GONE);

                    } else {
                        no_data.setVisibility(View.GONE);
                        sv_have_data.setVisibility(View.VISIBLE);

                        // 图片的URL
                        String img1 = data.getString("pic_url1");
                        String img2 = data.getString("pic_url2");
                        // An empty URL skips loading and leaves whatever bitmap the view already
                        // holds, such as one restored from mCache.
                        if (!Utils.isEmpty(img1)) {

                            imageLoader.loadImage(
                                    iv_management_report_bing_img, 0, 0,
                                    img1);

                        }
                        if (!Utils.isEmpty(img2)) {
                            imageLoader.loadImage(
                                    iv_management_report_zhu_img, 0, 0,
                                    img2);

                        }
                        // 数据报表
                        Gson gson = new Gson();
                        // The figures below follow the same getter-to-view mapping as
                        // onSuccessResponse.
                        managementReport = gson.fromJson(infos.toString(),
                                FinanceManagementReport.class);

                        if (managementReport != null
                                && !Utils.isEmpty(infos.toString())) {
                            // 表格
                            tv_total_income
                                    .setText("¥"
                                            + Utils.isReportParameter(managementReport
                                            .getZongshouru()));
                            tv_total_expenditure
                                    .setText("¥"
                                            + Utils.isReportParameter(managementReport
                                            .getZongzhichu()));
                            tv_gross_profit.setText("¥"
                                    + Utils.isReportParameter(managementReport
                                    .getMaolirun()));
                            tv_retained_profit.setText("¥"
                                    + Utils.isReportParameter(managementReport
                                    .getJinglirun()));
                            tv_total_property
                                    .setText("¥"
                                            + Utils.isReportParameter(managementReport
                                            .getZongzichan()));
                            tv_total_liabilities
                                    .setText("¥"
                                            + Utils.isReportParameter(managementReport
                                            .getZongfuzhai()));
                            tv_fund.setText("¥"
                                    + Utils.isReportParameter(managementReport
                                    .getHuobizijin()));
                            tv_tax.setText("¥"
                                    + Utils.isReportParameter(managementReport
                                    .getShuifei()));
                            tv_house_water_electricity
                                    .setText("¥"
                                            + Utils.isReportParameter(managementReport
                                            .getFangzuwuyeshuidian()));
                            tv_labor_cost.setText("¥"
                                    + Utils.isReportParameter(managementReport
                                    .getRengongchengben()));

                            // 图
                            tv_img_retained_profit.setText("¥"
                                    + Utils.isReportParameter(managementReport
                                    .getJinglirun()));
                            tv_img_total_income
                                    .setText("¥"
                                            + Utils.isReportParameter(managementReport
                                            .getZongshouru()));
                            tv_img_total_expenditure
                                    .setText("¥"
                                            + Utils.isReportParameter(managementReport
                                            .getZongzhichu()));
                            tv_img_gross_profit.setText("¥"
                                    + Utils.isReportParameter(managementReport
                                    .getMaolirun()));
                            tv_img_total_property.setText("¥"
                                    + Utils.isReportParameter(managementReport
                                    .getZongzichan()));
                            tv_img_total_liabilities
                                    .setText("¥"
                                            + Utils.isReportParameter(managementReport
                                            .getZongfuzhai()));
                            tv_img_fund.setText("¥"
                                    + Utils.isReportParameter(managementReport
                                    .getHuobizijin()));
                            tv_img_tax.setText("¥"
                                    + Utils.isReportParameter(managementReport
                                    .getShuifei()));
                            tv_img_house_water_electricity
                                    .setText("¥"
                                            + Utils.isReportParameter(managementReport
                                            .getFangzuwuyeshuidian()));
                            tv_img_labor_cost.setText("¥"
                                    + Utils.isReportParameter(managementReport
                                    .getRengongchengben()));

                        }

                    }

                }
            } catch (JSONException e) {
                // A malformed cached entry is only logged; views set before the failing key keep
                // what they were given.
                e.printStackTrace();
            }

        }
    }

}
