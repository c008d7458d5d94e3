/*
 * Tracks internet reachability by registering a ConnectivityManager callback that writes
 * AppSettings.connected. The flag becomes true when a network becomes available, and false when a
 * network is losing, lost or unavailable. Changes in capabilities are only logged.
 * registerNetworkCallback must be called to start tracking; until then the flag keeps whatever
 * value it already had.
 */
package app.analysis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

public class NetworkMonitor {
    private final String TAG = NetworkMonitor.class.getName();
    private final Context context;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    public void registerNetworkCallback() {
        // onLosing clears the flag as soon as the network is about to drop, before it is actually
        // lost.
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                AppSettings.connected = true;
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
                AppSettings.connected = false;
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                AppSettings.connected = false;
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                AppSettings.connected = false;
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                Log.d(TAG, "onCapabilitiesChanged:" + networkCapabilities);
            }
        };
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //for connectivity
        AppSettings.connected = false;
        // connected was reset to false just above and becomes true only when the system reports an
        // available network. If registration throws, the flag stays false, so the app counts as
        // offline.
        try {
            // On API 24 and up the callback follows the system default network; earlier releases
            // instead match any network that has internet capability.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } else {
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                connectivityManager.registerNetworkCallback(
                        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback);
            }
        } catch (Exception e) {
            AppSettings.connected = false;
        }
    }
}
