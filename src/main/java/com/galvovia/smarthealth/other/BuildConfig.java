package com.galvovia.smarthealth.other;

/**
 * 编译类
 *
 */
public class BuildConfig {

    public static final boolean DEBUG = true;

    public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";

    public static final String BUILD_TYPE = "debug";
    public static final String HOST_URL = System.getProperty("smarthealth.host", "http://dev.monitor-api.example/api/");

    public static final String APPLICATION_ID = "com.galvovia.smarthealth";

    public static final int VERSION_CODE = 10;

    public static final String VERSION_NAME = "1.0";

    public static final boolean LOG_ENABLE = true;
}
