/*
 * Describes the request that sends an SMS for binding a mobile number, carrying only that number
 * through a chained setter plus its endpoint path.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *   发送绑定手机短信
 */
public class SendBindMobileApi implements IRequestApi {

    private String mobile;

    public SendBindMobileApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/sendBindMobile";
    }

}
