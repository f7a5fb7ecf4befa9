/*
 * Subtype of HttpException with a message constructor and a message-plus-cause constructor, so
 * handlers can catch it separately.
 */
package com.galvovia.smarthealth.http.exception;

import com.hjq.http.exception.HttpException;

/**
 * Token 异常
 */
public final class TokenException extends HttpException {
    public TokenException(String message) {
        super(message);
    }

    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
