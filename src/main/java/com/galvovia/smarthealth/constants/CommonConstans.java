/*
 * Defines shared string keys for the user token, the privacy-policy flag, the phone number, first
 * sleep-page display, the selected, newly added and default device serial codes, and the bed and
 * date of the health trends screen. HealthFragment reads the default serial code from SPUtils with
 * the literal "CURRENT_DEFAULT_SN_CODE" instead of this constant, so changing that key's value
 * here breaks that lookup. The phone key's name and value are spelled differently, so search by
 * value, not by name.
 */
package com.galvovia.smarthealth.constants;

public class CommonConstans {

    /**
     * 用户的token  key
     */
    public static final String TOKEN_KEY = "TOKEN_KEY";

    /**
     * 隐私协议是否显示
     */
    public static final String PRIVAY_AND_POLICY_IS_SHOW = "PRIVAY_AND_POLICY_IS_SHOW";

    /**
     * 手机号
     */
    public static final String MOBLIE_PHONE_KEY = "MOBILE_PHONE_KEY";

    public static final String SELECT_DEVICE_SN_CODE = "SELECT_DEVICE_SN_CODE";

    /**
     * 首次睡眠健康是否显示
     */
    public static final String FIRST_SHOW_LAY_SLEEP = "FIRST_SHOW_LAY_SLEEP";

    public static final String CURRENT_ADD_DEVICE_SN_CODE = "CURRENT_ADD_DEVICE_SN_CODE";

    /**
     * 默认的SNCode
     */
    public static final String CURRENT_DEFAULT_SN_CODE = "CURRENT_DEFAULT_SN_CODE";

    /**
     * 健康趋势当前的床位
     */
    public static final String HEALTH_TRENDS_CURRENT_BAD_ID_KEY = "HEALTH_TRENDS_CURRENT_BAD_ID_KEY";
    /**
     * 当前健康趋势的时间
     */
    public static final String HEALTH_TRENDS_CURRENT_DATE_KEY = "HEALTH_TRENDS_CURRENT_DATE_KEY";

}
