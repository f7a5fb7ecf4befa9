/*
 * Describes the request that sends the SMS for changing an emergency contact's phone number; the
 * number is set through a chained setter that returns this.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *   紧急联系人电话修改短信接口
 */
public class SendEmergencyContactSmsApi implements IRequestApi {

    private String mobile;

    public SendEmergencyContactSmsApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/sendUpdateEmergencyContactSms";
    }
}
