/*
 * Groups the request and response records of the authentication endpoints, with Bean Validation
 * constraints that @Valid in the controllers enforces before any service runs.
 */
package com.eltalix.users.dto;

import com.eltalix.core.enums.AccountType;
import com.eltalix.core.validation.StrongPassword;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.time.LocalDate;
import java.util.UUID;

public final class AuthDtos {
    /**
     * The private constructor keeps the class a pure namespace for the records.
     */
    private AuthDtos() {
    }

    public record RegisterRequest(
            @NotNull AccountType accountType,
            @NotBlank @Size(max = 160) String fullName,
            @NotBlank @Email @Size(max = 180) String email,
            @Size(max = 8) String countryCode,
            @Size(max = 30) String phoneNumber,
            @StrongPassword String password,
            @NotBlank String confirmPassword,
            LocalDate dateOfBirth,
            @Size(max = 255) String currentLocation,
            @Size(max = 500) String linkedinUrl,
            @Size(max = 80) String timezone,
            String profileImageUrl,
            @Size(max = 80) String source,
            boolean forcePasswordReset
    ) {
    }

    /**
     * rememberMe is primitive and reads as false when omitted.
     */
    public record LoginRequest(
            @NotNull AccountType accountType,
            @NotBlank @Email String email,
            @NotBlank String password,
            boolean rememberMe
    ) {
    }

    public record RefreshRequest(@NotBlank String refreshToken) {
    }

    public record LogoutRequest(@NotBlank String refreshToken) {
    }

    /**
     * Unlike the self-service change, no current password or confirmation is asked for, only the
     * target id and the new password.
     */
    public record InternalResetPasswordRequest(
            @NotNull UUID userId,
            @StrongPassword String newPassword
    ) {
    }

    public record InternalUpdateAccountRequest(
            @NotNull UUID userId,
            @NotBlank @Size(max = 160) String fullName,
            @NotBlank @Email @Size(max = 180) String email
    ) {
    }

    public record InternalDeactivateAccountRequest(@NotNull UUID userId) {
    }

    public record AuthResponse(
            UUID userId,
            AccountType accountType,
            String accessToken,
            String refreshToken,
            long expiresInSeconds,
            boolean mustResetPassword
    ) {
    }
}
