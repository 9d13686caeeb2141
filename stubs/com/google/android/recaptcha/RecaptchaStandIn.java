// Part of the reCAPTCHA client stand-in (not in the real client): which site keys the stand-in knows, and the token it
// answers. The host side (tests, start run) accepts the app config's site key with one call; a server stand-in can
// check a token with tokenFor. Replaces the reCAPTCHA Enterprise service, which is not reachable here.
package com.google.android.recaptcha;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public final class RecaptchaStandIn {
    private static final Set<String> acceptedSiteKeys = new HashSet<>();

    private RecaptchaStandIn() {
    }

    /** Makes siteKey a known key; an empty key stays unknown. */
    public static synchronized void acceptSiteKey(String siteKey) {
        if (siteKey != null && !siteKey.isEmpty()) acceptedSiteKeys.add(siteKey);
    }

    public static synchronized boolean isSiteKeyAccepted(String siteKey) {
        return siteKey != null && acceptedSiteKeys.contains(siteKey);
    }

    public static synchronized void reset() {
        acceptedSiteKeys.clear();
    }

    /** The token the stand-in answers for siteKey and action: "stub-recaptcha." + hex SHA-256 of "siteKey|action". */
    public static String tokenFor(String siteKey, String action) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((siteKey + "|" + action).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder("stub-recaptcha.");
            for (byte b : hash) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
