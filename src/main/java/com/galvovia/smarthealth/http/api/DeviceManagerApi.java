/*
 * Lists the devices bound to the current account. The request has no fields, and
 * DeviceManagersBean returns a list of DeviceInfoManagerBean entries, each carrying a default
 * flag, an id, a name and a serial code.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 已绑定设备 api
 */
public class DeviceManagerApi implements IRequestApi {
    @Override
    public String getApi() {
        return "app/v1/my/deviceManager";
    }


    public static final class DeviceManagersBean {

        private List<DeviceInfoManagerBean> deviceInfoList;

        public List<DeviceInfoManagerBean> getDeviceInfoList() {
            return deviceInfoList;
        }
    }

    public static final class DeviceInfoManagerBean {

        /**
         * isDefault : 0
         * id : 105
         * name : 卧室雷达
         * snCode : 00:12:22:11:10:01
         */

        private Boolean isDefault;
        private int id;

        private String name;
        private String snCode;

        public String getSnCode() {
            return snCode;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        /**
         * This returns a boxed Boolean, so it is null when the key is absent. Unboxing it directly
         * in an if condition would then throw a NullPointerException.
         */
        public Boolean getDefault() {
            return isDefault;
        }
    }

}
