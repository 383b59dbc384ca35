/*
 * Defines team-member payloads: one validated upsert body shared by invite and update, a full
 * response, a list summary, and the reset-password result. The full response echoes the request
 * fields except tempPassword, and adds id, status and timestamps.
 */
package com.eltalix.company.dto;

import com.eltalix.company.enums.TeamMemberStatus;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.time.Instant;
import java.util.UUID;

public class TeamMemberDtos {

    /**
     * fullName, email, designation, role and permissions are required; permissions is a single
     * string of at most 50 characters, not a list. tempPasswordEnabled and twoFactorEnabled are
     * primitives, so omitting them yields false.
     */
    public record TeamMemberUpsertRequest(
            @NotBlank @Size(max = 150) String fullName,
            @NotBlank @Email @Size(max = 150) String email,
            @Size(max = 8) String countryCode,
            @Size(max = 20) String phone,
            @NotBlank @Size(max = 100) String designation,
            @Size(max = 80) String department,
            @Size(max = 40) String employeeType,
            @NotBlank @Size(max = 50) String role,
            @NotBlank @Size(max = 50) String permissions,
            @Size(max = 150) String reportingManager,
            @Size(max = 40) String accessScope,
            @Size(max = 20) String invitedVia,
            boolean tempPasswordEnabled,
            boolean twoFactorEnabled,
            @Size(max = 500) String message,
            @Size(max = 100) String tempPassword
    ) {}

    /**
     * tempPassword from the request is not among these fields, so a password supplied on invite or
     * update is not echoed back through this record.
     */
    public record TeamMemberResponse(
            UUID id,
            String fullName,
            String email,
            String countryCode,
            String phone,
            String designation,
            String department,
            String employeeType,
            String role,
            String permissions,
            String reportingManager,
            String accessScope,
            String invitedVia,
            boolean tempPasswordEnabled,
            boolean twoFactorEnabled,
            String message,
            TeamMemberStatus status,
            Instant createdAt,
            Instant updatedAt
    ) {}

    /**
     * The only record in this file that carries a password value back to the caller.
     */
    public record ResetPasswordResponse(String tempPassword) {}

    public record TeamMemberSummaryResponse(
            UUID id,
            String fullName,
            String email,
            String role,
            String department,
            String accessScope,
            TeamMemberStatus status,
            Instant lastActivity
    ) {}
}
