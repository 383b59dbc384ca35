/*
 * Returns a fixed status payload at GET /health, a path that SecurityConfig leaves open to
 * unauthenticated callers.
 */
package com.eltalix.candidate.controller;

import com.eltalix.core.response.ApiResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/health")
@Tag(name = "Service Health")
public class HealthController {

    @GetMapping
    @Operation(summary = "Check candidate API health")
    public ApiResponse<Map<String, String>> health() {
        // The map is constant, so the reply says UP whenever this controller can serve a request;
        // no database or downstream check is made.
        return ApiResponse.success("Candidate API is running", Map.of(
                "service", "candidate-api",
                "status", "UP"
        ));
    }
}
