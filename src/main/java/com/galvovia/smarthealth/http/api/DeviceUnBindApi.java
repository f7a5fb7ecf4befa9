/*
 * Deletes a bound device by its record id, a boxed Integer that stays null until setId is called.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 删除设备 api
 */
public class DeviceUnBindApi implements IRequestApi {
    private Integer id;

    public DeviceUnBindApi setId(Integer id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/my/deviceUnBind";
    }
}
