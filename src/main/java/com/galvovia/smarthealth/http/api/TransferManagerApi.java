/*
 * Describes a request that sends one record id to the transfer-manager endpoint; the setter
 * returns this for chaining.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 设置首要联系人
 */

public class TransferManagerApi implements IRequestApi {

    private Integer id;

    public TransferManagerApi setId(Integer id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/my/transferManager";
    }
}
