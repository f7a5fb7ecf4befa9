/*
 * Pairs a request to the user-info endpoint, keyed by a device code, with UserInfoBean, which
 * holds a person's id, name, sex, birthday, ID card and mobile. The bean has only getters, with no
 * setters and no constructor arguments, so nothing in this code fills its fields.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取个人信息
 */

public class UserInfoApi implements IRequestApi {

    private String snCode;


    public UserInfoApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/my/userInfo";
    }

    /**
     * Static nested class, so it can be created without an enclosing UserInfoApi instance.
     */
    public static final class UserInfoBean {
        private String birthday;
        private Integer id;
        private String idCard;
        private String mobilePhone;
        private String name;
        private Integer sex;

        public String getBirthday() {
            return birthday;
        }

        public Integer getId() {
            return id;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getName() {
            return name;
        }

        public Integer getSex() {
            return sex;
        }
    }
}
