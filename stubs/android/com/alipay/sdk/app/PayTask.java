// Stand-in for the Alipay SDK's PayTask (billing; the SDK is not available here). It takes no
// payment: every order is answered as cancelled by the user (resultStatus 6001), unless a test has
// called setPaid(true), in which case it is answered as paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean sPaid;

	public PayTask(Activity activity) {
	}

	/** For tests only: answer the following orders as paid (true) or cancelled (false). */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public String pay(String orderInfo) {
		if (sPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
