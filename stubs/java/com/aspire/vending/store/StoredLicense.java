// Stand-in for the MM billing SDK class com.aspire.vending.store.StoredLicense (China Mobile MM), not the real SDK.
package com.aspire.vending.store;

/**
 * A licence record from the local store. The stand-in's LicenseStore never returns one; this
 * only gives Purchase the members it reads.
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
