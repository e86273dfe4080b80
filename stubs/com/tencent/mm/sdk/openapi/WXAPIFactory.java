/*
 * Stand-in for the WeChat open SDK's WXAPIFactory. The pay service is a billing service, so this
 * stand-in never charges anything: it reports WeChat as installed and supported, and answers every
 * pay request "not paid" (errCode -2, user cancelled) by starting the app's
 * .wxapi.WXPayEntryActivity. Only a test in this package can make it answer "paid", through the
 * package-private switch below.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

	/**
	 * Test-only switch: when true, pay requests are answered "paid" (errCode 0). Package-private on
	 * purpose; no app code can set it.
	 */
	static boolean paid = false;

	private WXAPIFactory() {
	}

	/** The context is only kept here; it is used when a request is sent. */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context);
	}
}
