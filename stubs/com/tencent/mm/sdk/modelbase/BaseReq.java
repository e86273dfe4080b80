/*
 * Stand-in for the WeChat open SDK's BaseReq: the base of every request that an app sends through
 * IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Chosen by the caller; copied into the answer. */
	public String transaction;

	/** Command type, e.g. ConstantsAPI.COMMAND_PAY_BY_WX. */
	public abstract int getType();
}
