/*
 * Describes the request that sets the remark on one linked friend, chosen by its numeric ID; no
 * reply bean is declared here.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *   关联好友绑定备注接口
 */
public class RelFriendsRemarksApi implements IRequestApi {
    private Integer id;
    private String remarks;

    public RelFriendsRemarksApi setId(Integer id) {
        this.id = id;
        return this;
    }

    public RelFriendsRemarksApi setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/my/relFriendsRemarks";
    }
}
