/*
 * Reports whether Android's ConnectivityManager has an active network, and can write that
 * network's type into the caller's array.
 */
package com.lorsatec.sdk.general;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInformation {

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkAvailable(context, null);
    }

    public static boolean isNetworkAvailable(Context context, int[] type) {
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
        // A non-null type needs at least one element; its slot is left unchanged when there is no
        // active network.
        if (type != null && netInfo != null) {
            type[0] = netInfo.getType();
        }

        if (netInfo != null) {
            return true;
        }
        else {
            return false;
        }
    }

}
