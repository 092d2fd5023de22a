package com.melsatra.insta360.sdk.render.source;

/**
 * What a renderer shows: an image, a bitmap, a video or a live stream.
 */
public interface ISource {

    enum SOURCE_TYPE {
        IMAGE, BITMAP, VIDEO, LIVE_STREAM
    }

    SOURCE_TYPE getType();

    /** The url or path (a String), or the Bitmap of a BITMAP source. */
    Object getData();
}
