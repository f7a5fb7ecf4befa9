/*
 * Fetches one device's details, including its radar settings, by record id and client type.
 * DeviceDetailBean holds the reply: identity fields (id, serial code, manager name), role flags
 * for the current user, and on/off switches for the lamps, real-time alarms, phone notices and
 * health reports. Every flag is a primitive boolean, so a key missing from the reply reads as
 * false.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取详情包括雷达参数设置信息 api
 */
public class DeviceDetailsApi implements IRequestApi {
    private Integer id;
    private Integer clientType;

    public DeviceDetailsApi setId(Integer id) {
        this.id = id;
        return this;
    }

    public DeviceDetailsApi setClientType(Integer clientType) {
        this.clientType = clientType;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/my/deviceDetails";
    }


    public static final class DeviceDetailBean {
        /**
         * id : null
         * snCode : 00:12:22:11:10:01
         * isManager : false
         * isShare : false
         * offBedLampFlag : true
         * networkLampFlag : true
         * realTimeAlarmFlag : true
         * offBedLampTime : string
         * networkLampTime : string
         * healthReportFlag : 1
         * telNotifyFlag : 1
         */


        private int id;
        private String snCode;
        private boolean isManager;//是否为管理员
        private boolean isShare;
        private boolean offBedLampFlag; //离床气氛灯
        private boolean networkLampFlag; // 断网警示灯
        private boolean realTimeAlarmFlag;//实时告警开关
        /**
         * This flag does not appear in the sample. Like the other flags, it reads as false when
         * the reply omits it.
         */
        private boolean onLineFlag;


        /**
         * managerName and emergencyContactTel are Strings, as snCode is, so they can be null when
         * the reply omits them.
         */
        private String managerName;
        private String emergencyContactTel;//紧急联系人号码
        private boolean telNotifyFlag;//断网电话提醒
        private boolean healthReportFlag;//推送健康报告

        public String getEmergencyContactTel() {
            return emergencyContactTel;
        }

        public boolean isHealthReportFlag() {
            return healthReportFlag;
        }

        /**
         * The id is a primitive int, so it reads as 0 when the reply gives no value, as in the
         * sample where it is null.
         */
        public int getId() {
            return id;
        }

        public boolean isManager() {
            return isManager;
        }

        public boolean isShare() {
            return isShare;
        }

        public String getManagerName() {
            return managerName;
        }

        public boolean isNetworkLampFlag() {
            return networkLampFlag;
        }

        public boolean isOffBedLampFlag() {
            return offBedLampFlag;
        }

        public boolean isOnLineFlag() {
            return onLineFlag;
        }

        public boolean isRealTimeAlarmFlag() {
            return realTimeAlarmFlag;
        }

        public String getSnCode() {
            return snCode;
        }

        public boolean isTelNotifyFlag() {
            return telNotifyFlag;
        }
    }

}
