/*
 * Produces thumbnails for media paths. processBitmap builds a source for the path and renders a
 * thumbnail at targetHeight into a temporary file in the disk cache directory. When the source
 * carries an offset, it composes that file into a cache file before decoding it. A shared instance
 * from getInstance needs Init before use, and an optional OnOffsetGetter supplies offsets per
 * source.
 */
package com.melsatra.insta360.sdk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.melsatra.arthumbnail.Thumbnail;
import com.melsatra.insta360.sdk.render.source.ISource;
import com.melsatra.insta360.sdk.render.source.SourceFactory;

import java.io.File;

public class ImageFetcher extends ImageWorkerBase {

	private static ImageFetcher instance = null;
	public static ImageFetcher getInstance(){
		if(instance == null){
			instance = new ImageFetcher();	
		}
		return instance;
	}
	
	/**
	 * setContext must run first, because setLoadingImage decodes the resource through the context.
	 */
	public void Init(Context context, int loadingImageId, String uniqueKey){
		setContext(context);
		setLoadingImage(loadingImageId);
		ImageCache imageCache = new ImageCache(context, uniqueKey);
		setImageCache(imageCache);
		setImageFadeIn(true);
	}

	public ImageFetcher() {
		super(null, 120);
		composer = new ImageComposer();
	}


    public ImageFetcher(Context context, int width, int height) {
		super(context, width, height);
		composer = new ImageComposer();
	}

	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
		composer = new ImageComposer();
	}

    @Override
    protected Bitmap processBitmap(Object data) {
        Bitmap bitmap = null;

		// data must be a String. When SourceFactory returns null, the method only logs and returns
		// null.
		ISource source = SourceFactory.create((String) data);
		String offset = null;
		if (offsetGetter != null) {
			offset = offsetGetter.getOffset(source);
		}
        // A null or empty offset leaves the source's own offset in place.
        if (source != null && !TextUtils.isEmpty(offset)) {
            source.updateOffset(offset);
        }
        CacheKeyGenerator keyGenerator = new CacheKeyGenerator();
        String key = keyGenerator.generateKey(data.toString());
        if (source != null) {
            // Both paths live in the disk cache directory, so imageCache and its diskCache must
            // already exist. The temp name adds a prefix and .jpg to the same key.
            String tempPath = imageCache.diskCache.createFilePath("temp_" + key + ".jpg");
            String outputPath = imageCache.diskCache.createFilePath(key);
            File tempFile = new File(tempPath);
            File outputFile = new File(outputPath);

            int errorCode = Thumbnail.convert((String) data, tempPath, targetHeight);

            Log.i("ImageFetcher", "uri: " + data + ", target height: " + targetHeight);
            // A nonzero code alone is not fatal: if convert returned 3 but the temp file was
            // written, processing continues with that file.
            if (errorCode != 0 && !tempFile.exists()) {
                Log.e("ImageFetcher", "generate thumbnail failed: " + errorCode);
            } else {
                if (source.hasOffset()) {
                    // Compose the thumbnail with the source's offset into the cache file
                    Log.i("xym", "tempFilePath：" + tempPath + " offset:" + source.getOffset() + " outputFilePath:" + outputPath);
                    errorCode = composer.compose(tempPath, source.getOffset(), outputPath, targetHeight);
                    if (errorCode != 0) {
                        Log.e("xym", "mARComposer errorCode:" + errorCode);
                    } else {
                        if (outputFile.exists()) {
                            // Registers the composed file in the disk cache under the same key
                            // used for the bitmap.
                            imageCache.diskCache.put(key, outputPath);
                            try {
                                bitmap = BitmapFactory.decodeFile(outputPath);
                            } catch (OutOfMemoryError e) {
                                // On the first OutOfMemoryError the memory cache is emptied and
                                // the decode is tried once more. A second failure leaves bitmap
                                // null.
                                imageCache.clearMenoryCaches();
                                try {
                                    bitmap = BitmapFactory.decodeFile(outputPath);
                                } catch (OutOfMemoryError e2) {
                                    Log.e("error", "outputFilePath :" + outputPath + " decodefile error!!!");
                                }
                            }
                        } else {
                            Log.e("xym", "output文件不存在：" + outputPath);
                        }
                    }
                } else {
                    try {
                        // Without an offset the thumbnail is decoded straight from the temp file,
                        // which is deleted right after.
                        bitmap = BitmapFactory.decodeFile(tempPath);
                    } catch (OutOfMemoryError e) {
                        imageCache.clearMenoryCaches();
                        try {
                            bitmap = BitmapFactory.decodeFile(tempPath);
                        } catch (OutOfMemoryError e2) {
                            Log.e("error", "outputFilePath :" + outputPath + " decodefile error!!!");
                        }
                    }
                }
            }
			// The temp file is removed on every path with a non-null source, whether conversion,
			// composing or decoding succeeded or not.
			if (tempFile.exists()) {
				tempFile.delete();
			}

		} else {
			Log.e("error", "url:" + data.toString() + " 不是资源文件！！");
		}

		return bitmap;
	}

	public void setOnOffsetGetter(OnOffsetGetter getter){
		offsetGetter = getter;
	}

	/**
	 * Implementations receive the source built from the path, which may be null.
	 */
	public interface OnOffsetGetter {
		public String getOffset(ISource source);
	}

    private ImageComposer composer;
	private OnOffsetGetter offsetGetter;
}
