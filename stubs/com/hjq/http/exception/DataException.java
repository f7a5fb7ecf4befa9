// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls.
package com.hjq.http.exception;

/** An answer that could not be read or parsed. */
public final class DataException extends HttpException {

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
