/* A stand-in for the maker's GDPR SDK, which no reachable registry serves. */
package com.eco.gdpr;

public class GDPRManager {
    /** The addresses of the documents: settings, kept here in one place. */
    private static final String PRIVACY_URL = "https://example.com/privacy-policy";
    private static final String TOS_URL = "https://example.com/terms-of-use";

    public String getPrivacyUrl() {
        return PRIVACY_URL;
    }

    public String getTosUrl() {
        return TOS_URL;
    }
}
