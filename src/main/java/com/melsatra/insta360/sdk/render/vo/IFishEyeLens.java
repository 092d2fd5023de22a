/*
 * Lens contract used by FishEyeMode: map applies the lens's polynomial, the getters expose
 * calibration and fixed lens data, and setters exist only for the calibration values that
 * parseOffset fills in.
 */
package com.melsatra.insta360.sdk.render.vo;

public interface IFishEyeLens {

    /**
     * Each implementation defines its own fourth-degree polynomial.
     */
    double map(double e);

    float getCenterX();
    float getCenterY();
    float getCenterR();
    float getYawAngle();
    float getPitchAngle();
    float getRollAngle();
    int getOriginWidth();
    int getOriginHeight();

    int getLenVersion();
    int getOffsetVersion();
    int getFieldOfView();
    int getBlendWidth();

    void setCenterX(float centerX);
    void setCenterY(float centerY);
    void setCenterR(float centerR);
    void setYawAngle(float yawAngle);
    void setPitchAngle(float pitchAngle);
    void setRollAngle( float rollAngle);
    void setOriginWidth( int originWidth);
    void setOriginHeight(int originHeight);
}
