// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls.
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    /** Turns an answer into an object of the callback's generic type; throws to report a failure. */
    Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception;

    /** Turns a transport failure (or one thrown by requestSucceed) into the exception handed to onFail. */
    Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e);
}
