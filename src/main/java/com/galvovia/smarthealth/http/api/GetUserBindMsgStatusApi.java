/*
 * Reads the current user's alert-push settings for one device, chosen by serial code.
 * UserBindMsgStatusBean returns the bed id, the alert phone number, the device serial code, a
 * default-device marker and several on/off switches, all as boxed or String values.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 判断用户是否配置推送警报信息 api
 */
public class GetUserBindMsgStatusApi implements IRequestApi {
    private String snCode;

    public GetUserBindMsgStatusApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/getUserBindMsgStatus";
    }

    public static final class UserBindMsgStatusBean {
        /**
         * msg : success
         * bedId : null
         * policeMobile : null 警情接收手机号码
         * deviceSn : 设备sn
         * appReportStatus : 1:开启 , 其他数字或空为关闭
         * policeStatus : 1:开启 , 其他数字或空为关闭
         * isDefault : 当前设备是否为默认设备（默认/非默认）
         * voicePoliceStatus : 1:开启 , 其他数字或空为关闭
         * wxTemStatus : 1:开启 , 其他数字或空为关闭
         * msgCode : 1
         * policeMobileMsgStatus : 1:开启 , 其他数字或空为关闭(短信警报开关)
         */

        private Integer bedId;
        private String policeMobile;
        private String deviceSn;
        /**
         * The status switches are Strings, not ints. Test them with "1".equals(value), which is
         * false for null, an empty string or any other number.
         */
        private String appReportStatus;
        private String policeStatus;
        /**
         * isDefault is also a String, so it cannot be tested directly as a boolean.
         */
        private String isDefault;
        private String voicePoliceStatus;
        private String wxTemStatus;
        private String policeMobileMsgStatus;

        /**
         * This is boxed and is null in the sample, so check it before unboxing.
         */
        public Integer getBedId() {
            return bedId;
        }

        public String getPoliceMobile() {
            return policeMobile;
        }

        public String getDeviceSn() {
            return deviceSn;
        }

        public String getAppReportStatus() {
            return appReportStatus;
        }

        public String getPoliceStatus() {
            return policeStatus;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public String getVoicePoliceStatus() {
            return voicePoliceStatus;
        }

        public String getWxTemStatus() {
            return wxTemStatus;
        }

        public String getPoliceMobileMsgStatus() {
            return policeMobileMsgStatus;
        }
    }
}
