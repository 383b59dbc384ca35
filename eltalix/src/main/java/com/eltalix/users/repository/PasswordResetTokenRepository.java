/*
 * Data access for reset tokens, which are looked up by the hash of the submitted raw token.
 */
package com.eltalix.users.repository;

import com.eltalix.users.entity.PasswordResetToken;

import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PasswordResetTokenRepository extends JpaRepository<PasswordResetToken, UUID> {
    Optional<PasswordResetToken> findByTokenHash(String tokenHash);
}
