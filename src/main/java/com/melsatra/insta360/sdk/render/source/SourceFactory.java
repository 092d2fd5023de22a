package com.melsatra.insta360.sdk.render.source;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Makes the source for a url or path by its scheme and file extension.
 */
public class SourceFactory {

    private static final List<String> VIDEOS = Arrays.asList("mp4", "m4v", "3gp", "mkv", "webm", "mov", "ts");
    private static final List<String> STREAMS = Arrays.asList("m3u8");
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp");

    /** Null when the url is of no supported type. */
    public static ISource create(String url) {
        if (url == null) {
            return null;
        }
        String lower = url.toLowerCase(Locale.US);
        if (lower.startsWith("rtmp://") || lower.startsWith("rtsp://")) {
            return new VideoSource(url, ISource.SOURCE_TYPE.LIVE_STREAM);
        }
        String extension = extension(lower);
        if (VIDEOS.contains(extension)) {
            return new VideoSource(url, ISource.SOURCE_TYPE.VIDEO);
        }
        if (STREAMS.contains(extension)) {
            return new VideoSource(url, ISource.SOURCE_TYPE.LIVE_STREAM);
        }
        if (IMAGES.contains(extension)) {
            return new ImageSource(url);
        }
        return null;
    }

    /** The extension of the url's path, without query or fragment ("" if none). */
    private static String extension(String url) {
        int end = url.length();
        for (char c : new char[] { '?', '#' }) {
            int at = url.indexOf(c);
            if (at >= 0 && at < end) {
                end = at;
            }
        }
        String path = url.substring(0, end);
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
    }
}
