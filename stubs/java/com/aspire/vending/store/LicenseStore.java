// Stand-in for the MM billing SDK class com.aspire.vending.store.LicenseStore (China Mobile MM), not the real SDK.
package com.aspire.vending.store;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mm.vending.OnLicenseListener;

/**
 * The local licence store, and the one place that decides whether a product counts as paid.
 * <p>
 * It holds no licence, only the app's record with no order in it: {@link #load} returns that
 * record, and Purchase then asks the licence server (LicenseClient), which refuses. Only a test's
 * own call to {@link #grantForTest(String)} makes {@link #load} return null with
 * {@link #getStatusCode()} SUCCEED for that product, which Purchase reports as paid; nothing else
 * (no key, setting, date, property or start-up path) changes this answer.
 */
public class LicenseStore {

    /** Products a test has granted. Read on Purchase's worker thread, so concurrent. */
    private static final Set<String> grantedForTest = ConcurrentHashMap.newKeySet();

    private OnLicenseListener.StatusCode statusCode = OnLicenseListener.StatusCode.AUTH_NOT_FOUND;

    public LicenseStore(Activity activity) {
    }

    /**
     * Purchase passes the product id given to its constructor here (the callers pass their
     * app key in that place), not the paycode of the check.
     */
    public StoredLicense load(String appId, String productId) {
        if (productId != null && grantedForTest.contains(productId)) {
            statusCode = OnLicenseListener.StatusCode.SUCCEED;
            return null;
        }
        return new StoredLicense();
    }

    public OnLicenseListener.StatusCode getStatusCode() {
        return statusCode;
    }

    /**
     * For tests only: treat {@code productId} (the third argument of the Purchase constructor)
     * as paid, so licence checks of that Purchase end in SUCCEED. Undo with {@link #reset()}.
     */
    public static void grantForTest(String productId) {
        grantedForTest.add(productId);
    }

    /** For tests only: drop every grant made by {@link #grantForTest(String)}. */
    public static void reset() {
        grantedForTest.clear();
    }
}
