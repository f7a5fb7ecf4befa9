/*
 * Holds the Xiaomi and Oppo app identifier and key strings, a mutable static alias that starts
 * empty, and a fixed prefix string for device entries.
 */
package com.galvovia.smarthealth.constants;

public class AppUseConstant {

    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    public static final String OPPO_APP_Secret = "YOUR_OPPO_APP_SECRET";
    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";

    /**
     * 绑定账号名
     */
    public static String ALIAS = "";

    /**
     * 设备添加的前缀
     */
    public static final String DEVICE_HEADER = "deviceId_";
}
