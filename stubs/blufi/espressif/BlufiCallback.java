// Stand-in for Espressif's Blufi library (blufi.espressif): the callbacks of BlufiClient, which it
// calls on the main thread.
package blufi.espressif;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import blufi.espressif.response.BlufiStatusResponse;

public abstract class BlufiCallback {

    public static final int STATUS_SUCCESS = 0;
    public static final int CODE_GATT_WRITE_TIMEOUT = -4000;

    public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                               BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
    }

    public void onNegotiateSecurityResult(BlufiClient client, int status) {
    }

    public void onPostConfigureParams(BlufiClient client, int status) {
    }

    public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
    }

    public void onError(BlufiClient client, int errCode) {
    }
}
