/*
 * Carries the fields of one payment order as text; PaymentImpl.getOrderInfo wraps each field in
 * quotes as a key=value pair of the order string.
 */
package com.cyroren.ttlc.bizz.alipay;

/**
 * 一笔待支付的订单
 */
public class PayOrder {

	/**
	 * Sent as seller_id.
	 */
	private String mAccountId;// 收款支付宝账号
	/**
	 * Sent as partner.
	 */
	private String mMerchantId;// 合作者身份ID
	/**
	 * Sent as notify_url.
	 */
	private String mNotifyUrl;// 服务器异步通知地址
	/**
	 * Sent as out_trade_no.
	 */
	private String mOrderNo;// 商户订单号
	/**
	 * Sent as total_fee, exactly as stored.
	 */
	private String mProductPrice;// 金额（元）
	/**
	 * Sent as subject.
	 */
	private String mProductName;// 商品名称
	/**
	 * Sent as body.
	 */
	private String mProductDesc;// 商品详情

	public String getmAccountId() {
		return mAccountId;
	}

	public void setmAccountId(String mAccountId) {
		this.mAccountId = mAccountId;
	}

	public String getmMerchantId() {
		return mMerchantId;
	}

	public void setmMerchantId(String mMerchantId) {
		this.mMerchantId = mMerchantId;
	}

	public String getmNotifyUrl() {
		return mNotifyUrl;
	}

	public void setmNotifyUrl(String mNotifyUrl) {
		this.mNotifyUrl = mNotifyUrl;
	}

	public String getmOrderNo() {
		return mOrderNo;
	}

	public void setmOrderNo(String mOrderNo) {
		this.mOrderNo = mOrderNo;
	}

	public String getmProductPrice() {
		return mProductPrice;
	}

	public void setmProductPrice(String mProductPrice) {
		this.mProductPrice = mProductPrice;
	}

	public String getmProductName() {
		return mProductName;
	}

	public void setmProductName(String mProductName) {
		this.mProductName = mProductName;
	}

	public String getmProductDesc() {
		return mProductDesc;
	}

	public void setmProductDesc(String mProductDesc) {
		this.mProductDesc = mProductDesc;
	}
}
