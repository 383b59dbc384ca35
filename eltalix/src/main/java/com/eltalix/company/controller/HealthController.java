/*
 * Answers an unauthenticated GET /health with a fixed OK payload, so probes can check the service
 * without a token.
 */
package com.eltalix.company.controller;

import com.eltalix.core.response.ApiResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/health")
@Tag(name = "Health")
public class HealthController {

    @GetMapping
    @Operation(summary = "Service health check")
    public ApiResponse<String> health() {
        // No dependencies are checked; any response means the app is serving requests.
        return ApiResponse.success("company-service is running", "OK");
    }
}
