/*
 * Stand-in for the WeChat open SDK's IWXAPIEventHandler: receives what IWXAPI.handleIntent finds
 * in an intent sent by the pay service.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
