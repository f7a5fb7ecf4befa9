/*
 * Describes the login request, a username plus a code and a login type set through chained
 * setters, and LoginBean, the reply carrying a token and its expiry time as strings.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    登录接口
 */
public final class LoginApi implements IRequestApi {

    private String username;
    private String code;
    /**
     * A primitive int, so a request built without setLoginType carries 0.
     */
    private int loginType;

    public LoginApi setUsername(String username) {
        this.username = username;
        return this;
    }

    public LoginApi setCode(String code) {
        this.code = code;
        return this;
    }

    public LoginApi setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/login";
    }

    public final static class LoginBean {
        private String token;
        /**
         * Kept as a String; any parsing into a time value is left to callers.
         */
        private String exipreTime;


        public String getToken() {
            return token;
        }

        public String getExipreTime() {
            return exipreTime;
        }
    }
}
