package com.prirovik.schoolanalytics.Pojo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online, the same way LoginActivity.checkConnection does.
 */
public class CheckInternet {

    /**
     * True when the active network is Wi-Fi or mobile data; false otherwise, also when there is no
     * active network.
     */
    public boolean checkConnection(Context context) {
        boolean status = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                System.out.println(info.getTypeName());
                status = true;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                System.out.println(info.getTypeName());
                status = true;
            }
        } catch (Exception ex) {
            System.out.println("Exception at network connection....." + ex);
        }
        return status;
    }
}
