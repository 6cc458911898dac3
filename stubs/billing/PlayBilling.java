// Stand-in for the store's billing service (billing is not rebuilt): it answers unpaid, so no
// subscription is ever active and every purchase fails. Only a test can make it answer paid.
package billing;

import android.app.Activity;
import android.content.Context;

/** Subscription checks and purchases that always answer unpaid outside tests. */
public final class PlayBilling {
    /** The result of a purchase. */
    public interface Listener {
        void onSuccess(String productId);

        void onFailure(String reason);
    }

    private static PlayBilling instance;
    private static volatile boolean paidForTest;

    private PlayBilling() {
    }

    public static synchronized PlayBilling getInstance(Context context) {
        if (instance == null) instance = new PlayBilling();
        return instance;
    }

    /** False unless a test has called {@link #setPaidForTest(boolean)}. */
    public boolean isSubscribed(String productId) {
        return paidForTest;
    }

    /** Ends in {@link Listener#onFailure(String)}, or in onSuccess when a test made it paid. */
    public void subscribe(Activity activity, String productId, Listener listener) {
        if (paidForTest) {
            listener.onSuccess(productId);
        } else {
            listener.onFailure("Billing is unavailable: no store service in this build");
        }
    }

    /**
     * For tests only: makes every check and purchase answer paid. Nothing else (no key, setting
     * or property) changes the answer.
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
