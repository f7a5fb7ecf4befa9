/*
 * Describes the request for real-time data from one device, identified only by its SN code set
 * through a chained setter.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 类说明：实时数据
 */
public class RealTimeDataApi implements IRequestApi {

    private String snCode;

    public RealTimeDataApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/init/realTimeData";
    }
}
