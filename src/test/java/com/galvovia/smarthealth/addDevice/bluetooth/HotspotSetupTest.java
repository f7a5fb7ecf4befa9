/*
 * Drives the hotspot branch of network setup on ConfigNetworkAPThirdActivity, with a HotspotDevice
 * on a local UDP port that accepts only the network Home with password secret. Each test sets the
 * shadow scan results and starts the screen with the router name, password and config type as
 * extras. It then waits for a scan broadcast and advances the main looper until the search panel
 * closes. The picked hotspot is enabled through the shadow WifiManager, and the test moves the
 * connection info onto it and waits for the success panel. Setup and teardown share mDevice and
 * mScreen.
 */
package com.galvovia.smarthealth.addDevice.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovia.smarthealth.AppTestCase;
import com.galvovia.smarthealth.MainActivity;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.checkMonitor.CheckingMonitorActivity;
import com.galvovia.smarthealth.person.DeviceManagerDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.device.HotspotDevice;

/** Wi-Fi setup through the device's hotspot: the phone joins it and sends the network by UDP. */
public class HotspotSetupTest extends AppTestCase {

    /**
     * Hotspot names the screen can list. The part after the underscore is what the tests expect as
     * the saved SN; for example, TWO saves 0987654321AB.
     */
    private static final String ONE = "TsingRay_AB12CD34EF56";
    private static final String TWO = "TsingRay_0987654321AB";

    /**
     * Created fresh for each test and closed in teardown. The port it bound is handed to the app
     * through a system property.
     */
    private HotspotDevice mDevice;
    private ActivityController<ConfigNetworkAPThirdActivity> mScreen;
    /**
     * Set by the scan-results receiver and cleared by awaitScan before each wait, so a wait only
     * passes on a scan broadcast that comes after it starts.
     */
    private volatile boolean mScanned;

