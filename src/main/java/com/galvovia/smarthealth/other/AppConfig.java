/*
 * Exposes the compile-time constants of BuildConfig through static getters, so callers read debug
 * mode, build type, host URL, app id, version and the log switch from one place. Each getter
 * returns its constant unchanged.
 */
package com.galvovia.smarthealth.other;

/**
 * 获取配置类
 *
 */
public final class AppConfig {

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static String getBuglyId() {
        return BuildConfig.BUGLY_ID;
    }

    public static String getBuildType() {
        return BuildConfig.BUILD_TYPE;
    }

    public static String getHostUrl() {
        return BuildConfig.HOST_URL;
    }

    public static String getPackageName() {
        return BuildConfig.APPLICATION_ID;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static boolean isLogEnable() {
        return BuildConfig.LOG_ENABLE;
    }
}
