/*
 * Picks inSampleSize values for BitmapFactory and recycles bitmaps held in caches keyed by
 * position. getPhotoItem reads only the image bounds first, clamps the requested size to them and
 * gets a sample size from the three-argument computeSampleSize, which rounds
 * computeInitialSampleSize's result before the real decode. The releaseBitmap overloads either
 * trim a Gallery's cache to the visible range plus a margin, or empty a cache completely,
 * recycling each bitmap after removing its entry.
 */
package com.lordanix.xhxw.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Gallery;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BitmapDecoder {
    private static final String TAG = "BitmapDecoder";
    private Context context;
    public BitmapDecoder(Context context) {
        this.context = context;
    }

    /**
     * lowerBound is ceil(sqrt(pixels / maxNumOfPixels)) and upperBound is the smaller of the two
     * sides divided by minSideLength, where -1 turns either limit off. E.g. 4000x3000 with max
     * 1,000,000 gives ceil(3.46) = 4; 1000x800 with minSide 200 and no max gives min(5, 4) = 4.
     */
    public int computeInitialSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * E.g. a 1000x600 image with target 300 starts at max(3, 2) = 3. The width keeps 3 because
     * 1000/3 = 333, but the height drops it to 2 because 600/3 = 200 is below 300.
     */
    public int computeSampleSize(BitmapFactory.Options options, int target) {
        int w = options.outWidth;
        int h = options.outHeight;
        int candidateW = w / target;
        int candidateH = h / target;
        int candidate = Math.max(candidateW, candidateH);
        if (candidate == 0) {
            candidate = 1;
        } else {
            if (candidate > 1) {
                if ((w > target) && (w / candidate) < target) {
                    candidate -= 1;
                }
            }
            if (candidate > 1) {
                if ((h > target) && (h / candidate) < target) {
                    candidate -= 1;
                }
            }
        }

        return candidate;
    }

    /**
     * Results up to 8 round up to a power of two (3 gives 4); larger ones round up to a multiple
     * of 8 (9 gives 16, 17 gives 24).
     */
    public int computeSampleSize(BitmapFactory.Options options,
                                 int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Removes and recycles the entries with keys above end. Each entry is removed before it is
     * recycled, so the map never hands out a recycled bitmap.
     */
    public void freeBitmapFromIndex(Map<Integer, Bitmap> dataCache,
                                    int end) {
        // Walks a copy of the keys: they are positions, not bounded by the shrinking size.
        for (Integer del : new HashSet<Integer>(dataCache.keySet())) {
            Bitmap delBitmap = dataCache.get(del);
            // Entries whose value is null stay in the map.
            if (del > end && delBitmap != null) {
                dataCache.remove(del);
                if (!delBitmap.isRecycled()) {
                    delBitmap.recycle();
                }
                Log.v(TAG, "release position:" + del);
            }
        }
        System.gc();
    }

    /**
     * E.g. a 2000x1500 file with a 500x500 request allows 250,000 pixels, so sqrt(12) rounds up to
     * 4, then to sample 4, giving a 500x375 bitmap. A request larger than the image gives sample
     * 1.
     */
    public Bitmap getPhotoItem(String filepath, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // read the image bounds first so the requested size can be clamped to them
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns
        // null.
        Bitmap bmp = BitmapFactory.decodeFile(filepath, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        if(width>w) width=w;
        if(height>h) height=h;
        opts.inSampleSize = computeSampleSize(opts, -1, width * height);
        opts.inJustDecodeBounds = false;
        // If decoding runs out of memory, bmp is still the null left by the bounds pass, so the
        // method returns null.
        try {
            bmp = BitmapFactory.decodeFile(filepath, opts);
        } catch (OutOfMemoryError err) {
        }
        return bmp;
    }

    public void releaseBitmap(Gallery mGallery,
                              Map<Integer, Bitmap> dataCache, int cache) {
        // E.g. visible positions 10 to 12 with cache 3 keep keys 7 to 15; keys 0 to 6 are freed
        // here and keys above 15 by freeBitmapFromIndex.
        int start = mGallery.getFirstVisiblePosition() - cache;
        int end = mGallery.getLastVisiblePosition() + cache;
        Log.v(TAG, "start:" + start);
        Log.v(TAG, "end:" + end);
        for (int del = 0; del < start; del++) {
            Bitmap delBitmap = dataCache.get(del);
            if (delBitmap != null) {
                Log.v(TAG, "release position:" + del);
                dataCache.remove(del);
                if (!delBitmap.isRecycled()) {
                    delBitmap.recycle();
                }
            }
        }
        System.gc();
        freeBitmapFromIndex(dataCache, end);
    }

    /**
     * The keys are copied first so that entries can be removed during the loop. Each live bitmap's
     * reference is cleared and removed before recycling; entries already collected are only
     * logged. The final clear() leaves the map empty, and a null or empty map returns at once.
     */
    public void releaseBitmap(HashMap<Integer, SoftReference<Bitmap>> dataCache) {
        if (dataCache != null) {
            int size = dataCache.size();
            if(size<1) return;
            Log.v(TAG, "cache.size:" + size);
            Set<Integer> keySet = new HashSet<Integer>();
            Set<Integer> tempSet = dataCache.keySet();
            keySet.addAll(tempSet);
            for (Integer key : keySet) {
                SoftReference<Bitmap> softReference = dataCache.get(key);
                Bitmap delBitmap = null;
                if (softReference != null) {
                    delBitmap = softReference.get();
                }
                if (delBitmap != null) {
                    Log.v(TAG, "release position:" + key);
                    softReference.clear();
                    dataCache.remove(key);
                    if (!delBitmap.isRecycled()) {
                        delBitmap.recycle();
                    }
                } else {
                    Log.v(TAG, "bitmap is null...");
                }
            }
            keySet.clear();
            dataCache.clear();
            System.gc();
        }
    }

    /**
     * Works like the soft-reference overload. Null values are skipped in the loop and then dropped
     * by the final clear().
     */
    public void releaseBitmap(Map<Integer, Bitmap> dataCache) {
        if (dataCache != null) {
            int size = dataCache.size();
            if(size<1) return;
            Log.v(TAG, "cache.size:" + size);
            Set<Integer> keySet = new HashSet<Integer>();
            Set<Integer> tempSet = dataCache.keySet();
            keySet.addAll(tempSet);
            for (Integer key : keySet) {
                Bitmap delBitmap = dataCache.get(key);
                if (delBitmap != null) {
                    Log.v(TAG, "release position:" + key);
                    dataCache.remove(key);
                    if (!delBitmap.isRecycled()) {
                        delBitmap.recycle();
                    }
                } else {
                    Log.v(TAG, "bitmap is null...");
                }
            }
            keySet.clear();
            dataCache.clear();
            System.gc();
        }
    }

}
