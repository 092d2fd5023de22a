// Stand-in for the MM billing SDK class com.aspire.vending.license.LicenseCache (China Mobile MM), not the real SDK.
package com.aspire.vending.license;

import android.content.Context;

/** The local cache of verified licences. The stand-in caches nothing, so there is nothing to clear. */
public class LicenseCache {

    public LicenseCache(Context context) {
    }

    public void clear() {
    }
}
