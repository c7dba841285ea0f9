/*
 * Stand-in for Google Play billing, which can't be reached here. It answers unpaid: pro is not
 * bought and a purchase comes back not bought. Only a test's own call to setBought changes that.
 */
package billing;

import android.app.Activity;

public final class PlayStore {
    private static boolean bought = false;

    public interface Listener {
        void onResult(boolean bought);
    }

    public static void setBought(boolean bought) {
        PlayStore.bought = bought;
    }

    public static void queryPurchase(Listener listener) {
        listener.onResult(bought);
    }

    public static void launchPurchase(Activity activity, Listener listener) {
        listener.onResult(bought);
    }
}
