/*
 * Marks a bound device, chosen by its record id, as the account's default. remarks travels with
 * the id as a free-text string, and both stay null until set.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 设置默认设备 api
 */
public class DeviceDefaultApi implements IRequestApi {

    private Integer id;
    private String remarks;

    public DeviceDefaultApi setId(Integer id) {
        this.id = id;
        return this;
    }

    public DeviceDefaultApi setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/my/deviceDefault";
    }
}
