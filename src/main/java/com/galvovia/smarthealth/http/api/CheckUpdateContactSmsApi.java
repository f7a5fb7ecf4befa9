/*
 * Verifies the SMS code sent when a caregiver is added to a device. mobile is the number that got
 * the code, snCode picks the device, and code is what the user typed; the setters return this for
 * chaining.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 添加照养人员-验证短信 api
 */
public class CheckUpdateContactSmsApi implements IRequestApi {
    private String mobile;
    private String snCode;
    private String code;

    public CheckUpdateContactSmsApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public CheckUpdateContactSmsApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    public CheckUpdateContactSmsApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/checkUpdateContactSms";
    }
}
