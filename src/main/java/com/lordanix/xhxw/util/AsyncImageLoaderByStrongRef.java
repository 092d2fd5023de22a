/*
 * Loads list images the same way as the soft-reference loader, but caches strong references in a
 * map that the caller supplies, keyed by list position. loadBitmap returns a bitmap that is still
 * in the map and not recycled. Otherwise it decodes the SD cache file, or it starts a thread that
 * downloads through loadImageFromUrl, stores the result under the position and posts it to a
 * Handler on the calling thread. The caller owns the map, so entries stay until the caller removes
 * them, for example with BitmapDecoder's releaseBitmap methods.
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 异步加载图片,使用强引用
 */
public class AsyncImageLoaderByStrongRef {
   private static final String TAG = "AsyncImageLoaderByStrongRef";
   /**
    * Shared with the caller and written from the download thread.
    */
   private Map<Integer, Bitmap> imageCache;

   /**
    * 加载网络图片
    */
   public static Bitmap loadImageFromUrl(String imageurl) {
      URL myFileUrl;
      Bitmap bitmap = null;
      InputStream is = null;
      FileOutputStream os = null;
      byte[] data = null;
      File file = null;
      try {
         // Null or empty input returns null without touching disk or network.
         if (imageurl != null && !"".equals(imageurl)) {
            if (!imageurl.startsWith("http://") && !imageurl.startsWith("https://")) {
               imageurl = "http://m.images.example"+imageurl;
            }
            // The last path segment names the cache file, e.g. "a/b/c.png" gives "c.png".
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
            // Only a 200 response writes a file and decodes it.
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
         // Removes any partly written file so that later calls do not decode it as a disk hit.
         Log.e(TAG, "load image failed: " + imageurl, e);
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

   public AsyncImageLoaderByStrongRef(Map<Integer, Bitmap> imageCache) {
      this.imageCache = imageCache;
   }

   public Bitmap loadBitmap(final Integer position,final String imageUrl, final ImageCallback imageCallback) {
      Bitmap bitmap = imageCache.get(position);
      // A cached bitmap that is present and not recycled is returned unchanged.
      if (bitmap != null && !bitmap.isRecycled()) {
         Log.d(TAG, "map..." + imageUrl);

      } else {
         String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
         String localPath = Constants.SD_CACHE_IMAGE_PATH + fileName;
         if (FileUtils.isFileExist(localPath)) {
            // A disk hit is not stored in the map, so the same position is decoded again on the
            // next call.
            bitmap = BitmapFactory.decodeFile(localPath);
            Log.d(TAG, "sdcard..." + localPath);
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
                  Log.d(TAG, "net..." + imageUrl);
                  // A failed download puts null under the position, and the next call retries.
                  imageCache.put(position, bitmap);
                  Message message = handler.obtainMessage(0, bitmap);
                  handler.sendMessage(message);
               }
            }.start();
         }
      }
      // Null when a download is pending.
      return bitmap;
   }

}
