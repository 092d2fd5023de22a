/*
 * Creates a FishEyeMode with count lenses, all of one class chosen by lenVersion: 4 gives
 * FishEyeLensVersion4, 2 gives FishEyeLensVersion2, and any other value gives FishEyeLensDefault.
 */
package com.melsatra.insta360.sdk.render.vo;

public class FishEyeModeFactory {
    public static FishEyeMode create(int count, int lenVersion, int offsetVersion) {
        // A negative count throws NegativeArraySizeException here.
        FishEyeLens[] lenses = new FishEyeLens[count];
        if (lenVersion == 4) {
            for (int i = 0; i < count; i++) {
                lenses[i] = new FishEyeLensVersion4(lenVersion, offsetVersion);
            }
        } else if (lenVersion == 2) {
            for (int i = 0; i < count; i++) {
                lenses[i] = new FishEyeLensVersion2(lenVersion, offsetVersion);
            }
        } else {
            for (int i = 0; i < count; i++) {
                lenses[i] = new FishEyeLensDefault(lenVersion, offsetVersion);
            }
        }
        return new FishEyeMode(count, lenses);
    }
}
