/*
 * Checks Zipper and ProgressFile on real files in a JUnit temporary folder. Four cases are
 * covered: a folder zipped and unzipped elsewhere, an entry whose folder has no entry of its own,
 * an entry whose path climbs out of the target, and TrueZIP archives whose format follows the file
 * extension. A last case reads progress back as the largest readable numbered copy.
 */
package com.lordanix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Parent folders come first so that paths such as "sub/c.txt" can be written; UTF-8 lets the
	 * non-ASCII contents compare equal after the round trip.
	 */
	static void write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void zipsAFolderAndUnzipsItElsewhere() throws Exception {
		File src = tmp.newFolder("src");
		write(new File(src, "a.txt"), "新闻");
		write(new File(src, "b.txt"), "hello");
		// Only the folder's own files go in; a subfolder is left out.
		write(new File(src, "sub/c.txt"), "left out");
		// The name has no extension; zip adds it.
		String name = new File(tmp.getRoot(), "backup").getPath();

		// 文件加上 .zip，返回写出的文件名
		assertEquals(name + ".zip", Zipper.zip(src.getPath(), name));
		File out = new File(tmp.getRoot(), "out");
		// unzip returns the target folder's path.
		assertEquals(out.getPath(), Zipper.unzip(name + ".zip", out.getPath()));
		assertEquals("新闻", read(new File(out, "a.txt")));
		assertEquals("hello", read(new File(out, "b.txt")));
		assertFalse(new File(out, "sub").exists());
	}

	@Test
	public void unzipMakesTheFolderOfAnEntryThatHasNoFolderEntry() throws Exception {
		File zip = tmp.newFile("nested.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		// Only "d/a.txt" is written, with no "d/" entry, so unzip has to create d itself.
		zos.putNextEntry(new ZipEntry("d/a.txt"));
		zos.write("新闻".getBytes(StandardCharsets.UTF_8));
		zos.close();
		File out = new File(tmp.getRoot(), "out");
		Zipper.unzip(zip.getPath(), out.getPath());
		assertEquals("新闻", read(new File(out, "d/a.txt")));
	}

	@Test
	public void unzipRefusesAnEntryOutsideTheTarget() throws Exception {
		File zip = tmp.newFile("evil.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		// "../evil.txt" resolves into the temporary root beside "out".
		zos.putNextEntry(new ZipEntry("../evil.txt"));
		zos.write(1);
		zos.close();
		try {
			Zipper.unzip(zip.getPath(), new File(tmp.getRoot(), "out").getPath());
			fail();
		} catch (IOException expected) {
		}
		// Besides the IOException, no file may have been written before the refusal.
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}

	@Test
	public void trueZipArchivesAreCompleteWhenTheCallReturns() throws Exception {
		File src = tmp.newFolder("src");
		write(new File(src, "a.txt"), "one");
		write(new File(src, "sub/b.txt"), "two");

		String zip = new File(tmp.getRoot(), "t.zip").getPath();
		// The argument order is archive, then source, the reverse of zip's source, then name.
		Zipper.zipWithTrueZip(zip, src.getPath(), "UTF-8");
		ZipFile zf = new ZipFile(zip);
		// Unlike zip, this keeps the subfolder, under an entry name with its relative path.
		assertEquals("two", new String(zf.getInputStream(zf.getEntry("sub/b.txt")).readAllBytes(), StandardCharsets.UTF_8));
		zf.close();

		String single = new File(tmp.getRoot(), "s.zip").getPath();
		// A single file as source gives exactly one entry, named after the file.
		Zipper.zipWithTrueZip(single, new File(src, "a.txt").getPath(), "UTF-8");
		zf = new ZipFile(single);
		assertEquals(1, zf.size());
		assertEquals("one", new String(zf.getInputStream(zf.getEntry("a.txt")).readAllBytes(), StandardCharsets.UTF_8));
		zf.close();

		// tar.gz: TrueZIP's tar driver, with Ant's tar classes
		String tgz = new File(tmp.getRoot(), "t.tar.gz").getPath();
		// The ".tar.gz" ending is all that selects the tar format here.
		Zipper.zipWithTrueZip(tgz, src.getPath(), "UTF-8");
		File out = new File(tmp.getRoot(), "out");
		Zipper.unzipWithTrueZip(tgz, out.getPath(), "UTF-8");
		assertEquals("one", read(new File(out, "a.txt")));
		assertEquals("two", read(new File(out, "sub/b.txt")));
	}

	@Test
	public void progressIsTheLargestReadableCopy() throws Exception {
		String p = new File(tmp.getRoot(), "progress").getPath();
		// With no copy on disk the progress is 0.
		assertEquals(0, ProgressFile.getProgress(p));
		ProgressFile.saveProgress(p, 40);
		// The first save goes to the ".0" copy.
		assertEquals("40", read(new File(p + ".0")));
		assertEquals(40, ProgressFile.getProgress(p));
		write(new File(p + ".1"), "75");
		// ".1" holds 75, which is larger than 40 in ".0", so it wins.
		assertEquals(75, ProgressFile.getProgress(p));
		write(new File(p + ".1"), "x");
		// ".1" can no longer be parsed, so the readable 40 is returned.
		assertEquals(40, ProgressFile.getProgress(p));
	}
}
