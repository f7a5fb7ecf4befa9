/*
 * Describes the request for the devices other users share. getApi gives the relative path, and the
 * nested beans give the shape of the answer's data. Gson fills the beans through their field
 * names, and they expose getters only.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 亲友设备 api: the devices other users share with me
 */
public class RelativesFriendsApi implements IRequestApi {
    @Override
    public String getApi() {
        // A relative path with no leading slash.
        return "app/v1/my/relativesFriends";
    }

    public static final class DeviceFriendsBean {

        /**
         * Stays null when the answer has no deviceInfoList key, so callers must check before
         * iterating.
         */
        private List<DeviceInfoFriendBean> deviceInfoList;

        public List<DeviceInfoFriendBean> getDeviceInfoList() {
            return deviceInfoList;
        }
    }

    /**
     * One shared device. Gson maps JSON keys to these field names, so renaming a field breaks
     * parsing of that key.
     */
    public static final class DeviceInfoFriendBean {

        /**
         * id : 105
         * name : 卧室雷达
         * snCode : 00:12:22:11:10:01
         * isDefault : false
         * isRemarks : true
         * remarks : 爸爸
         * isShare : true
         */

        private int id;
        private String name;
        private String snCode;
        /**
         * The JSON key is isDefault, matching the field name. The getter drops the "get" form and
         * is named isDefault().
         */
        private boolean isDefault;
        private boolean isRemarks;
        private String remarks;
        private boolean isShare;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSnCode() {
            return snCode;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public boolean isRemarks() {
            return isRemarks;
        }

        public String getRemarks() {
            return remarks;
        }

        public boolean isShare() {
            return isShare;
        }
    }
}
