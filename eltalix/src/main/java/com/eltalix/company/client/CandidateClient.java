package com.eltalix.company.client;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClient;

/**
 * Calls candidate-service's profile summary API
 * ({@code GET /profile/{userId}/summary}). Best-effort: any failure (network error,
 * non-2xx response) returns {@link Optional#empty()}.
 */
@Component
public class CandidateClient {

    /**
     * Built once per bean and bound to the configured candidate-service base URL. Every path below
     * is relative to it.
     */
    private final RestClient restClient;

    public CandidateClient(@Value("${eltalix.candidate-service.base-url}") String baseUrl) {
        this.restClient = RestClient.builder().baseUrl(baseUrl).build();
    }

    /**
     * The bearerToken value is sent as the whole Authorization header, unchanged, so it must
     * already include the scheme. Controllers pass the raw incoming header.
     */
    public Optional<CandidateSummary> fetchSummary(UUID userId, String bearerToken) {
        try {
            ApiEnvelope envelope = restClient.get()
                    .uri("/profile/{userId}/summary", userId)
                    .header(HttpHeaders.AUTHORIZATION, bearerToken)
                    .retrieve()
                    .body(ApiEnvelope.class);
            // An empty body and an envelope with no data both come back as empty, never null.
            return Optional.ofNullable(envelope != null ? envelope.data() : null);
        } catch (RuntimeException ex) {
            // Best-effort — never propagate.
            return Optional.empty();
        }
    }

    /**
     * Fetches a page of candidate match profiles (skills, education, certifications,
     * experience). Best-effort, same as {@link #fetchSummary}: any failure returns
     * an empty list.
     */
    public List<CandidateMatchProfile> fetchCandidatePool(int page, int size, String bearerToken) {
        // Page and size go into the query string as given. No bounds are applied here.
        try {
            PoolEnvelope envelope = restClient.get()
                    .uri(uriBuilder -> uriBuilder.path("/profile/pool")
                            .queryParam("page", page)
                            .queryParam("size", size)
                            .build())
                    .header(HttpHeaders.AUTHORIZATION, bearerToken)
                    .retrieve()
                    .body(PoolEnvelope.class);
            // A missing envelope, page or content list all count as an empty page, so callers
            // never get null.
            if (envelope == null || envelope.data() == null || envelope.data().content() == null) {
                return List.of();
            }
            return envelope.data().content();
        } catch (RuntimeException ex) {
            // Best-effort, same as fetchSummary — never propagate.
            return List.of();
        }
    }

    /**
     * Candidate snapshot returned by the summary endpoint.
     */
    public record CandidateSummary(
            UUID userId,
            String fullName,
            String email,
            String countryCode,
            String phoneNumber,
            String currentRole,
            String currentCompany,
            BigDecimal totalExperienceYears,
            String profileStatus,
            boolean verified) {
    }

    /**
     * Candidate profile returned by the pool endpoint.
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
            boolean verified) {
    }

    /**
     * Mirrors the response body, where the payload sits under "data".
     */
    private record ApiEnvelope(CandidateSummary data) {
    }

    private record PoolEnvelope(PoolPage data) {
    }

    // The page's items sit under "content".
    private record PoolPage(List<CandidateMatchProfile> content) {
    }
}
