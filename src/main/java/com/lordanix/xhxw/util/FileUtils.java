package com.lordanix.xhxw.util;

import java.io.File;

/**
 * SD 卡文件操作
 */
public class FileUtils {

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * Creates the folder dir + name with its parents and returns it.
	 */
	public static File creatSDDir(String dir, String name) {
		File file = new File(dir + name);
		file.mkdirs();
		return file;
	}
}
