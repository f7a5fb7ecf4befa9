/*
 * Supplies the HTTP library with the base host, taken from AppConfig at each call, and tells it to
 * send request bodies as JSON.
 */
package com.galvovia.smarthealth.http.model;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;
import com.galvovia.smarthealth.other.AppConfig;

/**
 *  网络请求地址
 */
public class RequestServer implements IRequestServer {

    /**
     * 根据环境获取请求地址
     */
    @Override
    public String getHost() {
        // 如果是内网调试请把内网地址填到这里
        return AppConfig.getHostUrl();
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

}
