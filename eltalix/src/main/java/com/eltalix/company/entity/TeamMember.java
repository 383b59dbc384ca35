/*
 * Stores a person invited to or working in a company's team in team_members, with contact, role,
 * permission and access details held as plain strings. The unique constraint allows one row per
 * email within a company. The repository's existence check ignores case, while the constraint
 * compares values however the database does. New instances start as INVITED, with the temporary
 * password and two-factor flags on.
 */
package com.eltalix.company.entity;

import com.eltalix.company.enums.TeamMemberStatus;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "team_members", uniqueConstraints = {
        @UniqueConstraint(name = "uq_team_member_company_email", columnNames = {"company_id", "email"})
})
public class TeamMember extends BaseEntity {

    @Column(name = "company_id", nullable = false)
    private UUID companyId;

    // This column is required, and the repository lists and fetches members by it. It is separate
    // from companyId.
    @Column(name = "user_id", nullable = false)
    private UUID userId;

    // This column may be null. The repository looks a member up by it alone and returns an
    // Optional, so two rows sharing a value make that lookup fail. No constraint here prevents
    // that.
    @Column(name = "account_user_id")
    private UUID accountUserId;

    @Column(name = "full_name", nullable = false, length = 150)
    private String fullName;

    @Column(name = "email", nullable = false, length = 150)
    private String email;

    @Column(name = "country_code", length = 8)
    private String countryCode;

    @Column(name = "phone", length = 20)
    private String phone;

    @Column(name = "designation", length = 100)
    private String designation;

    @Column(name = "department", length = 80)
    private String department;

    @Column(name = "employee_type", length = 40)
    private String employeeType;

    @Column(name = "role", nullable = false, length = 50)
    private String role;

    @Column(name = "permissions", nullable = false, length = 50)
    private String permissions;

    @Column(name = "reporting_manager", length = 150)
    private String reportingManager;

    @Column(name = "access_scope", length = 40)
    private String accessScope;

    @Column(name = "invited_via", length = 20)
    private String invitedVia;

    @Column(name = "temp_password_enabled", nullable = false)
    private boolean tempPasswordEnabled = true;

    @Column(name = "two_factor_enabled", nullable = false)
    private boolean twoFactorEnabled = true;

    @Column(name = "message", length = 500)
    private String message;

    // Stored by constant name, so renaming a TeamMemberStatus value leaves saved rows unreadable.
    @Enumerated(EnumType.STRING)
    @Column(name = "status", nullable = false, length = 20)
    private TeamMemberStatus status = TeamMemberStatus.INVITED;
}
