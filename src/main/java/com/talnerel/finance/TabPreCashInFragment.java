/*
 * Shows a fixed cash-inflow list of four rows. Each registered row opens CashInItemActivity with
 * an itemName extra naming that row, and any other id starts nothing.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnerel.finance.base.BaseFragment;

/**
 * 预测现金流入
 */
public class TabPreCashInFragment extends BaseFragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.predict_cash_in, null);
        view.findViewById(R.id.rt_in_total).setOnClickListener(this);
        view.findViewById(R.id.rt_in_a).setOnClickListener(this);
        view.findViewById(R.id.rt_in_b).setOnClickListener(this);
        view.findViewById(R.id.rt_in_c).setOnClickListener(this);
        return view;
    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        // The intent is built before the switch, and each case only adds the extra; the default
        // return keeps an unknown id from starting the activity without itemName.
        Intent intent = new Intent();
        intent.setClass(getActivity(), CashInItemActivity.class);
        switch (id) {
            case R.id.rt_in_total:
                intent.putExtra("itemName", "总计");
                break;
            case R.id.rt_in_a:
                intent.putExtra("itemName", "客户A");
                break;
            case R.id.rt_in_b:
                intent.putExtra("itemName", "客户B");
                break;
            case R.id.rt_in_c:
                intent.putExtra("itemName", "客户C");
                break;
            default:
                return;
        }
        startActivity(intent);

    }

}
