/*
 * Describes a request that sends an SMS for one mobile number; the setter returns this so calls
 * can be chained.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 修改联系方式
 */

public class SendUpdateContactSmsApi implements IRequestApi {

    private String mobile;

    public SendUpdateContactSmsApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/sendUpdateContactSms";
    }
}
