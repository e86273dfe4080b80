/*
 * Shows one month's cash records for the current user in a list, with a locally cached copy as a
 * fallback. onCreateView binds the views and then either loads the cache, when no network is
 * available, or requests the list for searchDate. The last-month button and handler message 2
 * change searchDate and request again. The shared requestType field tells onSuccessResponse how to
 * read each reply, so it is set before every request. An empty list swaps in a no-data view and
 * triggers a second request whose step value lights up the progress icons and bars.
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
import com.talnerel.finance.adapter.FinanceCashAdapter;
import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.FinanceCash;
import com.talnerel.finance.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceCashFragment extends BaseFragment {
    private View view;
    private Button last_month;
    private ListView listview;
    private List<FinanceCash> financeCashList;
    private FinanceCashAdapter financeCashAdapter;
    private ACache mCache;
    private JSONObject cacheData;
    private ScrollView sv_no_data;
    private ImageView jindu1Iv, jindu2Iv, jindu3Iv, jindu4Iv, jindu5Iv;
    private TextView tiao1Tv, tiao2Tv, tiao3Tv, tiao4Tv;
    /**
     * Sent as the "month" parameter. pressEvent expects it to be four year digits followed by the
     * month digits.
     */
    public String searchDate = "";
    /**
     * A message with what == 2 carries the new month string in obj. requestType is reset to 1
     * before the request so the reply is parsed as a list rather than as progress.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                searchDate = (String) msg.obj;
                requestType = 1;
                buildHttpParams();
                volleyRequest("app/accounting/get_cash_list.php", mMap);
            }
        }
    };
    /**
     * onSuccessResponse branches on this value. It is switched to 2 only after a list reply comes
     * back empty.
     */
    private int requestType = 1; //1：获取报表；2：获取进度

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_finance_lirun, null);

        listview = (ListView) view.findViewById(R.id.listview);
        sv_no_data = (ScrollView) view.findViewById(R.id.sv_no_data);
        last_month = (Button) view.findViewById(R.id.last_month);
        last_month.setOnClickListener(this);
        jindu1Iv = (ImageView) view.findViewById(R.id.jindu1);
        jindu2Iv = (ImageView) view.findViewById(R.id.jindu2);
        jindu3Iv = (ImageView) view.findViewById(R.id.jindu3);
        jindu4Iv = (ImageView) view.findViewById(R.id.jindu4);
        jindu5Iv = (ImageView) view.findViewById(R.id.jindu5);
        tiao1Tv = (TextView) view.findViewById(R.id.tiao1);
        tiao2Tv = (TextView) view.findViewById(R.id.tiao2);
        tiao3Tv = (TextView) view.findViewById(R.id.tiao3);
        tiao4Tv = (TextView) view.findViewById(R.id.tiao4);
        // The dialog and request queue are set up before the first volleyRequest below can use
        // them.
        initLoadProgressDialog();
        initQueue(getActivity());

        // Both getCacheData and onSuccessResponse clear and refill this one list instance, so it
        // must exist before either runs.
        financeCashList = new ArrayList<FinanceCash>();
        mCache = ACache.get(getActivity());
        if (!Utils.isNetworkAvailable(getActivity())) {
            if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
                // Uses the same key as the writes in onSuccessResponse, so each user name has its
                // own cached entry.
                cacheData = mCache.getAsJSONObject("FinanceCash" + Constant.userName);
                if (cacheData != null) {
                    getCacheData(cacheData);
                }
            }
        } else {
            requestType = 1;
            buildHttpParams();
            volleyRequest("app/accounting/get_cash_list.php", mMap);
        }

        return view;
    }

    @Override
    public void pressEvent(int viewID) {
        super.pressEvent(viewID);
        switch (viewID) {
            case R.id.last_month: // 上月
                // The year comes from the first four characters and the month from the rest, with
                // any leading zero stripped. For example, year Y with "01" gives month 1, which
                // decrements to 0 and wraps to year Y-1, month 12, producing searchDate "(Y-1)12".
                int year = Integer.parseInt(searchDate.substring(0, 4));
                String m = searchDate.substring(4);
                if (m.substring(0, 1).equals("0")) {
                    m = m.substring(1);
                }
                int month = Integer.parseInt(m);
                month--;
                if (month < 1) {
                    year--;
                    month = 12;
                }
                String title;
                // Months below 10 are zero-padded so the next press can again split off four year
                // digits. The title uses a dot as separator. Both values are then copied into the
                // parent activity's tabFinanceFragment so its title and searchDate match this
                // fragment.
                if (month < 10) {
                    searchDate = year + "0" + month;
                    title = year + ".0" + month;
                } else {
                    searchDate = year + "" + month;
                    title = year + "." + month;
                }
                ((FinanceTabActivity) getActivity()).tabFinanceFragment.tv_title.setText("报表-" + title);
                ((FinanceTabActivity) getActivity()).tabFinanceFragment.searchDate = searchDate;
                requestType = 1;
                buildHttpParams();
                volleyRequest("app/accounting/get_cash_list.php", mMap);
                break;
        }
    }

    @Override
    public void buildHttpParams() {
        super.buildHttpParams();
        // A new request replaces one still pending, whose reply the new requestType would misread.
        cancelRequests();
        // These two entries are the only parameters added here, so the list request and the
        // progress request both send the same user and month.
        mMap.put("username", Constant.userName);
        mMap.put("month", searchDate);
    }

    @Override
    public boolean onSuccessResponse(String result) {
        // Parsing happens only when the base class accepts the result. The method returns true
        // whatever happens.
        if (super.onSuccessResponse(result)) {
            try {
                JSONObject jobj = new JSONObject(result);

                if (requestType == 1) {
                    // Clearing first stops rows from an earlier month from piling up when requests
                    // repeat.
                    financeCashList.clear();
                    JSONArray array = jobj.getJSONArray("data");
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is turned back into a string so Gson can map it onto
                        // FinanceCash.
                        FinanceCash financeCash = gson.fromJson(array.getJSONObject(i).toString(),
                                FinanceCash.class);
                        financeCashList.add(financeCash);
                    }
                    // With no rows, the no-data view is shown and progress for the same month is
                    // requested with requestType 2. The early return skips creating the adapter.
                    if (financeCashList.size() == 0) {
                        listview.setVisibility(View.GONE);
                        sv_no_data.setVisibility(View.VISIBLE);

                        requestType = 2;
                        buildHttpParams();
                        volleyRequest("app/accounting/month_detail.php", mMap);

                        // The empty reply is cached too, so a later offline load shows the no-data
                        // view for that month.
                        if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
                            mCache.put("FinanceCash" + Constant.userName, jobj, ACache.TIME_DAY * 30);
                        }
                        return true;
                    }
                    listview.setVisibility(View.VISIBLE);
                    sv_no_data.setVisibility(View.GONE);

                    // A new adapter is built over the same list instance on each successful load.
                    financeCashAdapter = new FinanceCashAdapter(getActivity(), getActivity().getLayoutInflater(), financeCashList);
                    listview.setAdapter(financeCashAdapter);

                    //只缓存登录用户最近一个月的数据
                    if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
                        mCache.put("FinanceCash" + Constant.userName, jobj, ACache.TIME_DAY * 30);
                    }

                } else if (requestType == 2) {
                    JSONObject dataObj = jobj.getJSONObject("data");
                    String step = dataObj.getString("step");
                    // step：进度，点亮到对应步骤的图标和连接条
                    // The dots and bars are reset to "doing" and grey before the step is applied.
                    Utils.resetSteps(new ImageView[] { jindu1Iv, jindu2Iv, jindu3Iv, jindu4Iv, jindu5Iv },
                            new TextView[] { tiao1Tv, tiao2Tv, tiao3Tv, tiao4Tv });
                    // Step n marks icons 1 to n as finished and colours bars 1 to n-1 with
                    // 0xFF3492E9. For example, "3" finishes jindu1 to jindu3 and colours tiao1 and
                    // tiao2. Any value outside "1" to "5" leaves the reset state in place.
                    if (step.equals("1")) {
                        jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
                    } else if (step.equals("2")) {
                        jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        tiao1Tv.setBackgroundColor(0xFF3492E9);
                    } else if (step.equals("3")) {
                        jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        tiao1Tv.setBackgroundColor(0xFF3492E9);
                        tiao2Tv.setBackgroundColor(0xFF3492E9);
                    } else if (step.equals("4")) {
                        jindu1Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        jindu2Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        jindu3Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        jindu4Iv.setImageResource(R.drawable.icon_jindu_finishi);
                        tiao1Tv.setBackgroundColor(0xFF3492E9);
                        tiao2Tv.setBackgroundColor(0xFF3492E9);
                        tiao3Tv.setBackgroundColor(0xFF3492E9);
                    } else if (step.equals("5")) {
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
                // Malformed JSON is only printed; the views keep whatever they showed before.
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onFailureResponse() {
        // The base failure handling runs only when no cached copy can be shown instead, that is,
        // when the user is not logged in, the month differs from Constant.lastMonthManage, or the
        // cache entry is missing.
        hideLoading();
        if (Constant.isLogin && TextUtils.equals(searchDate, Constant.lastMonthManage)) {
            cacheData = mCache.getAsJSONObject("FinanceCash" + Constant.userName);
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
     * Mirrors the list branch of onSuccessResponse, but it neither writes the cache nor requests
     * progress. As a result, a cached empty month shows the no-data view with the step icons left
     * as laid out.
     */
    private void getCacheData(JSONObject jobj) {
        if (jobj != null) {
            try {
                financeCashList.clear();
                JSONArray array = jobj.getJSONArray("data");
                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    FinanceCash financeCash = gson.fromJson(array.getJSONObject(i).toString(),
                            FinanceCash.class);
                    financeCashList.add(financeCash);
                }
                if (financeCashList.size() == 0) {
                    listview.setVisibility(View.GONE);
                    sv_no_data.setVisibility(View.VISIBLE);
                    return;
                }
                listview.setVisibility(View.VISIBLE);
                sv_no_data.setVisibility(View.GONE);

                financeCashAdapter = new FinanceCashAdapter(getActivity(), getActivity().getLayoutInflater(), financeCashList);
                listview.setAdapter(financeCashAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
