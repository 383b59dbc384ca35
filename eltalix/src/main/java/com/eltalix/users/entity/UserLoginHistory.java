/*
 * Records one login attempt per row in user_login_history, with its outcome, method, failure
 * reason and client details. userId and accountType are nullable while email is required, so a row
 * can be written carrying only the email that was attempted.
 */
package com.eltalix.users.entity;

import com.eltalix.core.enums.AccountType;
import com.eltalix.users.enums.LoginMethod;
import com.eltalix.users.enums.LoginStatus;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "user_login_history")
public class UserLoginHistory extends BaseEntity {

    @Column(name = "user_id")
    private UUID userId;

    @Column(name = "email", nullable = false, length = 180)
    private String email;

    @Enumerated(EnumType.STRING)
    @Column(name = "account_type", length = 30)
    private AccountType accountType;

    @Enumerated(EnumType.STRING)
    @Column(name = "login_status", nullable = false, length = 20)
    private LoginStatus loginStatus;

    @Enumerated(EnumType.STRING)
    @Column(name = "login_method", nullable = false, length = 20)
    private LoginMethod loginMethod;

    @Column(name = "failure_reason", length = 255)
    private String failureReason;

    @Column(name = "client_ip", length = 80)
    private String clientIp;

    @Column(name = "user_agent", length = 500)
    private String userAgent;

    /**
     * Set by the caller, separate from the createdAt that BaseEntity fills on persist, so the
     * attempt time is whatever the writer supplies.
     */
    @Column(name = "attempted_at", nullable = false)
    private LocalDateTime attemptedAt;
}
