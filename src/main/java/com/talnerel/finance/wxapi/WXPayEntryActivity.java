package com.talnerel.finance.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.talnerel.finance.R;
import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: the pay SDK answers into this screen. It records the answer in Constant.payFlag (1
 * paid, 2 not paid) and closes at once, so that the screen that started the payment shows the
 * result in its onResume.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/** The app id given to registerApp when the payment is sent. */
	private static final String APP_ID = "YOUR_WX_APP_ID";

	private IWXAPI api;

	@Override
	public void initView() {
		setContentView(R.layout.wx_pay_result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		// An intent that carries no answer has nothing to show.
		if (!api.handleIntent(intent, this) && !isFinishing()) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Constant.payFlag = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 2;
		}
		if (!isFinishing()) {
			finish();
		}
	}
}
