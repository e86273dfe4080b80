package com.talnerel.finance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnerel.finance.base.BaseFragment;

/**
 * 预测现金净额: the net tab of CashPredictActivity. It shows the net cash chart and fixed sample
 * figures.
 */
public class TabPreCashNetFragment extends BaseFragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.predict_cash_net, null);
        return view;
    }
}
