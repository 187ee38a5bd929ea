/*
 * Stand-in for the YunOS pay service client (billing), which cannot be had here.
 * It takes no payment and answers unpaid; only a test's own call to setPaidForTest makes it
 * answer paid.
 */
package com.aliyun.pay.client;

import android.content.Context;
import android.os.Bundle;

public class PayClient {

	private static boolean paidForTest = false;

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public YunOSPayResult YunPay(Context context, String order, String sign, Bundle bundle) {
		return new YunOSPayResult(paidForTest, paidForTest ? "paid" : "unpaid: no pay service here");
	}
}
