/*
 * Uses the WifiManager directly for three things: listing scan results, reading connection info,
 * and a blocking join that adds a network configuration, enables it, and polls getConnectionInfo
 * until the reported SSID matches.
 */
package com.galvovia.smarthealth.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi access for the hotspot setup: scan results, the current connection, and joining a network.
 */
public class WifiUtils {

    /** How long connectWifiTest waits for the connection: CONNECT_CHECKS checks, CONNECT_CHECK_MS apart. */
    private static final int CONNECT_CHECKS = 20;
    private static final long CONNECT_CHECK_MS = 500;

    private final WifiManager mWifiManager;

    public WifiUtils(Context context) {
        // The application context keeps the manager from holding on to an activity.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The SSIDs of the latest scan; also asks for a new scan for the next call. */
    public List<String> getScanWifiResult() {
        mWifiManager.startScan();
        List<String> ssids = new ArrayList<>();
        for (ScanResult result : mWifiManager.getScanResults()) {
            // Hidden networks give an empty SSID, and one name can appear once per access point,
            // so entries may repeat.
            ssids.add(result.SSID);
        }
        return ssids;
    }

    public WifiInfo getCurrentWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    /**
     * Joins ssid (an open network when pwd is empty) and blocks until the connection shows that
     * network, or gives up after about ten seconds. Not for the main thread.
     */
    public boolean connectWifiTest(String ssid, String pwd) {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        // Configured and reported SSIDs carry double quotes, so the quoted form is kept for the
        // match in the polling loop.
        String quotedSsid = "\"" + ssid + "\"";
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quotedSsid;
        // A null pwd throws here.
        if (pwd.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + pwd + "\"";
        }
        // A returned -1 means the network was not added; either failure returns false without
        // waiting.
        int networkId = mWifiManager.addNetwork(config);
        if (networkId == -1 || !mWifiManager.enableNetwork(networkId, true)) {
            return false;
        }
        // With 20 checks 500 ms apart, the last check comes after 19 sleeps, at 9.5 s, and the
        // final sleep ends at 10 s with false.
        for (int i = 0; i < CONNECT_CHECKS; i++) {
            WifiInfo info = mWifiManager.getConnectionInfo();
            if (info != null && quotedSsid.equals(info.getSSID())) {
                return true;
            }
            try {
                Thread.sleep(CONNECT_CHECK_MS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller still sees the interruption, then
                // gives up at once.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
