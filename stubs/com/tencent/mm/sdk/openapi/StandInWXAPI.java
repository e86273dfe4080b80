/*
 * Stand-in for the WeChat open SDK's IWXAPI implementation (see WXAPIFactory): answers every
 * PayReq by starting <package>.wxapi.WXPayEntryActivity with the answer in the intent's extras,
 * and turns such an intent back into a PayResp in handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

final class StandInWXAPI implements IWXAPI {

	/** Extras of the answer intent. */
	static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	private final Context context;

	StandInWXAPI(Context context) {
		// Only stored: the app creates its handle while its Application is still being constructed.
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!(req instanceof PayReq)) {
			return false;
		}
		PayReq pay = (PayReq) req;
		boolean paid = WXAPIFactory.paid;
		Intent answer = new Intent();
		answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
		answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		answer.putExtra(EXTRA_COMMAND_TYPE, pay.getType());
		answer.putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
		context.startActivity(answer);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)
				|| intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
		handler.onResp(resp);
		return true;
	}
}
