/*
 * Stores a numeric progress value as text in several copies. Saving writes filename.0 and
 * filename.1, while reading checks those two plus the bare filename and keeps the largest value. A
 * copy that is missing, empty or unreadable counts as zero and cannot lower the result. Errors
 * during save and read are swallowed, and deleting removes all three files.
 */
package com.lordanix.util2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * <b>废弃的类！</b>
 *
 */
@Deprecated
public class ProgressFile {
    /**
     * Number of numbered copies; loops starting at -1 also cover the bare filename.
     */
    public static final int FILE_COUNT = 2;

    public static void delProgress(String filename) throws Exception {
        for (int i = -1; i < FILE_COUNT; i++) {
            delProgress(filename, i);
        }
    }

    private static void delProgress(String filename, int index) throws Exception {
        try {
            File file;
            if (index < 0) {
                file = new File(filename);
            }
            else {
                file = new File(filename + "." + index);
            }
            // File.delete reports failure through its return value, which is not checked here, so
            // a missing file is passed over.
            file.delete();
        }
        catch (Exception e) {
            throw e;
        }
    }

    public static int getProgress(String filename) {
        // The cast keeps only the low 32 bits, so a value above Integer.MAX_VALUE comes back
        // changed.
        return (int) getProgressLong(filename);
    }

    private static long getProgress(String filename, int index) {
        try {
            File file;
            if (index < 0) {
                file = new File(filename);
            }
            else {
                file = new File(filename + "." + index);
            }
            FileReader fileReader = new FileReader(file);
            try {
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                // Only the first line is read; an empty file or text that is not a number yields
                // 0.
                String line = bufferedReader.readLine();
                if (line != null) {
                    return Long.parseLong(line);
                }
            }
            catch (Exception ex) {
                throw ex;
            }
            finally {
                fileReader.close();
            }
        }
        catch (Exception e) {
        }
        return 0;
    }

    public static long getProgressLong(String filename) {
        long progress = 0;
        // If the bare file holds 5, .0 holds 120 and .1 is missing, the result is 120. Because
        // progress starts at 0, negative stored values give 0.
        for (int i = -1; i < FILE_COUNT; i++) {
            long n = getProgress(filename, i);
            if (n > progress) {
                progress = n;
            }
        }
        return progress;
    }

    public static void saveProgress(String filename, int progress) {
        // Only the numbered copies are written; the bare filename is only read.
        for (int i = 0; i < FILE_COUNT; i++) {
            saveProgress(filename, progress, i);
        }
    }

    public static void saveProgress(String filename, long progress) {
        for (int i = 0; i < FILE_COUNT; i++) {
            saveProgress(filename, progress, i);
        }
    }

    private static void saveProgress(String filename, long progress, int index) {
        try {
            File file;
            file = new File(filename + "." + index);
            // FileWriter replaces any earlier content of the copy.
            FileWriter fw = new FileWriter(file);
            try {
                fw.write(Long.toString(progress));
                fw.flush();
            }
            catch (Exception ex) {
                throw ex;
            }
            finally {
                fw.close();
            }
        }
        catch (Exception e) {
        }
    }
}
