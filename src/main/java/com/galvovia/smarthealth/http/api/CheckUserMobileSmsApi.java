/*
 * Checks the verification code sent to the current user's own phone. sendSmsType is a boxed
 * Integer that stays null until set, snCode picks the device, and code holds what the user typed.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 校验当前用户手机验证码 api
 */
public class CheckUserMobileSmsApi implements IRequestApi {
    private Integer sendSmsType;
    private String snCode;
    private String code;

    public CheckUserMobileSmsApi setCode(String code) {
        this.code = code;
        return this;
    }

    public CheckUserMobileSmsApi setSendSmsType(Integer sendSmsType) {
        this.sendSmsType = sendSmsType;
        return this;
    }

    public CheckUserMobileSmsApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/checkUserMobileSms";
    }
}