    @Before
    public void deviceThatCanJoinHome() throws IOException {
        mDevice = new HotspotDevice(Collections.singletonMap("Home", "secret"));
        // Points the app at the local HotspotDevice on the loopback address, using the port that
        // device bound.
        System.setProperty("smarthealth.device.ap", "127.0.0.1");
        System.setProperty("smarthealth.device.port", String.valueOf(mDevice.port()));
        // The screen's search needs the location permission and location services on; the
        // location-off test switches the latter off again.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // Registered on the application context, so it spans every screen of the test. It only
        // raises mScanned.
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mScanned = true;
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), Context.RECEIVER_EXPORTED);
        // Starts on the router network Home, the same name passed to the screen as WIFI_SSID.
        connectedTo("Home");
        ShadowMediaPlayer.setMediaInfoProvider(video -> new ShadowMediaPlayer.MediaInfo()); // the guide video plays
    }

    @After
    public void closeScreenAndDevice() {
        if (mScreen != null) mScreen.destroy(); // frees the app's fixed UDP port
        mDevice.close();
    }

    private static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    private static void connectedTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    private static void inRange(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        // Each result gets a BSSID ending in its list index. All share -50 dBm and 2437 MHz, a 2.4
        // GHz channel.
        for (String ssid : ssids) results.add(ShadowScanResult.newInstance(ssid, "00:00:00:00:00:0" + results.size(), "", -50, 2437));
        // Replaces the whole list, so the latest call decides what the next scan sees.
        shadowOf(wifi()).setScanResults(results);
    }

    /**
     * Runs the screen through its lifecycle, then reports request code 1 as granted. It returns
     * without waiting for a scan, which the location-off test needs because no scan comes there.
     */
    private ConfigNetworkAPThirdActivity start(String password, int type, String... inRange) {
        inRange(inRange);
        mScreen = Robolectric.buildActivity(ConfigNetworkAPThirdActivity.class, new Intent(app(), ConfigNetworkAPThirdActivity.class)
                .putExtra("WIFI_SSID", "Home").putExtra("WIFI_PASSWORD", password).putExtra("CONFIG_TYPE", type)).setup();
        mScreen.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return mScreen.get();
    }

    /**
     * Like start, but returns only after the first scan has been handled and a result panel is in
     * place.
     */
    private ConfigNetworkAPThirdActivity open(String password, int type, String... inRange) {
        start(password, type, inRange);
        awaitScan();
        return mScreen.get();
    }

    /** The screen scans for about 2 s of its clock: one scan is let through, then the clock moves on. */
    private void awaitScan() {
        // Cleared first so that a broadcast from an earlier scan cannot end this wait.
        mScanned = false;
        await(() -> mScanned);
        // Moves the screen's clock past its scan window, with a 1 s margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The search panel hiding marks that the screen has picked its result panel.
        await(() -> !shown(mScreen.get().findViewById(R.id.ll_searching_device_bg)));
    }

    private void awaitSuccess() {
        // Each poll advances the main clock by 1 s, so the screen's delayed steps keep running
        // until the success panel shows.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shown(mScreen.get().findViewById(R.id.rl_network_scuess_bg));
        });
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String nextStarted() {
        // Removes and returns the next started intent, so successive calls see successive starts.
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aPickedHotspotIsJoinedGivenTheNetworkAndItsSnSaved() {
        // Home is the router and is not counted, which leaves two hotspots. The multi-device panel
        // shows a count of 2, and the start button stays disabled until a row is picked.
        ConfigNetworkAPThirdActivity ap = open("secret", 0, "Home", ONE, TWO);
        assertTrue(shown(ap.findViewById(R.id.ll_search_more_device_bg)));
        assertEquals("已搜索到2个设备", text(ap, R.id.tv_search_device_count));
        assertFalse(ap.findViewById(R.id.btn_more_device_start_network).isEnabled());
        ((ListView) ap.findViewById(R.id.lv_more_device_list)).performItemClick(null, 1, 1);
        // Row 1 is TWO, the second hotspot in scan order.
        assertTrue(ap.findViewById(R.id.btn_more_device_start_network).isEnabled());
        ap.findViewById(R.id.btn_more_device_start_network).performClick();

        // The app adds and enables a configuration for the hotspot. Its SSID is stored in quotes,
        // the form WifiConfiguration uses.
        await(() -> shadowOf(wifi()).getLastEnabledNetwork() != null);
        assertEquals("\"" + TWO + "\"", shadowOf(wifi()).getWifiConfiguration(shadowOf(wifi()).getLastEnabledNetwork().first).SSID);
        connectedTo(TWO); // the phone is on the device's hotspot
        awaitSuccess();
        assertEquals("连接路由成功", ShadowToast.getTextOfLatestToast());
        ap.findViewById(R.id.tv_check_minitor).performClick();
        // The saved SN is TWO with its prefix and underscore removed.
        assertEquals("0987654321AB", sp().getString("CURRENT_ADD_DEVICE_SN_CODE", ""));
        // With config type 0, the check button leads on to CheckingMonitorActivity.
        assertEquals(CheckingMonitorActivity.class.getName(), nextStarted());
    }

    @Test
    public void noHotspotThenOneEachShowTheirPanelAndOneAlreadyJoinedIsConfigured() {
        // The phone is already on hotspot ONE, but the first scan sees only Home, so the not-found
        // panel shows first.
        connectedTo(ONE);
        ConfigNetworkAPThirdActivity ap = open("secret", 2, "Home");
        assertTrue(shown(ap.findViewById(R.id.ll_seach_not_find_devcide_bg)));
        inRange("Home", ONE);
        ap.findViewById(R.id.btn_search_no_find_device_confirm).performClick();
        awaitScan();
        assertTrue(shown(ap.findViewById(R.id.ll_seach_one_devcide_bg)));
        assertEquals(ONE, text(ap, R.id.tv_device_id));

        ap.findViewById(R.id.btn_search_one_device_confirm).performClick();
        awaitSuccess();
        // With config type 2, the check button carries the success string and opens
        // DeviceManagerDetailActivity.
        assertEquals(app().getString(R.string.device_config_network_scueess), text(ap, R.id.tv_check_minitor));
        ap.findViewById(R.id.tv_check_minitor).performClick();
        assertEquals(DeviceManagerDetailActivity.class.getName(), nextStarted());
    }

    @Test
    public void withLocationOffTheSearchStopsAndCanRunAgain() {
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With location off, the screen shows a toast and never shows the searching panel; start
        // is used because no scan will come.
        shadowOf(location).setLocationEnabled(false);
        ConfigNetworkAPThirdActivity ap = start("secret", 0, "Home", ONE);
        assertEquals("位置未打开", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(ap.findViewById(R.id.ll_searching_device_bg)));
        shadowOf(location).setLocationEnabled(true);
        // The not-found panel's retry button searches again now that location is on.
        ap.findViewById(R.id.btn_search_no_find_device_confirm).performClick();
        awaitScan();
        assertTrue(shown(ap.findViewById(R.id.ll_seach_one_devcide_bg)));
    }

    @Test
    public void withoutAJoinTheLightQuestionAndTheFailurePanelFollow() {
        connectedTo(ONE);
        // The password differs from the device's secret, so the device parses the message but does
        // not join.
        ConfigNetworkAPThirdActivity ap = open("wrong", 1, ONE);
        ap.findViewById(R.id.btn_search_one_device_confirm).performClick();
        awaitToast("解析到数据"); // the device read the message, and cannot join that network
        // The screen's timer handler is read by reflection and given its ticks directly instead of
        // waiting out real delays.
        Handler timer = ReflectionHelpers.getField(ap, "mTimerHandler");
        for (int tick = 0; tick < 3; tick++) timer.sendEmptyMessage(0); // the timer's ticks at 1, 9 and 17 s
        // Runs the queued ticks. After the third, the light question panel shows and the success
        // panel does not.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(ap.findViewById(R.id.ll_ap_fault_light_bg)));
        assertFalse(shown(ap.findViewById(R.id.rl_network_scuess_bg)));

        ap.findViewById(R.id.bt_ap_sceuss).performClick(); // the light says it joined after all
        // Answering that the light shows success saves ONE's suffix as the SN and starts
        // MainActivity.
        assertEquals("AB12CD34EF56", sp().getString("CURRENT_ADD_DEVICE_SN_CODE", ""));
        assertEquals(MainActivity.class.getName(), nextStarted());
        // Answering failure shows the network fault panel and hides the screen's main background.
        ap.findViewById(R.id.bt_ap_fauile).performClick();
        assertTrue(shown(ap.findViewById(R.id.ll_network_fault_bg)));
        assertFalse(shown(ap.findViewById(R.id.rl_config_newwork_ap_third_bg)));
    }
}
