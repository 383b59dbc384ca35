/*
 * CRUD storage for login-history rows, with no custom queries.
 */
package com.eltalix.users.repository;

import com.eltalix.users.entity.UserLoginHistory;

import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserLoginHistoryRepository extends JpaRepository<UserLoginHistory, UUID> {
}
