/*
 * Reports whether the device has an active network. It reads the connectivity service only when
 * ACCESS_NETWORK_STATE is granted.
 */
package kr.co.quadalio.smartmirror.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.ActivityCompat;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    /**
     * 네트워크 단말 상태 확인
     *
     * @param context
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context)
    {
        if (context == null) {
            return false;
        }

        boolean networkAvailableResult = false;
        boolean networkStateAvailableResult = false;
        boolean networkConnectedResult = false;

        ConnectivityManager connectivityManager = null;
        NetworkInfo networkInfo = null;
        NetworkInfo.State networkState = null;

        // If the permission is missing, or the service or the active network is null, networkInfo
        // stays null and the result is false.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
        }

        if (networkInfo == null) {
            networkAvailableResult = false;
        } else {
            networkState = networkInfo.getState();

            networkConnectedResult = networkInfo.isConnected();
            networkStateAvailableResult = networkInfo.isAvailable();

            // Any one of four signals counts as available, so a network that is still connecting,
            // or that is only reported as available, returns true.
            if (networkConnectedResult || networkStateAvailableResult || (networkState == NetworkInfo.State.CONNECTED) || (networkState == NetworkInfo.State.CONNECTING)) {
                networkAvailableResult = true;
            }
        }

        return networkAvailableResult;
    }
}
