// Stand-in for the MM billing SDK class com.aspire.vending.unsubscribe.UnsubscribeTask (China Mobile MM), not the real SDK.
package com.aspire.vending.unsubscribe;

import android.app.Activity;

import mm.vending.OnUnsubscribeListener;

/**
 * Unsubscribes on Purchase's worker thread. No order is ever on record behind this stand-in,
 * so it always reports UNSUB_NO_ORDER ("该业务未订购").
 */
public class UnsubscribeTask implements Runnable {

    private final OnUnsubscribeListener listener;

    public UnsubscribeTask(Activity activity, UnsubscribeRequest request,
                           OnUnsubscribeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onUnsubscribeFinish(OnUnsubscribeListener.StatusCode.UNSUB_NO_ORDER);
    }
}
