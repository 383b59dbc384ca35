/*
 * recommend checks the account type and job ownership, loads the whole candidate pool from
 * CandidateClient page by page, scores each candidate against the job and returns the top limit.
 * score turns each factor into a fraction from 0 to 1 through the helper methods, multiplies it by
 * its weight and rounds the sum. Every text comparison goes through normalize and overlaps:
 * trimmed, lowercased, and a substring match in either direction.
 */
package com.eltalix.company.service;

import com.eltalix.company.client.CandidateClient;
import com.eltalix.company.client.CandidateClient.CandidateMatchProfile;
import com.eltalix.company.dto.RecommendationDtos.CandidateRecommendation;
import com.eltalix.company.entity.Job;
import com.eltalix.company.entity.JobSkill;
import com.eltalix.company.repository.JobRepository;
import com.eltalix.core.enums.AccountType;
import com.eltalix.core.exception.BusinessException;
import com.eltalix.core.exception.ResourceNotFoundException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Ranks the submitted candidates of candidate-api's pool against a job with a weighted match score (0-100):
 * skills 50 (a mandatory skill weighs twice an optional one), experience 20, location 15, education 10,
 * current role against the job title 5.
 */
@Service
@RequiredArgsConstructor
public class RecommendationService {

    /**
     * Also the stop signal for fetching: a batch shorter than this ends the loop.
     */
    private static final int POOL_PAGE_SIZE = 100;
    private static final double SKILL_WEIGHT = 50;
    private static final double EXPERIENCE_WEIGHT = 20;
    private static final double LOCATION_WEIGHT = 15;
    private static final double EDUCATION_WEIGHT = 10;
    private static final double ROLE_WEIGHT = 5;
    private static final int MANDATORY_SKILL_WEIGHT = 2;
    private static final int OPTIONAL_SKILL_WEIGHT = 1;

    private final JobRepository jobRepository;
    private final CandidateClient candidateClient;

    @Transactional(readOnly = true)
    public List<CandidateRecommendation> recommend(UUID jobId, UUID userId, AccountType accountType, int limit,
                                                   String authorization) {
        if (accountType != AccountType.RECRUITMENT_COMPANY) {
            throw new BusinessException("INVALID_ACCOUNT_TYPE",
                    "This endpoint is only available to recruitment company accounts");
        }
        Job job = jobRepository.findByIdAndUserId(jobId, userId)
                .orElseThrow(() -> new ResourceNotFoundException("Job not found"));
        List<CandidateMatchProfile> pool = new ArrayList<>();
        // Fetches until a short page arrives, and the whole pool is held in memory. When the pool
        // size is an exact multiple of 100, one extra request returns an empty page, and an empty
        // first page gives an empty result.
        for (int page = 0; ; page++) {
            // The caller's authorization value is passed through to the candidate client.
            List<CandidateMatchProfile> batch = candidateClient.fetchCandidatePool(page, POOL_PAGE_SIZE, authorization);
            pool.addAll(batch);
            if (batch.size() < POOL_PAGE_SIZE) {
                break;
            }
        }
        // Sorted on the rounded score, highest first. Stream sorting is stable, so ties keep pool
        // order, and a negative limit makes Stream.limit throw.
        return pool.stream()
                .map(candidate -> score(job, candidate))
                .sorted(Comparator.comparingInt(CandidateRecommendation::score).reversed())
                .limit(limit)
                .toList();
    }

    private CandidateRecommendation score(Job job, CandidateMatchProfile candidate) {
        // Candidate skills are normalized into a set, so lookups ignore case and surrounding
        // spaces, and duplicates collapse.
        Set<String> candidateSkills = candidate.skills() == null ? Set.of()
                : candidate.skills().stream().map(RecommendationService::normalize).collect(Collectors.toSet());
        int totalWeight = 0;
        int matchedWeight = 0;
        int matched = 0;
        // With job skills Java (mandatory), SQL (mandatory) and Docker (optional), totalWeight is
        // 5. A candidate with Java and Docker gets matchedWeight 3 and matched 2.
        for (JobSkill skill : job.getSkills()) {
            int weight = skill.isMandatory() ? MANDATORY_SKILL_WEIGHT : OPTIONAL_SKILL_WEIGHT;
            totalWeight += weight;
            if (candidateSkills.contains(normalize(skill.getName()))) {
                matchedWeight += weight;
                matched++;
            }
        }
        // A job with no skills gives every candidate the full skill fraction. Otherwise, in the
        // example above, 3/5 = 0.6.
        double skillScore = totalWeight == 0 ? 1 : (double) matchedWeight / totalWeight;
        // Continuing the example with skill 0.6, experience 1, location 0, education 1 and a role
        // match: 30+20+0+10+5 = 65.
        double score = SKILL_WEIGHT * skillScore
                + EXPERIENCE_WEIGHT * experienceScore(job, candidate.totalExperienceYears())
                + LOCATION_WEIGHT * locationScore(job, candidate)
                + EDUCATION_WEIGHT * educationScore(job, candidate.educationDegrees())
                + ROLE_WEIGHT * (overlaps(job.getTitle(), candidate.currentRole()) ? 1 : 0);
        // The score is rounded to the nearest int, and the matched count is reported against the
        // total number of job skills.
        return new CandidateRecommendation(
                candidate.userId(),
                candidate.fullName(),
                candidate.currentRole(),
                candidate.currentLocation(),
                candidate.totalExperienceYears(),
                (int) Math.round(score),
                matched,
                job.getSkills().size());
    }

    /** Full inside the job's range, in proportion below its minimum, half above its maximum. */
    private static double experienceScore(Job job, BigDecimal experienceYears) {
        // A candidate with no experience value scores 0 here.
        if (experienceYears == null) return 0;
        double years = experienceYears.doubleValue();
        Integer min = job.getExperienceMinYears();
        Integer max = job.getExperienceMaxYears();
        // With min 4 and 3 years the fraction is 0.75. A null or zero min skips this step, so
        // there is no division by zero.
        if (min != null && min > 0 && years < min) return years / min;
        // With max 5, a candidate with 7 years gets 0.5.
        if (max != null && years > max) return 0.5;
        return 1;
    }

    private static double locationScore(Job job, CandidateMatchProfile candidate) {
        String location = job.getWorkplaceLocation();
        // A job with no workplace location gives every candidate the full location score.
        if (location == null || location.isBlank()) return 1;
        // Either the candidate's current or preferred location may match.
        return overlaps(location, candidate.currentLocation()) || overlaps(location, candidate.preferredLocation()) ? 1 : 0;
    }

    private static double educationScore(Job job, List<String> degrees) {
        String qualification = job.getEducationQualification();
        if (qualification == null || qualification.isBlank()) return 1;
        // When the job names a qualification, a null degree list scores 0, and any one overlapping
        // degree scores 1.
        return degrees != null && degrees.stream().anyMatch(degree -> overlaps(qualification, degree)) ? 1 : 0;
    }

    /** True when either text contains the other, ignoring case. */
    private static boolean overlaps(String a, String b) {
        // Null or blank text on either side never counts as a match.
        if (a == null || b == null || a.isBlank() || b.isBlank()) return false;
        String x = normalize(a);
        String y = normalize(b);
        // For example, "Software Engineer" and " senior software engineer" overlap, because the
        // first is contained in the second once both are normalized.
        return x.contains(y) || y.contains(x);
    }

    private static String normalize(String value) {
        // Null becomes the empty string, so callers can compare without their own null checks.
        return value == null ? "" : value.trim().toLowerCase();
    }
}
