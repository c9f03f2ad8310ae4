/*
 * Holds the cart as one static in-memory list shared by all screens. getShopproductList hands out
 * the live list, so callers change the cart directly, and updateproduct merges a product into a
 * matching entry or appends it.
 */
package com.cyroren.ttlc.bizz.shopcar;

import com.cyroren.ttlc.bean.Product;

import java.util.ArrayList;

/**
 * The cart: the products the member has put in it, one entry a product and standard.
 */
public class ShopCar {

	private static final ShopCar sShopCar = new ShopCar();

	private final ArrayList<Product> mShopproductList = new ArrayList<Product>();

	public static ShopCar getShopCar() {
		return sShopCar;
	}

	public ArrayList<Product> getShopproductList() {
		return mShopproductList;
	}

	/** The products checked for settling. */
	public ArrayList<Product> getCheckShopproductList() {
		ArrayList<Product> list = new ArrayList<Product>();
		for (Product p : mShopproductList) {
			if (p.ismIsCheck()) {
				list.add(p);
			}
		}
		return list;
	}

	/** Empties the cart. */
	public void emptyproductes() {
		mShopproductList.clear();
	}

	/**
	 * For the entry of the same product and standard: isReplace sets its amount to the product's,
	 * otherwise the product's amount is added to it. With no such entry, isAdd puts the product in.
	 */
	public void updateproduct(boolean isReplace, Product product, boolean isAdd) {
		// Worked example: an entry with amount 2 and a product with amount 3 give 3 when isReplace
		// is true and 5 when it is false; only the first matching entry changes.
		for (Product p : mShopproductList) {
			if (p.getmId() != null && p.getmId().equals(product.getmId())
					&& (p.getmStandard() == null ? product.getmStandard() == null : p.getmStandard().equals(product.getmStandard()))) {
				p.setmAmount(isReplace ? product.getmAmount() : p.getmAmount() + product.getmAmount());
				return;
			}
		}
		if (isAdd) {
			// The product object itself becomes the entry, so later changes to that object show in
			// the cart.
			mShopproductList.add(product);
		}
	}
}
