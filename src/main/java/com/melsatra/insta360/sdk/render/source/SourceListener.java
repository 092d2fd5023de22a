package com.melsatra.insta360.sdk.render.source;

/**
 * Told when the renderer has taken up a new source.
 */
public interface SourceListener {

    void updateSourceFinish(ISource.SOURCE_TYPE type);
}
