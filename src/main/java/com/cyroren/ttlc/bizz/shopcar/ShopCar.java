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
}
