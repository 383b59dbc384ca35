/*
 * Single JSON envelope for every answer: success carries data, failure carries error info, and
 * null components are left out so each shape shows only its own fields.
 */
package com.eltalix.core.response;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public record ApiResponse<T>(
        boolean success,
        String message,
        T data,
        ErrorInfo error
) {

    public static <T> ApiResponse<T> success(String message, T data) {
        return new ApiResponse<>(true, message, data, null);
    }

    public static <T> ApiResponse<T> failure(String message, ErrorInfo error) {
        return new ApiResponse<>(false, message, null, error);
    }
}
