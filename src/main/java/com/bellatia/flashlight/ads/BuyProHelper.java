package com.bellatia.flashlight.ads;

import android.app.Activity;

import com.bellatia.flashlight.Task;

import billing.PlayStore;

/**
 * Pro comes from the store alone: init asks it whether pro was bought, buyPro starts a purchase.
 */
public class BuyProHelper {
    private boolean isPro = false;

    public void init() {
        // isPro stays false until the store answers.
        PlayStore.queryPurchase(bought -> isPro = bought);
    }

    public boolean isPro() {
        return isPro;
    }

    public void buyPro(Activity activity, Task<Boolean> task) {
        PlayStore.launchPurchase(activity, bought -> {
            // A failed purchase never clears pro; only init's query can set it back to false.
            if (bought) isPro = true;
            task.success(bought);
        });
    }
}
