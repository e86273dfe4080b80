/*
 * Shows the tax list for one month, held in searchDate as a "yyyyMM" string that starts as
 * Constant.currentDate. The "last" button steps back one month and the title opens a year-month
 * picker; each of them updates searchDate first and then calls buildHttpParams, which copies
 * searchDate into the request. Replies are parsed into datas and shown through a new
 * TaxListAdapter, switching between the list layout and the empty layout. For a logged-in user
 * viewing the month equal to Constant.lastMonthManage, the reply is cached per user, and that
 * cache is read back when the device is offline at creation or when a request fails.
 */
package com.talnerel.finance;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.adapter.TaxListAdapter;
import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.utils.UtilsLog;
import com.talnerel.finance.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabTaxListFragment extends BaseFragment {

    /**
     * Six-character "yyyyMM", for example "201703": substring(0, 4) gives the year and
     * substring(4) the month. The title text and the "last" arithmetic both rely on this shape.
     */
    private String searchDate;
    private TextView titleTv;
    private NoScrollListView listView;
    private ImageButton jizhangIB;
    private LinearLayout noLin, listLin;    //无数据lin，有数据lin
    private ImageView iv_taxchouhua;
    private TaxListAdapter adapter;
    /**
     * Reused across requests and cleared before each fill, so rows from different months never
     * mix.
     */
    private List<JSONObject> datas;

    /**
     * Kept so that later callbacks can build adapters after onCreateView has returned.
     */
    private LayoutInflater inflater;
    private ACache mCache;
    private JSONObject cacheData;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_tax_list, null);

        jizhangIB = (ImageButton) view.findViewById(R.id.jizhang);
        jizhangIB.setOnClickListener(this);
        // The jizhang button is visible only for the demo account "demouser01".
        if ("demouser01".equals(Constant.userName)) {
            jizhangIB.setVisibility(View.VISIBLE);
        } else {
            jizhangIB.setVisibility(View.GONE);
        }
        // Out of a demo (not logged in), the label leaves it for the tourist screen.
        TextView loginOutDemo = (TextView) view.findViewById(R.id.tv_login_out_demo);
        loginOutDemo.setOnClickListener(this);
        loginOutDemo.setVisibility(Constant.isLogin ? View.GONE : View.VISIBLE);

        noLin = (LinearLayout) view.findViewById(R.id.noLin);
        listLin = (LinearLayout) view.findViewById(R.id.listlin);

        Button last = (Button) view.findViewById(R.id.last);
        last.setOnClickListener(this);

        titleTv = (TextView) view.findViewById(R.id.title);
        titleTv.setOnClickListener(this);
        listView = (NoScrollListView) view.findViewById(R.id.list);

        iv_taxchouhua = (ImageView) view.findViewById(R.id.iv_taxchouhua);
        iv_taxchouhua.setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);

        searchDate = Constant.currentDate;

        // For example "201703" gives the title "税单-2017.03". If Constant.currentDate were shorter
        // than four characters, substring would throw here.
        titleTv.setText("税单-" + searchDate.substring(0, 4) + "." + searchDate.substring(4));

        datas = new ArrayList<JSONObject>();

        initQueue(getActivity());
        initLoadProgressDialog();
        mCache = ACache.get(getActivity());
        // When offline, no request is sent: only a logged-in user viewing lastMonthManage gets the
        // cached list, and otherwise the view stays as inflated. When online, the month is
        // requested.
        if (!Utils.isNetworkAvailable(getActivity())) {
            if (Constant.isLogin && searchDate.equals(Constant.lastMonthManage)) {
                cacheData = mCache.getAsJSONObject("taxlist" + Constant.userName);
                if (cacheData != null) {
                    getCacheData(cacheData);
                }
            }
        } else {
            buildHttpParams();
            volleyRequest("app/accounting/get_tax_list.php", mMap);

        }
        return view;
    }


    @Override
    public void pressEvent(int id) {
        // The base class handles the id first, and this switch then runs for the same id.
        super.pressEvent(id);
        switch (id) {
            case R.id.tv_login_out_demo:
                Utils.exit();
                getActivity().startActivity(new Intent(getActivity(), TouristActivity.class));
                break;
            case R.id.jizhang:
                startActivity(new Intent(getActivity(), ApplyJiZhangActivity.class));
                break;
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.title:
                showDialog();
                break;
            case R.id.last: {
                // Worked example: "201701" gives year 2017 and m "01", which becomes "1"; month
                // drops to 0, so it wraps to year 2016, month 12, and the result is "201612". From
                // "201711" the result is "201710".
                int year = Integer.parseInt(searchDate.substring(0, 4));
                String m = searchDate.substring(4);
                if (m.substring(0, 1).equals("0")) {
                    m = m.substring(1);
                }
                int month = Integer.parseInt(m);

                month -= 1;

                if (month < 1) {
                    year -= 1;
                    month = 12;
                }

                // Months below 10 are re-padded to keep six characters, so year 2017 with month 9
                // becomes "201709".
                if (month < 10) {
                    searchDate = year + "0" + month;
                } else {
                    searchDate = year + "" + month;
                }
                // searchDate is already updated, so the parameters carry the new month; the title
                // changes only when the reply arrives.
                buildHttpParams();
                volleyRequest("app/accounting/get_tax_list.php", mMap);
            }
            break;
            case R.id.iv_taxchouhua:
                getActivity().startActivity(new Intent(getActivity(), TaxPlanActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void buildHttpParams() {
        super.buildHttpParams();
        mMap.put("username", Constant.userName);
        mMap.put("month", searchDate);
    }

    @Override
    public boolean onSuccessResponse(String jsonString) {
        // Parsing runs only when the base class accepts the reply, but true is returned in every
        // case.
        if (super.onSuccessResponse(jsonString)) {
            datas.clear();
            try {
                JSONObject jobj = new JSONObject(jsonString);
                JSONArray data = jobj.getJSONArray("data");
                // The title is taken from searchDate at the time the reply arrives, which matches
                // the month that was last requested.
                titleTv.setText("税单-" + searchDate.substring(0, 4) + "." + searchDate.substring(4));
                if (data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        datas.add(data.getJSONObject(i));
                    }
                    // A new adapter is built on each reply over the same datas list.
                    adapter = new TaxListAdapter(inflater, datas);
                    listView.setAdapter(adapter);
                    listLin.setVisibility(View.VISIBLE);
                    noLin.setVisibility(View.GONE);

                } else {
                    listLin.setVisibility(View.GONE);
                    noLin.setVisibility(View.VISIBLE);
                }

                // Only the lastMonthManage list is cached, keyed per user. It is kept 30 days.
                if (Constant.isLogin && searchDate.equals(Constant.lastMonthManage)) {
                    mCache.put("taxlist" + Constant.userName, jobj, ACache.TIME_DAY * 30);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onFailureResponse() {
        // The loading indicator is hidden first. The lastMonthManage list of a logged-in user
        // falls back to the cache, and every other case goes to the base failure handling.
        hideLoading();
        if (Constant.isLogin && searchDate.equals(Constant.lastMonthManage)) {
            cacheData = mCache.getAsJSONObject("taxlist" + Constant.userName);
            if (cacheData != null) {
                getCacheData(cacheData);
            } else {
                super.onFailureResponse();
            }
        } else {
            super.onFailureResponse();
        }
    }

    public void showDialog() {

        final Calendar cal = Calendar.getInstance();
        // The listener is null because the chosen date is read from the picker inside the positive
        // button. The picker opens on today's date.
        final DatePickerDialog dpd = new DatePickerDialog(getActivity(), null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle("请选择年月");
        dpd.setCancelable(false);
        dpd.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = dpd.getDatePicker();
                int year = datePicker.getYear();
                // getMonth is zero-based, so 1 is added and the value is padded: March gives 3,
                // then "03", and in 2017 searchDate becomes "201703".
                int month = datePicker.getMonth() + 1;

                String s;
                if (month >= 10) {
                    s = Integer.toString(month);
                } else {
                    s = "0" + Integer.toString(month);
                }

                searchDate = Integer.toString(year) + s;
                UtilsLog.i("talnerel_jrapp", searchDate);
                buildHttpParams();
                volleyRequest("app/accounting/get_tax_list.php", mMap);
            }
        });

        dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        //隐藏DatePickerDialog日期选择,只显示年月
        ((ViewGroup) ((ViewGroup) dpd.getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        dpd.getDatePicker().setSpinnersShown(true);
        // cal holds the moment showDialog ran, so months after today cannot be picked.
        dpd.getDatePicker().setMaxDate(cal.getTimeInMillis());
        dpd.show();
    }

    /**
     * Renders the list the same way onSuccessResponse does, but from a cached object, and it does
     * not write the cache back; a null argument does nothing.
     */
    private void getCacheData(JSONObject jobj) {
        if (jobj != null) {
            datas.clear();
            try {
                JSONArray data = jobj.getJSONArray("data");
                titleTv.setText("税单-" + searchDate.substring(0, 4) + "." + searchDate.substring(4));
                if (data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        datas.add(data.getJSONObject(i));
                    }
                    adapter = new TaxListAdapter(inflater, datas);
                    listView.setAdapter(adapter);
                    listLin.setVisibility(View.VISIBLE);
                    noLin.setVisibility(View.GONE);
                } else {
                    listLin.setVisibility(View.GONE);
                    noLin.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
