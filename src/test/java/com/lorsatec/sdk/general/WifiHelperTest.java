/*
 * Checks WifiHelper.connect against the Wi-Fi and connectivity shadows. The connect call alone
 * reports nothing. associate fakes the system bringing Wi-Fi up on some SSID and sends the
 * connectivity broadcast the helper listens for. The listener turns outcomes into strings in
 * events, so each test can compare the whole sequence.
 */
package com.lorsatec.sdk.general;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final List<String> events = new ArrayList<>();
    /**
     * JUnit makes a fresh instance per test, so each test gets its own helper and empty events.
     */
    private final WifiHelper helper = new WifiHelper(app);

    @Before
    public void listen() {
        helper.setListener(new WifiHelper.Listener() {
            public void onConnectedSuccess() { events.add("success"); }
            public void onConnectedFail(int errorCode) { events.add("fail " + errorCode); }
        });
    }

    /** Wi-Fi comes up on the given SSID and network id, and the system says so. */
    private void associate(String ssid, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast only reaches the helper's receiver when the main looper is idled right
        // after.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectReportsSuccessOnceTheSsidIsConnected() {
        helper.connect("CamAP", "secret-pass");
        assertEquals(List.of(), events);
        // The network id the helper enabled for CamAP is reused, so the faked connection matches
        // what the helper configured.
        associate("CamAP", shadowOf(wifi).getLastEnabledNetwork().first);
        assertEquals(List.of("success"), events);
    }

    @Test
    public void connectReportsFailWhenTheSsidNeverComes() {
        helper.connect("CamAP", "secret-pass");
        for (int i = 0; i < 3; i++) {
            // Three broadcasts on another SSID must produce exactly one fail, not one per
            // broadcast.
            associate("Home", 7);
        }
        assertEquals(List.of("fail " + WifiHelper.ERROR_STATUS_CONNECT_FAIL), events);
    }

    @Test
    public void connectFailsWhenNoBroadcastComesAndALaterConnectRuns() {
        helper.connect("CamAP", "wrong-pass");
        // With no broadcast at all, the helper reports the fail on its own once CONNECT_TIMEOUT_MS
        // has passed on the fake clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WifiHelper.CONNECT_TIMEOUT_MS));
        assertEquals(List.of("fail " + WifiHelper.ERROR_STATUS_CONNECT_FAIL), events);
        // A connect after a timed-out one still works, and the same listener gets the success.
        helper.connect("CamAP", "secret-pass");
        associate("CamAP", shadowOf(wifi).getLastEnabledNetwork().first);
        assertEquals(List.of("fail " + WifiHelper.ERROR_STATUS_CONNECT_FAIL, "success"), events);
    }
}
