/*
 * Defines job posting payloads. The write request is split into four sections: details,
 * requirements, compensation and preferences. The read shapes range from the flat
 * JobDetailResponse through a list summary to dashboard counts. JobUpsertRequest cascades
 * validation into each section and, through the requirements skills list, into every skill row.
 * JobDetailResponse flattens all four sections into one record and renames the two preference
 * lists to employmentTypePrefs and noticePeriodPrefs.
 */
package com.eltalix.company.dto;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

public class JobDtos {

    /**
     * minExperience is a primitive int with no range constraint, so an absent value binds as 0.
     * unit is free text of up to 10 characters.
     */
    public record SkillRowRequest(
            @NotBlank @Size(max = 80) String name,
            int minExperience,
            @Size(max = 10) String unit,
            boolean mandatory
    ) {}

    /**
     * Only title is required. openings and confidential are primitives, so an omitted value
     * arrives as 0 or false and cannot be told apart from an explicit one. The experience bounds
     * are Integer and may be null. No cross-field check between the minimum and maximum
     * experience, or between the dates, is made here.
     */
    public record JobDetailsRequest(
            @NotBlank @Size(max = 300) String title,
            UUID clientId,
            @Size(max = 100) String roleCategory,
            @Size(max = 100) String department,
            @Size(max = 40) String employmentType,
            int openings,
            @Size(max = 300) String workplaceLocation,
            @Size(max = 30) String workMode,
            LocalDate startingDate,
            String description,
            Integer experienceMinYears,
            Integer experienceMaxYears,
            @Size(max = 50) String noticePeriod,
            @Size(max = 100) String educationQualification,
            @Size(max = 100) String industry,
            @Size(max = 80) String jobShift,
            LocalDate applicationDeadline,
            LocalDate jobExpiry,
            boolean confidential
    ) {}

    public record JobRequirementsRequest(
            Integer requirementExpYears,
            @Size(max = 10) String requirementExpUnit,
            @Size(max = 40) String seniorityLevel,
            String responsibilities,
            List<@Valid SkillRowRequest> skills
    ) {}

    /**
     * No field here is required and the money amounts carry no bounds; currency allows up to 80
     * characters and benefits is an unconstrained list of strings.
     */
    public record JobCompensationRequest(
            @Size(max = 40) String salaryType,
            @Size(max = 80) String currency,
            BigDecimal annualCtc,
            BigDecimal salaryMinCtc,
            BigDecimal salaryMaxCtc,
            BigDecimal basicPay,
            BigDecimal hra,
            BigDecimal specialAllowance,
            BigDecimal otherAllowances,
            BigDecimal variablePay,
            BigDecimal joiningBonus,
            List<String> benefits,
            @Size(max = 200) String otherBenefits
    ) {}

    /**
     * seniority here is separate from seniorityLevel in the requirements section, and
     * JobDetailResponse carries only seniorityLevel.
     */
    public record JobPreferencesRequest(
            @Size(max = 30) String workArrangement,
            @Size(max = 300) String prefWorkLocation,
            @Size(max = 80) String workingHours,
            @Size(max = 100) String timeZone,
            @Size(max = 40) String seniority,
            List<String> employmentTypes,
            List<String> noticePeriods,
            @Size(max = 40) String genderPreference,
            @Size(max = 80) String diversityHiring,
            boolean equalOpportunity,
            @Size(max = 300) String additionalPreferences
    ) {}

    public record JobUpsertRequest(
            @Valid JobDetailsRequest details,
            @Valid JobRequirementsRequest requirements,
            @Valid JobCompensationRequest compensation,
            @Valid JobPreferencesRequest preferences
    ) {}

    /**
     * Mirrors SkillRowRequest field for field, without validation annotations.
     */
    public record SkillRowResponse(String name, int minExperience, String unit, boolean mandatory) {}

    /**
     * List row for a job: a subset of JobDetailResponse that keeps status, publishedAt, skills and
     * the CTC figures but drops the detailed pay breakdown.
     */
    public record JobSummaryResponse(
            UUID id,
            String title,
            String department,
            String workMode,
            String employmentType,
            String status,
            int openings,
            String workplaceLocation,
            Integer experienceMinYears,
            Integer experienceMaxYears,
            String salaryType,
            String currency,
            BigDecimal annualCtc,
            BigDecimal salaryMinCtc,
            BigDecimal salaryMaxCtc,
            List<SkillRowResponse> skills,
            Instant publishedAt,
            Instant createdAt,
            Instant updatedAt
    ) {}

    public record JobDetailResponse(
            UUID id,
            UUID companyId,
            String title,
            UUID clientId,
            String roleCategory,
            String department,
            String employmentType,
            int openings,
            String workplaceLocation,
            String workMode,
            LocalDate startingDate,
            String description,
            Integer experienceMinYears,
            Integer experienceMaxYears,
            String noticePeriod,
            String educationQualification,
            String industry,
            String jobShift,
            LocalDate applicationDeadline,
            LocalDate jobExpiry,
            boolean confidential,
            Integer requirementExpYears,
            String requirementExpUnit,
            String seniorityLevel,
            String responsibilities,
            List<SkillRowResponse> skills,
            String salaryType,
            String currency,
            BigDecimal annualCtc,
            BigDecimal salaryMinCtc,
            BigDecimal salaryMaxCtc,
            BigDecimal basicPay,
            BigDecimal hra,
            BigDecimal specialAllowance,
            BigDecimal otherAllowances,
            BigDecimal variablePay,
            BigDecimal joiningBonus,
            List<String> benefits,
            String otherBenefits,
            String workArrangement,
            String prefWorkLocation,
            String workingHours,
            String timeZone,
            String genderPreference,
            String diversityHiring,
            boolean equalOpportunity,
            String additionalPreferences,
            List<String> employmentTypePrefs,
            List<String> noticePeriodPrefs,
            String status,
            Instant publishedAt,
            Instant createdAt,
            Instant updatedAt
    ) {}

    /**
     * published and drafts are separate counts; nothing in this record requires them to sum to
     * total.
     */
    public record JobCountResponse(long total, long published, long drafts) {}

    /**
     * One dashboard line per job with counts per hiring stage; DashboardResponse pairs the overall
     * job totals with a list of these rows.
     */
    public record DashboardJobRow(
            UUID id, String title, String department,
            long applications, long shortlisted, long interviews, long offered,
            String status
    ) {}

    public record DashboardResponse(
            long total, long published, long drafts,
            List<DashboardJobRow> activeJobs
    ) {}
}
