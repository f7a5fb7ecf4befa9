/*
 * Asks whether the current account has any bound device. The request has no fields, and
 * CheckBindBean returns the bind flag together with the default device's serial code.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 检查是否绑定
 */

public class CheckBindApi implements IRequestApi {
    @Override
    public String getApi() {
        return "app/v1/checkBind";
    }

    public static final class CheckBindBean {
        private int isBind;//是否绑定过设备（1.绑定过设备 0.没绑定过设备）

        private String defaultSn;//默认设备sn

        public String getDefaultSn() {
            return defaultSn;
        }

        public int getIsBind() {
            return isBind;
        }
    }
}
