// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls.
package com.hjq.http.config;

public interface IRequestApi {

    /** The path appended to the server's host. */
    String getApi();
}
