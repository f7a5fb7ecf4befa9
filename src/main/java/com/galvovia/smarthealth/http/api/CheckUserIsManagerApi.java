/*
 * Asks whether the current user manages the device with the given serial code. The answer arrives
 * as the int isManager in CheckUserManagerBean, which reads as 0 when the key is absent.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 当前用户是否为该设备管理员 api
 */
public class CheckUserIsManagerApi implements IRequestApi {
    private String snCode;

    public CheckUserIsManagerApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/checkUserIsManager";
    }

    public static final class CheckUserManagerBean {
        private int isManager;

        public int getIsManager() {
            return isManager;
        }
    }
}
