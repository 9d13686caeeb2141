/*
 * Two helpers: a short random code drawn with SecureRandom, and a label for the device's current
 * network, read through the Application that ActivityRetriever holds, so that one needs
 * setApplication to have run.
 */
package vn.seldalia.sdk.tracking.game.help;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.security.SecureRandom;

public class UtilsExt {
    private static final int LENGTH = 4;
    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Each of the LENGTH characters is drawn uniformly from the 62 letters and digits, giving 62^4
     * = 14,776,336 possible codes; two calls can return the same code.
     */
    public static String generateRandomString() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(LENGTH);
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return sb.toString();
    }

    /**
     * "wifi", "cellular", "ethernet" or "other" for the active network, "none" without one.
     */
    public static String getConnectionType() {
        // getApplication is null until the Application has been set, and this chain would then
        // throw NullPointerException.
        ConnectivityManager connectivityManager = (ConnectivityManager) ActivityRetriever.getInstance()
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        // getActiveNetwork is null when there is no connection, and getNetworkCapabilities can
        // return null for a network that has just gone away; both cases end as none.
        NetworkCapabilities nc = network != null ? connectivityManager.getNetworkCapabilities(network) : null;
        if (nc == null) {
            return "none";
        }
        // The checks run in this order, so a network that reports both Wi-Fi and cellular
        // transports is labelled wifi.
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "cellular";
        }
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return "other";
    }
}
