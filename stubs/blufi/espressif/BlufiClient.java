// Stand-in for Espressif's Blufi library (blufi.espressif): the Blufi device is hardware, so this
// plays one. connect() reports the GATT connection and the Blufi service; negotiateSecurity() answers
// plainly with success, as the stand-in holds no keys; configure() answers with success when the
// device can join the network it is given. The networks in its reach are set with
// setReachableNetworks; a device out of reach (setInReach(false)) drops each connection. As on a
// phone, GATT state comes on a binder thread and the Blufi callbacks on the main thread.
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.response.BlufiStatusResponse;

public class BlufiClient {

    private static final UUID SERVICE_UUID = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    /** The status the device answers with when it could not join the network. */
    private static final int STATUS_JOIN_FAILED = -1;

    /** SSID to password of the networks the stand-in device can join. */
    private static volatile Map<String, String> sReachableNetworks = new HashMap<>();
    private static volatile boolean sInReach = true;

    private final Context mContext;
    private final BluetoothDevice mDevice;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothGattCallback mGattCallback;
    private BlufiCallback mBlufiCallback;
    private BluetoothGatt mGatt;

    public BlufiClient(Context context, BluetoothDevice device) {
        mContext = context;
        mDevice = device;
    }

    public static void setReachableNetworks(Map<String, String> networks) {
        sReachableNetworks = new HashMap<>(networks);
    }

    public static void setInReach(boolean inReach) {
        sInReach = inReach;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        mGattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        mBlufiCallback = callback;
    }

    /** The stand-in device answers every write at once, so no write times out. */
    public void setGattWriteTimeout(long timeout) {
    }

    public void connect() {
        // The library waits for the system's connection and service discovery before
        // onGattPrepared. Here a new thread reports the state at once.
        BluetoothGatt gatt = mDevice.connectGatt(mContext, false, mGattCallback);
        mGatt = gatt;
        new Thread(() -> {
            boolean inReach = sInReach;
            mGattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                    inReach ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED);
            if (inReach) {
                mHandler.post(() -> prepared(gatt));
            }
        }, "binder").start();
    }

    private void prepared(BluetoothGatt gatt) {
        // The service and both characteristics are built here, whereas the library takes them from
        // the device's discovered services.
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic writeChar = new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notifyChar = new BluetoothGattCharacteristic(NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(writeChar);
        service.addCharacteristic(notifyChar);
        mBlufiCallback.onGattPrepared(this, gatt, service, writeChar, notifyChar);
    }

    /** Agrees the encryption for what follows; the device answers success. Ignored when not connected. */
    public void negotiateSecurity() {
        if (mGatt == null) return;
        mHandler.post(() -> mBlufiCallback.onNegotiateSecurityResult(this, BlufiCallback.STATUS_SUCCESS));
    }

    /** Sends the settings; the device reports whether it joined the network. Ignored when not connected. */
    public void configure(BlufiConfigureParams params) {
        if (mGatt == null) return;
        String ssid = new String(params.getStaSSIDBytes(), StandardCharsets.UTF_8);
        Map<String, String> networks = sReachableNetworks;
        // The join result is worked out locally from the reachable networks. The library instead
        // sends the settings over GATT and learns the result from the device's reply.
        boolean joined = params.getOpMode() == 1 && networks.containsKey(ssid)
                && Objects.equals(networks.get(ssid), params.getStaPassword());
        BlufiStatusResponse response = new BlufiStatusResponse(params.getOpMode(), ssid, joined);
        mHandler.post(() -> {
            mBlufiCallback.onPostConfigureParams(this, BlufiCallback.STATUS_SUCCESS);
            mBlufiCallback.onDeviceStatusResponse(this, joined ? BlufiCallback.STATUS_SUCCESS : STATUS_JOIN_FAILED, response);
        });
    }

    /** Drops the connection; no callback comes after this. */
    public void close() {
        mHandler.removeCallbacksAndMessages(null);
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
    }
}
