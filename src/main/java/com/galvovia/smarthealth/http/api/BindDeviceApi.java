/*
 * Binds a device to the current account. Callers set the serial code and an int type, then read
 * the outcome from BindDeviceBean, which returns a message and a numeric result code and echoes
 * the serial code.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 绑定设备 api
 */
public class BindDeviceApi implements IRequestApi {

    /**
     * snCode : d41d8cd98f00b204e9800998ecf8427e
     */
    private String snCode;
    /**
     * This is a primitive int, so an unset type holds 0 rather than null.
     */
    private int type;

    public BindDeviceApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    public BindDeviceApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/appAddRadar";
    }


    public static final class BindDeviceBean {
        /**
         * msg : 设备绑定成功
         * snCode : 00:12:22:11:10:01
         */

        private String msg;
        private int msgCode;
        private String snCode;

        public String getMsg() {
            return msg;
        }


        public String getSnCode() {
            return snCode;
        }

        public int getMsgCode() {
            return msgCode;
        }
    }

}
