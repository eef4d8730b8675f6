/*
 * Checks external storage state and measures total and free space on the data partition and on
 * external storage. Each size is StatFs block size times block count, and the external queries
 * return -1 when storage is not mounted.
 */
package com.ixtevio.android.apps.appinfo.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

	public static boolean isExternalStorageMounted() {
		String state = android.os.Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only mounted storage reports false.
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

	@SuppressWarnings("deprecation")
	public static long getDataTotalBytes() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Block size is widened to long before multiplying, so large partitions do not overflow
		// int. For example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes.
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return blockSize * totalBlocks;
	}
	
	@SuppressWarnings("deprecation")
	public static long getDataAvailableBytes() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Available blocks are those usable by apps, which can be fewer than the free blocks the
		// filesystem reports.
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}
	
	@SuppressWarnings("deprecation")
	public static long getExternalTotalBytes() {
		// The -1 sentinel lets callers tell "not mounted" apart from a real size.
		if (isExternalStorageMounted()) {
			File rootDirectory = Environment.getExternalStorageDirectory();
		    StatFs stat = new StatFs(rootDirectory.getPath());
		    long blockSize = stat.getBlockSize();
		    long totalBlocks = stat.getBlockCount();
		    return blockSize * totalBlocks;
		} else {
			return -1;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static long getExternalAvailableBytes() {
		// Same mount check and sentinel as getExternalTotalBytes, but counting available blocks.
		if (isExternalStorageMounted()) {
		   File rootDirectory = Environment.getExternalStorageDirectory();
		   StatFs stat = new StatFs(rootDirectory.getPath());
		   long blockSize = stat.getBlockSize();
		   long availableBlocks = stat.getAvailableBlocks();
		   return blockSize * availableBlocks;
		} else {
			return -1;
		}
	}

}
