/*
 * Builds the home tab. It shows the host's title bar with a fixed title and makes this fragment
 * the click listener for every tile in tab_home. It also requests content_list.php once each time
 * the view is created. The reply fills four headline rows with titles, stores their ids for later
 * clicks, and copies month values into static Constant fields. pressEvent maps each clicked id to
 * an activity launch, passing fixed extras, the current city id, or the ids saved from the reply,
 * so the headline ids depend on the reply being parsed before a headline is tapped.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabHomeFragment extends BaseFragment {
    private ImageView service, taocanbao, register, shebao, other, shuiwu, financeloan;
    private TextView tv_num0, tv_num1, tv_num2, tv_num3;
    private RelativeLayout boss_num0, boss_num1, boss_num2, boss_num3;
    private Intent intent;
    /**
     * boss_id0..3 and boss_t0..3 hold the id and cate_title of content entries 0 to 3; they stay
     * null until onSuccessResponse parses a reply with at least four entries.
     */
    private String url, boss_id0, boss_id1, boss_id2, boss_id3, boss_t0, boss_t1, boss_t2, boss_t3;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar belongs to the host activity, so it is looked up through getActivity();
        // this tab makes it visible while TabMeFragment hides it, so each tab sets its visibility
        // again on creation.
        RelativeLayout rl_title = (RelativeLayout) getActivity().findViewById(R.id.rl_title);
        rl_title.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) getActivity().findViewById(R.id.title);
        tv_title.setText("财税保");
        // Inflated with a null parent, so the root layout params of tab_home are not resolved
        // against container.
        view = inflater.inflate(R.layout.tab_home, null);
        view.findViewById(R.id.ll_service).setOnClickListener(this);
        view.findViewById(R.id.ll_taocanbao).setOnClickListener(this);
        view.findViewById(R.id.ll_register).setOnClickListener(this);
        view.findViewById(R.id.ll_shebao).setOnClickListener(this);
        view.findViewById(R.id.ll_other).setOnClickListener(this);
        view.findViewById(R.id.ll_shuiwu).setOnClickListener(this);
        view.findViewById(R.id.ll_predict).setOnClickListener(this);
        view.findViewById(R.id.ll_financeloan).setOnClickListener(this);
        view.findViewById(R.id.jianzhantuiguang).setOnClickListener(this);
        view.findViewById(R.id.corp_chaxun).setOnClickListener(this);
        view.findViewById(R.id.shebao_chaxun).setOnClickListener(this);
        view.findViewById(R.id.shangbiao_chaxun).setOnClickListener(this);
        view.findViewById(R.id.xiaoguimojizhang).setOnClickListener(this);
        view.findViewById(R.id.shebaotuoguanbao).setOnClickListener(this);
        view.findViewById(R.id.kuaisubanzhao).setOnClickListener(this);
        view.findViewById(R.id.zhuanxingshengxinbao).setOnClickListener(this);

        boss_num0 = (RelativeLayout) view.findViewById(R.id.boss_num0);
        boss_num1 = (RelativeLayout) view.findViewById(R.id.boss_num1);
        boss_num2 = (RelativeLayout) view.findViewById(R.id.boss_num2);
        boss_num3 = (RelativeLayout) view.findViewById(R.id.boss_num3);
        boss_num0.setOnClickListener(this);
        boss_num1.setOnClickListener(this);
        boss_num2.setOnClickListener(this);
        boss_num3.setOnClickListener(this);

        tv_num0 = (TextView) view.findViewById(R.id.tv_num0);
        tv_num1 = (TextView) view.findViewById(R.id.tv_num1);
        tv_num2 = (TextView) view.findViewById(R.id.tv_num2);
        tv_num3 = (TextView) view.findViewById(R.id.tv_num3);

        view.findViewById(R.id.rl_caiwuzhenduan).setOnClickListener(this);
        // Order matters here: the queue and dialog are set up and mMap is filled by
        // buildHttpParams before volleyRequest sends mMap.
        initQueue(getActivity());
        initLoadProgressDialog();
        buildHttpParams();
        // Until the reply is parsed in onSuccessResponse, the headline texts keep what the layout
        // defines and the boss ids stay null.
        volleyRequest("app/accounting/phase2/content_list.php", mMap);
        return view;
    }

    @Override
    public void buildHttpParams() {
        super.buildHttpParams();
        mMap.put("username", Constant.userName);
        mMap.put("id", "0");
    }

    @Override
    public boolean onSuccessResponse(String response) {
        if (super.onSuccessResponse(response)) {
            try {
                JSONObject json = new JSONObject(response);
                json = json.getJSONObject("data");
                // These three static values are visible to any other code that reads Constant;
                // currentDate is copied from last_month_manage, not from last_month.
                Constant.lastMonthManage = json.getString("last_month_manage");
                Constant.currentMonth = json.getString("last_month");
                Constant.currentDate = Constant.lastMonthManage;
                JSONArray content = json.getJSONArray("content");
                // All four entries are fetched before any field is assigned, so if content has
                // fewer than four items getJSONObject throws JSONException, the catch prints it,
                // and no id, title or label changes.
                JSONObject json_boss0 = content.getJSONObject(0);
                JSONObject json_boss1 = content.getJSONObject(1);
                JSONObject json_boss2 = content.getJSONObject(2);
                JSONObject json_boss3 = content.getJSONObject(3);
                boss_id0 = json_boss0.getString("id");
                boss_t0 = json_boss0.getString("cate_title");
                boss_id1 = json_boss1.getString("id");
                boss_t1 = json_boss1.getString("cate_title");
                boss_id2 = json_boss2.getString("id");
                boss_t2 = json_boss2.getString("cate_title");
                boss_id3 = json_boss3.getString("id");
                boss_t3 = json_boss3.getString("cate_title");
                tv_num0.setText(boss_t0);
                tv_num1.setText(boss_t1);
                tv_num2.setText(boss_t2);
                tv_num3.setText(boss_t3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        switch (id) {
            case R.id.ll_service:
                startActivity(new Intent(getActivity(), JiZhangServiceActivity.class));
                break;
            case R.id.ll_shebao:
                startActivity(new Intent(getActivity(), SheBaoServiceActivity.class));
                break;
            case R.id.ll_register:
                startActivity(new Intent(getActivity(), RegisterServiceActivity.class));
                break;
            case R.id.ll_taocanbao:
                startActivity(new Intent(getActivity(), TaoCanActivity.class));
                break;
            case R.id.ll_shuiwu:
                startActivity(new Intent(getActivity(), TaxPlanActivity.class));
                break;
            case R.id.ll_predict:
                startActivity(new Intent(getActivity(), CashPredict.class));
                break;
            case R.id.ll_other:
                startActivity(new Intent(getActivity(), OtherServiceActivity.class));
                break;
            case R.id.ll_financeloan:
                startActivity(new Intent(getActivity(), FinanceLoanActivity.class));
                break;
            case R.id.jianzhantuiguang:
                startActivity(new Intent(getActivity(), JianzhantuiguangActivity.class));
                break;
            case R.id.xiaoguimojizhang:
                // The four ProductDetailActivity launches differ only in their fixed classId and
                // title extras; cityId is read from Constant at the moment of the click.
                startActivity(new Intent(getActivity(), ProductDetailActivity.class).putExtra("classId", "xgm002").putExtra("cityId", Constant.currentCityId).putExtra("title", "申请记账"));
                break;
            case R.id.kuaisubanzhao:
                startActivity(new Intent(getActivity(), ProductDetailActivity.class).putExtra("classId", "zc001").putExtra("cityId", Constant.currentCityId).putExtra("title", "申请注册"));
                break;
            case R.id.zhuanxingshengxinbao:
                startActivity(new Intent(getActivity(), ProductDetailActivity.class).putExtra("classId", "tc001").putExtra("cityId", Constant.currentCityId).putExtra("title", "转型省心包"));
                break;
            case R.id.shebaotuoguanbao:
                startActivity(new Intent(getActivity(), ProductDetailActivity.class).putExtra("classId", "sb002005").putExtra("cityId", Constant.currentCityId).putExtra("title", "申请社保"));
                break;
            // Each headline row passes the id saved by onSuccessResponse plus its slot number as a
            // string; before a reply is parsed, the id extra is null.
            case R.id.boss_num0:
                startActivity(new Intent(getActivity(), BossReadActivity.class).putExtra("id", boss_id0).putExtra("boss_id", "0"));
                break;
            case R.id.boss_num1:
                startActivity(new Intent(getActivity(), BossReadActivity.class).putExtra("id", boss_id1).putExtra("boss_id", "1"));
                break;
            case R.id.boss_num2:
                startActivity(new Intent(getActivity(), BossReadActivity.class).putExtra("id", boss_id2).putExtra("boss_id", "2"));
                break;
            case R.id.boss_num3:
                startActivity(new Intent(getActivity(), BossReadActivity.class).putExtra("id", boss_id3).putExtra("boss_id", "3"));
                break;
            // The three query tiles all open GeneralToolsActivity, differing only in the fixed
            // address and title extras.
            case R.id.corp_chaxun:
                startActivity(new Intent(getActivity(), GeneralToolsActivity.class).putExtra("url", "http://gsxt.saic.gov.cn/").putExtra("title", "企业信息查询"));
                break;
            case R.id.shebao_chaxun:
                startActivity(new Intent(getActivity(), GeneralToolsActivity.class).putExtra("url", "http://www.bjrbj.gov.cn/csibiz/home/index.html").putExtra("title", "社保查询"));
                break;
            case R.id.shangbiao_chaxun:
                startActivity(new Intent(getActivity(), GeneralToolsActivity.class).putExtra("url", "http://sbj.saic.gov.cn/sbcx/").putExtra("title", "商标查询"));
                break;
            case R.id.rl_caiwuzhenduan:
                startActivity(new Intent(getActivity(), DiagnosticTools.class));
                break;
        }
    }
}
