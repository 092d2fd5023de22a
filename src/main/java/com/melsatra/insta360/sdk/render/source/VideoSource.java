package com.melsatra.insta360.sdk.render.source;

/**
 * A video file or a live stream at a url or path, played by the renderer's player.
 */
public class VideoSource implements ISource {

    private final String url;
    private final SOURCE_TYPE type;

    public VideoSource(String url, SOURCE_TYPE type) {
        this.url = url;
        this.type = type;
    }

    @Override
    public SOURCE_TYPE getType() {
        return type;
    }

    @Override
    public String getData() {
        return url;
    }
}
