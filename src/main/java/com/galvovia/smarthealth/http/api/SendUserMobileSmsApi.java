/*
 * Describes a request to the user-mobile SMS endpoint that carries an SMS type and a device code;
 * both setters return this, so they chain.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

public class SendUserMobileSmsApi implements IRequestApi {
    /**
     * Boxed Integer, so the type stays null until it is set.
     */
    private Integer sendSmsType;
    private String snCode;
    public SendUserMobileSmsApi setSendSmsType(Integer sendSmsType) {
        this.sendSmsType = sendSmsType;
        return this;
    }

    public SendUserMobileSmsApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/sendUserMobileSms";
    }
}
