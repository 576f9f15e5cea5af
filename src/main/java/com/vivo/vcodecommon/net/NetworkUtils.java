/*
 * Reports whether the device has a connected active network, using the context set by
 * TrackerConfigImpl.init.
 */
package com.vivo.vcodecommon.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.vcodeimpl.TrackerConfigImpl;

public class NetworkUtils {
    public static boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) TrackerConfigImpl.getInstance()
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
