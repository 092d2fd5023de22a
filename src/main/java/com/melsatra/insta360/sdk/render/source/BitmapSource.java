/*
 * Wraps an already decoded Bitmap as a BITMAP source; getData hands back the very object given to
 * the constructor.
 */
package com.melsatra.insta360.sdk.render.source;

import android.graphics.Bitmap;

/**
 * A panorama already decoded in memory.
 */
public class BitmapSource implements ISource {

    private final Bitmap bitmap;

    public BitmapSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public SOURCE_TYPE getType() {
        return SOURCE_TYPE.BITMAP;
    }

    @Override
    public Bitmap getData() {
        return bitmap;
    }
}
