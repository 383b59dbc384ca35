/*
 * Defines the records that describe a user account to clients and carry profile updates and
 * password requests, with Bean Validation constraints checked through @Valid before the services
 * run.
 */
package com.eltalix.users.dto;

import com.eltalix.core.enums.AccountType;
import com.eltalix.core.validation.StrongPassword;
import com.eltalix.users.enums.UserStatus;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.time.LocalDate;
import java.util.UUID;

public final class UserDtos {

    private UserDtos() {
    }

    /**
     * Built positionally in UserController.me, so its component order must match that call;
     * isActive is a boxed Boolean and can hold null, unlike the two verification flags.
     */
    public record UserResponse(
            UUID id,
            AccountType accountType,
            String fullName,
            String email,
            String countryCode,
            String phoneNumber,
            LocalDate dateOfBirth,
            String currentLocation,
            String linkedinUrl,
            String timezone,
            Boolean isActive,
            String profileImageUrl,
            boolean emailVerified,
            boolean phoneVerified,
            UserStatus status
    ) {
    }

    /**
     * Only fullName is required, and the record carries no account type, email or password.
     */
    public record UpdateUserRequest(
            @NotBlank @Size(max = 160) String fullName,
            @Size(max = 8) String countryCode,
            @Size(max = 30) String phoneNumber,
            LocalDate dateOfBirth,
            @Size(max = 255) String currentLocation,
            @Size(max = 500) String linkedinUrl,
            @Size(max = 80) String timezone
    ) {
    }

    public record ForgotPasswordRequest(
            @NotBlank @Email @Size(max = 180) String email,
            @NotNull AccountType accountType
    ) {
    }

    public record ResetPasswordRequest(
            @NotBlank String token,
            @StrongPassword String newPassword,
            @NotBlank String confirmPassword
    ) {
    }

    /**
     * newPassword must satisfy StrongPassword, while currentPassword and confirmPassword only have
     * to be non-blank.
     */
    public record ChangePasswordRequest(
            @NotBlank String currentPassword,
            @StrongPassword String newPassword,
            @NotBlank String confirmPassword
    ) {
    }
}
