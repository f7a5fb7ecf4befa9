/*
 * Changes one or more switches of a device chosen by id: sharing, the network-loss lamp and the
 * off-bed lamp. Each switch is a boxed Integer that stays null unless its setter is called, so a
 * caller sets only the properties it wants changed. Every setter returns this for chaining.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 修改设备属性 api
 * 接口修改雷达属性
 * (isShare：是否分享  networkLamp：断网 offBedLamp：离床)
 * 状态都为非必传参数，传一个修改一个，传两个修改两个。
 */
public class DevicePropertyApi implements IRequestApi {
    @Override
    public String getApi() {
        return "app/v1/my/deviceProperty";
    }

    private Integer id;
    private Integer isShare;

    private Integer networkLamp;
    private Integer offBedLamp;


    public DevicePropertyApi setId(Integer id) {
        this.id = id;
        return this;
    }

    public DevicePropertyApi setIsShare(Integer isShare) {
        this.isShare = isShare;
        return this;
    }

    public DevicePropertyApi setNetworkLamp(Integer networkLamp) {
        this.networkLamp = networkLamp;
        return this;
    }

    public DevicePropertyApi setOffBedLamp(Integer offBedLamp) {
        this.offBedLamp = offBedLamp;
        return this;
    }


}
