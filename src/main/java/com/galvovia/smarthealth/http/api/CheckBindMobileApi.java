/*
 * Verifies a phone number against its SMS code while the phone number is being changed. The mobile
 * and code fields are set through chained setters before the request is sent.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 修改手机号验证 api
 */
public class CheckBindMobileApi implements IRequestApi {
    private String mobile;
    private String code;

    public CheckBindMobileApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public CheckBindMobileApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/checkBindMobile";
    }
}
