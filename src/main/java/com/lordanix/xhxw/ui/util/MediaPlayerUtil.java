/*
 * Queues setup, start, reset and release on one static single-thread executor, where they run one
 * by one in call order. setDateFile instead sets a file source directly on the calling thread.
 * Failures while preparing are reported through a Runnable the caller supplies.
 */
package com.lordanix.xhxw.ui.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs MediaPlayer calls on a shared single background thread so the calling thread never blocks on them.
 */
public class MediaPlayerUtil {
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static void setDataSourceAndPrepare(final MediaPlayer mp, final String url, final Runnable failureRunable) {
        // Captures the calling thread's Looper, when it has one, so the failure callback can be
        // posted back to that thread.
        Handler handler = null;
        if(Looper.myLooper() != null){
            handler = new Handler();
        }
        final Handler finalHandler = handler;

        executorService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    mp.setDataSource(url);
                    // Waits one second on the worker thread, which delays every later queued task
                    // by the same amount.
                    Thread.sleep(1000L);
                    mp.prepare();
                } catch (IllegalStateException e) {
                    // 状态异常时忽略
                } catch (Exception e) {
                    // Any other failure, such as an IOException from setDataSource, is logged and
                    // reported; the IllegalStateException case above gets no callback.
                    LogUtil.w(e);
                    if(finalHandler != null){
                        finalHandler.post(failureRunable);
                    }else{
                        // When the calling thread has no Looper, the callback runs on the executor
                        // thread instead.
                        failureRunable.run();
                    }
                }
            }
        });
    }

    /**
     * 播放指定文件句柄
     * @param mp 播放句柄
     * @param fd 文件描述
     */
    public static void setDateFile(final MediaPlayer mp, final FileDescriptor fd){
        // A null player or descriptor is skipped silently, and exceptions are only printed, so the
        // caller gets no sign of failure.
        if (mp != null && fd != null) {
            try {
                mp.setDataSource(fd);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at once; start, reset and release run one at a time on the shared thread, in the order
     * they were called.
     */
    public static void start(final MediaPlayer mp) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    LogUtil.w(e);
                }
            }
        });
    }

    public static void release(final MediaPlayer mp) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Runs only after any earlier queued start or reset on this player has finished.
                mp.release();
            }
        });
    }

    public static void reset(final MediaPlayer mp) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                mp.reset();
            }
        });
    }
}
