package com.melsatra.insta360.sdk.render.controller;

import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;

/**
 * A renderer whose view the controllers turn, and whose camera follows a render effect.
 */
public interface IPanoControllable {

    void addController(String tag, IPanoController controller);

    void removeController(String tag);

    IPanoController getControllerByTag(String tag);

    void setRenderEffectStrategy(IRenderEffectStrategy strategy);

    /** Moves the camera to the new effect over a short animation. */
    void setRenderEffectStrategyWithAnimation(IRenderEffectStrategy strategy);
}
