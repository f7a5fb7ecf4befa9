/*
 * Describes a request that sends a person's name, sex, birthday, ID card number, mobile and device
 * code to the add-user-info endpoint. Each setter returns this, so a caller builds the whole body
 * in one chain, and any field left unset stays null.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 修改联系人
 */

public class UpdateUserInfoApi implements IRequestApi {

    private String name;
    /**
     * Boxed Integer, so an unset sex stays null instead of defaulting to 0.
     */
    private Integer sex;
    /**
     * The birthday is held as a plain string, and this class does not check its format.
     */
    private String birthday;
    private String idCard;
    private String snCode;
    private String mobile;

    public UpdateUserInfoApi setName(String name) {
        this.name = name;
        return this;
    }

    public UpdateUserInfoApi setSex(Integer sex) {
        this.sex = sex;
        return this;
    }

    public UpdateUserInfoApi setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public UpdateUserInfoApi setIdCard(String idCard) {
        this.idCard = idCard;
        return this;
    }

    public UpdateUserInfoApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    public UpdateUserInfoApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/basicInfo/addUserInfo";
    }
}
