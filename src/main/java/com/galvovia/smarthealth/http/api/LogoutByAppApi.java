/*
 * Describes the logout request, which carries no parameters and only supplies its endpoint path.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *   退出APP登录
 */
public class LogoutByAppApi implements IRequestApi {
    @Override
    public String getApi() {
        return "app/v1/logoutByApp";
    }
}
