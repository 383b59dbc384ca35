/*
 * Session data access: refresh and logout find a session by refresh-token hash, and password reset
 * lists a user's unrevoked sessions so it can revoke them.
 */
package com.eltalix.users.repository;

import com.eltalix.users.entity.UserSession;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserSessionRepository extends JpaRepository<UserSession, UUID> {
    Optional<UserSession> findByRefreshTokenHash(String refreshTokenHash);

    List<UserSession> findByUserIdAndRevokedAtIsNull(UUID userId);
}
