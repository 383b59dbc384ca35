/*
 * Runs the two-step forgotten-password flow. initiateReset saves the hash of a random token with a
 * 30-minute expiry and mails the raw token. resetPassword hashes the token it receives to find
 * that row, then sets the new password, revokes the user's open sessions and stamps the token as
 * used. Tokens are matched only by hash.
 */
package com.eltalix.users.service;

import com.eltalix.core.exception.BusinessException;
import com.eltalix.users.dto.UserDtos;
import com.eltalix.users.entity.PasswordResetToken;
import com.eltalix.users.entity.UserAccount;
import com.eltalix.users.entity.UserSession;
import com.eltalix.users.repository.PasswordResetTokenRepository;
import com.eltalix.users.repository.UserAccountRepository;
import com.eltalix.users.repository.UserSessionRepository;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class PasswordResetService {

    /**
     * The same constant sets the stored expiry and the minutes quoted in the mail, so the two
     * always agree.
     */
    private static final int RESET_TOKEN_EXPIRY_MINUTES = 30;

    private final UserAccountRepository userAccountRepository;
    private final PasswordResetTokenRepository passwordResetTokenRepository;
    private final UserSessionRepository userSessionRepository;
    private final TokenHashService tokenHashService;
    private final PasswordEncoder passwordEncoder;
    private final JavaMailSender mailSender;
    private final SecureRandom secureRandom = new SecureRandom();

    @Value("${eltalix.mail.from}")
    private String mailFrom;

    /**
     * Initiate password reset. Uses account_type to validate (no full name required).
     */
    @Transactional
    public void initiateReset(UserDtos.ForgotPasswordRequest request) {
        // Always return success to prevent email enumeration
        Optional<UserAccount> userOpt = userAccountRepository.findByEmailIgnoreCase(request.email());

        // An unknown email and a wrong account type both return silently, with no token and no
        // mail, so the caller sees the same outcome as for a real request.
        if (userOpt.isEmpty() || userOpt.get().getAccountType() != request.accountType()) {
            // Don't reveal to caller
            return;
        }

        String rawToken = generateToken();
        PasswordResetToken resetToken = new PasswordResetToken();
        resetToken.setUserId(userOpt.get().getId());
        resetToken.setTokenHash(tokenHashService.sha256(rawToken));
        // For example, a token issued at 10:00 server-local time expires at 10:30.
        resetToken.setExpiresAt(LocalDateTime.now().plusMinutes(RESET_TOKEN_EXPIRY_MINUTES));
        passwordResetTokenRepository.save(resetToken);
        // The mail is sent inside the transaction after the save. A send failure throws an
        // unchecked MailException, which rolls back the new token row.
        sendResetMail(userOpt.get().getEmail(), rawToken);
    }

    @Transactional
    public void resetPassword(UserDtos.ResetPasswordRequest request) {
        if (!request.newPassword().equals(request.confirmPassword())) {
            throw new BusinessException("PASSWORD_MISMATCH", "Password and confirm password must match");
        }

        String tokenHash = tokenHashService.sha256(request.token());
        // An unknown token, an invalid token and a token whose user is gone all return the same
        // INVALID_TOKEN error, so the response never reveals which check failed.
        PasswordResetToken resetToken = passwordResetTokenRepository.findByTokenHash(tokenHash)
                .orElseThrow(() -> new BusinessException("INVALID_TOKEN", "Invalid or expired reset token", HttpStatus.BAD_REQUEST));

        if (!resetToken.isValid()) {
            throw new BusinessException("INVALID_TOKEN", "Invalid or expired reset token", HttpStatus.BAD_REQUEST);
        }

        UserAccount user = userAccountRepository.findById(resetToken.getUserId())
                .orElseThrow(() -> new BusinessException("INVALID_TOKEN", "Invalid or expired reset token", HttpStatus.BAD_REQUEST));

        // The reset also clears any forced-reset flag, as a self-chosen change does.
        user.setPasswordHash(passwordEncoder.encode(request.newPassword()));
        user.setMustResetPassword(false);
        userAccountRepository.save(user);

        // A reset ends every open session, so whoever held the old password loses access
        List<UserSession> sessions = userSessionRepository.findByUserIdAndRevokedAtIsNull(user.getId());
        sessions.forEach(session -> session.setRevokedAt(LocalDateTime.now()));
        // saveAll persists the revocation stamps; the list is empty when the user had no open
        // sessions.
        userSessionRepository.saveAll(sessions);

        // The token is marked used last, in the same transaction as the password and session
        // updates.
        resetToken.setUsedAt(LocalDateTime.now());
        passwordResetTokenRepository.save(resetToken);
    }

    private void sendResetMail(String email, String rawToken) {
        SimpleMailMessage message = new SimpleMailMessage();
        message.setFrom(mailFrom);
        message.setTo(email);
        message.setSubject("Eltalix password reset");
        message.setText("Use this token to reset your Eltalix password:\n\n" + rawToken
                + "\n\nThe token is valid for " + RESET_TOKEN_EXPIRY_MINUTES + " minutes and can be used once.");
        mailSender.send(message);
    }

    /**
     * 32 random bytes become 43 URL-safe characters without padding: 30 bytes give 40 characters
     * and the last 2 give 3.
     */
    private String generateToken() {
        byte[] bytes = new byte[32];
        secureRandom.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
