package com.ixidev.gdpr;

import android.content.Context;

/**
 * Stand-in for the consent (GDPR) SDK, which no registry serves here. There is no consent server:
 * check() asks nobody, and the request stays non-personalized.
 */
public class GDPRChecker {
    public enum Request {
        NON_PERSONALIZED
    }

    private static Request request = Request.NON_PERSONALIZED;

    public GDPRChecker withContext(Context context) {
        return this;
    }

    public GDPRChecker withPrivacyUrl(String privacyUrl) {
        return this;
    }

    public GDPRChecker withPublisherIds(String... publisherIds) {
        return this;
    }

    public void check() {
    }

    public static Request getRequest() {
        return request;
    }
}
