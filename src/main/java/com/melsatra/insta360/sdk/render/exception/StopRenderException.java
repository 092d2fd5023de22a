package com.melsatra.insta360.sdk.render.exception;

/**
 * A renderer cannot be made for what it was given (for example a source of no supported type).
 */
public class StopRenderException extends Exception {

    public StopRenderException(String message) {
        super(message);
    }
}
