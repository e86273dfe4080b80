/*
 * Hosts three swappable fragments, for net, inflow and outflow cash prediction, under a row of
 * three tab headers. initView shows the net fragment first. Each tab click recolors the headers,
 * shows only the selected tab's underline bar, and in one transaction detaches the other two
 * fragments and attaches, or first creates, the chosen one. Fragment fields stay null until first
 * selected and are then kept, so returning to a tab reuses its instance.
 */
package com.talnerel.finance;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;

public class CashPredictActivity extends BaseActivity {

    private TextView tv_cash_net;
    private TextView tv_cash_in;
    private TextView tv_cash_out;

    private View v_net_bar;
    private View v_in_bar;
    private View v_out_bar;

    //碎片管理器
    private FragmentManager fragmentManager;
    /**
     * A non-null field means that fragment has already been added to ll_content and is now either
     * attached or detached.
     */
    private TabPreCashNetFragment tab_net;
    private TabPreCashInFragment tab_in;
    private TabPreCashOutFragment tab_out;

    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.predict_cash);

        findViewById(R.id.rt_cash_net).setOnClickListener(this);
        findViewById(R.id.rt_cash_in).setOnClickListener(this);
        findViewById(R.id.rt_cash_out).setOnClickListener(this);

        findViewById(R.id.tv_apply).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        tv_cash_net = (TextView) findViewById(R.id.tv_cash_net);
        tv_cash_in = (TextView) findViewById(R.id.tv_cash_in);

        tv_cash_out = (TextView) findViewById(R.id.tv_cash_out);
        v_net_bar = findViewById(R.id.v_net_bar);
        v_in_bar = findViewById(R.id.v_in_bar);
        v_out_bar = findViewById(R.id.v_out_bar);

        // The net tab is added directly rather than through pressEvent, so its starting header
        // colors and bar come from the layout, not from the branches below.
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        tab_net = new TabPreCashNetFragment();
        transaction.add(R.id.ll_content, tab_net);
        transaction.commit();

    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        // A transaction is begun for every click, including apply and back, but is committed only
        // in the three tab branches.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (id) {
            case R.id.rt_cash_net:
                // The selected header uses #3492e9 and the others #333333; each tab branch sets
                // all three, so only the clicked header stands out.
                tv_cash_net.setTextColor(Color.parseColor("#3492e9"));
                tv_cash_in.setTextColor(Color.parseColor("#333333"));
                tv_cash_out.setTextColor(Color.parseColor("#333333"));
                v_net_bar.setVisibility(View.VISIBLE);
                v_in_bar.setVisibility(View.INVISIBLE);
                v_out_bar.setVisibility(View.INVISIBLE);
                // Detach rather than remove keeps the fragment instance in the manager while
                // tearing down its view, so attach can show it again without creating a new one.
                // Detaching the others in the same transaction leaves one fragment showing in
                // ll_content.
                if (tab_in != null) {
                    transaction.detach(tab_in);
                }
                if (tab_out != null) {
                    transaction.detach(tab_out);
                }
                if (tab_net != null) {
                    transaction.attach(tab_net);
                } else {
                    tab_net = new TabPreCashNetFragment();
                    transaction.add(R.id.ll_content, tab_net);
                }
                transaction.commit();
                break;
            case R.id.rt_cash_in:
                tv_cash_net.setTextColor(Color.parseColor("#333333"));
                tv_cash_in.setTextColor(Color.parseColor("#3492e9"));
                tv_cash_out.setTextColor(Color.parseColor("#333333"));
                v_net_bar.setVisibility(View.INVISIBLE);
                v_in_bar.setVisibility(View.VISIBLE);
                v_out_bar.setVisibility(View.INVISIBLE);
                if (tab_out != null) {
                    transaction.detach(tab_out);
                }
                if (tab_net != null) {
                    transaction.detach(tab_net);
                }
                if (tab_in != null) {
                    transaction.attach(tab_in);
                } else {
                    // On the first visit to the inflow tab the fragment does not exist yet, so it
                    // is created and added to the same container the others use.
                    tab_in = new TabPreCashInFragment();
                    transaction.add(R.id.ll_content, tab_in);
                }
                transaction.commit();
                break;
            case R.id.rt_cash_out:
                tv_cash_net.setTextColor(Color.parseColor("#333333"));
                tv_cash_in.setTextColor(Color.parseColor("#333333"));
                tv_cash_out.setTextColor(Color.parseColor("#3492e9"));
                v_net_bar.setVisibility(View.INVISIBLE);
                v_in_bar.setVisibility(View.INVISIBLE);
                v_out_bar.setVisibility(View.VISIBLE);

                if (tab_in != null) {
                    transaction.detach(tab_in);
                }
                if (tab_net != null) {
                    transaction.detach(tab_net);
                }
                if (tab_out != null) {
                    transaction.attach(tab_out);
                } else {
                    tab_out = new TabPreCashOutFragment();
                    transaction.add(R.id.ll_content, tab_out);
                }
                transaction.commit();
                break;
            case R.id.tv_apply:
                startActivity(new Intent(this, ApplyActivity.class)
                        .putExtra("type", ApplyActivity.TYPE_APPLY_PREDICT));
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
