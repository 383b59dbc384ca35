/*
 * JPA entity mapping one row of the candidate table, holding a candidate's personal details,
 * current job, job preferences, profile status and file keys; Lombok generates a getter and a
 * setter for every field.
 */
package com.eltalix.candidate.entity;

import com.eltalix.candidate.enums.ProfileStatus;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "candidate")
@Getter
@Setter
public class CandidateProfile extends BaseEntity {

    /**
     * Unique and non-null, so each user can own at most one profile row.
     */
    @Column(name = "user_id", nullable = false, unique = true)
    private UUID userId;

    @Column(name = "full_name", length = 160)
    private String fullName;

    @Column(name = "email", length = 180)
    private String email;

    @Column(name = "country_code", length = 8)
    private String countryCode;

    @Column(name = "phone_number", length = 30)
    private String phoneNumber;

    @Column(name = "date_of_birth")
    private LocalDate dateOfBirth;

    @Column(name = "current_location", length = 255)
    private String currentLocation;

    @Column(name = "linkedin_url", length = 500)
    private String linkedinUrl;

    @Column(name = "current_job_role", length = 160)
    private String currentRole;

    @Column(name = "current_company", length = 180)
    private String currentCompany;

    /**
     * Precision 4 and scale 1 allow at most three digits before the decimal point and one after,
     * for example 12.5 but not 1000.0.
     */
    @Column(name = "total_experience_years", precision = 4, scale = 1)
    private BigDecimal totalExperienceYears;

    @Column(name = "notice_period", length = 80)
    private String noticePeriod;

    @Column(name = "expected_salary", length = 80)
    private String expectedSalary;

    @Column(name = "salary_type", length = 40)
    private String salaryType;

    @Column(name = "preferred_location", length = 180)
    private String preferredLocation;

    /**
     * Like availableForJobSearch, this is a primitive boolean, so it starts as false on a new
     * object and maps to a non-null column.
     */
    @Column(name = "open_to_relocate", nullable = false)
    private boolean openToRelocate;

    @Column(name = "available_for_job_search", nullable = false)
    private boolean availableForJobSearch;

    @Column(name = "additional_preferences", length = 500)
    private String additionalPreferences;

    /**
     * Stored as the constant's name, so renaming a ProfileStatus constant would stop it matching
     * existing rows; new objects start as DRAFT.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "profile_status", nullable = false, length = 30)
    private ProfileStatus profileStatus = ProfileStatus.DRAFT;

    /**
     * A primitive int, so a new profile starts at 0 and the column never holds null.
     */
    @Column(name = "profile_strength", nullable = false)
    private int profileStrength;

    @Column(name = "submitted_at")
    private Instant submittedAt;

    @Column(name = "resume_file_key", length = 500)
    private String resumeFileKey;

    @Column(name = "professional_summary", columnDefinition = "TEXT")
    private String professionalSummary;

    @Column(name = "profile_picture_key", length = 500)
    private String profilePictureKey;
}
