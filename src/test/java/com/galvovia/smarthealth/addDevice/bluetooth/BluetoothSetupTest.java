/*
 * Checks Wi-Fi setup over Bluetooth. ConfigNetworkThirdActivity scans BLE for the device and
 * passes the chosen one to BluetoothConnetingNetworkActivity, which sends the SSID and password
 * through BlufiClient and shows a success or failure panel. The static BlufiClient setters decide,
 * before each test, which networks the device can join and whether it is in reach. Robolectric's
 * Bluetooth shadows supply the adapter, scan results and GATT connections. mConnecting holds the
 * open connecting screen so that @After can destroy it.
 */
package com.galvovia.smarthealth.addDevice.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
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

import java.time.Duration;
import java.util.Collections;

import blufi.espressif.BlufiClient;

/** Wi-Fi setup over Bluetooth: the BLE scan for the device, then Blufi. */
public class BluetoothSetupTest extends AppTestCase {

    private ActivityController<BluetoothConnetingNetworkActivity> mConnecting;
    private BluetoothDevice mDevice;

    @Before
    public void deviceInReachOfHome() {
        // The device can join only "Home" with "secret", so the password "wrong" makes joining
        // fail.
        BlufiClient.setReachableNetworks(Collections.singletonMap("Home", "secret"));
        BlufiClient.setInReach(true);
        // These permissions are granted up front so that scanning and connecting are not stopped
        // at a permission check.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // This is the device the scan keeps; a device named "Speaker" is left out of the list.
        mDevice = device("00:11:22:33:44:55", "QLB_01");
    }

