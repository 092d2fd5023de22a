// Stand-in for the MM billing SDK interface mm.vending.OnBillingListener (China Mobile MM), not the real SDK.
package mm.vending;

/** Receives the outcome of an order started by {@link Purchase#checkAndOrder}. */
public interface OnBillingListener {

    void onBillingFinish(StatusCode code);

    /** Every code Purchase, MMConstants, MmManager and the fee/settings activities use. */
    enum StatusCode {
        SUCCEED,
        BILL_PARSE_FAIL,
        BILL_NETWORK_FAIL,
        BILL_INTERNAL_FAIL,
        BILL_PW_FAIL,
        BILL_INVALID_SESSION,
        BILL_CSSP_BUSY,
        BILL_INVALID_APP,
        BILL_LICENSE_ERROR,
        BILL_INVALID_SIGN,
        BILL_NO_ABILITY,
        BILL_NO_APP,
        BILL_NO_BUSINESS,
        BILL_UNDEFINED_ERROR,
        BILL_SDK_ERROR,
        BILL_INVALID_USER,
        BILL_INVALID_LICENSE,
        ORDERCOUNT_LIMIT,
        BILL_CANCEL_FAIL,
        INVALID_ORDERCOUNT
    }
}
