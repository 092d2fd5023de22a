// Stand-in for the MM billing SDK class mm.vending.PurchaseHandler (China Mobile MM), not the real SDK.
package mm.vending;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler Purchase posts its tasks to. It runs them on the main looper, not on the worker
 * looper Purchase hands in: the callers' listeners show dialogs, start activities and share their
 * progress dialog with a main-thread Handler, and the order dialog's buttons call back into them,
 * so results must arrive on the main thread. The stand-in's tasks send nothing over the network,
 * so nothing long runs there.
 */
final class PurchaseHandler extends Handler {

    PurchaseHandler(Purchase purchase, Looper looper) {
        super(Looper.getMainLooper());
    }
}
