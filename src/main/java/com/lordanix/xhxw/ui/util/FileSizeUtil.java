/*
 * Sums folder sizes recursively and formats byte counts in 1024-based units.
 */
package com.lordanix.xhxw.ui.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小
 */
public class FileSizeUtil {

	/** 文件夹大小: the files in it and in its folders. */
	public static long getFileSize(File dir) {
		long size = 0;
		// listFiles gives null for a non-directory or an unreadable folder, so either one counts
		// as 0.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getFileSize(file) : file.length();
			}
		}
		return size;
	}

	/** 文件大小 */
	public static long getFileSizes(File file) {
		return file.length();
	}

	/** e.g. 512B, 1.50K, 2.00M, 1.00G */
	public static String formetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// Example: 1536 bytes is 1.5 K, which formats as "1.50K".
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		// Every size from 1 GiB up stays in G; 2 TiB prints as "2048.00G".
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}
}
