package com.talnerel.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnerel.finance.base.BaseFragment;

/**
 * 预测现金净额: the net tab of CashPredictActivity. It shows the net cash chart and fixed sample
 * figures; tapping the chart opens it full size in CashPredictImg (its first page).
 */
public class TabPreCashNetFragment extends BaseFragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.predict_cash_net, null);
        view.findViewById(R.id.iv_tubiao).setOnClickListener(this);
        return view;
    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        switch (id) {
            case R.id.iv_tubiao:
                // Page 0 of CashPredictImg is the large net cash chart.
                startActivity(new Intent(getActivity(), CashPredictImg.class).putExtra("position", 0));
                break;
        }
    }
}
