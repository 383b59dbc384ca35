/*
 * Immutable record carrying a candidate's identity, contact details, current job, experience and
 * profile status as a flat summary.
 */
package com.eltalix.candidate.dto;

import java.math.BigDecimal;
import java.util.UUID;

public record ApplicantSummary(
        UUID userId,
        String fullName,
        String email,
        String countryCode,
        String phoneNumber,
        String currentRole,
        String currentCompany,
        BigDecimal totalExperienceYears,
        String profileStatus,
        boolean verified
) {
}
