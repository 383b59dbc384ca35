/*
 * Handles password sign-up, sign-in, token refresh, logout and admin account changes. Register and
 * login both end in createSession, which stores a hashed random refresh token with the client IP
 * and user agent and returns it together with a fresh access token. Refresh only mints a new
 * access token from an active session and leaves the refresh token unchanged. Login attempts are
 * recorded through UserLoginHistoryService in a separate transaction, so failure records persist
 * even when an exception follows. Emails are stored trimmed and lower-cased, and lookups ignore
 * case.
 */
package com.eltalix.users.service;

import com.eltalix.core.constant.EltalixConstants;
import com.eltalix.core.exception.BusinessException;
import com.eltalix.core.security.JwtProperties;
import com.eltalix.core.security.JwtTokenService;
import com.eltalix.users.dto.AuthDtos;
import com.eltalix.users.dto.UserDtos;
import com.eltalix.users.entity.UserAccount;
import com.eltalix.users.entity.UserSession;
import com.eltalix.users.enums.LoginStatus;
import com.eltalix.users.enums.UserStatus;
import com.eltalix.users.repository.UserAccountRepository;
import com.eltalix.users.repository.UserSessionRepository;

import jakarta.servlet.http.HttpServletRequest;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class AuthService {

    private final UserAccountRepository userAccountRepository;
    private final UserSessionRepository userSessionRepository;
    private final UserLoginHistoryService userLoginHistoryService;
    private final PasswordEncoder passwordEncoder;
    private final JwtTokenService jwtTokenService;
    private final JwtProperties jwtProperties;
    private final TokenHashService tokenHashService;
    private final SecureRandom secureRandom = new SecureRandom();

    @Transactional
    public AuthDtos.AuthResponse register(AuthDtos.RegisterRequest request, HttpServletRequest httpRequest) {
        if (!request.password().equals(request.confirmPassword())) {
            throw new BusinessException("PASSWORD_MISMATCH", "Password and confirm password must match");
        }

        if (userAccountRepository.existsByEmailIgnoreCase(request.email().trim())) {
            throw new BusinessException("EMAIL_ALREADY_EXISTS", "Email address already exists", HttpStatus.CONFLICT);
        }

        UserAccount user = new UserAccount();
        user.setAccountType(request.accountType());
        user.setFullName(request.fullName().trim());
        // Lower-casing gives every stored email one canonical form for the later case-insensitive
        // lookups and the admin duplicate check.
        user.setEmail(request.email().trim().toLowerCase());
        user.setCountryCode(request.countryCode());
        user.setPhoneNumber(request.phoneNumber());
        user.setPasswordHash(passwordEncoder.encode(request.password()));
        user.setDateOfBirth(request.dateOfBirth());
        user.setCurrentLocation(request.currentLocation());
        user.setLinkedinUrl(request.linkedinUrl());
        user.setTimezone(request.timezone());
        user.setProfileImageUrl(request.profileImageUrl());
        // New accounts pass both checks that login and refresh apply: isActive true and status
        // ACTIVE.
        user.setIsActive(true);
        user.setStatus(UserStatus.ACTIVE);
        // When the caller sets this flag, every auth response reports mustResetPassword until a
        // password change or reset clears it.
        user.setMustResetPassword(request.forcePasswordReset());
        // The account is reassigned to the saved instance so its id is set before the history row
        // and the session reference it.
        user = userAccountRepository.save(user);

        // The registration record joins this transaction, so it rolls back with the account if
        // session creation fails.
        userLoginHistoryService.saveRegistrationHistory(user, httpRequest);

        return createSession(user, httpRequest);
    }

    @Transactional
    public AuthDtos.AuthResponse login(AuthDtos.LoginRequest request, HttpServletRequest httpRequest) {
        Optional<UserAccount> userAccount = userAccountRepository.findByEmailIgnoreCase(request.email());

        // An unknown email is logged with no user id and gets the same error as a wrong password,
        // so callers can't tell which part failed.
        if (userAccount.isEmpty()) {
            userLoginHistoryService.saveLoginHistory(null, request.email(), request.accountType(),
                    LoginStatus.FAILED, "Invalid email or password", httpRequest);
            throw new BusinessException("INVALID_CREDENTIALS", "Invalid email or password", HttpStatus.UNAUTHORIZED);
        }

        UserAccount user = userAccount.get();

        // A wrong account type is treated exactly like a wrong password, so an email registered
        // under one type can't sign in as another.
        if (user.getAccountType() != request.accountType() || !passwordEncoder.matches(request.password(), user.getPasswordHash())) {
            userLoginHistoryService.saveLoginHistory(user, request.email(), request.accountType(),
                    LoginStatus.FAILED, "Invalid email or password", httpRequest);
            throw new BusinessException("INVALID_CREDENTIALS", "Invalid email or password", HttpStatus.UNAUTHORIZED);
        }

        // Activity is checked only after the password matches, so only someone who knows the
        // password learns that the account is inactive. A null isActive counts as inactive.
        if (user.getStatus() != UserStatus.ACTIVE || !Boolean.TRUE.equals(user.getIsActive())) {
            userLoginHistoryService.saveLoginHistory(user, request.email(), request.accountType(),
                    LoginStatus.FAILED, "User account is not active", httpRequest);
            throw new BusinessException("USER_NOT_ACTIVE", "User account is not active", HttpStatus.FORBIDDEN);
        }

        // The session is created before the success record, so a failure while creating it leaves
        // no SUCCESS entry.
        AuthDtos.AuthResponse response = createSession(user, httpRequest);

        userLoginHistoryService.saveLoginHistory(user, request.email(), request.accountType(),
                LoginStatus.SUCCESS, null, httpRequest);

        return response;
    }

    @Transactional
    public void changePassword(UUID userId, UserDtos.ChangePasswordRequest request) {
        if (!request.newPassword().equals(request.confirmPassword())) {
            throw new BusinessException("PASSWORD_MISMATCH", "Password and confirm password must match");
        }

        UserAccount user = userAccountRepository.findById(userId)
                .orElseThrow(() -> new BusinessException("USER_NOT_FOUND", "User account not found", HttpStatus.NOT_FOUND));

        // The current password must match before its hash is replaced, even for a signed-in user.
        if (!passwordEncoder.matches(request.currentPassword(), user.getPasswordHash())) {
            throw new BusinessException("INVALID_CREDENTIALS", "Current password is incorrect", HttpStatus.UNAUTHORIZED);
        }

        user.setPasswordHash(passwordEncoder.encode(request.newPassword()));
        // A self-chosen password clears any forced-reset flag; existing sessions are left as they
        // are.
        user.setMustResetPassword(false);
        userAccountRepository.save(user);
    }

    @Transactional
    public void resetPasswordByAdmin(UUID userId, String newPassword) {
        UserAccount user = userAccountRepository.findById(userId)
                .orElseThrow(() -> new BusinessException("USER_NOT_FOUND", "User account not found", HttpStatus.NOT_FOUND));

        user.setPasswordHash(passwordEncoder.encode(newPassword));
        // An admin-set password is marked temporary, so later auth responses report
        // mustResetPassword until the user changes it.
        user.setMustResetPassword(true);
        userAccountRepository.save(user);
    }

    @Transactional
    public void updateAccountByAdmin(UUID userId, String fullName, String email) {
        UserAccount user = userAccountRepository.findById(userId)
                .orElseThrow(() -> new BusinessException("USER_NOT_FOUND", "User account not found", HttpStatus.NOT_FOUND));

        if (!user.getEmail().equalsIgnoreCase(email.trim()) && userAccountRepository.existsByEmailIgnoreCase(email.trim())) {
            throw new BusinessException("EMAIL_ALREADY_EXISTS", "Email address already exists", HttpStatus.CONFLICT);
        }

        user.setFullName(fullName.trim());
        user.setEmail(email.trim().toLowerCase());
        userAccountRepository.save(user);
    }

    @Transactional
    public void deactivateAccountByAdmin(UUID userId) {
        UserAccount user = userAccountRepository.findById(userId)
                .orElseThrow(() -> new BusinessException("USER_NOT_FOUND", "User account not found", HttpStatus.NOT_FOUND));

        // Both flags are cleared together. Sessions are not revoked here, but the next refresh
        // fails its status check.
        user.setIsActive(false);
        user.setStatus(UserStatus.INACTIVE);
        userAccountRepository.save(user);
    }

    @Transactional
    public void logout(String refreshToken) {
        String refreshTokenHash = tokenHashService.sha256(refreshToken);

        // An unknown token is ignored without error; a matching session is stamped as revoked now.
        userSessionRepository.findByRefreshTokenHash(refreshTokenHash).ifPresent(session -> {
            session.setRevokedAt(LocalDateTime.now());
            userSessionRepository.save(session);
        });
    }

    @Transactional
    public AuthDtos.AuthResponse refresh(AuthDtos.RefreshRequest request, HttpServletRequest httpRequest) {
        // The presented token is hashed the same way createSession hashed it, because only hashes
        // are stored.
        String refreshTokenHash = tokenHashService.sha256(request.refreshToken());

        UserSession session = userSessionRepository.findByRefreshTokenHash(refreshTokenHash)
                .orElseThrow(() -> new BusinessException("INVALID_REFRESH_TOKEN", "Invalid refresh token", HttpStatus.UNAUTHORIZED));

        if (!session.isActive()) {
            throw new BusinessException("SESSION_EXPIRED", "Session expired. Please login again.", HttpStatus.UNAUTHORIZED);
        }

        // A session whose user no longer exists is reported as an invalid token, not as a missing
        // user.
        UserAccount user = userAccountRepository.findById(session.getUserId())
                .orElseThrow(() -> new BusinessException("INVALID_REFRESH_TOKEN", "Invalid refresh token", HttpStatus.UNAUTHORIZED));

        if (user.getStatus() != UserStatus.ACTIVE || !Boolean.TRUE.equals(user.getIsActive())) {
            throw new BusinessException("USER_NOT_ACTIVE", "User account is not active", HttpStatus.FORBIDDEN);
        }

        // Only the access token is renewed. The refresh-token slot is null, so the client keeps
        // its current refresh token, whose session keeps its original expiry.
        return new AuthDtos.AuthResponse(
                user.getId(),
                user.getAccountType(),
                createAccessToken(user),
                null,
                jwtProperties.accessTokenMinutes() * 60L,
                user.isMustResetPassword()
        );
    }

    /**
     * Called by register and login. Each call adds a new session row, so one user can hold several
     * sessions at once.
     */
    private AuthDtos.AuthResponse createSession(UserAccount user, HttpServletRequest request) {
        String refreshToken = generateRefreshToken();

        UserSession session = new UserSession();
        session.setUserId(user.getId());
        // Only the SHA-256 of the token is persisted; the raw value is returned in the response.
        session.setRefreshTokenHash(tokenHashService.sha256(refreshToken));
        session.setExpiresAt(LocalDateTime.now().plus(jwtProperties.refreshTokenDays(), ChronoUnit.DAYS));
        session.setClientIp(request.getRemoteAddr());
        session.setUserAgent(request.getHeader("User-Agent"));
        userSessionRepository.save(session);

        // expiresIn is in seconds; for example, accessTokenMinutes 15 gives 900.
        return new AuthDtos.AuthResponse(
                user.getId(),
                user.getAccountType(),
                createAccessToken(user),
                refreshToken,
                jwtProperties.accessTokenMinutes() * 60L,
                user.isMustResetPassword()
        );
    }

    /**
     * The single role is the prefix plus the account type name. Refresh uses this same method, so
     * each token carries the user's email and type as they are at issue time.
     */
    private String createAccessToken(UserAccount user) {
        return jwtTokenService.createAccessToken(
                user.getId(),
                user.getEmail(),
                user.getAccountType().name(),
                List.of(EltalixConstants.ROLE_PREFIX + user.getAccountType().name())
        );
    }

    /**
     * 64 random bytes encode to 86 URL-safe characters without padding: 63 bytes give 84
     * characters and the last byte gives 2.
     */
    private String generateRefreshToken() {
        byte[] bytes = new byte[64];
        secureRandom.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
