/*
 * Describes the request that sets the read state of safety alerts for one device and one month,
 * both set through chained setters that return this.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 	安全预警阅读状态接口
 */
public class ReadAlarmEventApi implements IRequestApi {
    /**
     * 	设备SN号
     */
    private String sn;
    /**
     * 	查询某月年月 yyyy-MM
     */
    private String month;

    public ReadAlarmEventApi setSn(String sn) {
        this.sn = sn;
        return this;
    }

    /**
     * The field note asks for a yyyy-MM string, but the format is not checked here.
     */
    public ReadAlarmEventApi setMonth(String month) {
        this.month = month;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/readAlarmEvent";
    }
}
