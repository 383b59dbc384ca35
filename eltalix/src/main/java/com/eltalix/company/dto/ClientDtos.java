/*
 * Defines the request and response shapes for client records: one upsert body used for create and
 * update, a full response, and a lighter summary row for lists. The request's bean-validation
 * annotations are the only input rules in this file. ClientResponse repeats every request field
 * and adds id and timestamps, so a new client field usually has to be added to both records.
 */
package com.eltalix.company.dto;

import com.eltalix.company.enums.ClientStatus;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.time.Instant;
import java.util.UUID;

public class ClientDtos {

    public record ClientUpsertRequest(
            @NotBlank @Size(max = 200) String clientName,
            @Size(max = 300) String website,
            @NotBlank @Size(max = 100) String industry,
            @Size(max = 50) String companySize,
            @Size(max = 80) String companyType,
            @Size(max = 50) String annualRevenue,
            @NotBlank @Size(max = 200) String headquarters,
            @NotBlank @Size(max = 100) String country,
            @Size(max = 100) String timeZone,
            @NotBlank @Size(max = 150) String contactName,
            @NotBlank @Email @Size(max = 150) String email,
            @Size(max = 8) String countryCode,
            @NotBlank @Size(max = 20) String phone,
            @Size(max = 100) String designation,
            @Size(max = 80) String department,
            @Size(max = 300) String linkedin,
            @NotBlank @Email @Size(max = 150) String billingEmail,
            @Size(max = 8) String billingCountryCode,
            @Size(max = 20) String billingPhone,
            @Size(max = 300) String billingAddress,
            @Size(max = 100) String city,
            @Size(max = 100) String state,
            @Size(max = 20) String postalCode,
            @Size(max = 150) String accountManager,
            ClientStatus status
    ) {}

    public record ClientResponse(
            UUID id,
            String clientName,
            String website,
            String industry,
            String companySize,
            String companyType,
            String annualRevenue,
            String headquarters,
            String country,
            String timeZone,
            String contactName,
            String email,
            String countryCode,
            String phone,
            String designation,
            String department,
            String linkedin,
            String billingEmail,
            String billingCountryCode,
            String billingPhone,
            String billingAddress,
            String city,
            String state,
            String postalCode,
            String accountManager,
            ClientStatus status,
            Instant createdAt,
            Instant updatedAt
    ) {}

    /**
     * openJobs and lastActivity have no counterpart in the upsert request, so they are filled in
     * by whatever builds this row, not by the client.
     */
    public record ClientSummaryResponse(
            UUID id,
            String clientName,
            String industry,
            String accountManager,
            int openJobs,
            ClientStatus status,
            Instant lastActivity
    ) {}
}
