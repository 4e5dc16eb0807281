package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad SDK's mediation adapter, which no registry serves here: only its class is
 * used, as the key of the request's extras.
 */
public final class AdMobAdapter {
}
