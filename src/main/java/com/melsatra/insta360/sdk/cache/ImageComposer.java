/*
 * Turns an image plus an offset string into a re-encoded file at a target height, using one
 * ARCompose instance held in a field for the length of a call. compose is synchronized, so
 * concurrent callers on the same instance run one after another and never share the field. The
 * listener methods also release the composer, and the null check in releaseComposer turns any
 * later release into a log line only.
 */
package com.melsatra.insta360.sdk.cache;

import android.os.Looper;
import android.util.Log;

import com.melsatra.arcompose.ARCompose;

/**
 * Runs one ARCompose job per call and releases it once the job has ended.
 */
public class ImageComposer implements ARCompose.OnCompleteListener, ARCompose.OnErrorListener, ARCompose.OnProgressListener {

    public void onComplete() {
        Log.i("ARComposer", "compose complete");
        releaseComposer();
    }

    public void onError(int errorCode) {
        Log.i("ARComposer", "compose error: " + errorCode);
        releaseComposer();
    }

    public void onProgress(int progress) {
        Log.i("ARComposer", "compose progress: " + progress + "%");
    }

    public synchronized int compose(String sourcePath, String offset, String outputPath, int height) {
        return doCompose(sourcePath, offset, outputPath, height);
    }

    private int doCompose(String sourcePath, String offset, String outputPath, int height) {
        Log.i("ARComposer", "start compose");
        int errorCode = 0;
        composer = new ARCompose(Looper.myLooper());
        composer.setDataSource(sourcePath, offset);
        composer.setOutput(outputPath);
        // The muxer format, codec and bitrate are fixed; only the target height changes per call.
        composer.setOption("ARCompose:TargetHeight=" + height);
        composer.setOption("FFMuxer:OutputFormat=image2");
        composer.setOption("FFEncoder:VideoCodec=mjpeg");
        composer.setOption("FFEncoder:VideoBitrate=5000000");
        composer.open();
        // The code returned by waitEnd becomes the method's result; ImageFetcher treats 0 as
        // success.
        errorCode = composer.waitEnd();
        releaseComposer();

        return errorCode;
    }

    private void releaseComposer() {
        Log.i("ARComposer", "reset compose");
        if (composer != null) {
            composer.release();
            composer = null;
        }
    }

    private ARCompose composer;
}
