/*
 * Checks whether one radar, chosen by serial code, is online. CheckRadarStatusBean carries a
 * message, a numeric result code and the online flag.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 雷达在线状态检测 api
 */
public class CheckRadarStatusApi implements IRequestApi {


    private String snCode;

    public CheckRadarStatusApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/checkRadarStatus";
    }


    public static final class CheckRadarStatusBean {
        private String msg;
        private int msgCode;
        /**
         * This is a primitive int, so a missing value reads as 0, the same as an explicit 0.
         */
        private int IsRadarOn;

        public String getMsg() {
            return msg;
        }

        public int getIsRadarOn() {
            return IsRadarOn;
        }

        public int getMsgCode() {
            return msgCode;
        }
    }
}
