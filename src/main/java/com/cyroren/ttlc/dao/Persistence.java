/*
 * Lets DbAdapter.addDataList write any object as one row by asking it for its column values.
 */
package com.cyroren.ttlc.dao;

import android.content.ContentValues;

/**
 * Something that is kept as one row of a table.
 */
public interface Persistence {
	ContentValues toContentValues();
}
