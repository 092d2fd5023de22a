/*
 * Stores one integer progress value in FILE_COUNT copies named after the given path plus "." and
 * an index. saveProgress writes the same value to every copy, and getProgress reads each copy and
 * returns the largest. A copy that is missing, empty or unparsable counts as 0, and all I/O errors
 * are swallowed.
 */
package com.lordanix.util;

import de.schlichtherle.io.File;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;

public class ProgressFile {

    public static final int FILE_COUNT = 2;

    /**
     * Any single readable copy decides the result; for example, if ".0" holds 40 and ".1" is
     * corrupt, this returns 40, and 0 if none can be read.
     */
    public static int getProgress(final String progressFile) {
        int maxProgress = 0;
        for (int i = 0; i < FILE_COUNT; i++) {
            int progress = getProgress(progressFile, i);
            if (progress > maxProgress) maxProgress = progress;
        }
        return maxProgress;
    }

    private static int getProgress(final String progressFile, final int postfix) {
        try {
            final File file = new File(progressFile + "." + postfix);
            FileReader r = new FileReader(file);
            try {
                BufferedReader br = new BufferedReader(r);
                final String s = br.readLine();
                // Only the first line is parsed; an empty file falls through to return 0, and a
                // non-number throws NumberFormatException, which the outer catch absorbs.
                if (s != null) return Integer.parseInt(s);
            } catch (Exception e) {
                throw e;
            } finally {
                r.close();
            }
        } catch (Exception e) {
            // missing or unreadable progress file counts as no progress
        }
        return 0;
    }

    public static void saveProgress(final String progressFile, final int progress) {
        for (int i = 0; i < FILE_COUNT; i++) {
            saveProgress(progressFile, progress, i);
        }
    }

    private static void saveProgress(final String progressFile, final int progress, final int postfix) {
        try {
            File file = new File(progressFile + "." + postfix);
            FileWriter fw = new FileWriter(file);
            try {
                // FileWriter truncates the file, so each copy holds just the latest value, with no
                // newline.
                fw.write(Integer.toString(progress));
                fw.flush();
            } catch (Exception ex) {
                throw ex;
            } finally {
                fw.close();
            }
        } catch (Exception e) {
            // write failures are ignored
        }
    }


    public static void main(String[] args) {
        // The first print shows what existing copies hold; later prints show 100 only if a write
        // to some "/progress.N" succeeded.
        System.out.println(getProgress("/progress"));
        saveProgress("/progress", 100);
        System.out.println(getProgress("/progress"));
        saveProgress("/progress", 100);
        System.out.println(getProgress("/progress"));
        saveProgress("/progress", 100);
        System.out.println(getProgress("/progress"));
    }
}
