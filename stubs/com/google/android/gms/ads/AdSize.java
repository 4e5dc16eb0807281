package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's banner sizes, which no registry serves here.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
