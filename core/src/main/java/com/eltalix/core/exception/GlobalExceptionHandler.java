/*
 * Turns business and bean-validation exceptions thrown by controllers into the shared ApiResponse
 * failure envelope, always adding the request path to the error info. Business errors keep their
 * own status and code. Validation errors always answer 400 with code VALIDATION_ERROR and a map of
 * field messages.
 */
package com.eltalix.core.exception;

import com.eltalix.core.response.ApiResponse;
import com.eltalix.core.response.ErrorInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class GlobalExceptionHandler {

    @ExceptionHandler(BusinessException.class)
    public ResponseEntity<ApiResponse<Void>> handleBusiness(BusinessException ex, HttpServletRequest request) {
        // The status comes from the exception, so a 409 thrown deep in a service reaches the
        // client as 409; no field map is sent.
        return ResponseEntity.status(ex.getStatus())
                .body(ApiResponse.failure(ex.getMessage(), new ErrorInfo(ex.getCode(), request.getRequestURI(), null)));
    }

    @ExceptionHandler(MethodArgumentNotValidException.class)
    public ResponseEntity<ApiResponse<Void>> handleValidation(MethodArgumentNotValidException ex,
                                                              HttpServletRequest request) {
        // LinkedHashMap keeps fields in the order the binder reported them, and putIfAbsent keeps
        // only the first message when one field breaks several constraints.
        Map<String, String> errors = new LinkedHashMap<>();
        for (FieldError error : ex.getBindingResult().getFieldErrors()) {
            errors.putIfAbsent(error.getField(), error.getDefaultMessage());
        }
        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(ApiResponse.failure("Validation failed",
                        new ErrorInfo("VALIDATION_ERROR", request.getRequestURI(), errors)));
    }
}
