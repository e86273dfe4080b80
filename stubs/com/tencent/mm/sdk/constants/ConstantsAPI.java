/*
 * Stand-in for the WeChat open SDK's ConstantsAPI: only the command type of a pay request/answer.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

	/** Type of PayReq and PayResp. */
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
