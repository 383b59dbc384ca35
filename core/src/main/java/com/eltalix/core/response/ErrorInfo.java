/*
 * Error detail record; Jackson omits null fields, so validationErrors drops out of the JSON when
 * absent.
 */
package com.eltalix.core.response;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
public record ErrorInfo(
        String code,
        String path,
        Map<String, String> validationErrors
) {
}
