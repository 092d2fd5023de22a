// Stand-in for the MM billing SDK interface mm.vending.OnUnsubscribeListener (China Mobile MM), not the real SDK.
package mm.vending;

/** Receives the outcome of {@link Purchase#unsubscribe}. */
public interface OnUnsubscribeListener {

    void onUnsubscribeFinish(StatusCode code);

    /** Every code MMConstants, MmManager and the fee/settings activities use. */
    enum StatusCode {
        SUCCEED,
        UNSUB_FORBIDDEN,
        UNSUB_NO_ORDER,
        UNSUB_INTERNAL_ERROR,
        NETWORK_FAIL,
        PARSE_FAIL,
        SDK_ERROR,
        NO_BUSINESS,
        SUBSCRIBER_NOT_IDENTIFIED,
        SUBSCRIBER_INIT_FAILURE
    }
}
