/*
 * Defines the shopcar table, whose columns match the keys of Product.toContentValues, and reads
 * its rows back as Products. Writing goes through DbAdapter.addDataList, which replaces the whole
 * table.
 */
package com.cyroren.ttlc.dao;

import android.content.Context;
import android.database.Cursor;

import com.cyroren.ttlc.bean.Product;

import java.util.ArrayList;

/**
 * The cart's table: one row a product and standard.
 */
public class ShopCarDbAdapter extends DbAdapter {

	public static final String TABLE = "shopcar";

	public ShopCarDbAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return TABLE;
	}

	@Override
	protected String getCreateSql() {
		return "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT, name TEXT,"
				+ " img TEXT, price INTEGER, point INTEGER, stock INTEGER, standard TEXT, store_id INTEGER,"
				+ " store_name TEXT, amount INTEGER, is_check INTEGER)";
	}

	/** The cart's rows back as products, in the order they were written. */
	public ArrayList<Product> getProductList() {
		ArrayList<Product> list = new ArrayList<Product>();
		// Ordering by the autoincrement _id returns the rows in insertion order, which is the
		// order of the list last passed to addDataList.
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
		while (c.moveToNext()) {
			Product p = new Product();
			// Only the stored columns are set, so the other Product fields keep their defaults
			// (null, 0 or false), and mAmount takes the stored value instead of its default of 1.
			p.setmId(c.getString(c.getColumnIndex("product_id")));
			p.setmName(c.getString(c.getColumnIndex("name")));
			p.setmImg(c.getString(c.getColumnIndex("img")));
			p.setPrice(c.getInt(c.getColumnIndex("price")));
			p.setmPoint(c.getInt(c.getColumnIndex("point")));
			p.setmStock(c.getInt(c.getColumnIndex("stock")));
			p.setmStandard(c.getString(c.getColumnIndex("standard")));
			p.setmStoreId(c.getInt(c.getColumnIndex("store_id")));
			p.setmStoreName(c.getString(c.getColumnIndex("store_name")));
			p.setmAmount(c.getInt(c.getColumnIndex("amount")));
			// is_check is written as 1 or 0; any other value would read as false.
			p.setmIsCheck(c.getInt(c.getColumnIndex("is_check")) == 1);
			list.add(p);
		}
		c.close();
		return list;
	}
}
