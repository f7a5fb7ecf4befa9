/*
 * Runs the pre-deletion check for a bound device, which is identified by a boxed Integer record
 * id, just as the delete request is.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 删除设备前检查 api
 */
public class DeviceUnBindCheckApi implements IRequestApi {
    private Integer id;

    public DeviceUnBindCheckApi setId(Integer id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/my/deviceUnBindCheck";
    }
}
