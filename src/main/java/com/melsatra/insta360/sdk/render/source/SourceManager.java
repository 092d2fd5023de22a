package com.melsatra.insta360.sdk.render.source;

/**
 * The renderer's current source and the one before it, which tells what a switch changes.
 */
public class SourceManager {

    private ISource currentSource;
    private ISource lastSource;

    public void addSource(ISource source) {
        lastSource = currentSource;
        currentSource = source;
    }

    public ISource getCurrentSource() {
        return currentSource;
    }

    /** Null until a second source was added. */
    public ISource getLastSource() {
        return lastSource;
    }
}
