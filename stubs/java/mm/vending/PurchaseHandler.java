// Stand-in for the MM billing SDK class mm.vending.PurchaseHandler (China Mobile MM), not the real SDK.
package mm.vending;

import android.os.Handler;
import android.os.Looper;

/** The handler of Purchase's worker thread; Purchase only posts Runnables to it. */
final class PurchaseHandler extends Handler {

    PurchaseHandler(Purchase purchase, Looper looper) {
        super(looper);
    }
}
