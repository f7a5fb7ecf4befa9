/*
 * An HttpException that also carries an arbitrary data object next to its message; the object is
 * set once in either constructor and read back through getData.
 */
package com.galvovia.smarthealth.http.exception;

import com.hjq.http.exception.HttpException;

public final class ResultException extends HttpException {
    /**
     * Final, and holds whatever the caller passed, including null.
     */
    private final Object mData;
    public ResultException(String message, Object data) {
        super(message);
        this.mData = data;
    }

    public ResultException(String message, Throwable cause, Object data) {
        super(message, cause);
        this.mData = data;
    }

    /**
     * 获取错误数据对象
     */
    public Object getData() {
        return mData;
    }
}
