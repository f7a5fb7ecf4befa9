/*
 * Gson fills the private fields by name. The JSON key behind getMessage is therefore "msg", and
 * data takes whatever type T the caller parsed with.
 */
package com.galvovia.smarthealth.http.model;

import androidx.annotation.NonNull;

/**
 * The envelope of every answer: {code, msg, data}. Code 200 is success and 1001 a missing or
 * expired token; RequestHandler turns any other code into a failure.
 */
public class HttpData<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Only exactly 200 counts as success; any other code, including 1001, does not.
     */
    public boolean isRequestSucceed() {
        return code == 200;
    }

    public boolean isTokenFailure() {
        return code == 1001;
    }

    @NonNull
    @Override
    public String toString() {
        // Includes data through its own toString, so the output is only as readable as that type
        // makes it.
        return "HttpData{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
