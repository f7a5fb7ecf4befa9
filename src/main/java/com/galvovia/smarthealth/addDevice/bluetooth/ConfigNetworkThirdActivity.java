/*
 * Reads the Wi-Fi name, password and config type from the starting intent, checks the Bluetooth
 * permissions, then runs a low-latency BLE scan that ends after eight seconds or when a row is
 * picked. Each accepted advertisement is stored under its device address in mResults. Every change
 * rebuilds mDevices and the adapter's names in the same RSSI order, so a list position is also an
 * index into mDevices. mScanning guards both the callback and stopScan, so a second stop does
 * nothing and results arriving after a stop are dropped.
 */
package com.galvovia.smarthealth.addDevice.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.bluetooth.adapter.BluetoothDeviceAdapter;
import com.galvovia.smarthealth.app.AppActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @descript 蓝牙搜索设备：scans BLE for devices named "QLB…", lists them by signal strength, and
 * hands the picked one with the Wi-Fi credentials to BluetoothConnetingNetworkActivity.
 */
public class ConfigNetworkThirdActivity extends AppActivity {

    private static final int RC_BLUETOOTH = 4;
    /**
     * Scan window in milliseconds; when it ends, mScanTimeout calls stopScan.
     */
    private static final long TIMEOUT_SCAN = 8000;

    private TextView mSearchState;
    private ListView mListView;
    private Button mSearchAgain;
    private BluetoothDeviceAdapter mAdapter;

    private String mWIFISSID;
    private String mPassword;
    private int mConfigType;

