/*
 * Carries job-application data to API clients: an application with its applicant details embedded,
 * per-status counts, and a request to change an application's status.
 */
package com.eltalix.company.dto;

import jakarta.validation.constraints.NotBlank;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.UUID;

public class ApplicationDtos {

    public record ApplicationResponse(
            UUID id,
            UUID candidateUserId,
            String status,
            Integer matchScore,
            Instant appliedAt,
            ApplicantInfo candidate
    ) {}

    public record ApplicantInfo(
            String fullName,
            String email,
            String phone,
            String currentRole,
            String currentCompany,
            BigDecimal experienceYears,
            boolean verified
    ) {}

    public record ApplicationCountsResponse(
            long total,
            long applied,
            long shortlisted,
            long interview,
            long offered,
            long rejected
    ) {}

    /**
     * Only non-blankness is checked here; whether the text names an accepted status is not decided
     * by this record.
     */
    public record StatusUpdateRequest(
            @NotBlank String status
    ) {}
}
