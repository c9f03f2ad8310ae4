package com.cyroren.ttlc.dao;

import android.content.Context;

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
}
