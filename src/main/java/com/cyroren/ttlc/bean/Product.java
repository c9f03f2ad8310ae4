/*
 * Holds a product's catalogue data together with the cart's per-entry state (amount, check mark,
 * chosen standard) and turns itself into one row of the shop car table through Persistence.
 * ShopCar merges entries by id and standard. ShopCarDbAdapter writes entries with toContentValues
 * and reads the same columns back. clone gives a shallow copy.
 */
package com.cyroren.ttlc.bean;

import android.content.ContentValues;

import com.cyroren.ttlc.dao.Persistence;
import com.cyroren.ttlc.model.mall.product.bean.ProductData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product as the screens and the cart hold it; mAmount is how many the cart holds (at least 1),
 * mStandard the chosen standard.
 */
public class Product implements Serializable, Cloneable, Persistence {

	private static final long serialVersionUID = 1L;

	/**
	 * A product whose id is null never matches an existing cart entry in ShopCar.updateproduct.
	 */
	private String mId;
	private String mName;
	private String mImg;
	private List<String> mImgArray;
	private int price;
	private int mPoint;
	private int mStock;
	private int mSold;
	private int mPraise;
	private int mGoodComment;
	private String mNorm;
	private String mCode;
	private String mIntro;
	/**
	 * Together with mId this identifies a cart entry: ShopCar merges two products only when both
	 * are equal, and two null standards count as equal.
	 */
	private String mStandard;
	private ArrayList<String> mStandardList;
	private ArrayList<ProductData> mDataList;
	private int mStoreId;
	private String mStoreName;
	private boolean mIsCollect;
	/**
	 * Starts at 1 so that a new product counts once; ShopCar.updateproduct adds this amount to an
	 * existing entry or replaces that entry's amount with it.
	 */
	private int mAmount = 1;
	/**
	 * ShopCar.getCheckShopproductList picks the products that have this set; it is stored as 1 or
	 * 0 in is_check.
	 */
	private boolean mIsCheck;
	private String mBelongCategory;
	private boolean mEditable;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmImg() {
		return mImg;
	}

	public void setmImg(String mImg) {
		this.mImg = mImg;
	}

	public List<String> getmImgArray() {
		return mImgArray;
	}

	public void setmImgArray(List<String> mImgArray) {
		this.mImgArray = mImgArray;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getmPoint() {
		return mPoint;
	}

	public void setmPoint(int mPoint) {
		this.mPoint = mPoint;
	}

	public int getmStock() {
		return mStock;
	}

	public void setmStock(int mStock) {
		this.mStock = mStock;
	}

	public int getmSold() {
		return mSold;
	}

	public void setmSold(int mSold) {
		this.mSold = mSold;
	}

	public int getmPraise() {
		return mPraise;
	}

	public void setmPraise(int mPraise) {
		this.mPraise = mPraise;
	}

	public int getmGoodComment() {
		return mGoodComment;
	}

	public void setmGoodComment(int mGoodComment) {
		this.mGoodComment = mGoodComment;
	}

	public String getmNorm() {
		return mNorm;
	}

	public void setmNorm(String mNorm) {
		this.mNorm = mNorm;
	}

	public String getmCode() {
		return mCode;
	}

	public void setmCode(String mCode) {
		this.mCode = mCode;
	}

	public String getmIntro() {
		return mIntro;
	}

	public void setmIntro(String mIntro) {
		this.mIntro = mIntro;
	}

	public String getmStandard() {
		return mStandard;
	}

	public void setmStandard(String mStandard) {
		this.mStandard = mStandard;
	}

	public ArrayList<String> getmStandardList() {
		return mStandardList;
	}

	public void setmStandardList(ArrayList<String> mStandardList) {
		this.mStandardList = mStandardList;
	}

	public ArrayList<ProductData> getmDataList() {
		return mDataList;
	}

	public void setmDataList(ArrayList<ProductData> mDataList) {
		this.mDataList = mDataList;
	}

	public int getmStoreId() {
		return mStoreId;
	}

	public void setmStoreId(int mStoreId) {
		this.mStoreId = mStoreId;
	}

	public String getmStoreName() {
		return mStoreName;
	}

	public void setmStoreName(String mStoreName) {
		this.mStoreName = mStoreName;
	}

	public boolean ismIsCollect() {
		return mIsCollect;
	}

	public void setmIsCollect(boolean mIsCollect) {
		this.mIsCollect = mIsCollect;
	}

	public int getmAmount() {
		return mAmount;
	}

	public void setmAmount(int mAmount) {
		this.mAmount = mAmount;
	}

	public boolean ismIsCheck() {
		return mIsCheck;
	}

	public void setmIsCheck(boolean mIsCheck) {
		this.mIsCheck = mIsCheck;
	}

	public String getmBelongCategory() {
		return mBelongCategory;
	}

	public void setmBelongCategory(String mBelongCategory) {
		this.mBelongCategory = mBelongCategory;
	}

	public boolean ismEditable() {
		return mEditable;
	}

	public void setmEditable(boolean mEditable) {
		this.mEditable = mEditable;
	}

	/**
	 * Object.clone copies the fields one for one, so the clone shares mImgArray, mStandardList and
	 * mDataList with the original, and a change to a list's contents shows in both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/** The cart's row for this product. */
	@Override
	public ContentValues toContentValues() {
		// Only eleven fields go into the row, under keys that match ShopCarDbAdapter's columns.
		// The image list, standard list, data list, sold, praise and comment counts, norm, code,
		// intro, collect flag, category and editable flag are not kept, so a product read back
		// from the table has them null, zero or false.
		ContentValues values = new ContentValues();
		values.put("product_id", mId);
		values.put("name", mName);
		values.put("img", mImg);
		values.put("price", price);
		values.put("point", mPoint);
		values.put("stock", mStock);
		values.put("standard", mStandard);
		values.put("store_id", mStoreId);
		values.put("store_name", mStoreName);
		values.put("amount", mAmount);
		values.put("is_check", mIsCheck ? 1 : 0);
		return values;
	}
}
