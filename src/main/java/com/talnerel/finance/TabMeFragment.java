/*
 * Builds the account tab. It hides the host title bar, makes this fragment the click listener for
 * the menu rows, shows a masked user name, and requests messages_action.php with action "list".
 * The reply fills the order, cart and message counts and the company name. The hasReq flag links
 * onCreateView and onResume, so the resume that follows creation sends no second request while
 * later resumes refresh the name and counts. pressEvent only launches activities, without extras.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TabMeFragment extends BaseFragment {

    private TextView tv_my_amount, tv_my_list_amount, tv_my_message_amount, tv_my_company, tv_my_username;
    private LayoutInflater inflater;
    private View view;
    /**
     * True only between the request sent in onCreateView and the next onResume, which clears it.
     */
    private boolean hasReq = false;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout rl_title = (RelativeLayout) getActivity().findViewById(R.id.rl_title);
        rl_title.setVisibility(View.GONE);
        this.inflater = inflater;
        view = inflater.inflate(R.layout.tab_me, null);
        view.findViewById(R.id.shoppingtrolley).setOnClickListener(this);
        view.findViewById(R.id.rl_order).setOnClickListener(this);
        view.findViewById(R.id.tv_my_info).setOnClickListener(this);
        view.findViewById(R.id.rl_set).setOnClickListener(this);
        view.findViewById(R.id.rl_my_share).setOnClickListener(this);
        view.findViewById(R.id.rl_my_message).setOnClickListener(this);
        view.findViewById(R.id.rl_my_instructions).setOnClickListener(this);
        view.findViewById(R.id.rl_my_opinion).setOnClickListener(this);

        tv_my_amount = (TextView) view.findViewById(R.id.tv_my_amount);
        tv_my_list_amount = (TextView) view.findViewById(R.id.tv_my_list_amount);
        tv_my_message_amount = (TextView) view.findViewById(R.id.tv_my_message_amount);
        tv_my_company = (TextView) view.findViewById(R.id.tv_my_company);
        tv_my_username = (TextView) view.findViewById(R.id.tv_my_username);
        initQueue(getActivity());
        initLoadProgressDialog();
        // getUser is computed twice rather than stored; it returns null when the name is empty,
        // and in that case the label is cleared.
        if (!Utils.isEmpty(getUser())) {
            tv_my_username.setText("账户：" + getUser());
        } else {
            tv_my_username.setText("");
        }

        buildHttpParams();
        volleyRequest("app/accounting/phase2/messages_action.php", mMap);
        // Set after sending, so that the onResume following creation skips its own request.
        hasReq = true;

        return view;
    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        switch (id) {
            case R.id.tv_my_info:
                getActivity().startActivity(new Intent(getActivity(), CompanyInfoActivity.class));
                break;
            case R.id.shoppingtrolley:
                getActivity().startActivity(new Intent(getActivity(), ShoppingTrolleyActivity.class));
                break;
            case R.id.rl_order:
                getActivity().startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.rl_my_message:
                getActivity().startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.rl_my_instructions:
                getActivity().startActivity(new Intent(getActivity(), UseHelpActivity.class));
                break;
            case R.id.rl_my_opinion:
                getActivity().startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.rl_my_share:
                getActivity().startActivity(new Intent(getActivity(),erweimaActivity.class));
                break;
            case R.id.rl_set:
                getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    @Override
    public void buildHttpParams() {
        super.buildHttpParams();
        mMap.put("username", Constant.userName);
        mMap.put("action", "list");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On later resumes, such as returning from an activity launched here, the name and counts
        // reload only while a user name is present; with none, the old texts remain.
        if (hasReq) {
            hasReq = false;
        } else {
            if (!Utils.isEmpty(getUser())) {
                tv_my_username.setText("账户：" + getUser());
                buildHttpParams();
                volleyRequest("app/accounting/phase2/messages_action.php", mMap);
            }
        }
    }

    @Override
    public boolean onSuccessResponse(String response) {
        if (super.onSuccessResponse(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // The fields are shown only when "no" equals "1"; any other value leaves every
                // text unchanged.
                if (json.getString("no").equals("1")) {
                    json = json.getJSONObject("data");
                    tv_my_list_amount.setText(json.getString("order_num"));
                    tv_my_amount.setText(json.getString("cart_num"));
                    tv_my_message_amount.setText(json.getString("msg_num"));
                    String corpname = json.getString("corpname");
                    // Names longer than 10 characters are split after size/2 + 1 characters: a
                    // 13-character name gives 7 characters, a line break, then the remaining 6.
                    int size = corpname.length();
                    if (size > 10)
                        corpname = corpname.substring(0, ((size / 2) + 1)) + "\n" + corpname.substring((size / 2) + 1);
                    tv_my_company.setText(corpname);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Masks Constant.userName for display, and returns null when Utils.isEmpty reports it empty.
     */
    private String getUser() {
        String name = Constant.userName;
        if (!Utils.isEmpty(name)) {
            int index = name.indexOf("@");
            char[] temp = name.toCharArray();
            if (index != -1) {
                if (index > 3) {
                    for (int i = 3; i < index; i++) {
                        temp[i] = '*';
                    }
                }
            } else {
                // Without an '@', indices 3 to 6 are masked, capped at the length: "13812345678"
                // becomes "138****5678", "abcde" becomes "abc**", and names of 3 or fewer
                // characters stay as they are.
                int ct = 7;
                ct = Math.min(ct, temp.length);
                for (int i = 3; i < ct; i++) {
                    temp[i] = '*';
                }
            }
            return new String(temp);
        }
        return null;
    }

}
