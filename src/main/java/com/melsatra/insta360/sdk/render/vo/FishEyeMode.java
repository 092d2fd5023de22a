/*
 * Groups the lenses of one camera and builds them from an underscore-separated offset string.
 * parseOffset reads the lens count, rejects strings with too few tokens, takes sensor width and
 * height plus an optional packed version number, asks FishEyeModeFactory for lenses of the
 * matching subclass, then fills each lens's radius, center and angles from its own six tokens.
 * getLens returns lenses by index and gives null for indexes outside the stored count.
 */
package com.melsatra.insta360.sdk.render.vo;

import android.text.TextUtils;
import android.util.Log;

public class FishEyeMode {
    private int lensCount; // number of lenses, at least 1
    private IFishEyeLens[] lenses;

    public FishEyeMode(int count, IFishEyeLens[] lens) {
        // A count below 1 is raised to 1, but the array is kept exactly as passed.
        this.lensCount = Math.max(count, 1);
        this.lenses = lens;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (null != lenses) {
            for (int i = 0; i < lenses.length; i++) {
                stringBuilder.append(" " + (i + 1) + ":");
                stringBuilder.append(lenses[i].toString());
            }
        }

        return "FishEyeTextureVO[" +
                "  mCount:" + lensCount +
                " mLens:" + stringBuilder.toString() +
                "]";
    }

    public int getLensCount() {
        return lensCount;
    }

    public IFishEyeLens getLens(int index) {
        // Bounds are checked against lensCount rather than the array length.
        if (index >= 0 && index < getLensCount()) {
            return lenses[index];
        }
        return null;
    }

    public static FishEyeMode parseOffset(String strOffset) {
        // Token layout: count, then six per lens (radius, center X, center Y, yaw, pitch, roll),
        // then sensor width, sensor height and an optional version; for 2 lenses that is tokens
        // 1–12, width at 13, height at 14, version at 15.
        String[] lens = strOffset.split("_");
        int lensCount = Integer.parseInt(lens[0]);
        // Too few tokens returns null, e.g. 2 lenses need at least 15; a non-numeric token makes
        // parseInt or parseFloat throw NumberFormatException instead.
        if (lens.length < (3 + 6 * lensCount)) {
            return null;
        } else {
            int sensorWidth = Integer.parseInt(lens[lensCount * 6 + 1]);
            int sensorHeight = Integer.parseInt(lens[lensCount * 6 + 2]);

            int lenVersion = 4;
            int offsetVersion = 1;
            if (lens.length > lensCount * 6 + 3 && !TextUtils.isEmpty(lens[lensCount * 6 + 3])) {
                Log.i("xym", "conf:" + strOffset);
                // low byte: lens version, second byte: offset version
                int result = Integer.parseInt(lens[lensCount * 6 + 3].trim());
                // The value is unpacked as low byte = lens version and next byte = offset version,
                // e.g. 258 gives lens version 2 and offset version 1.
                lenVersion = result & 0xFF;
                offsetVersion = (result >> 8) & 0xFF;
                // An offset byte of 0 means a plain lens version was given, so the offset version
                // falls back to 1.
                if (offsetVersion == 0) {
                    offsetVersion = 1;
                }
            }

            FishEyeMode fisheyeVO = FishEyeModeFactory.create(lensCount, lenVersion, offsetVersion);

            for (int i = 0; i < lensCount; i++) {
                IFishEyeLens fishEyeTextureLens = fisheyeVO.lenses[i];
                // Each group stores radius first, then X and Y, which differs from the getter
                // order.
                fishEyeTextureLens.setCenterR(Float.parseFloat(lens[i * 6 + 1]) );
                fishEyeTextureLens.setCenterX(Float.parseFloat(lens[i * 6 + 2]) );
                fishEyeTextureLens.setCenterY(Float.parseFloat(lens[i * 6 + 3]) );
                fishEyeTextureLens.setYawAngle(Float.parseFloat(lens[i * 6 + 4]) );
                fishEyeTextureLens.setPitchAngle(Float.parseFloat(lens[i * 6 + 5]) );
                fishEyeTextureLens.setRollAngle(Float.parseFloat(lens[i * 6 + 6]));

                // Every lens gets the same sensor size from the shared width and height tokens.
                fishEyeTextureLens.setOriginWidth(sensorWidth);
                fishEyeTextureLens.setOriginHeight(sensorHeight);
            }
            return fisheyeVO;
        }
    }
}
