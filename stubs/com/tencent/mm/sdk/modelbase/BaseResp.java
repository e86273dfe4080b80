/*
 * Stand-in for the WeChat open SDK's BaseResp: the answer that IWXAPI.handleIntent hands to
 * IWXAPIEventHandler.onResp.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** Values of errCode. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	/** 0 when the request succeeded (for a payment: paid), negative otherwise. */
	public int errCode;

	/** Command type, e.g. ConstantsAPI.COMMAND_PAY_BY_WX. */
	public abstract int getType();
}
