/*
 * Checks NetworkInformation.isNetworkAvailable against the ConnectivityManager shadow. With an
 * active Wi-Fi network it returns true and writes the network type into the caller's array. With
 * no active network it returns false.
 */
package com.lorsatec.sdk.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkInformationTest {

    @Test
    public void reportsTheActiveNetworkAndItsTypeOrNone() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A one-element array serves as an out-parameter, and the -1 sentinel shows whether the
        // method wrote to it.
        int[] type = {-1};
        assertTrue(NetworkInformation.isNetworkAvailable(context, type));
        assertEquals(ConnectivityManager.TYPE_WIFI, type[0]);

        // A null active network means none at all: the result is false and the type slot is left
        // as it was.
        shadowOf(cm).setActiveNetworkInfo(null);
        type[0] = -1;
        assertFalse(NetworkInformation.isNetworkAvailable(context, type));
        assertEquals(-1, type[0]);
    }
}
