/*
 * Base for table helpers that all open the same database file at version 1. A subclass names its
 * table and its CREATE statement, which onCreate runs, and addDataList rewrites the table from a
 * list of Persistence objects.
 */
package com.cyroren.ttlc.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * One table of the app's database "ttlc.db".
 */
public abstract class DbAdapter extends SQLiteOpenHelper {

	private static final String DB_NAME = "ttlc.db";
	private static final int DB_VERSION = 1;

	public DbAdapter(Context context) {
		// Using the application context keeps the helper from holding on to an activity.
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	protected abstract String getTableName();

	protected abstract String getCreateSql();

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(getCreateSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DB_VERSION drops the table with all its rows and creates it again, empty.
		db.execSQL("DROP TABLE IF EXISTS " + getTableName());
		onCreate(db);
	}

	/** Replaces the table's rows with the list, in one transaction. */
	public void addDataList(List<Persistence> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// If an insert throws, endTransaction without setTransactionSuccessful rolls back the
			// delete as well, so the old rows stay; an empty list leaves the table empty.
			db.delete(getTableName(), null, null);
			for (Persistence p : list) {
				db.insert(getTableName(), null, p.toContentValues());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
