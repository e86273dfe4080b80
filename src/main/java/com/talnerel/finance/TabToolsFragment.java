/*
 * Shows the tools tab with two entries, each starting its own activity from pressEvent. No request
 * is sent here, so onSuccessResponse only returns true.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnerel.finance.base.BaseFragment;

/**
 * 工具
 */
public class TabToolsFragment extends BaseFragment {

    private LinearLayout la;
    private LinearLayout lb;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent; the fragment host attaches the returned view.
        view=inflater.inflate(R.layout.tab_tools, null);

        la=(LinearLayout) view.findViewById(R.id.la);
        la.setOnClickListener(this);
        lb=(LinearLayout)view.findViewById(R.id.lb);
        lb.setOnClickListener(this);

        return view;
    }

    @Override
    public void buildHttpParams() {
        // Adds nothing beyond the base class parameters.
        super.buildHttpParams();
    }

    @Override
    public boolean onSuccessResponse(String jsonString) {

            return true;
    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        // Any id other than la or lb falls through without action, after the base class has
        // handled it.
        switch (id) {
            case R.id.la:
               startActivity(new Intent(getActivity(),XiaozhushouActivity.class));
                break;
            case R.id.lb:
                startActivity(new Intent(getActivity(),YitiaolongActivity.class));
                break;
        }
    }
}
