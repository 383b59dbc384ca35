/*
 * Defines the company profile's input and output shapes. CompanyRequest carries the editable
 * fields with their validation rules. CompanyResponse returns those fields plus identifiers, logo
 * references, a status, a profile-strength number and timestamps.
 */
package com.eltalix.company.dto;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.time.Instant;
import java.util.UUID;

public class CompanyDtos {

    /**
     * address is required but has no length cap, and about is neither required nor capped;
     * foundedYear is free text of at most 10 characters rather than a number.
     */
    public record CompanyRequest(
            @NotBlank @Size(max = 200) String companyName,
            @NotBlank @Size(max = 200) String legalName,
            @Size(max = 300) String website,
            @NotBlank @Size(max = 100) String industry,
            @NotBlank @Size(max = 50) String companySize,
            @Size(max = 10) String foundedYear,
            @NotBlank @Size(max = 80) String companyType,
            @Size(max = 20) String gstNumber,
            @Size(max = 20) String panNumber,
            @NotBlank @Size(max = 100) String country,
            @NotBlank @Size(max = 100) String state,
            @NotBlank @Size(max = 100) String city,
            @NotBlank String address,
            String about
    ) {}

    /**
     * Fields beyond the request's, such as userId, the logo fields, companyStatus and
     * profileStrength, cannot be set through CompanyRequest.
     */
    public record CompanyResponse(
            UUID id,
            UUID userId,
            String companyName,
            String legalName,
            String website,
            String industry,
            String companySize,
            String foundedYear,
            String companyType,
            String gstNumber,
            String panNumber,
            String country,
            String state,
            String city,
            String address,
            String about,
            String logoFileKey,
            String logoUrl,
            String companyStatus,
            int profileStrength,
            Instant createdAt,
            Instant updatedAt
    ) {}
}
