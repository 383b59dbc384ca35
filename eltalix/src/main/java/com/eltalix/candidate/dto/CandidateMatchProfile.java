package com.eltalix.candidate.dto;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/**
 * A read-only denormalized view of a candidate.
 */
public record CandidateMatchProfile(
        UUID userId,
        String fullName,
        String currentRole,
        String currentLocation,
        String preferredLocation,
        BigDecimal totalExperienceYears,
        List<String> skills,
        List<String> educationDegrees,
        int certificationCount,
        boolean verified
) {
}
