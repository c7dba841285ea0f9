/*
 * A no-argument hook that the ad code runs when an ad step ends.
 */
package com.bellatia.flashlight.ads;

public interface Callback {
    void callback();
}
