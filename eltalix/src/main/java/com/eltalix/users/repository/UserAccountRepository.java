/*
 * Data access for accounts, with case-insensitive email lookup and existence checks used by
 * registration, login and admin email edits.
 */
package com.eltalix.users.repository;

import com.eltalix.users.entity.UserAccount;

import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserAccountRepository extends JpaRepository<UserAccount, UUID> {
    Optional<UserAccount> findByEmailIgnoreCase(String email);
    boolean existsByEmailIgnoreCase(String email);
}
