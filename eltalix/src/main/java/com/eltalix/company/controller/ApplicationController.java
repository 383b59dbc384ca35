/*
 * Exposes job-application endpoints under /company/jobs, the same base path as JobController:
 * candidates apply, and recruiters list, count and update applicants. Each handler takes the
 * caller's id and account type from the authenticated CurrentUser principal and passes them to
 * ApplicationService. The result is wrapped in ApiResponse.success. The two handlers that read the
 * Authorization header forward its raw value to the service.
 */
package com.eltalix.company.controller;

import com.eltalix.company.dto.ApplicationDtos;
import com.eltalix.company.enums.ApplicationStatus;
import com.eltalix.company.security.CurrentUser;
import com.eltalix.company.service.ApplicationService;
import com.eltalix.core.response.ApiResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.security.core.annotation.AuthenticationPrincipal;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/company/jobs")
@RequiredArgsConstructor
@Tag(name = "Job Applications")
public class ApplicationController {

    private final ApplicationService applicationService;

    @PostMapping("/{jobId}/apply")
    @Operation(summary = "Apply to a job (candidate)")
    public ApiResponse<Void> apply(@AuthenticationPrincipal CurrentUser currentUser,
                                   @PathVariable UUID jobId) {
        // The job comes from the path and the applicant from the token. Nothing is returned, so
        // the response data is null.
        applicationService.apply(jobId, currentUser.id(), currentUser.accountType());
        return ApiResponse.success("Application submitted", null);
    }

    @GetMapping("/{jobId}/applications")
    @Operation(summary = "List applicants for a job (recruiter)")
    public ApiResponse<Page<ApplicationDtos.ApplicationResponse>> list(@AuthenticationPrincipal CurrentUser currentUser,
                                                       @PathVariable UUID jobId,
                                                       @RequestParam(required = false) String status,
                                                       @RequestParam(defaultValue = "0") int page,
                                                       @RequestParam(defaultValue = "20") int size,
                                                       @RequestHeader("Authorization") String authorization) {
        // A missing or blank status means no filter and is passed as null. Any other value is
        // uppercased first, so 'x' and 'X' resolve alike, and a name with no matching constant
        // makes valueOf throw IllegalArgumentException.
        ApplicationStatus statusFilter = (status == null || status.isBlank())
                ? null
                : ApplicationStatus.valueOf(status.toUpperCase());
        // PageRequest.of rejects a negative page or a size below 1. With the defaults page=0 and
        // size=20 the first 20 applicants come back; page=2 would cover items 40 to 59.
        return ApiResponse.success("Applications loaded",
                applicationService.list(jobId, currentUser.id(), currentUser.accountType(),
                        statusFilter, PageRequest.of(page, size), authorization));
    }

    @GetMapping("/{jobId}/applications/counts")
    @Operation(summary = "Applicant counts by status (for tabs)")
    public ApiResponse<ApplicationDtos.ApplicationCountsResponse> counts(@AuthenticationPrincipal CurrentUser currentUser,
                                                         @PathVariable UUID jobId) {
        // Takes no filter or paging parameters; the service computes the counts for the whole job.
        return ApiResponse.success("Application counts loaded",
                applicationService.counts(jobId, currentUser.id(), currentUser.accountType()));
    }

    @PatchMapping("/{jobId}/applications/{applicationId}/status")
    @Operation(summary = "Update an applicant's status (recruiter)")
    public ApiResponse<ApplicationDtos.ApplicationResponse> updateStatus(@AuthenticationPrincipal CurrentUser currentUser,
                                                         @PathVariable UUID jobId,
                                                         @PathVariable UUID applicationId,
                                                         @Valid @RequestBody ApplicationDtos.StatusUpdateRequest request,
                                                         @RequestHeader("Authorization") String authorization) {
        // The new status is read from the validated body, while the job id and application id both
        // come from the path. The full Authorization header value is passed on unchanged.
        return ApiResponse.success("Status updated",
                applicationService.updateStatus(jobId, applicationId, currentUser.id(), currentUser.accountType(),
                        request.status(), authorization));
    }
}
