package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener, which no registry serves here.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
