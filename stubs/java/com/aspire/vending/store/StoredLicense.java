// Stand-in for the MM billing SDK class com.aspire.vending.store.StoredLicense (China Mobile MM), not the real SDK.
package com.aspire.vending.store;

/**
 * The app's record in the local store, as the stand-in's LicenseStore returns it for an unpaid
 * product: no order is on it, so its order id and token are null.
 */
public class StoredLicense {

    private final Order order = new Order();

    public Order getOrder() {
        return order;
    }

    /** The order a stored licence belongs to. */
    public static class Order {

        public String getOrderId() {
            return null;
        }

        public String getToken() {
            return null;
        }
    }
}
