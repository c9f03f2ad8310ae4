/*
 * Static helpers that report on external storage: free space in bytes, and whether it is mounted.
 */
package com.cyroren.ttlc.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StroageUtil {

	/**
	 * 获得SD卡可用大小
	 */
	public static long getSdCardAvailableSize() {

		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = null;
		long availableBlocks = 0;
		try {

			sf = new StatFs(sdcardDir.getPath());

		} catch (Exception e) {
			// If the storage path cannot be examined, this returns 0, the same value as a full
			// card.
			return 0;
		}

		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();

		// Free bytes are block size times free blocks. For example, 4096-byte blocks with 1000
		// free give 4,096,000, and the product is computed in 64 bits.
		availableBlocks = blockSize * availCount;

		return availableBlocks;
	}

	public static boolean checkSDCardStatus() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
