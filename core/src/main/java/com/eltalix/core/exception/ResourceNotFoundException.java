/*
 * Business exception with the fixed code RESOURCE_NOT_FOUND and HTTP 404; only the message varies
 * per caller.
 */
package com.eltalix.core.exception;

import org.springframework.http.HttpStatus;

public class ResourceNotFoundException extends BusinessException {

    public ResourceNotFoundException(String message) {
        super("RESOURCE_NOT_FOUND", message, HttpStatus.NOT_FOUND);
    }
}
