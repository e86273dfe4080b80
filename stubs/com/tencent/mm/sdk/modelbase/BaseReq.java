/*
 * Stand-in for the WeChat open SDK's BaseReq: the base of every request that an app sends through
 * IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Command type, e.g. ConstantsAPI.COMMAND_PAY_BY_WX. */
	public abstract int getType();
}
