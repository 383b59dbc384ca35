/*
 * Maps one login account to the user_accounts table, holding identity, contact and profile fields,
 * the password hash, verification flags and account state. The id and timestamps come from
 * BaseEntity; the enums are stored by name, so renaming an AccountType or UserStatus constant
 * leaves existing rows unreadable.
 */
package com.eltalix.users.entity;

import com.eltalix.core.enums.AccountType;
import com.eltalix.users.enums.UserStatus;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "user_accounts")
public class UserAccount extends BaseEntity {

    @Enumerated(EnumType.STRING)
    @Column(name = "account_type", nullable = false, length = 30)
    private AccountType accountType;

    @Column(name = "full_name", nullable = false, length = 160)
    private String fullName;

    /**
     * Unique at the database level, so a second account with the same email fails on insert rather
     * than silently duplicating.
     */
    @Column(name = "email", nullable = false, unique = true, length = 180)
    private String email;

    @Column(name = "country_code", length = 8)
    private String countryCode;

    @Column(name = "phone_number", length = 30)
    private String phoneNumber;

    @Column(name = "password_hash", nullable = false, length = 100)
    private String passwordHash;

    @Column(name = "date_of_birth")
    private LocalDate dateOfBirth;

    @Column(name = "current_location", length = 255)
    private String currentLocation;

    @Column(name = "linkedin_url", length = 500)
    private String linkedinUrl;

    @Column(name = "timezone", length = 80)
    private String timezone;

    @Column(name = "profile_image_url", length = 500)
    private String profileImageUrl;

    /**
     * Boxed Boolean defaulting to true for new instances, while the column forbids null, so
     * setting it to null causes the insert or update to fail.
     */
    @Column(name = "is_active", nullable = false)
    private Boolean isActive = true;

    @Column(name = "email_verified", nullable = false)
    private boolean emailVerified;

    @Column(name = "phone_verified", nullable = false)
    private boolean phoneVerified;

    @Enumerated(EnumType.STRING)
    @Column(name = "status", nullable = false, length = 20)
    private UserStatus status = UserStatus.ACTIVE;

    /**
     * Primitive, so it defaults to false unless a caller sets it.
     */
    @Column(name = "must_reset_password", nullable = false)
    private boolean mustResetPassword;
}
