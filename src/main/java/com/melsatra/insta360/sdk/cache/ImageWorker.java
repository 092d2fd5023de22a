/*
 * Loads bitmaps into ImageViews without blocking the caller. loadImage serves memory-cache hits at
 * once. Otherwise it puts an AsyncDrawable showing the loading image on the view and starts a
 * BitmapWorkerTask on AsyncTask.SERIAL_EXECUTOR, so loads run one at a time. The task tries the
 * disk cache, then the subclass's processBitmap, stores the result in both tiers and hands it to a
 * callback or the view on the UI thread. The drawable on each view links it to its current task,
 * which is how stale and duplicate loads are detected.
 */
package com.melsatra.insta360.sdk.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

abstract class ImageWorker {
    protected ImageCache imageCache;
    private Bitmap loadingImage;

    protected ImageWorkerAdapter adapter;

    protected Context context;
    private boolean imageFadeIn = true;

    /**
     * When true, tasks skip disk reads and processing and report a null bitmap instead.
     */
    private boolean exitTasksEarly = false;

    /**
     * Shared by loadImage and the task, so the memory lookup and the stored entry use the same key
     * for the same data.
     */
    private CacheKeyGenerator keyGenerator;

    protected ImageWorker(Context context) {
        this.context = context;
        keyGenerator = new CacheKeyGenerator();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void loadImage(String data, ImageView imageView) {
        String key = keyGenerator.generateKey(data);
        Bitmap bmp = null;
        if (imageCache != null) {
            bmp = imageCache.getBitmapFromMemCache(key);
        }
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
        } else if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, null);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), loadingImage, task);
            imageView.setImageDrawable(asyncDrawable);

            // The loading drawable is set before execution, so findTask sees the new task from the
            // start.
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, data);
        } else {
            // Reaching here means this view is already loading the same data, so no second task is
            // started.
            Log.i("xym", "cancelPotentialWork else");
        }
    }

    public void loadImage(String data, ImageView imageView, OnLoadCallback callback) {
        String key = keyGenerator.generateKey(data);
        Bitmap bmp = null;
        if (imageCache != null) {
            bmp = imageCache.getBitmapFromMemCache(key);
        }
        if (bmp != null) {
            // A callback replaces setting the view, both on a memory hit and after a background
            // load.
            if (callback != null) {
                callback.onCallback(imageView, bmp);
            } else {
                imageView.setImageBitmap(bmp);
            }
        } else if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, callback);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), loadingImage, task);
            imageView.setImageDrawable(asyncDrawable);

            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, data);
        } else {
            Log.i("xym", "cancelPotentialWork else");
        }
    }


    public void setLoadingImage(Bitmap bitmap) {
        this.loadingImage = bitmap;
    }

    public void setLoadingImage(int resId) {
        // -1 leaves the current loading image unchanged. Any other id is decoded through the
        // context, which must already be set.
        if (resId != -1)
            loadingImage = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public void setImageFadeIn(boolean imageFadeIn) {
        this.imageFadeIn = imageFadeIn;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
    }

    protected abstract Bitmap processBitmap(Object data);

    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask task = findTask(imageView);
        if (task != null) {
            // cancel(true) also asks AsyncTask to interrupt the worker thread if the task is
            // running.
            task.cancel(true);
            Log.d("ImageWorker", "cancelWork - cancelled work for " + String.valueOf(task.source));
        }
    }

    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        boolean cancel = true;
        final BitmapWorkerTask task = findTask(imageView);
        if (task != null) {
            final String bitmapData = task.source;
            Log.i("ImageWorker", bitmapData + data.toString());
            // source is filled in only when doInBackground starts, so a task still queued behind
            // others has a null source and is cancelled even for the same data. For example,
            // loading a.jpg twice into one view before the first task runs replaces that first
            // task.
            if (bitmapData == null || !bitmapData.equals(data)) {
                task.cancel(true);
                Log.d("ImageWorker", "cancelPotentialWork - cancelled work for " + data);
            } else {
                cancel = false;
            }
        }
        return cancel;
    }

    /**
     * Returns null for a null view, a drawable of another type, or a task that has already been
     * collected.
     */
    private static BitmapWorkerTask findTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Holds the task weakly, so the drawable on a view does not keep a finished task reachable;
     * the task in turn holds the view weakly.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> taskRef;

        public AsyncDrawable(Resources res, Bitmap bmp, BitmapWorkerTask task) {
            super(res, bmp);
            taskRef = new WeakReference<BitmapWorkerTask>(task);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return taskRef.get();
        }
    }

    private class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
        /**
         * Written on the worker thread and read from the UI thread by cancelPotentialWork.
         */
        private String source;

        private OnLoadCallback callback = null;

        private final WeakReference<ImageView> imageViewRef;

        public BitmapWorkerTask(ImageView imageView, OnLoadCallback callback) {
            imageViewRef = new WeakReference<ImageView>(imageView);
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            return loadBitmapInBackground(params);
        }

        protected Bitmap loadBitmapInBackground(Object... params) {
            source = (String) params[0];
            final String key = keyGenerator.generateKey(source);
            Log.i("loader", "source:" + source + " key:" + key);
            Log.i("ImageWorker", "source:" + source + " mImageCache:" + imageCache + " isCancelled():" + isCancelled() + " getAttachedImageView():" + getAttachedImageView() + " mExitTasksEarly:" + exitTasksEarly);
            Bitmap bitmap = null;
            // Each stage re-checks cancellation, view binding and exitTasksEarly, so abandoned
            // work stops before the next expensive step.
            if (imageCache != null && !isCancelled() && getAttachedImageView() != null && !exitTasksEarly) {
                try {
                    bitmap = imageCache.getBitmapFromDiskCache(key);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            if (bitmap == null && !isCancelled() && getAttachedImageView() != null
                    && !exitTasksEarly) {
                bitmap = processBitmap(source);
            }

            // Any bitmap produced is cached, even if the task was cancelled after processing
            // finished.
            if (bitmap != null && imageCache != null) {
                imageCache.addBitmapToCache(key, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onBitmapLoaded(bitmap);
        }

        protected void onBitmapLoaded(final Bitmap bitmap) {
            // On cancel or early exit, a callback gets a null bitmap and a bound view is cleared.
            if (isCancelled() || exitTasksEarly) {
                ImageView imageView = getAttachedImageView();
                if (callback != null) {
                    callback.onCallback(imageView, null);
                } else if (imageView != null) {
                    imageView.setImageBitmap(null);
                }
                return;
            }
            final ImageView imageView = getAttachedImageView();
            // The callback runs even when the bitmap or the view is null, for example after a
            // failed load or once the view has moved on to another task.
            if (callback != null) {
                callback.onCallback(imageView, bitmap);
            } else if (bitmap != null && imageView != null) {
                showBitmap(imageView, bitmap);
            }
        }

        // Returns the view only while it is still bound to this task
        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewRef.get();
            final BitmapWorkerTask bitmapWorkerTask = findTask(imageView);

            // If the view was reused for another load, its drawable now points to a different task
            // and this task's result is dropped.
            if (this == bitmapWorkerTask) {
                return imageView;
            }

            return null;
        }
    }

    private void showBitmap(ImageView imageView, Bitmap bitmap) {
        if (imageFadeIn) {
            // Crossfades from transparent to the new bitmap over 500 ms.
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[]{
                            new ColorDrawable(Color.TRANSPARENT),
                            new BitmapDrawable(context.getResources(), bitmap)
                    });

            if (loadingImage != null) {
                imageView.setImageBitmap(loadingImage);
            }
            imageView.setImageDrawable(td);
            td.startTransition(500);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setAdapter(ImageWorkerAdapter adapter) {
        this.adapter = adapter;
    }

    public ImageWorkerAdapter getAdapter() {
        return adapter;
    }

    public static abstract class ImageWorkerAdapter {
        public abstract Object getItem(int num);

        public abstract int getSize();
    }

    /**
     * Receives the view and bitmap in place of the default display; either may be null.
     */
    public static interface OnLoadCallback {
        public void onCallback(ImageView view, Bitmap bmp);
    }

}
