/*
 * Copies an input stream into a file, creating the folder first.
 */
package com.lordanix.xhxw.ui.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片保存
 */
public class ImageUtil {

	/** 相册目录 */
	public static String getCameraSDPath() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
	}

	/** Writes the stream (left open for its owner) to dir/name; false when that fails. */
	public static boolean savePicture(String dir, String name, InputStream in) {
		File folder = new File(dir);
		// The result of mkdirs is ignored; if the folder is missing, opening the file throws an
		// IOException and the method returns false.
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			LogUtil.w(e);
			return false;
		} finally {
			// The output is closed even after a failure; an error on close is only logged and
			// leaves the returned value unchanged.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.w(e);
				}
			}
		}
	}
}