    // Keyed by address, so repeated advertisements of one device keep a single, latest entry.
    private final Map<String, ScanResult> mResults = new LinkedHashMap<>();
    /**
     * Kept in the same order as the names given to the adapter, so a clicked position selects the
     * matching device.
     */
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    private final ScanCallback mScanCallback = new BleScanCallback();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single instance so that removeCallbacks can cancel exactly this pending timeout.
     */
    private final Runnable mScanTimeout = this::stopScan;
    /**
     * True only from a started scan until its stop. It is set only after the adapter and scanner
     * have been found non-null.
     */
    private boolean mScanning;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_network_third;
    }

    @Override
    protected void initView() {
        ((TitleBar) findViewById(R.id.tb_main_bar)).setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                OnTitleBarListener.super.onLeftClick(titleBar);
                finish();
            }
        });
        mSearchState = findViewById(R.id.tv_search_state);
        mListView = findViewById(R.id.lv_ble_device_list);
        mSearchAgain = findViewById(R.id.btn_search_again);
        mSearchAgain.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mWIFISSID = getIntent().getStringExtra("WIFI_SSID");
        mPassword = getIntent().getStringExtra("WIFI_PASSWORD");
        // Defaults to 0 when the extra is absent, and is passed on unchanged to the next screen.
        mConfigType = getIntent().getIntExtra("CONFIG_TYPE", 0);

        mAdapter = new BluetoothDeviceAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setDefSelect(position);
                // Stops the scan and cancels the timeout before leaving, so no more results
                // rebuild the list while the next screen takes over.
                stopScan();
                Intent intent = new Intent(ConfigNetworkThirdActivity.this, BluetoothConnetingNetworkActivity.class);
                // Valid because updateDeviceList fills mDevices in the same order as the rows
                // shown.
                intent.putExtra("key_ble_device", mDevices.get(position));
                intent.putExtra("WIFI_SSID", mWIFISSID);
                intent.putExtra("WIFI_PASSWORD", mPassword);
                intent.putExtra("CONFIG_TYPE", mConfigType);
                startActivity(intent);
            }
        });
        // The scan never starts directly; it always goes through the permission check first.
        checkBluetoothPermissions();
    }

    /**
     * Scanning needs location before Android 12, and BLUETOOTH_SCAN/CONNECT (device names and the
     * later connection) from Android 12 on.
     */
    @AfterPermissionGranted(RC_BLUETOOTH)
    private void checkBluetoothPermissions() {
        String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        // When permissions are missing they are requested. Once all are granted, EasyPermissions
        // calls this annotated method again, and that call starts the scan. If they are denied, no
        // scan starts.
        if (EasyPermissions.hasPermissions(this, perms)) {
            startScan();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_location), RC_BLUETOOTH, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets EasyPermissions call the method marked with
        // RC_BLUETOOTH.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void startScan() {
        // Ends any running scan and its pending timeout first, so a restart never registers the
        // same callback twice.
        stopScan();
        mResults.clear();
        // Empties the shown list at once, before any new results arrive.
        updateDeviceList();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        // With no adapter, Bluetooth turned off or no LE scanner, only the message is shown and no
        // scan or timeout is started.
        if (adapter == null || !adapter.isEnabled() || scanner == null) {
            mSearchState.setText(R.string.ble_search_open_bluetooth);
            return;
        }
        mSearchState.setText(R.string.ble_searching_device);
        setSearchAgainEnabled(false);
        // Results arriving during the call are only accepted if this flag is already true.
        mScanning = true; // before startScan: results may come during the call
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mScanCallback);
        // The eight-second window is counted from the moment the scan starts.
        mHandler.postDelayed(mScanTimeout, TIMEOUT_SCAN);
    }

    private void stopScan() {
        // The timeout is removed even when no scan is running, so a stale timer cannot fire later.
        mHandler.removeCallbacks(mScanTimeout);
        if (!mScanning) {
            return;
        }
        mScanning = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is non-null here because mScanning is only set after startScan has checked
        // it.
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
        setSearchAgainEnabled(true);
        // The "no device" text replaces the searching text only when nothing was found. Otherwise
        // the count set by updateDeviceList stays.
        if (mResults.isEmpty()) {
            mSearchState.setText(R.string.ble_search_no_device);
        }
    }

    private void setSearchAgainEnabled(boolean enabled) {
        mSearchAgain.setEnabled(enabled);
        mSearchAgain.setBackgroundColor(getResources().getColor(enabled ? R.color.screens_button_bg : R.color.screens_button_disabled_bg));
    }

    /**
     * Rebuilds the list from the results, strongest signal first.
     */
    private void updateDeviceList() {
        List<ScanResult> results = new ArrayList<>(mResults.values());
        // Sorts by descending RSSI. For example, -40, -70 and -55 dBm are listed as -40, -55, -70.
        Collections.sort(results, (r1, r2) -> Integer.compare(r2.getRssi(), r1.getRssi()));
        mDevices.clear();
        List<String> names = new ArrayList<>();
        for (ScanResult result : results) {
            mDevices.add(result.getDevice());
            // The name is never null here, because onLeScan only stores results whose name starts
            // with "QLB".
            names.add(result.getDevice().getName());
        }
        mAdapter.setData(names);
        // With no results the status text is left alone, so startScan and stopScan can set their
        // own message.
        if (!results.isEmpty()) {
            mSearchState.setText(getString(R.string.ble_search_device_count, results.size()));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (mSearchAgain == view) {
            // Goes through the permission check again, so a permission revoked in the meantime is
            // asked for again before rescanning.
            checkBluetoothPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping here removes the timeout and ends the scan, so no callback touches the views
        // after the screen is gone.
        stopScan();
        super.onDestroy();
    }

    private class BleScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onLeScan(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Each batched result passes through the same filter and storage as a single result.
            for (ScanResult result : results) {
                onLeScan(result);
            }
        }

        private void onLeScan(ScanResult result) {
            // Only the device's own advertisements, whose names start with "QLB", are kept.
            String name = result.getDevice().getName();
            // The mScanning check drops results delivered after stopScan has run.
            if (name == null || !name.startsWith("QLB") || !mScanning) {
                return;
            }
            // Replaces any earlier result for the same address, so the list shows that device's
            // latest RSSI.
            mResults.put(result.getDevice().getAddress(), result);
            updateDeviceList();
        }
    }
}
