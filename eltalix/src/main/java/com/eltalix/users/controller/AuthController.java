package com.eltalix.users.controller;

import com.eltalix.core.exception.BusinessException;
import com.eltalix.core.response.ApiResponse;
import com.eltalix.users.dto.AuthDtos;
import com.eltalix.users.dto.UserDtos;
import com.eltalix.users.service.AuthService;
import com.eltalix.users.service.PasswordResetService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/auth")
@RequiredArgsConstructor
@Tag(name = "Authentication")
public class AuthController {
    private final AuthService authService;
    private final PasswordResetService passwordResetService;

    /**
     * Read from the eltalix.internal.api-secret property; when it is blank the guards below reject
     * every internal call with 403, so an empty header never matches an empty secret.
     */
    @Value("${eltalix.internal.api-secret}")
    private String internalApiSecret;

    @PostMapping("/register")
    @Operation(summary = "Register a candidate or recruitment company account")
    public ApiResponse<AuthDtos.AuthResponse> register(
            @Valid @RequestBody AuthDtos.RegisterRequest request,
            HttpServletRequest httpRequest) {
        // If any RegisterRequest constraint fails, such as a blank fullName or an email over 180
        // characters, the request is rejected before AuthService.register runs.
        return ApiResponse.success("Account registered successfully", authService.register(request, httpRequest));
    }

    @PostMapping("/login")
    @Operation(summary = "Login and create a JWT access token plus refresh token")
    public ApiResponse<AuthDtos.AuthResponse> login(
            @Valid @RequestBody AuthDtos.LoginRequest request,
            HttpServletRequest httpRequest) {
        // The returned AuthResponse carries the access and refresh tokens, the expiry in seconds
        // and the forced-reset flag.
        return ApiResponse.success("Login successful", authService.login(request, httpRequest));
    }

    @PostMapping("/internal/reset-password")
    @Operation(summary = "Service-to-service: admin-reset a user's password (requires internal secret header)")
    public ApiResponse<Void> internalResetPassword(
            @RequestHeader(value = "X-Internal-Secret", required = false) String secret,
            @Valid @RequestBody AuthDtos.InternalResetPasswordRequest request) {
        // The header is optional, so a missing one arrives as null and fails equals with 403; the
        // null test precedes isBlank to avoid a NullPointerException, and the guard runs before
        // the service so a rejected call changes nothing.
        if (internalApiSecret == null || internalApiSecret.isBlank() || !internalApiSecret.equals(secret)) {
            throw new BusinessException("FORBIDDEN", "Invalid internal secret", HttpStatus.FORBIDDEN);
        }
        authService.resetPasswordByAdmin(request.userId(), request.newPassword());
        return ApiResponse.success("Password reset successfully", null);
    }

    @PostMapping("/internal/update-account")
    @Operation(summary = "Service-to-service: change a user's name and email (requires internal secret header)")
    public ApiResponse<Void> internalUpdateAccount(
            @RequestHeader(value = "X-Internal-Secret", required = false) String secret,
            @Valid @RequestBody AuthDtos.InternalUpdateAccountRequest request) {
        // Same guard as the reset endpoint; a rejected call leaves name and email untouched.
        if (internalApiSecret == null || internalApiSecret.isBlank() || !internalApiSecret.equals(secret)) {
            throw new BusinessException("FORBIDDEN", "Invalid internal secret", HttpStatus.FORBIDDEN);
        }
        authService.updateAccountByAdmin(request.userId(), request.fullName(), request.email());
        return ApiResponse.success("Account updated successfully", null);
    }

    @PostMapping("/internal/deactivate-account")
    @Operation(summary = "Service-to-service: deactivate a user's account (requires internal secret header)")
    public ApiResponse<Void> internalDeactivateAccount(
            @RequestHeader(value = "X-Internal-Secret", required = false) String secret,
            @Valid @RequestBody AuthDtos.InternalDeactivateAccountRequest request) {
        if (internalApiSecret == null || internalApiSecret.isBlank() || !internalApiSecret.equals(secret)) {
            throw new BusinessException("FORBIDDEN", "Invalid internal secret", HttpStatus.FORBIDDEN);
        }
        authService.deactivateAccountByAdmin(request.userId());
        return ApiResponse.success("Account deactivated", null);
    }

    @PostMapping("/refresh")
    @Operation(summary = "Refresh JWT access token")
    public ApiResponse<AuthDtos.AuthResponse> refresh(
            @Valid @RequestBody AuthDtos.RefreshRequest request,
            HttpServletRequest httpRequest) {
        return ApiResponse.success("Session refreshed successfully", authService.refresh(request, httpRequest));
    }

    @PostMapping("/logout")
    @Operation(summary = "Logout and revoke refresh token session")
    public ApiResponse<Void> logout(@Valid @RequestBody AuthDtos.LogoutRequest request) {
        // The refresh token alone names the session to revoke; success is reported once the
        // service call returns without throwing.
        authService.logout(request.refreshToken());
        return ApiResponse.success("Logged out successfully", null);
    }

    @PostMapping("/forgot-password")
    @Operation(summary = "Initiate password reset — sends a reset token to the registered email")
    public ApiResponse<Void> forgotPassword(@Valid @RequestBody UserDtos.ForgotPasswordRequest request) {
        passwordResetService.initiateReset(request);
        // The reply does not say whether the account exists, so whenever initiateReset returns
        // normally known and unknown emails get the same message.
        return ApiResponse.success("If the account exists, a password reset link has been sent to your email", null);
    }

    @PostMapping("/reset-password")
    @Operation(summary = "Reset password using the token received by email")
    public ApiResponse<Void> resetPassword(@Valid @RequestBody UserDtos.ResetPasswordRequest request) {
        // @Valid enforces StrongPassword on newPassword and NotBlank on token and confirmPassword
        // before the service sees the request.
        passwordResetService.resetPassword(request);
        return ApiResponse.success("Password reset successfully", null);
    }
}
