/*
 * Handles recruiter job management under /company/jobs: drafts, publishing, updates, filtered
 * listing, status counts, a dashboard payload, job detail and candidate recommendations.
 * Recommendations go to RecommendationService with the caller's raw Authorization header; every
 * other call goes to JobService. Every handler passes the caller's id and account type from
 * CurrentUser and wraps the result in ApiResponse.success. The literal paths /draft, /publish,
 * /counts and /dashboard sit beside /{id} patterns. Spring prefers literal segments, and id must
 * parse as a UUID.
 */
package com.eltalix.company.controller;

import com.eltalix.company.dto.JobDtos;
import com.eltalix.company.dto.RecommendationDtos;
import com.eltalix.company.enums.JobStatus;
import com.eltalix.company.security.CurrentUser;
import com.eltalix.company.service.JobService;
import com.eltalix.company.service.RecommendationService;
import com.eltalix.core.response.ApiResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.security.core.annotation.AuthenticationPrincipal;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/company/jobs")
@RequiredArgsConstructor
@Tag(name = "Jobs")
public class JobController {

    private final JobService jobService;
    /**
     * Used only by the recommendations endpoint.
     */
    private final RecommendationService recommendationService;

    @PostMapping("/draft")
    @Operation(summary = "Save a job as draft")
    public ApiResponse<JobDtos.JobDetailResponse> saveDraft(@AuthenticationPrincipal CurrentUser currentUser,
                                                    @Valid @RequestBody JobDtos.JobUpsertRequest request) {
        // Draft and publish endpoints take the same JobUpsertRequest, so the same @Valid rules
        // apply to a draft as to a published job.
        return ApiResponse.success("Job draft saved",
                jobService.saveDraft(currentUser.id(), currentUser.accountType(), request));
    }

    @PostMapping("/publish")
    @Operation(summary = "Create and publish a job in one call")
    public ApiResponse<JobDtos.JobDetailResponse> createAndPublish(@AuthenticationPrincipal CurrentUser currentUser,
                                                           @Valid @RequestBody JobDtos.JobUpsertRequest request) {
        // Creates and publishes in one request, instead of saveDraft followed by POST
        // /{id}/publish.
        return ApiResponse.success("Job published",
                jobService.createAndPublish(currentUser.id(), currentUser.accountType(), request));
    }

    @PutMapping("/{id}")
    @Operation(summary = "Update an existing job")
    public ApiResponse<JobDtos.JobDetailResponse> updateJob(@AuthenticationPrincipal CurrentUser currentUser,
                                                    @PathVariable UUID id,
                                                    @Valid @RequestBody JobDtos.JobUpsertRequest request) {
        // Applies the full upsert body to the job chosen by the path id.
        return ApiResponse.success("Job updated",
                jobService.updateJob(id, currentUser.id(), currentUser.accountType(), request));
    }

    @PostMapping("/{id}/publish")
    @Operation(summary = "Publish an existing draft job")
    public ApiResponse<JobDtos.JobDetailResponse> publishExisting(@AuthenticationPrincipal CurrentUser currentUser,
                                                          @PathVariable UUID id) {
        // Takes no body; the path id alone selects the job to publish.
        return ApiResponse.success("Job published", jobService.publishJob(id, currentUser.id(), currentUser.accountType()));
    }

    @GetMapping
    @Operation(summary = "List jobs (optionally filtered by status, location, function, experience)")
    public ApiResponse<Page<JobDtos.JobSummaryResponse>> listJobs(@AuthenticationPrincipal CurrentUser currentUser,
                                                          @RequestParam(required = false) String status,
                                                          @RequestParam(required = false) String location,
                                                          @RequestParam(required = false) String function,
                                                          @RequestParam(required = false) Integer expMin,
                                                          @RequestParam(required = false) Integer expMax,
                                                          @RequestParam(defaultValue = "0") int page,
                                                          @RequestParam(defaultValue = "20") int size) {
        // status takes a comma-separated list: parts are trimmed, empty ones dropped, and the rest
        // uppercased before JobStatus.valueOf. So ' draft ,,closed ' becomes lookups of DRAFT and
        // CLOSED, and any unknown name throws IllegalArgumentException. A missing or blank
        // parameter gives null, while ',' alone gives an empty list.
        List<JobStatus> statusFilter = (status == null || status.isBlank())
                ? null
                : Arrays.stream(status.split(","))
                        .map(String::trim)
                        .filter(s -> !s.isEmpty())
                        .map(s -> JobStatus.valueOf(s.toUpperCase()))
                        .toList();
        // location, function, expMin and expMax are passed through as given and may be null, and
        // nothing here compares expMin with expMax. Paging defaults to page 0 with 20 items.
        return ApiResponse.success("Jobs loaded",
                jobService.listJobs(currentUser.id(), currentUser.accountType(),
                        statusFilter, location, function, expMin, expMax, PageRequest.of(page, size)));
    }

    @GetMapping("/counts")
    @Operation(summary = "Get job counts by status (for dashboard)")
    public ApiResponse<JobDtos.JobCountResponse> getJobCounts(@AuthenticationPrincipal CurrentUser currentUser) {
        // No parameters beyond the caller; the service groups the counts by status.
        return ApiResponse.success("Job counts loaded",
                jobService.getJobCounts(currentUser.id(), currentUser.accountType()));
    }

    @GetMapping("/dashboard")
    @Operation(summary = "Company dashboard payload: job counts + active jobs with funnel counts")
    public ApiResponse<JobDtos.DashboardResponse> getDashboard(@AuthenticationPrincipal CurrentUser currentUser,
                                                       @RequestParam(defaultValue = "5") int limit) {
        // limit defaults to 5 and is passed on without bounds checks, so its allowed range is up
        // to the service.
        return ApiResponse.success("Dashboard loaded",
                jobService.dashboard(currentUser.id(), currentUser.accountType(), limit));
    }

    @GetMapping("/{id}")
    @Operation(summary = "Get job detail")
    public ApiResponse<JobDtos.JobDetailResponse> getJob(@AuthenticationPrincipal CurrentUser currentUser,
                                                 @PathVariable UUID id) {
        // Loads one job by its path id together with the caller's identity.
        return ApiResponse.success("Job loaded", jobService.getJob(id, currentUser.id(), currentUser.accountType()));
    }

    @GetMapping("/{id}/recommendations")
    @Operation(summary = "Top recommended candidates for a job (weighted match-score ranked)")
    public ApiResponse<List<RecommendationDtos.CandidateRecommendation>> getRecommendations(@AuthenticationPrincipal CurrentUser currentUser,
                                                                         @PathVariable UUID id,
                                                                         @RequestParam(defaultValue = "5") int limit,
                                                                         @RequestHeader("Authorization") String authorization) {
        // limit defaults to 5. The full Authorization header value, scheme included, goes
        // unchanged to RecommendationService along with the job id and caller.
        return ApiResponse.success("Recommendations loaded",
                recommendationService.recommend(id, currentUser.id(), currentUser.accountType(), limit, authorization));
    }
}
