/*
 * Lists the users bound to one device, chosen by serial code. The reply, DeviceBindUserListBean,
 * wraps a list of DeviceBindUserInfoBean entries, each with a user id and a user name.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 已经绑定用户 api
 */
public class DeviceBindApi implements IRequestApi {

    /**
     * snCode : d41d8cd98f00b204e9800998ecf8427e
     */
    private String snCode;

    public DeviceBindApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/my/deviceBind";
    }


    public static final class DeviceBindUserListBean {
        /**
         * This is null if the reply leaves out the list, so check it before iterating.
         */
        private List<DeviceBindUserInfoBean> deviceBindUserList;

        public List<DeviceBindUserInfoBean> getDeviceBindUserList() {
            return deviceBindUserList;
        }
    }

    public static final class DeviceBindUserInfoBean {

        /**
         * id : 103
         */

        private Integer id;
        private String userName;

        /**
         * The id is a boxed Integer and can be null.
         */
        public Integer getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }
    }
}
