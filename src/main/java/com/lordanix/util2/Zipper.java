/*
 * Packs and unpacks archives in two ways: with java.util.zip streams, or with TrueZip archive
 * detectors. unzip reads each entry and writes it under the target directory, and every entry path
 * first passes through resolveEntry. zip stores each file listed in a source directory as a
 * top-level zip entry. The two TrueZip methods build the same table of suffixes and drivers, copy
 * through a virtual archive file, and then call umount.
 */
package com.lordanix.util2;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.DefaultArchiveDetector;
import de.schlichtherle.io.archive.tar.TarBZip2Driver;
import de.schlichtherle.io.archive.tar.TarDriver;
import de.schlichtherle.io.archive.tar.TarGZipDriver;
import de.schlichtherle.io.archive.zip.CheckedZip32Driver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具
 */
@Deprecated
public class Zipper {

	/**
	 * Size of the shared copy buffer, and the most bytes asked for in each read or write.
	 */
	private final static int READ_BYTES = 8192;

        //读取zip文件内容，解压到目的地
        @Deprecated
	public static String unzip(String zipFile, String destDir) throws Exception {
		// A null archive name returns null before the target directory is created.
		if (zipFile == null) {
			return null;
		}

		File destDirFile = new File(destDir);
		if (!destDirFile.exists()) {
			destDirFile.mkdirs();
		}

		ZipInputStream zipIn = null;
		byte[] buf = new byte[READ_BYTES];

		try {
			zipIn = new ZipInputStream(new FileInputStream(zipFile));

			ZipEntry ze = null;
			int len;

			while ((ze = zipIn.getNextEntry()) != null) {
				String outFile = null;

				if (!ze.isDirectory()) {
					// The parent directories are made first because an archive can list a file
					// without any entry for its folder.
					outFile = resolveEntry(destDir, ze.getName()).getPath();
					new File(outFile).getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(outFile);

					try {
						// The loop stops when read returns -1 at the end of the current entry, so
						// it never runs into the next entry.
						while ((len = zipIn.read(buf, 0, READ_BYTES)) > 0) {
							fos.write(buf, 0, len);
						}
					} finally {
						fos.close();
					}
				} else {
					outFile = resolveEntry(destDir, ze.getName()).getPath();
					File dirFile = new File(outFile);
					dirFile.mkdir();
				}

				// Closing the entry moves the stream past any unread data, so getNextEntry starts
				// at the next header.
				zipIn.closeEntry();
			}
		} finally {
			if (zipIn != null) {
				zipIn.close();
			}
		}

		// 返回目的解压路径
		return destDir;
	}

