/*
 * Holds one fisheye lens's calibration (optical center X and Y, radius, yaw, pitch and roll
 * angles, and source image size) together with lens version, offset version, field of view and
 * blend width, which are fixed once the constructor runs. Subclasses pass their own field of view
 * and blend width to the constructor and override map with their own fourth-degree polynomial. The
 * calibration fields start at the defaults below and are meant to be overwritten through the
 * setters, as FishEyeMode.parseOffset does right after FishEyeModeFactory creates the lenses.
 */
package com.melsatra.insta360.sdk.render.vo;

public abstract class FishEyeLens implements IFishEyeLens {

    /**
     * These defaults hold only until a setter runs; parseOffset sets every one of them for each
     * lens it builds.
     */
    private float centerX = 575;//光心X
    private float centerY = 575;
    private float centerR = 575;
    private float yawAngle = 0;
    private float pitchAngle = 0;
    private float rollAngle = 0;
    private int originWidth = 1440;//原始的JPG宽高
    private int originHeight = 2880;

    /**
     * The only constructor always overwrites both version fields, so these initial values never
     * survive construction.
     */
    private int lenVersion = 4;//默认版本是4
    private int offsetVersion = 1;//默认版本是1

    /**
     * These have no setters; the subclass decides them, e.g. FishEyeLensVersion4 passes 236 and
     * 30.
     */
    private int fieldOfView;
    private int horizontalAngleUsed;
    private int blendWidth;

    public FishEyeLens(int lenVersion, int offsetVersion, int fieldOfView, int blendWidth) {
        this.lenVersion = lenVersion;
        this.offsetVersion = offsetVersion;
        this.fieldOfView = fieldOfView;
        this.blendWidth = blendWidth;
    }

    @Override
    public double map(double sphereR) {
        // Evaluates the polynomial in sphereR term by term, e.g. sphereR = 10 gives 0.183 + 0.0007
        // + 0.00085 - 0.0006 + 0.00001 ≈ 0.1840, and sphereR = 0 gives 0.0007. All three
        // subclasses override this, so lenses made by FishEyeModeFactory never reach this version.
        return 1.014 * Math.pow(10, -9) * Math.pow(sphereR, 4) - 5.955 * Math.pow(10, -7) * Math.pow(sphereR, 3) + 8.474 * Math.pow(10, -6) * Math.pow(sphereR, 2) + 0.0183 * sphereR + 0.0007;
    }

    @Override
    public float getCenterX() {
        return centerX;
    }

    @Override
    public float getCenterY() {
        return centerY;
    }

    @Override
    public float getCenterR() {
        return centerR;
    }

    @Override
    public float getYawAngle() {
        return yawAngle;
    }

    @Override
    public float getPitchAngle() {
        return pitchAngle;
    }

    @Override
    public float getRollAngle() {
        return rollAngle;
    }

    @Override
    public int getOriginWidth() {
        return originWidth;
    }

    @Override
    public int getOriginHeight() {
        return originHeight;
    }

    @Override
    public int getLenVersion() {
        return lenVersion;
    }

    @Override
    public int getOffsetVersion() {
        return offsetVersion;
    }

    @Override
    public int getFieldOfView() {
        return fieldOfView;
    }

    @Override
    public int getBlendWidth() {
        return blendWidth;
    }

    @Override
    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    @Override
    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    @Override
    public void setCenterR(float centerR) {
        this.centerR = centerR;
    }

    @Override
    public void setYawAngle(float yawAngle) {
        this.yawAngle = yawAngle;
    }

    @Override
    public void setPitchAngle(float pitchAngle) {
        this.pitchAngle = pitchAngle;
    }

    @Override
    public void setRollAngle(float rollAngle) {
        this.rollAngle = rollAngle;
    }

    @Override
    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    @Override
    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    @Override
    public String toString() {
        // Prints every field, including the constructor-fixed ones, so one line shows a lens's
        // full state when logged through FishEyeMode.toString.
        return "FishEyeLens{" +
                "centerX=" + centerX +
                ", centerY=" + centerY +
                ", centerR=" + centerR +
                ", yawAngle=" + yawAngle +
                ", pitchAngle=" + pitchAngle +
                ", rollAngle=" + rollAngle +
                ", originWidth=" + originWidth +
                ", originHeight=" + originHeight +
                ", fieldOfView=" + fieldOfView +
                ", horizontalAngleUsed=" + horizontalAngleUsed +
                ", blendWidth=" + blendWidth +
                ", lenVersion=" + lenVersion +
                ", offsetVersion=" + offsetVersion +
                '}';
    }
}
