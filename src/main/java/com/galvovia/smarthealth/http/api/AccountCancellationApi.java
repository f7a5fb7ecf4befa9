/*
 * Requests cancellation of the current account; the class declares no request fields, so the path
 * from getApi is all it supplies.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 注销账号 api
 */
public class AccountCancellationApi implements IRequestApi {


    @Override
    public String getApi() {
        return "app/v1/accountCancellation";
    }


}
