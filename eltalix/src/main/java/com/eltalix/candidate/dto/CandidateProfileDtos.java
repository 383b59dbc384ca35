/*
 * Holds the request and response records of the candidate profile API in one holder that cannot be
 * instantiated. Request records carry Jakarta Bean Validation constraints. Where a shown entity
 * has the same column, the maximum size on the request matches that column's length, so valid
 * input fits it. Response records mirror stored rows, give each item a UUID id, nest projects
 * under work experiences and nest every other collection under the profile.
 */
package com.eltalix.candidate.dto;

import com.eltalix.candidate.enums.EmploymentType;
import com.eltalix.candidate.enums.ProficiencyLevel;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

public final class CandidateProfileDtos {

    private CandidateProfileDtos() {
    }

    public record ProfilePreferencesRequest(
            @Size(max = 80) String noticePeriod,
            @Size(max = 80) String expectedSalary,
            @Size(max = 40) String salaryType,
            @Size(max = 180) String preferredLocation,
            boolean openToRelocate,
            boolean availableForJobSearch,
            List<String> rolePreferences,
            List<EmploymentType> preferredEmploymentTypes,
            List<String> benefits,
            @Size(max = 500) String additionalPreferences
    ) {
    }

    public record BasicInfoRequest(
            @NotBlank @Size(max = 160) String fullName,
            @Size(max = 8) String countryCode,
            @Size(max = 30) String phoneNumber,
            LocalDate dateOfBirth,
            @Size(max = 255) String currentLocation,
            @Size(max = 500) String linkedinUrl,
            String professionalSummary
    ) {
    }

    /**
     * Degree and institution are required. yearOfPassing is free text of up to 10 characters
     * rather than a number, so its format is not checked here.
     */
    public record EducationRequest(
            @NotBlank @Size(max = 160) String degree,
            @NotBlank @Size(max = 180) String institution,
            @Size(max = 160) String specialization,
            @Size(max = 255) String location,
            @Size(max = 10) String yearOfPassing,
            @Size(max = 40) String grade,
            @Size(max = 80) String educationType,
            @Size(max = 1000) String description
    ) {
    }

    public record WorkExperienceRequest(
            @NotBlank @Size(max = 180) String companyName,
            @NotBlank @Size(max = 160) String jobTitle,
            @NotNull EmploymentType employmentType,
            @Size(max = 160) String location,
            @NotNull LocalDate startDate,
            LocalDate endDate,
            boolean currentlyWorking,
            @Size(max = 80) String noticePeriod,
            List<@Valid ProjectRequest> projects
    ) {
    }

    /**
     * Only projectName is required, and its size limits match CandidateProject's columns. teamSize
     * is an Integer with no range constraint.
     */
    public record ProjectRequest(
            @NotBlank @Size(max = 180) String projectName,
            @Size(max = 160) String roleName,
            @Size(max = 1000) String description,
            LocalDate startDate,
            LocalDate endDate,
            Integer teamSize,
            @Size(max = 500) String technologiesUsed
    ) {
    }

    /**
     * Carries the skill by name, while CandidateSkill stores a skill id. experienceYears has no
     * bound here, whereas the stored column holds at most three integer digits and one decimal
     * place.
     */
    public record SkillRequest(
            @NotBlank @Size(max = 120) String skillName,
            @NotNull ProficiencyLevel proficiencyLevel,
            BigDecimal experienceYears,
            LocalDate lastUsed,
            boolean topSkill,
            @Size(max = 500) String additionalDetails
    ) {
    }

    /**
     * doesNotExpire and validTill are separate fields, so both can be set at once. passedYear is a
     * plain Integer with no range.
     */
    public record CertificationRequest(
            @NotBlank @Size(max = 160) String certificationName,
            @NotBlank @Size(max = 160) String issuingInstitution,
            @Size(max = 160) String credentialId,
            @Size(max = 500) String certificateUrl,
            Integer passedYear,
            LocalDate validTill,
            boolean doesNotExpire,
            boolean displayOnProfile,
            @Size(max = 500) String description
    ) {
    }

    /**
     * Flattens the profile row and its child collections into one response. profileId and userId
     * are separate identifiers, and profileStatus is a String rather than the entity's enum.
     */
    public record CandidateProfileResponse(
            UUID profileId,
            UUID userId,
            String fullName,
            String email,
            String countryCode,
            String phoneNumber,
            LocalDate dateOfBirth,
            String currentLocation,
            String linkedinUrl,
            String professionalSummary,
            String currentRole,
            String currentCompany,
            BigDecimal totalExperienceYears,
            int profileStrength,
            String profileStatus,
            Instant submittedAt,
            String noticePeriod,
            String expectedSalary,
            String salaryType,
            String preferredLocation,
            boolean openToRelocate,
            boolean availableForJobSearch,
            String additionalPreferences,
            String resumeFileKey,
            String profilePictureKey,
            String profilePictureUrl,
            List<EducationItem> educations,
            List<WorkExperienceItem> workExperiences,
            List<SkillItem> skills,
            List<CertificationItem> certifications,
            List<PreferenceItem> preferences
    ) {
    }

    public record EducationItem(
            UUID id,
            String degree,
            String institution,
            String specialization,
            String location,
            String yearOfPassing,
            String grade,
            String educationType,
            String description,
            List<String> attachmentFileKeys
    ) {
    }

    /**
     * Nests its projects, matching how CandidateProject rows point to a work experience by id.
     */
    public record WorkExperienceItem(
            UUID id,
            String companyName,
            String jobTitle,
            EmploymentType employmentType,
            String location,
            LocalDate startDate,
            LocalDate endDate,
            boolean currentlyWorking,
            String noticePeriod,
            List<ProjectItem> projects
    ) {
    }

    public record ProjectItem(
            UUID id,
            String projectName,
            String roleName,
            String description,
            LocalDate startDate,
            LocalDate endDate,
            Integer teamSize,
            String technologiesUsed
    ) {
    }

    public record SkillItem(
            UUID id,
            String skillName,
            ProficiencyLevel proficiencyLevel,
            BigDecimal experienceYears,
            LocalDate lastUsed,
            boolean topSkill,
            String additionalDetails
    ) {
    }

    public record CertificationItem(
            UUID id,
            String certificationName,
            String issuingInstitution,
            String credentialId,
            String certificateUrl,
            Integer passedYear,
            LocalDate validTill,
            boolean doesNotExpire,
            boolean displayOnProfile,
            String description,
            String certificateFileKey
    ) {
    }

    /**
     * Exposes a stored CandidatePreference as a pair of type and value strings.
     */
    public record PreferenceItem(
            UUID id,
            String type,
            String value
    ) {
    }

    public record SkillCatalogItem(
            UUID id,
            String name,
            String category
    ) {
    }
}
