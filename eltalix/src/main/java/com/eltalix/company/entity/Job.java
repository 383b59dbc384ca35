/*
 * JPA entity for a job posting in the "jobs" table. Its fields fall into the four sections that
 * JobService.apply copies from a request: details, requirements, compensation and preferences.
 * Each row records the owning user and that user's company. JobService scopes every read and write
 * by userId. Skills are child JobSkill rows that this entity owns through cascade and orphan
 * removal. Multi-choice answers are stored as comma-joined text and split back into lists on read.
 * Status starts as DRAFT, and publishedAt stays null until the job is published.
 */
package com.eltalix.company.entity;

import com.eltalix.company.enums.JobStatus;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "jobs")
public class Job extends BaseEntity {

    /**
     * Every JobService and RecommendationService lookup filters on this column (findByIdAndUserId,
     * the listJobs base specification and the counts), so it decides who may read or change the
     * job.
     */
    @Column(name = "user_id", nullable = false)
    private UUID userId;

    /**
     * Set only in JobService.create, from the caller's Company row. apply never touches it, so
     * updates keep the original company.
     */
    @Column(name = "company_id", nullable = false)
    private UUID companyId;

    @Column(name = "client_id")
    private UUID clientId;

    @Column(name = "title", nullable = false, length = 300)
    private String title;

    @Column(name = "role_category", length = 100)
    private String roleCategory;

    @Column(name = "department", length = 100)
    private String department;

    @Column(name = "employment_type", length = 40)
    private String employmentType;

    /**
     * A primitive int, so a draft saved without a details section stores 0 openings.
     */
    @Column(name = "openings", nullable = false)
    private int openings;

    @Column(name = "workplace_location", length = 300)
    private String workplaceLocation;

    @Column(name = "work_mode", length = 30)
    private String workMode;

    @Column(name = "starting_date")
    private LocalDate startingDate;

    @Column(name = "description", columnDefinition = "TEXT")
    private String description;

    /**
     * Null means an open lower bound. listJobs treats a null min as matching any requested
     * maximum, and experienceScore skips the below-minimum penalty when it is null.
     */
    @Column(name = "experience_min_years")
    private Integer experienceMinYears;

    /**
     * Null means an open upper bound. listJobs treats a null max as matching any requested
     * minimum, and experienceScore never gives the over-maximum half score when it is null.
     */
    @Column(name = "experience_max_years")
    private Integer experienceMaxYears;

    @Column(name = "notice_period", length = 50)
    private String noticePeriod;

    @Column(name = "education_qualification", length = 100)
    private String educationQualification;

    @Column(name = "industry", length = 100)
    private String industry;

    @Column(name = "job_shift", length = 80)
    private String jobShift;

    @Column(name = "application_deadline")
    private LocalDate applicationDeadline;

    @Column(name = "job_expiry")
    private LocalDate jobExpiry;

    /**
     * A primitive boolean, so it is false unless a details section sets it.
     */
    @Column(name = "confidential", nullable = false)
    private boolean confidential;

    @Column(name = "requirement_exp_years")
    private Integer requirementExpYears;

    @Column(name = "requirement_exp_unit", length = 10)
    private String requirementExpUnit;

    @Column(name = "seniority_level", length = 40)
    private String seniorityLevel;

    @Column(name = "responsibilities", columnDefinition = "TEXT")
    private String responsibilities;

    @Column(name = "salary_type", length = 40)
    private String salaryType;

    @Column(name = "currency", length = 80)
    private String currency;

    /**
     * Precision 15 with scale 2 allows up to 13 integer digits and 2 decimals. The same limits
     * apply to every money column below.
     */
    @Column(name = "annual_ctc", precision = 15, scale = 2)
    private BigDecimal annualCtc;

    @Column(name = "salary_min_ctc", precision = 15, scale = 2)
    private BigDecimal salaryMinCtc;

    @Column(name = "salary_max_ctc", precision = 15, scale = 2)
    private BigDecimal salaryMaxCtc;

    @Column(name = "basic_pay", precision = 15, scale = 2)
    private BigDecimal basicPay;

    @Column(name = "hra", precision = 15, scale = 2)
    private BigDecimal hra;

    @Column(name = "special_allowance", precision = 15, scale = 2)
    private BigDecimal specialAllowance;

    @Column(name = "other_allowances", precision = 15, scale = 2)
    private BigDecimal otherAllowances;

    @Column(name = "variable_pay", precision = 15, scale = 2)
    private BigDecimal variablePay;

    @Column(name = "joining_bonus", precision = 15, scale = 2)
    private BigDecimal joiningBonus;

    /** Comma-joined. */
    @Column(name = "benefits", columnDefinition = "TEXT")
    private String benefits;

    @Column(name = "other_benefits", length = 200)
    private String otherBenefits;

    @Column(name = "work_arrangement", length = 30)
    private String workArrangement;

    @Column(name = "pref_work_location", length = 300)
    private String prefWorkLocation;

    @Column(name = "working_hours", length = 80)
    private String workingHours;

    @Column(name = "time_zone", length = 100)
    private String timeZone;

    @Column(name = "seniority", length = 40)
    private String seniority;

    /** Comma-joined. */
    @Column(name = "employment_type_prefs", length = 500)
    private String employmentTypePrefs;

    /** Comma-joined. */
    @Column(name = "notice_period_prefs", length = 500)
    private String noticePeriodPrefs;

    @Column(name = "gender_preference", length = 40)
    private String genderPreference;

    @Column(name = "diversity_hiring", length = 80)
    private String diversityHiring;

    /**
     * A primitive boolean, false unless a preferences section sets it.
     */
    @Column(name = "equal_opportunity", nullable = false)
    private boolean equalOpportunity;

    @Column(name = "additional_preferences", length = 300)
    private String additionalPreferences;

    /**
     * JobSkill.job holds the foreign key. Cascade ALL inserts new skill rows when the job is
     * saved, and orphanRemoval deletes rows dropped from this list, which apply relies on when it
     * clears and rebuilds the skills. Rows load in sortOrder, which apply sets to the submitted
     * index. The list starts empty, so a new job can be cleared and filled without a null check.
     */
    @OneToMany(mappedBy = "job", cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("sortOrder ASC")
    private List<JobSkill> skills = new ArrayList<>();

    /**
     * Stored by constant name. JobService.create overwrites the DRAFT default with the requested
     * status.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "status", nullable = false, length = 20)
    private JobStatus status = JobStatus.DRAFT;

    /**
     * Null for drafts. It is set to the current instant by create when publishing and by
     * publishJob, which moves it to now on every call.
     */
    @Column(name = "published_at")
    private Instant publishedAt;
}