	/**
	 * Canonical paths remove "." and ".." and resolve links. For example, base /out with entry
	 * "../etc/x" gives /etc/x, which fails the prefix test and raises IOException.
	 */
	private static File resolveEntry(String destDir, String name) throws IOException {
		String base = new File(destDir + File.separator).getCanonicalPath();
		File target = new File(destDir + File.separator + name);
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		// An entry that resolves to the base itself is allowed, for example a directory entry
		// "./".
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + name);
		}
		return target;
	}

        // 使用 TrueZip 实现解压
        @Deprecated
	public static void unzipWithTrueZip(String zipFileName, String destDir, String encoding) throws Exception {
		// Holds suffix and driver pairs side by side. At most four pairs (8 slots) are ever
		// filled.
		Object[] clArray = new Object[20];
		int i = 0;

		clArray[i++] = "zip";
		clArray[i++] = new CheckedZip32Driver(encoding);

		// 先试建驱动，不可用时跳过该格式
		try {
			// This trial construction means a failing driver leaves its pair out rather than
			// half-added.
			new TarDriver(encoding);
			clArray[i++] = "tar";
			clArray[i++] = new TarDriver(encoding);
		} catch (Exception e) {
		}

		try {
			new TarGZipDriver(encoding);
			clArray[i++] = "tgz|tar.gz";
			clArray[i++] = new TarGZipDriver(encoding);
		} catch (Exception e) {
		}

		try {
			// The bzip2 pair is added only when this class can be loaded. Otherwise
			// ClassNotFoundException is swallowed.
			Class.forName("org.apache.tools.bzip2.CBZip2InputStream");
			clArray[i++] = "tbz|tar.bz2";
			clArray[i++] = new TarBZip2Driver(encoding);
		} catch (Exception e) {
		}

		// The array is trimmed so the detector sees only filled pairs.
		Object[] nclArray = new Object[i];
		System.arraycopy(clArray, 0, nclArray, 0, i);
		// The NULL base means only the suffixes registered here are treated as archives.
		DefaultArchiveDetector fileDector = new DefaultArchiveDetector(ArchiveDetector.NULL, nclArray);
		de.schlichtherle.io.File zipFile = fileDector.createFile(zipFileName);
		zipFile.archiveCopyAllTo(new File(destDir));
		// Unmounting writes out and releases TrueZip's cached archive state.
		de.schlichtherle.io.File.umount();
	}

	//处理目录中的文件，生成zip压缩文件
	@Deprecated
	public static String zip(String srcDir, String zipFileName) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(zipFileName);
		// A file named "out" becomes "out.zip", but "a.Zip" becomes "a.Zip.zip".
		if (!zipFileName.endsWith(".zip") && !zipFileName.endsWith(".ZIP")) {
			sb.append(".zip");
		}

		String fileName = sb.toString();

		FileInputStream in = null;
		ZipOutputStream out = null;

		try {
			out = new ZipOutputStream(new FileOutputStream(fileName));

			byte[] buf = new byte[READ_BYTES];

			File srcDirFile = new File(srcDir);
			// Only direct children are listed, and each entry name is the bare file name.
			String[] file = srcDirFile.list();
			int len;

			for (int i = 0; i < file.length; i++) {
				// The buffer that held the archive name is reused to build each source path.
				sb.setLength(0);
				sb.append(srcDir);
				sb.append(File.separator);
				sb.append(file[i]);
				in = new FileInputStream(sb.toString());
				out.putNextEntry(new ZipEntry(file[i]));

				while ((len = in.read(buf, 0, READ_BYTES)) > 0) {
					out.write(buf, 0, len);
				}

				in.close();
			}

			out.close();
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}

		return fileName;
	}

	// 使用 TrueZip 实现压缩
	@Deprecated
	public static void zipWithTrueZip(String zipFileName, String srcFile, String encoding) throws Exception {
		Object[] clArray = new Object[20];
		int i = 0;

		clArray[i++] = "zip";
		clArray[i++] = new CheckedZip32Driver(encoding);

		// 先试建驱动，不可用时跳过该格式
		try {
			new TarDriver(encoding);
			clArray[i++] = "tar";
			clArray[i++] = new TarDriver(encoding);
		} catch (Exception e) {
		}

		try {
			new TarGZipDriver(encoding);
			clArray[i++] = "tgz|tar.gz";
			clArray[i++] = new TarGZipDriver(encoding);
		} catch (Exception e) {
		}

		try {
			Class.forName("org.apache.tools.bzip2.CBZip2InputStream");
			clArray[i++] = "tbz|tar.bz2";
			clArray[i++] = new TarBZip2Driver(encoding);
		} catch (Exception e) {
		}

		Object[] nclArray = new Object[i];
		System.arraycopy(clArray, 0, nclArray, 0, i);
		// The DEFAULT base also keeps TrueZip's standard suffixes on top of those registered here.
		DefaultArchiveDetector fileDector = new DefaultArchiveDetector(ArchiveDetector.DEFAULT, nclArray);
		de.schlichtherle.io.File zipFile = fileDector.createFile(zipFileName);
		de.schlichtherle.io.File srcDir = new de.schlichtherle.io.File(srcFile);

		// A directory's contents go to the archive root. A single file becomes one entry, for
		// example "a.zip/report.txt".
		if (srcDir.isDirectory()) {
			zipFile.archiveCopyAllFrom(srcDir, ArchiveDetector.DEFAULT);
		} else {
			srcDir.archiveCopyTo(fileDector.createFile(zipFileName + "/" + srcDir.getName()));
		}

		de.schlichtherle.io.File.umount();
	}
}
