/*
 * Verifies an SMS code for a device's first emergency contact. snCode picks the device, mobile is
 * the contact's number, and code is the verification code received; each setter returns this for
 * chaining.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 编辑第一紧急联系人短信验证 api
 */
public class CheckEmergencyContactSmsApi implements IRequestApi {
    private String snCode;
    private String mobile;
    private String code;

    public CheckEmergencyContactSmsApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    public CheckEmergencyContactSmsApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public CheckEmergencyContactSmsApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/checkUpdateEmergencyContactSms";
    }
}
