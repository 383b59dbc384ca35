/*
 * Stores one refresh-token session per row, tied to a user by id and holding only a hash of the
 * token. The hash column is unique, so a presented token matches at most one row.
 */
package com.eltalix.users.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "user_sessions")
public class UserSession extends BaseEntity {

    @Column(name = "user_id", nullable = false)
    private UUID userId;

    @Column(name = "refresh_token_hash", nullable = false, unique = true, length = 128)
    private String refreshTokenHash;

    @Column(name = "expires_at", nullable = false)
    private LocalDateTime expiresAt;

    @Column(name = "revoked_at")
    private LocalDateTime revokedAt;

    @Column(name = "client_ip", length = 80)
    private String clientIp;

    @Column(name = "user_agent", length = 500)
    private String userAgent;

    /**
     * Active means not revoked and expiry still ahead of server-local now; once revokedAt is set,
     * the session stays inactive whatever its expiry.
     */
    public boolean isActive() {
        return revokedAt == null && expiresAt.isAfter(LocalDateTime.now());
    }
}