    @After
    public void closeScreen() {
        if (mConnecting != null) mConnecting.destroy();
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * CONFIG_TYPE decides where the buttons on the success and failure panels lead.
     */
    private Intent setupIntent(String password, int type) {
        return new Intent(app(), BluetoothConnetingNetworkActivity.class).putExtra("key_ble_device", mDevice)
                .putExtra("WIFI_SSID", "Home").putExtra("WIFI_PASSWORD", password).putExtra("CONFIG_TYPE", type);
    }

    private BluetoothConnetingNetworkActivity connect(Intent intent) {
        mConnecting = Robolectric.buildActivity(BluetoothConnetingNetworkActivity.class, intent).setup();
        BluetoothConnetingNetworkActivity connecting = mConnecting.get();
        // The device answers from its own thread, so the clock moves until a panel shows.
        for (int i = 0; i < 100 && !shown(connecting.findViewById(R.id.rl_network_scuess_bg))
                && !shown(connecting.findViewById(R.id.ll_network_fault_bg)); i++) {
            // Each round moves the looper 100 ms and sleeps 20 ms of real time so the device
            // thread can post its answer. After 100 rounds, about 10 s of looper time, the method
            // returns with no panel and the caller's assertion fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause(20);
        }
        return connecting;
    }

    /**
     * Wraps the interrupt in an unchecked exception so the helpers need no throws clause.
     */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each call takes the next started intent off the queue, so two calls return two different
     * starts.
     */
    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void theScannedDeviceIsGivenTheNetworkAndShowsSuccess() {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(mDevice, null, -50, 0));
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(
                new ScanResult(device("00:11:22:33:44:66", "Speaker"), null, -40, 0));
        ConfigNetworkThirdActivity scan = launch(ConfigNetworkThirdActivity.class, new Intent(app(), ConfigNetworkThirdActivity.class)
                .putExtra("WIFI_SSID", "Home").putExtra("WIFI_PASSWORD", "secret").putExtra("CONFIG_TYPE", 0));
        ListView list = scan.findViewById(R.id.lv_ble_device_list);
        // Two results were added, but only the QLB_01 device is listed.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent intent = next();
        assertEquals(mDevice, intent.getParcelableExtra("key_ble_device"));

        BluetoothConnetingNetworkActivity connecting = connect(intent);
        assertTrue(shown(connecting.findViewById(R.id.rl_network_scuess_bg)));
        connecting.findViewById(R.id.tv_check_minitor).performClick();
        // CONFIG_TYPE 0 sends a successful setup on to the monitor check.
        assertEquals(CheckingMonitorActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void successStaysAfterTheReconnectTimerWouldHaveRun() throws InterruptedException {
        BluetoothConnetingNetworkActivity connecting = connect(setupIntent("secret", 0));
        assertTrue(shown(connecting.findViewById(R.id.rl_network_scuess_bg)));
        Thread.sleep(1500); // the timer's first tick would reconnect the device at 1 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A single GATT means the success stopped the reconnect timer before its tick.
        assertEquals(1, shadowOf(mDevice).getBluetoothGatts().size());
        assertTrue(shown(connecting.findViewById(R.id.rl_network_scuess_bg)));
        assertFalse(shown(connecting.findViewById(R.id.ll_network_fault_bg)));
    }

    @Test
    public void aDeviceThatCannotJoinShowsFailureWithWaysBack() {
        BluetoothConnetingNetworkActivity connecting = connect(setupIntent("wrong", 2));
        assertTrue(shown(connecting.findViewById(R.id.ll_network_fault_bg)));
        assertFalse(shown(connecting.findViewById(R.id.rl_network_scuess_bg)));
        connecting.findViewById(R.id.tv_go_to_ap).performClick();
        Intent intent = next();
        assertEquals(ConfigNetworkFirstActivity.class.getName(), intent.getComponent().getClassName());
        // Both extras fall back to 0, so reading 2 proves the failure button passed them on.
        assertEquals(2, intent.getIntExtra("CONFIG_MODE_KEY", 0));
        assertEquals(2, intent.getIntExtra("CONFIG_TYPE", 0));
        connecting.findViewById(R.id.tv_stop_battery).performClick();
        intent = next();
        // The other way back passes the config type but no mode.
        assertFalse(intent.hasExtra("CONFIG_MODE_KEY"));
        assertEquals(2, intent.getIntExtra("CONFIG_TYPE", 0));
    }

    @Test
    public void aDeviceOutOfReachShowsFailure() {
        // Out of reach, the device never answers, and the screen shows failure.
        BlufiClient.setInReach(false);
        BluetoothConnetingNetworkActivity connecting = connect(setupIntent("secret", 0));
        assertTrue(shown(connecting.findViewById(R.id.ll_network_fault_bg)));
        assertFalse(shown(connecting.findViewById(R.id.rl_network_scuess_bg)));
    }

    @Test
    public void aConnectionErrorShowsFailure() {
        mConnecting = Robolectric.buildActivity(BluetoothConnetingNetworkActivity.class, setupIntent("secret", 0)).setup();
        BluetoothGatt gatt = shadowOf(mDevice).getBluetoothGatts().get(0);
        // The callback is called directly on the test thread, so the failure panel shows without
        // idling the looper.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED); // GATT_ERROR
        assertTrue(shown(mConnecting.get().findViewById(R.id.ll_network_fault_bg)));
    }

    @Test
    public void successGoesWhereTheEntryTypeSays() {
        for (int type : new int[]{1, 2}) {
            BluetoothConnetingNetworkActivity connecting = connect(setupIntent("secret", type));
            assertEquals(app().getString(R.string.device_config_network_scueess),
                    ((TextView) connecting.findViewById(R.id.tv_check_minitor)).getText().toString());
            connecting.findViewById(R.id.tv_check_minitor).performClick();
            // Type 1 returns to MainActivity and type 2 to DeviceManagerDetailActivity, both under
            // the same success label.
            assertEquals((type == 1 ? MainActivity.class : DeviceManagerDetailActivity.class).getName(),
                    next().getComponent().getClassName());
            mConnecting.destroy();
        }
        // Each screen was already destroyed inside the loop, so the field is cleared for @After.
        mConnecting = null;
    }

    @Test
    public void aScanWithoutTheDeviceEndsAndCanRunAgain() {
        ConfigNetworkThirdActivity scan = launch(ConfigNetworkThirdActivity.class);
        // Search-again stays disabled while the first scan runs.
        assertFalse(scan.findViewById(R.id.btn_search_again).isEnabled());
        // Eight seconds ends a scan that found nothing, and the no-device message shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(app().getString(R.string.ble_search_no_device),
                ((TextView) scan.findViewById(R.id.tv_search_state)).getText().toString());
        scan.findViewById(R.id.btn_search_again).performClick();
        // Searching again registers exactly one scan callback.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size());
    }
}
