/*
 * Describes a request that sends a device code with three status flags and a phone number to the
 * bind-status update endpoint. Each setter returns this, so all the fields can be set in one chain
 * before the request is issued.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

public class UpdateUserBindMasStatusApi implements IRequestApi {

    private String snCode;
    /**
     * The status fields are Strings rather than booleans or numbers, so the caller decides the
     * exact text that is sent, and an unset field stays null.
     */
    private String appReportStatus;
    private String voicePoliceStatus;
    private String policeMobile;
    private String policeMobileMsgStatus;

    public UpdateUserBindMasStatusApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    public UpdateUserBindMasStatusApi setAppReportStatus(String appReportStatus) {
        this.appReportStatus = appReportStatus;
        return this;
    }

    public UpdateUserBindMasStatusApi setVoicePoliceStatus(String voicePoliceStatus) {
        this.voicePoliceStatus = voicePoliceStatus;
        return this;
    }

    public UpdateUserBindMasStatusApi setPoliceMobile(String policeMobile) {
        this.policeMobile = policeMobile;
        return this;
    }

    public UpdateUserBindMasStatusApi setPoliceMobileMsgStatus(String policeMobileMsgStatus) {
        this.policeMobileMsgStatus = policeMobileMsgStatus;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/updateUserBindMsgStatus";
    }
}
