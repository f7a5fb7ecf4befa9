/*
 * Bridges React Native to Bluetooth LE Wi-Fi provisioning through the Espressif Blufi client, and
 * reports each step to JS as a device event. A scan runs for about eight seconds and collects
 * devices whose name starts with QLB in mDeviceMap. Once a second a worker thread sorts those
 * devices by signal strength and publishes them as mBleList and as a JSON list of names. JS then
 * connects by index into that list. Connecting creates a BlufiClient and a timer that re-checks
 * the link; once the Blufi service is found, security is negotiated and the stored SSID and
 * password are posted to the device.
 */
package com.altevo.QLBridge;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.response.BlufiStatusResponse;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BluetoothSetNetModule extends ReactContextBaseJavaModule {
    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";

    /**
     * Static, so each newly constructed instance overwrites it for all instances; sendEvent, the
     * permission check and the client creation all read it.
     */
    private static ReactApplicationContext reactContext;
    public class BlufiConstants {
        public static final String CONFIG_MODE_KEY ="CONFIG_MODE_KEY";
        public static final String CONFIG_TYPE= "CONFIG_TYPE";
        public static final String WIFI_SSID ="WIFI_SSID";
        public static final String DEVICE_WIFI_NAME ="DEVICE_WIFI_NAME";
        public static final String WIFI_PASSWORD ="WIFI_PASSWORD";
        public static final String KEY_BLE_DEVICE = "key_ble_device";
        public static final long GATT_WRITE_TIMEOUT = 5000L;
        /**
         * Requested as the ATT MTU once the Blufi service and characteristics are found; the peer
         * may grant a smaller value.
         */
        public static final int DEFAULT_MTU_LENGTH = 512;
        public static final int MODE_STA = 1;
        public static final int MODE_AP = 2;
    }
    /**
     * Written on the UI thread when a scan starts and read by the scan worker each second, hence
     * volatile.
     */
    private volatile long mScanStartTime;

    private static final int REQUEST_PERMISSION = 1;
    /**
     * Compared against SystemClock.elapsedRealtime milliseconds, so the worker ends a scan after a
     * little over eight seconds.
     */
    private static final long TIMEOUT_SCAN = 8000L;

    private ExecutorService mThreadPool;
    private Future<Boolean> mUpdateFuture;


    /**
     * Keyed by device address, so repeated advertisements from one device replace its earlier
     * result and keep its latest RSSI; synchronized because the scan callbacks write it while the
     * worker copies its values.
     */
    private Map<String, ScanResult> mDeviceMap;
    private ScanCallback mScanCallback;
    /**
     * The list last published to JS, sorted strongest first; qlBluetoothConnect indexes into it,
     * so its order must match the JSON list that sendDeviceList sent.
     */
    private List<ScanResult> mBleList;
    private Integer selectIndex;
    private BlufiClient mBlufiClient;
    private Timer mTimer;
    /**
     * Counts timer ticks since startTimer; the fourth tick ends the connection attempt.
     */
    private int mTimerCount;
    private String mPassword;
    private String mWIFISSID;

    private BluetoothDevice mDevice;
    public BluetoothSetNetModule(ReactApplicationContext context) {
        super(context); // 父类有接收ReactApplicationContext的构造函数
        reactContext = context;
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public String getName() {
        return "BluetoothSetNetModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Exposed to JS as SHORT and LONG, the platform toast durations.
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        return constants;
    }

    /**
     * 蓝牙扫描
     */
    @ReactMethod
    public void qlBluetoothScan(){
        // Runs initConfig on the UI thread, where the scan state is created and replaced.
        reactContext.getCurrentActivity().runOnUiThread(() -> {
            initConfig();
        });
    }

    /**
     * 蓝牙连接
     */
    @ReactMethod
    public void qlBluetoothConnect(String index, String ssid, String pwd){
        reactContext.getCurrentActivity().runOnUiThread(() -> {
            WritableMap params = Arguments.createMap();
            params.putString("qlData", "");
            sendEvent(reactContext, "QLEventBluetoothConnecting", params);

            // index must be a decimal string of a non-negative integer below the list size, or
            // Integer.valueOf or the lookup below throws.
            selectIndex = Integer.valueOf(index);
            mWIFISSID = ssid;
            mPassword = pwd;
            // Closes the client and timer of any earlier attempt before the new device is chosen.
            stopConnect();
            // The device is taken once here, from mBleList as JS was last sent it, so reconnects
            // keep it while a scan reorders the list. A newer scan's list may be shorter.
            if (selectIndex >= mBleList.size()) {
                WritableMap params1 = Arguments.createMap();
                params1.putString("qlData", "");
                sendEvent(reactContext, "QLEventBluetoothDisconnected", params1);
                return;
            }
            mDevice = mBleList.get(selectIndex).getDevice();
            // Creates the client and starts the retry timer; progress comes back as events from
            // the callbacks.
            startConnect();
        });

    }

    /**
     * 停止扫描
     */
    @ReactMethod
    public void qlStopScan(){
        reactContext.getCurrentActivity().runOnUiThread(() -> {
            stopScan();
        });
    }

    /**
     * 停止连接
     */
    @ReactMethod
    public void qlStopConnect(){
        reactContext.getCurrentActivity().runOnUiThread(() -> {
            stopConnect();
        });
    }

    private void initConfig() {
        // Stops the previous scan and interrupts its worker before the map and list are replaced;
        // the interrupted worker still posts its final update.
        stopScan();

        mScanCallback = new ScanCallback();
        mDeviceMap = Collections.synchronizedMap(new HashMap<>());
        // The scan updates run on one single-thread executor, kept across scans, so interim
        // updates are never posted concurrently.
        if (mThreadPool == null) mThreadPool = Executors.newSingleThreadExecutor();
        mBleList = new LinkedList<>();



        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);

        // Android 12 and later also need the runtime Bluetooth scan and connect permissions; older
        // versions ask only for location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionList.add(Manifest.permission.BLUETOOTH_SCAN);
            permissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
        }

        String[] permissions = new String[permissionList.size()];
        boolean granted = true;
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = permissionList.get(i);
            // granted stays true only if every permission in the array is already held.
            granted &= ContextCompat.checkSelfPermission(reactContext, permissions[i]) == PackageManager.PERMISSION_GRANTED;
        }
        // The permission request is asynchronous. Until every permission is granted no scan
        // starts, and JS gets ScanError, so the user scans again after answering.
        ActivityCompat.requestPermissions(reactContext.getCurrentActivity(), permissions, REQUEST_PERMISSION);
        if (!granted) {
            WritableMap params = Arguments.createMap();
            sendEvent(reactContext, "QLEventBluetoothScanError", params);
            return;
        }

        scanBluetooth();
    }

    private void scanBluetooth(){
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // With Bluetooth off or no LE scanner, JS gets ScanError and no scan or worker starts.
        if (!adapter.isEnabled() || scanner == null) {
            WritableMap params = Arguments.createMap();
            params.putString("qlData", "");
            sendEvent(reactContext, "QLEventBluetoothScanError", params);

            return;
        }

        Log.e("bluetooth", "Start scan ble");
        // Both are emptied so results from the previous scan do not show up in this one.
        mDeviceMap.clear();
        mBleList.clear();
        // A null filter list delivers every advertisement, and onLeScan applies the QLB name
        // filter. Low-latency mode uses the highest scan duty cycle for this short window.
        scanner.startScan(null,
                new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
                mScanCallback);

        mScanStartTime = SystemClock.elapsedRealtime();
        // The worker stops the scan of its own callback: a later scan replaces mScanCallback.
        ScanCallback scanCallback = mScanCallback;
        mUpdateFuture = mThreadPool.submit(() -> {
            // Each second the worker publishes the current devices. It stops when stopScan
            // interrupts it, or once more than TIMEOUT_SCAN has passed since mScanStartTime.
            // Example: for a start at t=0, updates run at about 1 s through 7 s, and the check
            // near 8 s usually exceeds 8000 ms and exits.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

                long time = SystemClock.elapsedRealtime();
                if (time - mScanStartTime > TIMEOUT_SCAN) {
                    break;
                }
                onIntervalScanUpdate(false);
            }

            // The scanner is fetched again because Bluetooth may have been switched off during the
            // scan, and then getBluetoothLeScanner returns null.
            BluetoothLeScanner bluetoothLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(scanCallback);
                Log.e("bluetooth", "Scan ble null");

            }

            // The final update with finish=true sends ScanError to JS when no device was found.
            onIntervalScanUpdate(true);
            Log.e("bluetooth", "Scan ble thread is interrupted");


            return true;
        });
    }

    private void onIntervalScanUpdate(boolean finish) {
        // Takes a snapshot of the map values, so the sort works on a private list while the
        // callbacks keep writing.
        List<ScanResult> devices = new ArrayList<>(mDeviceMap.values());
        // Sorts by RSSI descending: with devices at -45 and -70 dBm, the -45 one comes first and
        // gets index 0.
        Collections.sort(devices, (dev1, dev2) -> {
            Integer rssi1 = dev1.getRssi();
            Integer rssi2 = dev2.getRssi();
            return rssi2.compareTo(rssi1);
        });

        // mBleList is replaced only on the UI thread, where qlBluetoothConnect reads it.
        UiThreadUtil.runOnUiThread(() -> {
            mBleList.clear();
            mBleList.addAll(devices);
            // Every non-empty list goes to JS on each update. An empty list is never sent, and
            // only the final update reports it as ScanError.
            if (devices.size() == 1) {
                sendDeviceList();
            } else if (devices.size() >= 2) {
                sendDeviceList();
            }

            if (finish) {
                if (devices.size() == 0) {
                    WritableMap params = Arguments.createMap();
                    sendEvent(reactContext, "QLEventBluetoothScanError", params);
                }
            }

            Log.e("bluetooth", "onIntervalScanUpdate: " + finish);
        });
    }

    private class ScanCallback extends android.bluetooth.le.ScanCallback {
        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan sends no event; the worker still ends after TIMEOUT_SCAN and reports
            // ScanError if nothing was found.
            super.onScanFailed(errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results go through the same filter as single ones.
            for (ScanResult result : results) {
                onLeScan(result);
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onLeScan(result);
        }

        private void onLeScan(ScanResult result) {
            String devName = result.getDevice().getName();
            // isEmpty on the non-empty literal gives false, so the name filter always applies:
            // only devices whose name starts with QLB are kept, and unnamed ones are dropped.
            boolean matchPrefix = TextUtils.isEmpty("QLB");
            if (!matchPrefix && (devName == null || !devName.startsWith("QLB"))) {
                return;
            }

            mDeviceMap.put(result.getDevice().getAddress(), result);
            Log.e("bluetooth", "onLeScan: "+mDeviceMap);
        }
    }

    private void stopScan(){
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
        if (mUpdateFuture != null) {
            // cancel(true) interrupts the worker, so it stops its own scan and posts a final
            // update.
            mUpdateFuture.cancel(true);
        }
        Log.e("bluetooth", "Stop scan ble ");
    }

    private void startConnect(){
        connect();
        // The timer starts after connect, so its first tick at 1 s checks the client just created.
        startTimer();
    }

    private void stopConnect(){
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
        // A cancelled Timer cannot be scheduled again, which is why startTimer always builds a new
        // one.
        if (mTimer!=null)
            mTimer.cancel();
    }

    private void startTimer(){
        mTimer = new Timer();
        mTimerCount = 0;
        // First tick after 1000 ms, then one every 8000 ms. Ticks at 1 s, 9 s and 17 s check the
        // link. The fourth tick, at 25 s, cancels the timer and reports Disconnected unless a
        // device status response cancelled the timer first.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                mTimerCount++;
                if (mTimerCount > 3) {
                    mTimer.cancel();
                    WritableMap params = Arguments.createMap();
                    params.putString("qlData", "");
                    sendEvent(reactContext, "QLEventBluetoothDisconnected",params);
                    return;
                }
                if (mDevice == null) {
                    return;
                }
                try {
                    // isConnected is not part of the public SDK and is reached by reflection; if
                    // it is missing or fails, the exception is printed and the tick does nothing
                    // else.
                    Method method = BluetoothDevice.class.getDeclaredMethod("isConnected");
                    method.setAccessible(true);
                    boolean isConnected = (boolean) method.invoke(mDevice);
                    Log.e("blue", "handleMessage: " + isConnected);
                    // While the link is up, every tick negotiates security again, and the Wi-Fi
                    // configuration follows its success. While it is down, connect() replaces the
                    // client with a fresh one. Both run on the UI thread, where the client is
                    // stopped and replaced; once stopped, a late tick does neither.
                    UiThreadUtil.runOnUiThread(() -> {
                        if (mBlufiClient == null) {
                            return;
                        }
                        if (isConnected) {
                            mBlufiClient.negotiateSecurity();
                        } else {
                            connect();
                        }
                    });
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }, 1000, 8000);
    }

    private void connect(){
        // Closes any earlier client, so only one BlufiClient per module talks to the device at a
        // time.
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }

        // Uses the mDevice chosen in qlBluetoothConnect; the Gatt and Blufi callbacks below
        // receive the connection and protocol results.
        mBlufiClient = new BlufiClient(reactContext.getApplicationContext(), mDevice);
        mBlufiClient.setGattCallback(new GattCallback());
        mBlufiClient.setBlufiCallback(new BlufiCallbackMain());
        mBlufiClient.setGattWriteTimeout(BlufiConstants.GATT_WRITE_TIMEOUT);
        mBlufiClient.connect();
    }

    private class GattCallback extends BluetoothGattCallback{
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String devAddr = gatt.getDevice().getAddress();

            Log.e("blue", String.format(Locale.ENGLISH, "onConnectionStateChange addr=%s, status=%d, newState=%d",
                    devAddr, status, newState));
            // Only a GATT_SUCCESS status is treated as a normal state change; any other status is
            // an error that ends the attempt.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        Log.e("blue", String.format("Connected %s", devAddr));
                        WritableMap params = Arguments.createMap();
                        params.putString("qlData", "");
                        sendEvent(reactContext, "QLEventBluetoothConnected",params);

                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // Closing frees this GATT handle while the timer keeps running, so a later
                        // tick sees the link down and connects with a new client.
                        gatt.close();
                        Log.e("blue", String.format("Disconnected %s", devAddr));
                        WritableMap params1 = Arguments.createMap();
                        params1.putString("qlData", "");
                        sendEvent(reactContext, "QLEventBluetoothDisconnected",params1);

                        break;
                }
            } else {
                // Cancelling the timer stops further retries, so an error status ends the attempt
                // until JS connects again.
                if (mTimer != null)
                    mTimer.cancel();
                gatt.close();
                Log.e("blue", String.format(Locale.ENGLISH, "Disconnect %s, status=%d", devAddr, status));
                WritableMap params2 = Arguments.createMap();
                params2.putString("qlData", "");
                sendEvent(reactContext, "QLEventBluetoothDisconnected",params2);
            }
        }
    }

    private class BlufiCallbackMain extends BlufiCallback{
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                                   BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            // The three checks run in order, and the first missing part disconnects and sends
            // ConnectedError.
            if (service == null) {
                Log.e("blue", "Discover service failed");
                gatt.disconnect();
                WritableMap params = Arguments.createMap();
                params.putString("qlData", "");
                sendEvent(reactContext, "QLEventBluetoothConnectedError",params);

                return;
            }
            if (writeChar == null) {
                Log.e("blue", "Get write characteristic failed");
                gatt.disconnect();
                WritableMap params = Arguments.createMap();
                params.putString("qlData", "");
                sendEvent(reactContext, "QLEventBluetoothConnectedError",params);

                return;
            }
            if (notifyChar == null) {
                Log.e("blue", "Get notification characteristic failed");
                gatt.disconnect();

                WritableMap params = Arguments.createMap();
                params.putString("qlData", "");
                sendEvent(reactContext, "QLEventBluetoothConnectedError",params);

                return;
            }
            WritableMap params1 = Arguments.createMap();
            params1.putString("qlData", "");
            sendEvent(reactContext, "QLEventBluetoothBlufiGetDeviceInfoSuccess",params1);
            Log.e("blue", "Discover service and characteristics success");

            Log.e("blue", "Request MTU " + BlufiConstants.DEFAULT_MTU_LENGTH);
            // requestMtu only starts the negotiation. Security is negotiated straight after it,
            // without waiting for the MTU result; the configuration follows its success.
            boolean requestMtu = gatt.requestMtu(BlufiConstants.DEFAULT_MTU_LENGTH);

            WritableMap params2 = Arguments.createMap();
            params2.putString("qlData", "");
            sendEvent(reactContext, "QLEventBluetoothSendDeviceInfo",params2);

            client.negotiateSecurity();
            if (!requestMtu) {
                Log.e("blue", "Request mtu failed");
            }
        }


        @Override
        public void onNegotiateSecurityResult(BlufiClient client, int status) {
            // STATUS_SUCCESS is inherited from BlufiCallback. A failure sends PostError, and the
            // timer may negotiate again on its next tick while the link is up.
            if (status == STATUS_SUCCESS) {
                Log.e("blue", "Negotiate security complete");
                requestWifi();
            } else {
                Log.e("blue", "Negotiate security failed， code=" + status);
                WritableMap params = Arguments.createMap();
                params.putString("qlData", "");
                sendEvent(reactContext, "QLEventBluetoothBlufiPostError",params);
            }
        }

        @Override
        public void onPostConfigureParams(BlufiClient client, int status) {
            // The result of posting the configuration goes to JS; the timer keeps running until a
            // successful device status response.
            if (status == STATUS_SUCCESS) {
                Log.e("blue", "Post configure params complete");
                WritableMap params = Arguments.createMap();
                params.putString("qlData", "");
                sendEvent(reactContext, "QLEventBluetoothBlufiPostSuccess",params);

            } else {
                Log.e("blue", "Post configure params failed, code=" + status);
                WritableMap params = Arguments.createMap();
                params.putString("qlData", "");
                sendEvent(reactContext, "QLEventBluetoothBlufiPostError",params);

            }
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
            if (status == STATUS_SUCCESS) {
                // generateValidInfo only feeds the log; JS gets no status details.
                Log.e("blue", String.format("Receive device status response:\n%s", response.generateValidInfo()));
                // The timer stops, so no later tick resends the configuration or reports Disconnected.
                mTimer.cancel();
                WritableMap params = Arguments.createMap();
                params.putString("qlData", "");
                sendEvent(reactContext, "QLEventBluetoothBlufiReceiveSuccess",params);

            } else {
                Log.e("blue", "Device status response error, code=" + status);
                WritableMap params = Arguments.createMap();
                params.putString("qlData", "");
                sendEvent(reactContext, "QLEventBluetoothBlufiReceiveError",params);

            }
        }
        @Override
        public void onError(BlufiClient client, int errCode) {
            Log.e("blue", String.format(Locale.ENGLISH, "Receive error code %d", errCode));
            // Only a GATT write timeout is reported to JS and closes the client; other codes are
            // only logged.
            if (errCode == CODE_GATT_WRITE_TIMEOUT) {
                Log.e("blue", "Gatt write timeout");
                WritableMap params = Arguments.createMap();
                params.putString("qlData", "");
                sendEvent(reactContext, "QLEventBluetoothBlufiError",params);

                client.close();
            }
        }
    }

    /**
     * This runs on the thread of the security negotiation's callback, and the 500 ms sleep blocks
     * that thread. Callers must have set mWIFISSID, mPassword and mBlufiClient, through
     * qlBluetoothConnect and connect().
     */
    private void requestWifi(){
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        BlufiConfigureParams params = new BlufiConfigureParams();
        // Station mode, so the device joins the network named by the SSID.
        params.setOpMode(BlufiConstants.MODE_STA);
        // getBytes uses the platform default charset, which is UTF-8 on Android, so a non-ASCII
        // SSID is sent as UTF-8 bytes.
        byte[] ssidBytes = mWIFISSID.getBytes();
        params.setStaSSIDBytes(ssidBytes);
        params.setStaPassword(mPassword);
        mBlufiClient.configure(params);
    }

    private void sendDeviceList() {
        ArrayList<Map<String, String>> arrInfo = new ArrayList<>();

        // Index i here matches index i in mBleList, which qlBluetoothConnect uses to pick the
        // device.
        for (int i=0;i<mBleList.size();i++) {
            String name = mBleList.get(i).getDevice().getName();
            Map<String, String> devInfo = new HashMap<>();
            devInfo.put("name", name);
            arrInfo.add(devInfo);
        }
        // Serialized as a JSON array with one object per device, each holding a name key; two
        // devices give an array of two objects.
        String data = JSON.toJSONString(arrInfo);
        WritableMap params = Arguments.createMap();
        params.putString("qlData", data);
        sendEvent(reactContext, "QLEventBluetoothScanEnd",params);

    }

}
