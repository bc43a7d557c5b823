// Stand-in for the app store's billing service, which can't be had here: it always answers unpaid.
package com.android.billing.stub;

/**
 * Answers every purchase at once with the value of answer, which is false (unpaid). Only test code
 * may flip it, by reflection.
 */
public final class Store {

    public interface Listener {
        void onPurchaseResult(boolean paid);
    }

    private static boolean answer = false;

    private Store() {
    }

    public static void purchase(String sku, Listener listener) {
        listener.onPurchaseResult(answer);
    }
}
