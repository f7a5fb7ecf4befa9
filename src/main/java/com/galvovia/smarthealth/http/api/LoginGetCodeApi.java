/*
 * Describes the request that sends a login SMS to one mobile number; CodeBean wraps the single
 * code string in the reply.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    发送登录短信
 */
public class LoginGetCodeApi implements IRequestApi {


    private String mobile;

    /**
     * Not validated here; the number is kept exactly as given.
     */
    public LoginGetCodeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }


    @Override
    public String getApi() {
        return "app/v1/sendLoginSms";
    }

    public static final class CodeBean {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
