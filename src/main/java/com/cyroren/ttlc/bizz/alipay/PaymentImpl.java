/*
 * Builds the order string on the calling thread, runs the blocking pay call on a new thread, and
 * posts the parsed result to the main looper, so every callback runs on the UI thread.
 */
package com.cyroren.ttlc.bizz.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：由 PayOrder 拼出订单信息交给 PayTask（阻塞，须在子线程），在主线程按 resultStatus 回调：
 * 9000 成功，6001 用户取消，其余失败
 */
public class PaymentImpl implements IPayment {

	@Override
	public void onPay(final Activity activity, PayOrder order, final PayCallBack callBack) {
		final String orderInfo = getOrderInfo(order);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This blocks until the payment flow returns, which is why it runs on the worker
				// thread and not on the caller's.
				final String result = new PayTask(activity).pay(orderInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						String status = getValue(result, "resultStatus");
						if ("9000".equals(status)) {
							callBack.onComplete();
						} else if ("6001".equals(status)) {
							callBack.onCancel();
						} else {
							// A result without resultStatus gives an empty status and also lands
							// here, with the memo, or an empty string if there is none.
							callBack.onFail(getValue(result, "memo"));
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Each value is put in double quotes and the pairs are joined with &; the last four pairs are
	 * the same for every order.
	 */
	private String getOrderInfo(PayOrder order) {
		return "partner=\"" + order.getmMerchantId() + "\""
				+ "&seller_id=\"" + order.getmAccountId() + "\""
				+ "&out_trade_no=\"" + order.getmOrderNo() + "\""
				+ "&subject=\"" + order.getmProductName() + "\""
				+ "&body=\"" + order.getmProductDesc() + "\""
				+ "&total_fee=\"" + order.getmProductPrice() + "\""
				+ "&notify_url=\"" + order.getmNotifyUrl() + "\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	/** 结果形如 resultStatus={9000};memo={...};result={...} */
	private String getValue(String result, String key) {
		// Example: for resultStatus={9000};memo={} and the key resultStatus, start moves past the
		// 14 characters of resultStatus={ to the 9, and the substring up to the next } is 9000.
		int start = result.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		start += key.length() + 2;
		return result.substring(start, result.indexOf("}", start));
	}
}
