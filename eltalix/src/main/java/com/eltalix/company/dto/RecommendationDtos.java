/*
 * Holds one candidate suggestion: identity and profile fields, an integer score, and how many of
 * the required skills matched.
 */
package com.eltalix.company.dto;

import java.math.BigDecimal;
import java.util.UUID;

public class RecommendationDtos {

    public record CandidateRecommendation(
            UUID userId,
            String fullName,
            String currentRole,
            String currentLocation,
            BigDecimal experienceYears,
            int score,
            int skillsMatched,
            int skillsRequired
    ) {}
}
