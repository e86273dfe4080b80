/*
 * Shows the "查看" tab, where most entries open another screen directly and the report entry first
 * asks the server about the user and branches on the reply's "no" code. Clicks on the layout
 * entries and on the confirm dialog's two buttons all reach pressEvent, because each of them is
 * registered with this fragment as its listener. The report click sets command to 0 before
 * sending, and onSuccessResponse acts only when command is 0. initView calls initQueue and
 * initLoadProgressDialog, so that setup happens before any click can send a request.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看
 */
public class TabScanFragment extends BaseFragment {

    private Dialog dialog;
    private Button bt_cancel;
    private Button bt_ok;
    /**
     * Selects how onSuccessResponse reads a reply; the only value ever assigned here is 0, set by
     * the report click.
     */
    int command = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_scan, null);
        initView(view, inflater);
        return view;
    }

    @Override
    public void initView(View view, LayoutInflater inflater) {
        // The title bar belongs to the host activity, so it is looked up there rather than in this
        // fragment's view, then made visible and retitled each time the view is built.
        RelativeLayout rl_title = (RelativeLayout) getActivity().findViewById(R.id.rl_title);
        rl_title.setVisibility(View.VISIBLE);

        TextView title = (TextView) getActivity().findViewById(R.id.title);
        title.setText("查看");

        view.findViewById(R.id.ll_caishuibaobiao).setOnClickListener(this);
        view.findViewById(R.id.ll_shebao).setOnClickListener(this);
        view.findViewById(R.id.rl_jiaojie).setOnClickListener(this);
        view.findViewById(R.id.rl_gouwuche).setOnClickListener(this);

        initQueue(getActivity());
        initLoadProgressDialog();

    }

    @Override
    public void pressEvent(int id) {
        switch (id) {
            // bt_cancel and bt_ok exist only inside the dialog from showConfirmDialog; they reach
            // this switch because that method sets this fragment as their click listener.
            case R.id.bt_cancel://取消
                dialog.dismiss();
                break;
            case R.id.bt_ok://申请记账,进入申请记账页面
                dialog.dismiss();
                startActivity(new Intent(getActivity(), ApplyJiZhangActivity.class));
                break;
            case R.id.ll_shebao://社保数据
                getActivity().startActivity(new Intent(getActivity(), SocialSecurDataActivity.class));
                break;
            case R.id.ll_caishuibaobiao://财税报表
                // command is set before the request so the reply goes through the check branch in
                // onSuccessResponse.
                command = 0;
                buildHttpParams();
                // mMap was just filled by buildHttpParams, so the request carries the username.
                volleyRequest("app/accounting/phase2/check_cropid.php", mMap);
                break;
            case R.id.rl_jiaojie://账务交接工具
                startActivity(new Intent(getActivity(), TransferToolActivity.class));
                break;
            case R.id.rl_gouwuche://购物车
                startActivity(new Intent(getActivity(), ShoppingTrolleyActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void buildHttpParams() {
        // The base class fills mMap first, and the username is added on top of its entries.
        super.buildHttpParams();
        mMap.put("username",Constant.userName);
    }

    @Override
    public boolean onSuccessResponse(String jsonString) {
        try {
            JSONObject jobj = new JSONObject(jsonString);
            // getString throws JSONException when "no" is missing; the catch then skips every
            // branch, but hideLoading still runs.
            String no = jobj.getString("no");
            if (command == 0) {
                // Code "1" opens the finance screen only when Constant.currentDate is non-empty;
                // otherwise it shows a "no data" alert.
                if (no.equals("1")) {
                    if (!Utils.isEmpty(Constant.currentDate)) {
                        getActivity().startActivity(new Intent(getActivity(), FinanceTabActivity.class));
                    } else{
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.alert_title)
                                .setMessage("暂无数据！")
                                .setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } else if (no.equals("-4")) {
                    // Code "-4" clears the login flags and shows a non-cancelable dialog, so the
                    // user can leave it only by going to the login screen; dialogShow becomes true
                    // again only after that button is pressed.
                    Constant.isLogin = false;
                    Constant.dialogShow = false;
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.alert_title).setMessage("老板，请登录").setCancelable(false)
                            .setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                    Constant.dialogShow = true;
                                }
                            }).create().show();
                } else {
                    // Any other code, for example "0", offers to open the bookkeeping application
                    // screen through the confirm dialog.
                    showConfirmDialog();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the loading indicator is hidden after both a parsed reply and a
        // JSON failure.
        hideLoading();
        return true;
    }

    private void showConfirmDialog() {
        // A new Dialog is built on each call and stored in the field, so pressEvent always
        // dismisses the most recently shown one.
        dialog = new Dialog(getActivity(), R.style.confirm_dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.transfer_dialog, null);
        bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        bt_ok = (Button) view.findViewById(R.id.bt_ok);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.show();
    }
}
