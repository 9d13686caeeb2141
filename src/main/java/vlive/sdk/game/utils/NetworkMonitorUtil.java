/*
 * Keeps one process-wide flag that says whether the default network is usable, meaning it has both
 * the internet and validated capabilities. isNetworkAvailable queries the active network once and
 * stores the answer. register seeds the flag that way, then lets a system callback keep it current
 * as capabilities change or the network is lost. unRegister detaches that callback.
 * getEnableNetwork only reads the stored flag, which starts as true until a check runs.
 */
package vlive.sdk.game.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class NetworkMonitorUtil {
    private static NetworkMonitorUtil instance;
    private final Application application;
    private ConnectivityManager.NetworkCallback networkCallback;
    private boolean isEnableNetwork;

    /**
     * Reads the Application once from ActivityRetriever; every later system-service lookup uses
     * this reference.
     */
    private NetworkMonitorUtil() {
        application = ActivityRetriever.getInstance().getApplication();
        isEnableNetwork = true;
    }

    public static NetworkMonitorUtil getInstance() {
        if (instance == null) instance = new NetworkMonitorUtil();
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void register() {

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                // A lost default network stays marked unusable until a later capability change
                // reports it again.
                isEnableNetwork = false;
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                final boolean validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                final boolean hasInternetCapability = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

                // Both capabilities are required; for example, a connected network that has not
                // passed validation gives false.
                isEnableNetwork = validated && hasInternetCapability;
            }
        };
        ConnectivityManager connectivityManager =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Seeds the flag from the current state first, so it is correct before the callback
        // reports anything.
        isNetworkAvailable();
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    public void unRegister() {
        // Returns when register was never called; the callback reference is still kept after
        // unregistering.
        if (networkCallback == null) return;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Network network = connectivityManager.getActiveNetwork();
        // With no active network, or no capabilities for it, nc is null, which makes both checks
        // and the result false.
        final NetworkCapabilities nc = network != null ? connectivityManager.getNetworkCapabilities(network) : null;

        final boolean validated = nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        final boolean hasInternetCapability = nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

        this.isEnableNetwork = validated && hasInternetCapability;
        return isEnableNetwork;
    }

    public boolean getEnableNetwork() {
        return isEnableNetwork;
    }
}
