package com.lordanix.util;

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

public class Zipper {

    private static final int READ_BYTES = 8192;

    /**
     * Unzip file, and return the extract path
     *
     * @param filePath  the zip file to be extract
     * @param extractTo the path to extract to
     * @return the extract path
     */
    public static String unzip(final String filePath, final String extractTo) throws Exception {
        if (filePath == null) return null;

        // The target directory is created before the archive is opened, so it exists even if
        // opening fails.
        File file = new File(extractTo);
        if (!file.exists()) {
            file.mkdirs();
        }

        ZipInputStream zis = null;
        byte[] buffer = new byte[READ_BYTES];
        try {
            zis = new ZipInputStream(new FileInputStream(filePath));
            String destPath = new File(extractTo).getCanonicalPath();
            ZipEntry entry = null;
            // for every zip entry (directory or file) in the zipped file
            while ((entry = zis.getNextEntry()) != null) {

                // reject entries that would resolve outside the target directory
                String entryPath = new File(extractTo, entry.getName()).getCanonicalPath();
                // The separator suffix stops a sibling such as "/out2" from passing as inside
                // "/out". An entry "../x" under "/out" resolves to "/x" and is rejected.
                if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Entry is outside of the target directory: " + entry.getName());
                }

                String entryName;
                if (!entry.isDirectory()) {
                    // for any file in the zipped file
                    entryName = extractTo + File.separator + entry.getName();
                    new File(entryName).getParentFile().mkdirs();
                    // write the file's data
                    FileOutputStream fos = new FileOutputStream(entryName);
                    try {
                        // loop to read and write file data
                        int len;
                        // read returns -1 at the end of the current entry, so this loop copies just
                        // this entry.
                        while ((len = zis.read(buffer, 0, READ_BYTES)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        // close the OutputStream
                        fos.close();
                    }
                } else {
                    // it is a directory. create directory in destination place.
                    entryName = extractTo + File.separator + entry.getName();
                    file = new File(entryName);
                    // mkdir creates only the last path level, so its parent must already exist.
                    file.mkdir();
                }
                // close the ZipInputStream for this entry
                zis.closeEntry();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Closing the zip stream also closes the FileInputStream it wraps.
            if (zis != null) zis.close();
        }

        return extractTo;
    }

    /**
     * Compress all the files in the directory
     *
     * @param sourceDir   the directory
     * @param zipFileName the zip file to be generated
     * @return the name of the zip file written
     * @throws Exception
     */
    public static String zip(String sourceDir, String zipFileName) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(zipFileName);
        // The suffix check accepts exactly ".zip" or ".ZIP". For example, "a.Zip" becomes
        // "a.Zip.zip".
        if (!zipFileName.endsWith(".zip") && !zipFileName.endsWith(".ZIP")) {
            sb.append(".zip");
        }
        final String sourceFilePath = sb.toString();
        FileInputStream fis = null;
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(sourceFilePath));
            byte[] buffer = new byte[READ_BYTES];
            // Only the direct children are archived, each under its bare name.
            String[] files = new File(sourceDir).list();
            for (int i = 0; i < files.length; i++) {
                sb.setLength(0);
                sb.append(sourceDir);
                sb.append(File.separator);
                sb.append(files[i]);
                if (new File(sb.toString()).isDirectory()) continue;
                fis = new FileInputStream(sb.toString());
                zos.putNextEntry(new ZipEntry(files[i]));
                // read the content of the file
                int len;
                while ((len = fis.read(buffer, 0, READ_BYTES)) > 0) {
                    zos.write(buffer, 0, len);
                }
                fis.close();
            }
            // Closing here writes the archive's central directory before returning. The finally
            // block then closes it again.
            zos.close();
        } catch (Exception e) {
            throw e;
        } finally {
            if (fis != null) fis.close();
            if (zos != null) zos.close();
        }

        // Returns the name of the file written. For example, "backup" writes and returns
        // "backup.zip".
        return sourceFilePath;
    }

    public static void unzipWithTrueZip(final String filePath, final String extractTo, final String encoding) throws Exception {
        // Suffixes separated by "|" share one driver. The encoding is used for entry names in
        // every format.
        ArchiveDetector detector = new DefaultArchiveDetector(
                ArchiveDetector.ALL, new Object[]{
                "zip", new CheckedZip32Driver(encoding),
                "tar", new TarDriver(encoding),
                "tgz|tar.gz", new TarGZipDriver(encoding),
                "tbz|tar.bz2", new TarBZip2Driver(encoding)
        });

        de.schlichtherle.io.File file = detector.createFile(filePath);
        File target = new File(extractTo);
        // Copies the archive's entire contents into the target directory.
        file.archiveCopyAllTo(target);
    }

    public static void zipWithTrueZip(String zipFileName, String source, final String encoding) throws Exception {
        ArchiveDetector detector = new DefaultArchiveDetector(
                ArchiveDetector.ALL, new Object[]{
                "zip", new CheckedZip32Driver(encoding),
                "tar", new TarDriver(encoding),
                "tgz|tar.gz", new TarGZipDriver(encoding),
                "tbz|tar.bz2", new TarBZip2Driver(encoding)
        });

        de.schlichtherle.io.File dest = detector.createFile(zipFileName);
        de.schlichtherle.io.File sourceFile = new de.schlichtherle.io.File(source);
        // ArchiveDetector.NULL treats everything under the source as plain files, so nested
        // archives are copied as files rather than entered.
        if (sourceFile.isDirectory()) {
            dest.archiveCopyAllFrom(sourceFile, ArchiveDetector.NULL);
        } else {
            // a single file becomes one entry named after it
            sourceFile.archiveCopyTo(detector.createFile(zipFileName + "/" + sourceFile.getName()));
        }
        // the archive is written out only on umount
        de.schlichtherle.io.File.umount();
    }

}
