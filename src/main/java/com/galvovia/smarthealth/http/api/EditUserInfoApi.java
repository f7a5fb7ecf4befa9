/*
 * Edits a user's profile record, chosen by id. The fields are birthday, ID card number, mobile
 * phone, name and sex. Each setter returns this so calls chain. Birthday, ID card and phone are
 * plain strings and sex is a boxed Integer; anything not set stays null.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 编辑用户信息 api
 */
public class EditUserInfoApi implements IRequestApi {
    private Integer id;
    private String birthday;
    private String idCard;
    private String mobilePhone;
    private String name;
    private Integer sex;


    public EditUserInfoApi setId(Integer id) {
        this.id = id;
        return this;
    }

    public EditUserInfoApi setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public EditUserInfoApi setName(String name) {
        this.name = name;
        return this;
    }

    public EditUserInfoApi setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
        return this;
    }

    public EditUserInfoApi setIdCard(String idCard) {
        this.idCard = idCard;
        return this;
    }

    public EditUserInfoApi setSex(Integer sex) {
        this.sex = sex;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/my/editUserInfo";
    }

}
