package com.lordanix.util2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具
 */
public class FileTools {

	/** Reads the whole file as text in the given charset. */
	public static String readTxt(String path, String charset) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transfer(in, out);
			return out.toString(charset);
		} finally {
			in.close();
		}
	}

	/** Writes the text to the file in the given charset, creating its folder. */
	public static void writeTxt(String content, String path, String charset) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes(charset));
		} finally {
			out.close();
		}
	}

	/** Copies the file from to the file to, creating the folder of to. */
	public static void copy(String from, String to) throws IOException {
		File target = new File(to);
		target.getParentFile().mkdirs();
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				transfer(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** The size in bytes of a file, or of all files under a folder. */
	public static long getFileSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/** Deletes the folder with everything under it. */
	public static void rmDir(File dir) throws IOException {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				rmDir(child);
			}
		}
		if (dir.exists() && !dir.delete()) {
			throw new IOException("cannot delete " + dir);
		}
	}

	private static void transfer(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
