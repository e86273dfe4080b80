/*
 * Stand-in for the WeChat open SDK's IWXAPI: the app's handle on the WeChat pay service. Obtain
 * one from WXAPIFactory.createWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	/** Sends a request; the answer arrives later in the app's .wxapi.WXPayEntryActivity. */
	boolean sendReq(BaseReq req);

	/** Hands an answer found in intent to handler.onResp; false when the intent carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
