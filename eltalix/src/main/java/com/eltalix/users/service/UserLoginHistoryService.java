/*
 * Writes one history row per registration or password login attempt through a shared persist step,
 * which normalises the email and records the client IP, user agent and time. The two public
 * methods differ only in transaction handling: login records commit on their own, while
 * registration records share the caller's transaction.
 */
package com.eltalix.users.service;

import com.eltalix.core.enums.AccountType;
import com.eltalix.users.entity.UserAccount;
import com.eltalix.users.entity.UserLoginHistory;
import com.eltalix.users.enums.LoginMethod;
import com.eltalix.users.enums.LoginStatus;
import com.eltalix.users.repository.UserLoginHistoryRepository;

import jakarta.servlet.http.HttpServletRequest;

import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class UserLoginHistoryService {

    private final UserLoginHistoryRepository userLoginHistoryRepository;

    /**
     * REQUIRES_NEW suspends the caller's transaction, so a FAILED record survives the exception
     * AuthService throws right after. The setting only applies to calls that go through the Spring
     * proxy, as AuthService's calls do.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void saveLoginHistory(
            UserAccount user,
            String email,
            AccountType accountType,
            LoginStatus loginStatus,
            String failureReason,
            HttpServletRequest request
    ) {
        persist(user, email, accountType, loginStatus, failureReason, request);
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public void saveRegistrationHistory(UserAccount user, HttpServletRequest request) {
        persist(user, user.getEmail(), user.getAccountType(), LoginStatus.REGISTERED, null, request);
    }

    private void persist(
            UserAccount user,
            String email,
            AccountType accountType,
            LoginStatus loginStatus,
            String failureReason,
            HttpServletRequest request
    ) {
        UserLoginHistory history = new UserLoginHistory();
        history.setUserId(user == null ? null : user.getId());
        history.setEmail(email == null ? "" : email.trim().toLowerCase());
        history.setAccountType(accountType);
        history.setLoginStatus(loginStatus);
        history.setLoginMethod(LoginMethod.PASSWORD);
        history.setFailureReason(failureReason);
        history.setClientIp(request.getRemoteAddr());
        history.setUserAgent(request.getHeader("User-Agent"));
        history.setAttemptedAt(LocalDateTime.now());
        userLoginHistoryRepository.save(history);
    }
}
