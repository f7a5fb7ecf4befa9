// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls.
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

public interface IRequestServer {

    String getHost();

    default BodyType getBodyType() {
        return BodyType.FORM;
    }
}
