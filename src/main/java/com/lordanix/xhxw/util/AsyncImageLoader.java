/*
 * Loads bitmaps for image URLs from three tiers: a map of soft references keyed by URL, a file in
 * the SD cache directory named after the URL's last path segment, and an HTTP download. loadBitmap
 * returns the bitmap at once on a memory or disk hit. Otherwise it returns null and starts a
 * thread that runs loadImageFromUrl, stores the result in the map and posts it through a Handler,
 * so the callback runs on the thread that called loadBitmap. loadImageFromUrl writes each download
 * to the cache file before decoding it, so later calls find it on disk.
 */
package com.lordanix.xhxw.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lordanix.xhxw.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载图片
 */
public class AsyncImageLoader {
   private static final String TAG = "AsyncImageLoader";
   //这里使用了SoftReference，避免oom
   private HashMap<String,SoftReference<Bitmap>> imageCache =new HashMap<String,SoftReference<Bitmap>>();

   /**
    * 加载网络图片
    */
   public static Bitmap loadImageFromUrl(String imageurl) {
      URL myFileUrl;
      Bitmap bitmap = null;
      InputStream is = null;
      FileOutputStream os = null;
      File file = null;
      byte[] data = null;
      try {
         // A null or empty URL skips all work and returns null.
         if (imageurl != null && !"".equals(imageurl)) {
            // Relative paths get a fixed image host prepended, e.g. "/pic/a.jpg" becomes that host
            // followed by "/pic/a.jpg".
            if (!imageurl.startsWith("http://") && !imageurl.startsWith("https://")) {
               imageurl = "http://m.images.example"+imageurl;
            }
            // The cache file is named by everything after the last '/', e.g. ".../pic/123.jpg"
            // gives "123.jpg", so URLs ending in the same segment share one file.
            String fileName = imageurl.substring(imageurl.lastIndexOf('/') + 1, imageurl.length());
            String localPath = Constants.SD_CACHE_IMAGE_PATH + fileName;
            if (FileUtils.isFileExist(localPath)) {
               return BitmapFactory.decodeFile(localPath);
            }
            
            if (!FileUtils.isFileExist(Constants.SD_CACHE_IMAGE_PATH)) {
               FileUtils.creatSDDir(Constants.SD_CACHE_IMAGE_PATH, "");
            }
            
            myFileUrl = new URL(imageurl);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(8000);
            // Any status other than 200 leaves no file behind and returns null.
            if (conn.getResponseCode() == 200) {
               is = conn.getInputStream();
               data = HttpUtils.readStream(is);
               file = new File(localPath);
               os = new FileOutputStream(file);
               os.write(data);
               bitmap = BitmapFactory.decodeFile(localPath);
            }
         }
      } catch (Exception e) {
         // The file is deleted on any failure after it was opened, so a half-written image is not
         // later taken as a disk hit.
         Log.e(TAG, "load failed: " + imageurl, e);
         if (file != null) {
            file.delete();
         }
      } finally {
         try {
            if (is != null) {
               is.close();
            }
            if (os != null) {
               os.close();
            }
            if (data != null) {
               data = null;
               System.gc();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      return bitmap;
   }

   /**
    * Callback interface
    */
   public interface ImageCallback {
      public void imageLoaded(Bitmap imageBitmap, String imageUrl);
   }

   /**
    * The map check, the disk check and the Handler creation all run on the calling thread, which
    * must have a Looper for the no-argument Handler constructor.
    */
   public Bitmap loadBitmap(final String imageUrl, final ImageCallback imageCallback) {
      synchronized (imageCache) {
         if(imageCache.containsKey(imageUrl)){
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            // The soft reference may have been cleared under memory pressure, or the bitmap
            // recycled elsewhere; either case falls through to the disk check.
            Bitmap drawable = softReference.get();
            if(drawable!=null&&!drawable.isRecycled()){
               Log.d(TAG, "map..."+imageUrl);
               return drawable;
            }
         }
      }
      Bitmap bitmap = null;
      // No host prefix is added here, and the prefix never changes the last segment, so the path
      // matches the one loadImageFromUrl writes.
      String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
      String localPath = Constants.SD_CACHE_IMAGE_PATH + fileName;
      if (FileUtils.isFileExist(localPath)) {
         // A disk hit is decoded synchronously and is not put into the map.
         bitmap = BitmapFactory.decodeFile(localPath);
         Log.d(TAG, "sdcard..."+localPath);
      } else {
         final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
               imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
            }
         };
         new Thread() {
            @Override
            public void run() {
               Bitmap bitmap = loadImageFromUrl(imageUrl);
               Log.d(TAG, "net..."+imageUrl);
               synchronized (imageCache) {
                  // A failed download stores a reference to null, and the next call sees get()
                  // return null and tries again.
                  imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
               }
               Message message = handler.obtainMessage(0, bitmap);
               handler.sendMessage(message);
            }
         }.start();
      }
      // This is null whenever a download was started, so callers must wait for the callback.
      return bitmap;
   }

}
