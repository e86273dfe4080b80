package com.tencent.mm.sdk.openapi;

/** Lets a test make the pay stand-in answer "paid". */
public final class PaySwitch {

	public static void paid(boolean paid) {
		WXAPIFactory.paid = paid;
	}
}
