/*
 * Declares the single payment entry point and the four outcomes a payment reports back through
 * PayCallBack.
 */
package com.cyroren.ttlc.bizz.alipay;

import android.app.Activity;

/**
 * 支付：把订单交给支付宝，按支付结果回调
 */
public interface IPayment {

	void onPay(Activity activity, PayOrder order, PayCallBack callBack);

	interface PayCallBack {
		void onFail(String erCode);

		void onError(String error);

		void onComplete();

		void onCancel();
	}
}
