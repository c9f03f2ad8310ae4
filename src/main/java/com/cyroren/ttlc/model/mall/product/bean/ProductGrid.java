/*
 * Plain data holder for one product cell in a grid. It holds the id, name, image URL, sold count,
 * price, stock, praise and good-evaluation counts, and the ProductStore the product belongs to.
 * ReqProductGrid carries a list of these.
 */
package com.cyroren.ttlc.model.mall.product.bean;

public class ProductGrid{
	private int mId;
	private String mName;
	private String mImageUrl;
	private int mSold;
	private int price;
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	private int mStock;
	private int mPraise;
	private int mGoodEva;
	/**
	 * Store reference; it stays null until setmPs is called.
	 */
	private ProductStore mPs;
	
	public ProductStore getmPs() {
		return mPs;
	}
	public void setmPs(ProductStore mPs) {
		this.mPs = mPs;
	}
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public String getmImageUrl() {
		return mImageUrl;
	}
	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}
	public int getmSold() {
		return mSold;
	}
	public void setmSold(int mSold) {
		this.mSold = mSold;
	}
	
	public int getmStock() {
		return mStock;
	}
	public void setmStock(int mStock) {
		this.mStock = mStock;
	}
	public int getmPraise() {
		return mPraise;
	}
	public void setmPraise(int mPraise) {
		this.mPraise = mPraise;
	}
	public int getmGoodEva() {
		return mGoodEva;
	}
	public void setmGoodEva(int mGoodEva) {
		this.mGoodEva = mGoodEva;
	}
	
	/**
	 * Lists the id, name, image URL and the sold, stock, praise and good-evaluation counts; price
	 * and the ProductStore are left out of the text.
	 */
	@Override
	public String toString() {
		return "ProductGrid [mId=" + mId + ", mName=" + mName + ", mImageUrl="
				+ mImageUrl + ", mSold=" + mSold + ", mStock=" + mStock
				+ ", mPraise=" + mPraise + ", mGoodEva=" + mGoodEva + "]";
	}
}
