/*
 * Keeps decoded bitmaps in two optional tiers, an in-memory LruCache and a DiskLruCache, both
 * configured from CacheParams when the cache is built. Writers call addBitmapToCache, which fills
 * whichever tiers exist without replacing entries already there. Readers query the memory tier and
 * the disk tier separately. A tier is absent if it was disabled or the disk cache did not open,
 * and every method then skips it.
 */
package com.melsatra.insta360.sdk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import java.io.File;

public class ImageCache {
    /**
     * 30 * 1024 * 1024 = 31,457,280. The memory limit is compared against the sum of
     * BitmapSizer.sizeOf over all entries, so its unit is whatever that method returns.
     */
    public static final int DEFAULT_MEM_CACHE_SIZE = 30 * 1024 * 1024;
    public static final int DEFAULT_DISK_CACHE_SIZE = 30 * 1024 * 1024;

    protected DiskLruCache diskCache;
    private LruCache<String, Bitmap> memCache;

    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    public static final int DEFAULT_COMPRESS_QUALITY = 90;

    public static class CacheParams {
        public int maxMemSize = DEFAULT_MEM_CACHE_SIZE;
        public int maxDiskSize = DEFAULT_DISK_CACHE_SIZE;
        public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
        public int compressQuality = DEFAULT_COMPRESS_QUALITY;
        public boolean memCacheEnabled = true;
        public boolean diskCacheEnabled = true;
        /**
         * This flag clears only the disk tier; the memory tier is new on every construction
         * anyway.
         */
        public boolean clearOnInit = false;
        public String uniqueKey;

        public CacheParams(String uniqueKey) {
            this.uniqueKey = uniqueKey;
        }
    }

    public ImageCache(Context context, CacheParams cacheParams) {
        initCaches(context, cacheParams);
    }

    public ImageCache(Context context, String uniqueKey) {
        initCaches(context, new CacheParams(uniqueKey));
    }

    private void initCaches(Context context, CacheParams cacheParams) {

        final File diskCacheDir = DiskLruCache.getDiskCacheDir(context, cacheParams.uniqueKey);

        if (cacheParams.diskCacheEnabled) {

            diskCache = DiskLruCache.openCache(context, diskCacheDir, cacheParams.maxDiskSize);

            // When openCache returns null the disk tier stays off, and the compression settings
            // and clearOnInit are skipped.
            if (diskCache != null) {
                diskCache.setCompressParams(cacheParams.compressFormat, cacheParams.compressQuality);

                if (cacheParams.clearOnInit) {
                    diskCache.clearCache();
                }
            }
        }

        if (cacheParams.memCacheEnabled) {
            memCache = new LruCache<String, Bitmap>(cacheParams.maxMemSize) {

                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Weighing entries by BitmapSizer makes maxMemSize a bound on total bitmap
                    // size rather than on entry count.
                    return bitmapSize(key, bitmap);
                }

                protected int bitmapSize(final String key, final Bitmap bitmap) {
                    return BitmapSizer.sizeOf(bitmap);
                }
            };
        }
    }

    public void addBitmapToCache(String data, Bitmap bitmap) {
        if (data == null || bitmap == null) {
            return;
        }

        // Existing entries win: a second bitmap put under the same key leaves the first in both
        // tiers. The get also marks the key as recently used.
        if (memCache != null && memCache.get(data) == null) {
            memCache.put(data, bitmap);
        }

        if (diskCache != null && !diskCache.containsKey(data)) {
            diskCache.put(data, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String data) {
        if (memCache != null) {
            final Bitmap memBitmap = memCache.get(data);
            if (memBitmap != null) {
                Log.d("ImageCache", "Memory cache hit");
                return memBitmap;
            }
        }

        return null;
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        if (diskCache != null) {
            return diskCache.get(key);
        }

        return null;
    }

    public void clearCaches() {
        if (diskCache != null) {
            diskCache.clearCache();
        }
        if (memCache != null) {
            memCache.evictAll();
        }
    }

    /**
     * Empties only the memory tier. ImageFetcher calls this after an OutOfMemoryError before it
     * retries a decode.
     */
    public void clearMenoryCaches() {
        if (memCache != null) {
            memCache.evictAll();
        }
    }
}
