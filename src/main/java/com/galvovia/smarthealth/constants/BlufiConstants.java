/*
 * Groups constants for BluFi device setup: string keys for handing over a BLE device, the config
 * mode and type, and a Wi-Fi SSID and password, plus a GATT write timeout, a default MTU length of
 * 512 and the two mode codes, STA as 1 and AP as 2.
 */
package com.galvovia.smarthealth.constants;

public class BlufiConstants {

    public static final String DEVICE_WIFI_NAME = "DEVICE_WIFI_NAME";

    public static final String KEY_BLE_DEVICE = "key_ble_device";
    public static final String CONFIG_MODE_KEY = "CONFIG_MODE_KEY";
    public static final String CONFIG_TYPE = "CONFIG_TYPE";
    public static final String WIFI_SSID = "WIFI_SSID";
    public static final String WIFI_PASSWORD = "WIFI_PASSWORD";

    public static final long GATT_WRITE_TIMEOUT = 5000;

    public static final int DEFAULT_MTU_LENGTH = 512;

    public static final int MODE_AP = 2;

    public static final int MODE_STA = 1;

}
