/*
 * Unchecked error carrying a machine-readable code and an HTTP status, both of which the global
 * handler copies into the failure response.
 */
package com.eltalix.core.exception;

import lombok.Getter;

import org.springframework.http.HttpStatus;

@Getter
public class BusinessException extends RuntimeException {

    private final String code;
    private final HttpStatus status;

    /**
     * Without an explicit status the answer is 400 Bad Request.
     */
    public BusinessException(String code, String message) {
        this(code, message, HttpStatus.BAD_REQUEST);
    }

    public BusinessException(String code, String message, HttpStatus status) {
        super(message);
        this.code = code;
        this.status = status;
    }
}
