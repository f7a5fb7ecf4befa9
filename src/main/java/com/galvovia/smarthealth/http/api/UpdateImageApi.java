/*
 * Describes an upload request for one image file that also implements IRequestServer, so getHost
 * supplies the host used for this request alone; setFile returns this for chaining.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

import java.io.File;

public class UpdateImageApi implements IRequestServer, IRequestApi {
    private File file;

    public UpdateImageApi setFile(File file) {
        this.file = file;
        return this;
    }

    @Override
    public String getApi() {
        return "api/tenant/uploadImg";
    }

    @Override
    public String getHost() {
        return "https://dev.example/";
    }
}
