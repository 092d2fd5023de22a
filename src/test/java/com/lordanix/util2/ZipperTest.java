/*
 * Checks the util2 Zipper and ProgressFile. The tests cover a zip round trip, the refusal of an
 * entry that escapes the target, TrueZIP packing of a folder as tar.bz2 and of one file as zip,
 * and ProgressFile with a bare file, values beyond int range and deletion.
 */
package com.lordanix.util2;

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

	static void write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void zipsAFolderAndUnzipsItButNoEntryOutsideTheTarget() throws Exception {
		File src = tmp.newFolder("src");
		write(new File(src, "a.txt"), "新闻");
		String zip = new File(tmp.getRoot(), "a.zip").getPath();
		// The name without extension comes back as the ".zip" path that was written.
		assertEquals(zip, Zipper.zip(src.getPath(), new File(tmp.getRoot(), "a").getPath()));
		File out = new File(tmp.getRoot(), "out");
		assertEquals(out.getPath(), Zipper.unzip(zip, out.getPath()));
		assertEquals("新闻", read(new File(out, "a.txt")));

		File evil = tmp.newFile("evil.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(evil));
		// This entry would resolve one level above out; unzip must throw IOException.
		zos.putNextEntry(new ZipEntry("../evil.txt"));
		zos.write(1);
		zos.close();
		try {
			Zipper.unzip(evil.getPath(), out.getPath());
			fail();
		} catch (IOException expected) {
		}
		// No file may appear beside the target folder even though unzip failed.
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}

	@Test
	public void trueZipPacksAFolderOrOneFile() throws Exception {
		File src = tmp.newFolder("src");
		write(new File(src, "a.txt"), "one");
		write(new File(src, "sub/b.txt"), "two");

		// tar.bz2: TrueZIP's driver, with Ant's bzip2 classes
		String tbz = new File(tmp.getRoot(), "t.tbz").getPath();
		// The ".tbz" extension alone picks tar.bz2; unpacking must restore the subfolder too.
		Zipper.zipWithTrueZip(tbz, src.getPath(), "UTF-8");
		File out = new File(tmp.getRoot(), "out");
		Zipper.unzipWithTrueZip(tbz, out.getPath(), "UTF-8");
		assertEquals("one", read(new File(out, "a.txt")));
		assertEquals("two", read(new File(out, "sub/b.txt")));

		String single = new File(tmp.getRoot(), "s.zip").getPath();
		// A single file gives a one-entry zip named after the file.
		Zipper.zipWithTrueZip(single, new File(src, "a.txt").getPath(), "UTF-8");
		ZipFile zf = new ZipFile(single);
		assertEquals(1, zf.size());
		assertEquals("one", new String(zf.getInputStream(zf.getEntry("a.txt")).readAllBytes(), StandardCharsets.UTF_8));
		zf.close();
	}

	@Test
	public void progressReadsTheBareFileAndLongValues() throws Exception {
		String p = new File(tmp.getRoot(), "progress").getPath();
		// The bare file without a suffix holds 5000000000, more than Integer.MAX_VALUE.
		write(new File(p), "5000000000");
		ProgressFile.saveProgress(p, 7L);
		// With the bare file present, the save lands in ".1".
		assertEquals("7", read(new File(p + ".1")));
		// The bare file's value is larger than the 7 in ".1", so it is returned whole as a long.
		assertEquals(5000000000L, ProgressFile.getProgressLong(p));
		ProgressFile.delProgress(p);
		// The bare file and both numbered copies must be gone.
		assertFalse(new File(p).exists() || new File(p + ".0").exists() || new File(p + ".1").exists());
		// After deletion the progress reads 0 again.
		assertEquals(0, ProgressFile.getProgress(p));
	}
}
