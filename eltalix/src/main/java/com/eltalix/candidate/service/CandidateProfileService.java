/*
 * Manages a candidate's profile and its child records (education, work experience with nested
 * projects, skills, certifications and preferences), persisting each through its own repository
 * and uploaded files through S3 storage. Each public mutation resolves the profile from the user
 * id, applies its change inside a transaction, then rebuilds the whole response from the
 * repositories via toResponse. Methods that take an email create the profile on first use, while
 * the update, delete and upload methods require it to exist already. A strength score grows with
 * additions up to 95 and is set to 100 on submission. Submitted profiles feed the paged candidate
 * pool and the applicant summary.
 */
package com.eltalix.candidate.service;

import com.eltalix.candidate.dto.ApplicantSummary;
import com.eltalix.candidate.dto.CandidateMatchProfile;
import com.eltalix.candidate.dto.CandidateProfileDtos.BasicInfoRequest;
import com.eltalix.candidate.dto.CandidateProfileDtos.CandidateProfileResponse;
import com.eltalix.candidate.dto.CandidateProfileDtos.CertificationItem;
import com.eltalix.candidate.dto.CandidateProfileDtos.CertificationRequest;
import com.eltalix.candidate.dto.CandidateProfileDtos.EducationItem;
import com.eltalix.candidate.dto.CandidateProfileDtos.EducationRequest;
import com.eltalix.candidate.dto.CandidateProfileDtos.PreferenceItem;
import com.eltalix.candidate.dto.CandidateProfileDtos.ProfilePreferencesRequest;
import com.eltalix.candidate.dto.CandidateProfileDtos.ProjectItem;
import com.eltalix.candidate.dto.CandidateProfileDtos.ProjectRequest;
import com.eltalix.candidate.dto.CandidateProfileDtos.SkillItem;
import com.eltalix.candidate.dto.CandidateProfileDtos.SkillRequest;
import com.eltalix.candidate.dto.CandidateProfileDtos.WorkExperienceItem;
import com.eltalix.candidate.dto.CandidateProfileDtos.WorkExperienceRequest;
import com.eltalix.candidate.entity.BaseEntity;
import com.eltalix.candidate.entity.CandidatePreference;
import com.eltalix.candidate.entity.CandidateProfile;
import com.eltalix.candidate.entity.CandidateProject;
import com.eltalix.candidate.entity.CandidateSkill;
import com.eltalix.candidate.entity.Certification;
import com.eltalix.candidate.entity.Education;
import com.eltalix.candidate.entity.Skill;
import com.eltalix.candidate.entity.WorkExperience;
import com.eltalix.candidate.enums.ProfileStatus;
import com.eltalix.candidate.repository.CandidatePreferenceRepository;
import com.eltalix.candidate.repository.CandidateProfileRepository;
import com.eltalix.candidate.repository.CandidateProjectRepository;
import com.eltalix.candidate.repository.CandidateSkillRepository;
import com.eltalix.candidate.repository.CertificationRepository;
import com.eltalix.candidate.repository.EducationRepository;
import com.eltalix.candidate.repository.SkillRepository;
import com.eltalix.candidate.repository.WorkExperienceRepository;
import com.eltalix.core.enums.AccountType;
import com.eltalix.core.exception.BusinessException;
import com.eltalix.core.exception.ResourceNotFoundException;
import com.eltalix.core.storage.S3StorageService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Child records link to the profile by its id (candidateId), and projects link to a work
 * experience id instead, so deleting or listing projects always goes through the experience ids.
 */
@Service
@RequiredArgsConstructor
public class CandidateProfileService {
    private final CandidateProfileRepository candidateProfileRepository;
    private final EducationRepository educationRepository;
    private final WorkExperienceRepository workExperienceRepository;
    private final CandidateProjectRepository candidateProjectRepository;
    private final CandidatePreferenceRepository candidatePreferenceRepository;
    private final SkillRepository skillRepository;
    private final CandidateSkillRepository candidateSkillRepository;
    private final CertificationRepository certificationRepository;
    /**
     * Stores uploaded resumes, pictures, certificate files and education attachments; only the
     * returned object keys are kept on the entities, and read access is given through short-lived
     * presigned URLs.
     */
    private final S3StorageService s3StorageService;

    /**
     * Uses the creating variant of getProfile, so a first read by a candidate inserts an empty
     * profile with strength 10, which is why this is not read-only.
     */
    @Transactional
    public CandidateProfileResponse getCandidateProfile(UUID userId, String email, AccountType accountType) {
        CandidateProfile profile = getProfile(userId, email, accountType);
        return toResponse(profile);
    }

    @Transactional
    public CandidateProfileResponse updateBasicInfo(UUID userId, String email, AccountType accountType, BasicInfoRequest request) {
        CandidateProfile profile = getProfile(userId, email, accountType);
        // Must be computed before setFullName overwrites the field; afterwards it would read the
        // new name and the 25-point bonus would never apply.
        boolean firstBasicInfo = profile.getFullName() == null;
        profile.setFullName(request.fullName());
        // The email comes from the caller's identity, not from the request body, so it is
        // refreshed on every basic-info save.
        profile.setEmail(email);
        profile.setCountryCode(request.countryCode());
        profile.setPhoneNumber(request.phoneNumber());
        profile.setDateOfBirth(request.dateOfBirth());
        profile.setCurrentLocation(request.currentLocation());
        profile.setLinkedinUrl(request.linkedinUrl());
        profile.setProfessionalSummary(request.professionalSummary());
        // Passing 0 still saves the edited fields through bumpStrength; for example a profile at
        // 10 gets 35 on the first save and stays at 35 on later saves.
        bumpStrength(profile, firstBasicInfo ? 25 : 0);
        return toResponse(profile);
    }

    @Transactional
    public CandidateProfileResponse updatePreferences(UUID userId, String email, AccountType accountType, ProfilePreferencesRequest request) {
        CandidateProfile profile = getProfile(userId, email, accountType);
        profile.setNoticePeriod(request.noticePeriod());
        profile.setExpectedSalary(request.expectedSalary());
        profile.setSalaryType(request.salaryType());
        profile.setPreferredLocation(request.preferredLocation());
        profile.setOpenToRelocate(request.openToRelocate());
        profile.setAvailableForJobSearch(request.availableForJobSearch());
        profile.setAdditionalPreferences(request.additionalPreferences());
        // Recalculated rather than bumped; for example strength 10 with a preferred location and
        // an expected salary gives max(10, 25) + 5 + 5 = 35.
        profile.setProfileStrength(calculateProfileStrength(profile));
        candidateProfileRepository.save(profile);
        // Preferences are replaced, not merged: every existing row for the candidate is deleted,
        // then the three lists from the request are inserted again, so an omitted list clears that
        // type.
        candidatePreferenceRepository.deleteByCandidateId(profile.getId());
        savePreferences(profile.getId(), "ROLE", request.rolePreferences());
        // Employment types arrive as enums and are stored by their constant name, matching the
        // plain string values used for roles and benefits.
        savePreferences(profile.getId(), "EMPLOYMENT_TYPE", request.preferredEmploymentTypes() == null
                ? null
                : request.preferredEmploymentTypes().stream().map(Enum::name).toList());
        savePreferences(profile.getId(), "BENEFIT", request.benefits());
        return toResponse(profile);
    }

    @Transactional
    public CandidateProfileResponse addEducation(UUID userId, String email, AccountType accountType, EducationRequest request) {
        CandidateProfile profile = getProfile(userId, email, accountType);
        Education education = new Education();
        education.setCandidateId(profile.getId());
        education.setDegree(request.degree());
        education.setInstitution(request.institution());
        education.setSpecialization(request.specialization());
        education.setLocation(request.location());
        education.setYearOfPassing(request.yearOfPassing());
        education.setGrade(request.grade());
        education.setEducationType(request.educationType());
        education.setDescription(request.description());
        // The education row is linked only by candidateId; the profile itself is saved by
        // bumpStrength, which adds 10 capped at 95.
        educationRepository.save(education);
        bumpStrength(profile, 10);
        return toResponse(profile);
    }

    @Transactional
    public CandidateProfileResponse addWorkExperience(UUID userId, String email, AccountType accountType, WorkExperienceRequest request) {
        CandidateProfile profile = getProfile(userId, email, accountType);
        WorkExperience experience = new WorkExperience();
        experience.setCandidateId(profile.getId());
        experience.setCompanyName(request.companyName());
        experience.setJobTitle(request.jobTitle());
        experience.setEmploymentType(request.employmentType());
        experience.setLocation(request.location());
        experience.setStartDate(request.startDate());
        experience.setEndDate(request.endDate());
        experience.setCurrentlyWorking(request.currentlyWorking());
        experience.setNoticePeriod(request.noticePeriod());
        // Reassigned to the saved instance so its generated id is available for linking the nested
        // projects below.
        experience = workExperienceRepository.save(experience);
        // Current company and role are replaced only when the new job is marked as current;
        // otherwise the previous values stay.
        profile.setCurrentCompany(request.currentlyWorking() ? request.companyName() : profile.getCurrentCompany());
        profile.setCurrentRole(request.currentlyWorking() ? request.jobTitle() : profile.getCurrentRole());
        // Runs after the save so the recount includes this new experience; for example an existing
        // 18 months plus a new 7-month job gives 25 / 12 = 2.1 years.
        profile.setTotalExperienceYears(totalExperienceYears(profile.getId()));
        if (request.projects() != null) {
            // Each project is tied to the experience id, not the candidate, which is how
            // toResponse later groups them under their job.
            for (ProjectRequest item : request.projects()) {
                CandidateProject project = new CandidateProject();
                project.setWorkExperienceId(experience.getId());
                project.setProjectName(item.projectName());
                project.setRoleName(item.roleName());
                project.setDescription(item.description());
                project.setStartDate(item.startDate());
                project.setEndDate(item.endDate());
                project.setTeamSize(item.teamSize());
                project.setTechnologiesUsed(item.technologiesUsed());
                candidateProjectRepository.save(project);
            }
        }
        // The profile changes made above are persisted by this save, together with a 20-point
        // strength increase capped at 95.
        bumpStrength(profile, 20);
        return toResponse(profile);
    }

    @Transactional
    public CandidateProfileResponse addSkill(UUID userId, String email, AccountType accountType, SkillRequest request) {
        CandidateProfile profile = getProfile(userId, email, accountType);
        // Skill names form a shared catalog looked up case-insensitively on the trimmed name, so
        // "Java " and "java" resolve to one Skill row, created only when none matches.
        Skill skill = skillRepository.findByNameIgnoreCase(request.skillName().trim())
                .orElseGet(() -> {
                    Skill newSkill = new Skill();
                    newSkill.setName(request.skillName().trim());
                    return skillRepository.save(newSkill);
                });
        // Upsert on the (candidate, skill) pair: adding a skill the candidate already has updates
        // that row instead of creating a second one.
        CandidateSkill candidateSkill = candidateSkillRepository
                .findByCandidateIdAndSkillId(profile.getId(), skill.getId())
                .orElseGet(() -> {
                    CandidateSkill item = new CandidateSkill();
                    item.setCandidateId(profile.getId());
                    item.setSkillId(skill.getId());
                    return item;
                });
        candidateSkill.setProficiencyLevel(request.proficiencyLevel());
        candidateSkill.setExperienceYears(request.experienceYears());
        candidateSkill.setLastUsed(request.lastUsed());
        candidateSkill.setTopSkill(request.topSkill());
        candidateSkill.setAdditionalDetails(request.additionalDetails());
        candidateSkillRepository.save(candidateSkill);
        // The 15-point increase is applied on every call, including when the skill row already
        // existed and was only updated.
        bumpStrength(profile, 15);
        return toResponse(profile);
    }

    @Transactional
    public CandidateProfileResponse addCertification(UUID userId, String email, AccountType accountType, CertificationRequest request) {
        CandidateProfile profile = getProfile(userId, email, accountType);
        Certification certification = new Certification();
        certification.setCandidateId(profile.getId());
        certification.setCertificationName(request.certificationName());
        certification.setIssuingInstitution(request.issuingInstitution());
        certification.setCredentialId(request.credentialId());
        certification.setCertificateUrl(request.certificateUrl());
        certification.setPassedYear(request.passedYear());
        certification.setValidTill(request.validTill());
        certification.setDoesNotExpire(request.doesNotExpire());
        certification.setDisplayOnProfile(request.displayOnProfile());
        certification.setDescription(request.description());
        certificationRepository.save(certification);
        bumpStrength(profile, 10);
        return toResponse(profile);
    }

    @Transactional
    public CandidateProfileResponse submit(UUID userId, String email, AccountType accountType) {
        CandidateProfile profile = getProfile(userId, email, accountType);
        // Submission requires at least one candidate skill; other sections may be empty.
        if (candidateSkillRepository.findByCandidateId(profile.getId()).isEmpty()) {
            throw new BusinessException("PROFILE_INCOMPLETE", "Please add at least one skill before submitting profile");
        }
        profile.setProfileStatus(ProfileStatus.SUBMITTED);
        // Set directly to 100, above the 95 ceiling that bumpStrength and calculateProfileStrength
        // enforce, so only submission reaches the maximum.
        profile.setProfileStrength(100);
        profile.setSubmittedAt(Instant.now());
        candidateProfileRepository.save(profile);
        return toResponse(profile);
    }

    // ── Education CRUD ───────────────────────────────────────────────────────

    @Transactional
    public CandidateProfileResponse updateEducation(UUID userId, AccountType accountType, UUID educationId, EducationRequest request) {
        // Edits use the non-creating lookup, so a user without a profile gets a not-found error
        // instead of a new blank profile.
        CandidateProfile profile = getProfile(userId, accountType);
        // Looking up by both record id and candidate id means an id belonging to another candidate
        // is reported as not found rather than edited.
        Education education = educationRepository.findByIdAndCandidateId(educationId, profile.getId())
                .orElseThrow(() -> new ResourceNotFoundException("Education record not found"));
        education.setDegree(request.degree());
        education.setInstitution(request.institution());
        education.setSpecialization(request.specialization());
        education.setLocation(request.location());
        education.setYearOfPassing(request.yearOfPassing());
        education.setGrade(request.grade());
        education.setEducationType(request.educationType());
        education.setDescription(request.description());
        // Unlike addEducation, editing does not change profile strength.
        educationRepository.save(education);
        return toResponse(profile);
    }

    @Transactional
    public CandidateProfileResponse deleteEducation(UUID userId, AccountType accountType, UUID educationId) {
        CandidateProfile profile = getProfile(userId, accountType);
        Education education = educationRepository.findByIdAndCandidateId(educationId, profile.getId())
                .orElseThrow(() -> new ResourceNotFoundException("Education record not found"));
        // Deleting does not lower profile strength, and any uploaded attachment objects are not
        // touched here.
        educationRepository.delete(education);
        return toResponse(profile);
    }

    // ── Work Experience CRUD ─────────────────────────────────────────────────

    @Transactional
    public CandidateProfileResponse updateWorkExperience(UUID userId, AccountType accountType, UUID workExpId, WorkExperienceRequest request) {
        CandidateProfile profile = getProfile(userId, accountType);
        WorkExperience experience = workExperienceRepository.findByIdAndCandidateId(workExpId, profile.getId())
                .orElseThrow(() -> new ResourceNotFoundException("Work experience record not found"));
        experience.setCompanyName(request.companyName());
        experience.setJobTitle(request.jobTitle());
        experience.setEmploymentType(request.employmentType());
        experience.setLocation(request.location());
        experience.setStartDate(request.startDate());
        experience.setEndDate(request.endDate());
        experience.setCurrentlyWorking(request.currentlyWorking());
        experience.setNoticePeriod(request.noticePeriod());
        workExperienceRepository.save(experience);
        // The recount runs after the save so it uses the edited dates.
        profile.setTotalExperienceYears(totalExperienceYears(profile.getId()));
        // Current company and role follow the edited record only when it is marked current; the
        // profile is saved explicitly in that branch.
        if (request.currentlyWorking()) {
            profile.setCurrentCompany(request.companyName());
            profile.setCurrentRole(request.jobTitle());
            candidateProfileRepository.save(profile);
        }
        // replace projects
        candidateProjectRepository.deleteByWorkExperienceId(experience.getId());
        if (request.projects() != null) {
            for (ProjectRequest item : request.projects()) {
                CandidateProject project = new CandidateProject();
                project.setWorkExperienceId(experience.getId());
                project.setProjectName(item.projectName());
                project.setRoleName(item.roleName());
                project.setDescription(item.description());
                project.setStartDate(item.startDate());
                project.setEndDate(item.endDate());
                project.setTeamSize(item.teamSize());
                project.setTechnologiesUsed(item.technologiesUsed());
                candidateProjectRepository.save(project);
            }
        }
        return toResponse(profile);
    }

    @Transactional
    public CandidateProfileResponse deleteWorkExperience(UUID userId, AccountType accountType, UUID workExpId) {
        CandidateProfile profile = getProfile(userId, accountType);
        WorkExperience experience = workExperienceRepository.findByIdAndCandidateId(workExpId, profile.getId())
                .orElseThrow(() -> new ResourceNotFoundException("Work experience record not found"));
        // Projects go first because they reference the experience by id; then the experience is
        // removed and total years recounted from the remaining rows.
        candidateProjectRepository.deleteByWorkExperienceId(experience.getId());
        workExperienceRepository.delete(experience);
        // With no experiences left the sum is 0 and the result is 0.0, since the division keeps
        // one decimal place.
        profile.setTotalExperienceYears(totalExperienceYears(profile.getId()));
        return toResponse(profile);
    }

    // ── Skill CRUD ───────────────────────────────────────────────────────────

    @Transactional
    public CandidateProfileResponse updateSkill(UUID userId, AccountType accountType, UUID candidateSkillId, SkillRequest request) {
        CandidateProfile profile = getProfile(userId, accountType);
        CandidateSkill candidateSkill = candidateSkillRepository.findByIdAndCandidateId(candidateSkillId, profile.getId())
                .orElseThrow(() -> new ResourceNotFoundException("Skill record not found"));
        // Renaming a skill repoints this row at another catalog entry, creating it if needed; the
        // old catalog entry is left in place for other candidates.
        Skill skill = skillRepository.findByNameIgnoreCase(request.skillName().trim())
                .orElseGet(() -> {
                    Skill newSkill = new Skill();
                    newSkill.setName(request.skillName().trim());
                    return skillRepository.save(newSkill);
                });
        candidateSkill.setSkillId(skill.getId());
        candidateSkill.setProficiencyLevel(request.proficiencyLevel());
        candidateSkill.setExperienceYears(request.experienceYears());
        candidateSkill.setLastUsed(request.lastUsed());
        candidateSkill.setTopSkill(request.topSkill());
        candidateSkill.setAdditionalDetails(request.additionalDetails());
        candidateSkillRepository.save(candidateSkill);
        return toResponse(profile);
    }

    @Transactional
    public CandidateProfileResponse deleteSkill(UUID userId, AccountType accountType, UUID candidateSkillId) {
        CandidateProfile profile = getProfile(userId, accountType);
        CandidateSkill candidateSkill = candidateSkillRepository.findByIdAndCandidateId(candidateSkillId, profile.getId())
                .orElseThrow(() -> new ResourceNotFoundException("Skill record not found"));
        // Removes only the candidate's link row; the shared Skill catalog entry stays.
        candidateSkillRepository.delete(candidateSkill);
        return toResponse(profile);
    }

    // ── Certification CRUD ───────────────────────────────────────────────────

    @Transactional
    public CandidateProfileResponse updateCertification(UUID userId, AccountType accountType, UUID certId, CertificationRequest request) {
        CandidateProfile profile = getProfile(userId, accountType);
        Certification certification = certificationRepository.findByIdAndCandidateId(certId, profile.getId())
                .orElseThrow(() -> new ResourceNotFoundException("Certification record not found"));
        certification.setCertificationName(request.certificationName());
        certification.setIssuingInstitution(request.issuingInstitution());
        certification.setCredentialId(request.credentialId());
        certification.setCertificateUrl(request.certificateUrl());
        certification.setPassedYear(request.passedYear());
        certification.setValidTill(request.validTill());
        certification.setDoesNotExpire(request.doesNotExpire());
        certification.setDisplayOnProfile(request.displayOnProfile());
        certification.setDescription(request.description());
        certificationRepository.save(certification);
        return toResponse(profile);
    }

    @Transactional
    public CandidateProfileResponse deleteCertification(UUID userId, AccountType accountType, UUID certId) {
        CandidateProfile profile = getProfile(userId, accountType);
        Certification certification = certificationRepository.findByIdAndCandidateId(certId, profile.getId())
                .orElseThrow(() -> new ResourceNotFoundException("Certification record not found"));
        certificationRepository.delete(certification);
        return toResponse(profile);
    }

    @Transactional
    public CandidateProfileResponse uploadCertificateFile(UUID userId, AccountType accountType, UUID certId, MultipartFile file) {
        CandidateProfile profile = getProfile(userId, accountType);
        Certification certification = certificationRepository.findByIdAndCandidateId(certId, profile.getId())
                .orElseThrow(() -> new ResourceNotFoundException("Certification record not found"));
        // The object is stored under a per-profile folder with the certification id prefixed to
        // the original file name, and the key returned by the upload is what gets saved.
        String key = s3StorageService.upload("certificates/" + profile.getId(), certId + "_" + file.getOriginalFilename(), file);
        certification.setCertificateFileKey(key);
        certificationRepository.save(certification);
        return toResponse(profile);
    }

    @Transactional
    public CandidateProfileResponse uploadEducationAttachment(UUID userId, AccountType accountType, UUID eduId, MultipartFile file) {
        CandidateProfile profile = getProfile(userId, accountType);
        Education education = educationRepository.findByIdAndCandidateId(eduId, profile.getId())
                .orElseThrow(() -> new ResourceNotFoundException("Education record not found"));
        String key = s3StorageService.upload("educations/" + profile.getId(), eduId + "_" + file.getOriginalFilename(), file);
        // Attachment keys are kept as one comma-joined string; the parsed list is copied because
        // parseKeys returns either an immutable empty list or a fixed-size Arrays.asList view,
        // neither of which accepts add.
        List<String> keys = new ArrayList<>(parseKeys(education.getAttachmentFileKeys()));
        keys.add(key);
        // For example existing "a" plus new key "b" is stored as "a,b", and toResponse splits it
        // back into two keys.
        education.setAttachmentFileKeys(String.join(",", keys));
        educationRepository.save(education);
        return toResponse(profile);
    }

    /**
     * Null or blank input gives an empty list, so a record with no attachments yields an empty
     * list instead of one empty key.
     */
    private static List<String> parseKeys(String raw) {
        if (raw == null || raw.isBlank()) return List.of();
        return Arrays.asList(raw.split(","));
    }

    // ── Resume ────────────────────────────────────────────────────────────────

    @Transactional
    public CandidateProfileResponse uploadResume(UUID userId, AccountType accountType, MultipartFile file) {
        CandidateProfile profile = getProfile(userId, accountType);
        // Each upload stores a new key on the profile, replacing the previous resume key in the
        // database.
        String key = s3StorageService.upload("resumes/" + profile.getId(), profile.getId() + "_resume_" + file.getOriginalFilename(), file);
        profile.setResumeFileKey(key);
        candidateProfileRepository.save(profile);
        return toResponse(profile);
    }

    // ── Profile Picture ───────────────────────────────────────────────────────

    @Transactional
    public CandidateProfileResponse uploadProfilePicture(UUID userId, AccountType accountType, MultipartFile file) {
        CandidateProfile profile = getProfile(userId, accountType);
        // The key is stored on the profile; the picture is served to clients through the presigned
        // URL built in toResponse.
        String key = s3StorageService.upload("pictures/" + profile.getId(), profile.getId() + "_picture_" + file.getOriginalFilename(), file);
        profile.setProfilePictureKey(key);
        candidateProfileRepository.save(profile);
        return toResponse(profile);
    }

    /**
     * Produces a one-hour read URL; any failure from the storage call gives null so the profile
     * response can still be built.
     */
    private String buildPresignedUrl(String key) {
        if (key == null) return null;
        try {
            return s3StorageService.createPresignedReadUrl(key, Duration.ofHours(1)).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rebuilds the full profile view from the repositories, so every caller returns what is
     * currently stored rather than what was just changed in memory.
     */
    private CandidateProfileResponse toResponse(CandidateProfile profile) {
        // Educations are newest-created first, experiences by latest start date, certifications by
        // latest passed year.
        List<EducationItem> educations = educationRepository.findByCandidateIdOrderByCreatedAtDesc(profile.getId()).stream()
                .map(item -> new EducationItem(item.getId(), item.getDegree(), item.getInstitution(), item.getSpecialization(), item.getLocation(), item.getYearOfPassing(), item.getGrade(), item.getEducationType(), item.getDescription(), parseKeys(item.getAttachmentFileKeys())))
                .toList();
        List<WorkExperience> workExpEntities = workExperienceRepository.findByCandidateIdOrderByStartDateDesc(profile.getId());
        List<UUID> workExpIds = workExpEntities.stream().map(BaseEntity::getId).toList();
        // All projects for all experiences are fetched in one query and grouped by experience id,
        // instead of one query per experience.
        Map<UUID, List<CandidateProject>> projectsByExpId = candidateProjectRepository
                .findByWorkExperienceIdIn(workExpIds).stream()
                .collect(Collectors.groupingBy(CandidateProject::getWorkExperienceId));
        List<WorkExperienceItem> experiences = workExpEntities.stream()
                .map(item -> {
                    // Experiences with no projects get an empty list rather than null.
                    List<ProjectItem> projects = projectsByExpId.getOrDefault(item.getId(), List.of()).stream()
                            .map(p -> new ProjectItem(p.getId(), p.getProjectName(), p.getRoleName(), p.getDescription(), p.getStartDate(), p.getEndDate(), p.getTeamSize(), p.getTechnologiesUsed()))
                            .toList();
                    return new WorkExperienceItem(item.getId(), item.getCompanyName(), item.getJobTitle(), item.getEmploymentType(), item.getLocation(), item.getStartDate(), item.getEndDate(), item.isCurrentlyWorking(), item.getNoticePeriod(), projects);
                })
                .toList();
        List<CandidateSkill> candidateSkills = candidateSkillRepository.findByCandidateId(profile.getId());
        // Skill names are loaded in one batch and indexed by id so each candidate skill can be
        // matched to its catalog name.
        Map<UUID, Skill> skills = skillRepository.findAllById(candidateSkills.stream().map(CandidateSkill::getSkillId).toList())
                .stream()
                .collect(Collectors.toMap(BaseEntity::getId, Function.identity()));
        List<SkillItem> skillItems = candidateSkills.stream()
                .map(item -> new SkillItem(item.getId(), skills.get(item.getSkillId()).getName(), item.getProficiencyLevel(), item.getExperienceYears(), item.getLastUsed(), item.isTopSkill(), item.getAdditionalDetails()))
                .toList();
        List<CertificationItem> certificationItems = certificationRepository.findByCandidateIdOrderByPassedYearDesc(profile.getId()).stream()
                .map(item -> new CertificationItem(item.getId(), item.getCertificationName(), item.getIssuingInstitution(), item.getCredentialId(), item.getCertificateUrl(), item.getPassedYear(), item.getValidTill(), item.isDoesNotExpire(), item.isDisplayOnProfile(), item.getDescription(), item.getCertificateFileKey()))
                .toList();
        List<PreferenceItem> preferences = candidatePreferenceRepository.findByCandidateId(profile.getId()).stream()
                .map(item -> new PreferenceItem(item.getId(), item.getPreferenceType(), item.getPreferenceValue()))
                .toList();
        return new CandidateProfileResponse(
                profile.getId(),
                profile.getUserId(),
                profile.getFullName(),
                profile.getEmail(),
                profile.getCountryCode(),
                profile.getPhoneNumber(),
                profile.getDateOfBirth(),
                profile.getCurrentLocation(),
                profile.getLinkedinUrl(),
                profile.getProfessionalSummary(),
                profile.getCurrentRole(),
                profile.getCurrentCompany(),
                profile.getTotalExperienceYears(),
                profile.getProfileStrength(),
                profile.getProfileStatus().name(),
                profile.getSubmittedAt(),
                profile.getNoticePeriod(),
                profile.getExpectedSalary(),
                profile.getSalaryType(),
                profile.getPreferredLocation(),
                profile.isOpenToRelocate(),
                profile.isAvailableForJobSearch(),
                profile.getAdditionalPreferences(),
                profile.getResumeFileKey(),
                profile.getProfilePictureKey(),
                buildPresignedUrl(profile.getProfilePictureKey()),
                educations,
                experiences,
                skillItems,
                certificationItems,
                preferences
        );
    }

    /**
     * Only SUBMITTED profiles are listed; paging is applied by the repository query and each row
     * is then expanded by toMatchProfile.
     */
    @Transactional(readOnly = true)
    public Page<CandidateMatchProfile> getCandidatePool(Pageable pageable) {
        return candidateProfileRepository
                .findByProfileStatus(ProfileStatus.SUBMITTED, pageable)
                .map(this::toMatchProfile);
    }

    private CandidateMatchProfile toMatchProfile(CandidateProfile profile) {
        // Each profile in the page costs separate skill, catalog, education and certification
        // queries.
        List<CandidateSkill> candidateSkills = candidateSkillRepository.findByCandidateId(profile.getId());
        Map<UUID, Skill> skillMap = skillRepository.findAllById(
                candidateSkills.stream().map(CandidateSkill::getSkillId).toList()).stream()
                .collect(Collectors.toMap(BaseEntity::getId, Function.identity()));
        List<String> skillNames = candidateSkills.stream()
                .map(cs -> skillMap.get(cs.getSkillId()))
                .filter(s -> s != null)
                .map(Skill::getName)
                .toList();
        List<String> degrees = educationRepository.findByCandidateIdOrderByCreatedAtDesc(profile.getId()).stream()
                .map(e -> e.getDegree())
                .filter(d -> d != null && !d.isBlank())
                .toList();
        // Counts every certification of the candidate, regardless of its displayOnProfile flag.
        int certCount = certificationRepository.findByCandidateIdOrderByPassedYearDesc(profile.getId()).size();
        return new CandidateMatchProfile(
                profile.getUserId(),
                profile.getFullName(),
                profile.getCurrentRole(),
                profile.getCurrentLocation(),
                profile.getPreferredLocation(),
                profile.getTotalExperienceYears(),
                skillNames,
                degrees,
                certCount,
                profile.getProfileStatus() == ProfileStatus.SUBMITTED
        );
    }

    /**
     * Looks up by user id without the account-type check or profile creation that the candidate
     * endpoints use, and fails if no profile exists.
     */
    @Transactional(readOnly = true)
    public ApplicantSummary getApplicantSummary(UUID userId) {
        CandidateProfile profile = candidateProfileRepository.findByUserId(userId)
                .orElseThrow(() -> new ResourceNotFoundException("Candidate profile not found"));
        return new ApplicantSummary(
                profile.getUserId(),
                profile.getFullName(),
                profile.getEmail(),
                profile.getCountryCode(),
                profile.getPhoneNumber(),
                profile.getCurrentRole(),
                profile.getCurrentCompany(),
                profile.getTotalExperienceYears(),
                profile.getProfileStatus() != null ? profile.getProfileStatus().name() : null,
                profile.getProfileStatus() == ProfileStatus.SUBMITTED
        );
    }

    /**
     * Rejects non-candidate accounts, then returns the existing profile or inserts a new one
     * seeded with the caller's email and a starting strength of 10.
     */
    private CandidateProfile getProfile(UUID userId, String email, AccountType accountType) {
        if (accountType != AccountType.CANDIDATE) {
            throw new BusinessException("INVALID_ACCOUNT_TYPE", "Only candidate profiles are supported by this endpoint");
        }
        return candidateProfileRepository.findByUserId(userId)
                .orElseGet(() -> {
                    CandidateProfile profile = new CandidateProfile();
                    profile.setUserId(userId);
                    profile.setEmail(email);
                    profile.setProfileStrength(10);
                    return candidateProfileRepository.save(profile);
                });
    }

    /**
     * Same account-type check, but a missing profile raises not-found, so edit, delete and upload
     * calls never create profiles.
     */
    private CandidateProfile getProfile(UUID userId, AccountType accountType) {
        if (accountType != AccountType.CANDIDATE) {
            throw new BusinessException("INVALID_ACCOUNT_TYPE", "Only candidate profiles are supported by this endpoint");
        }
        return candidateProfileRepository.findByUserId(userId)
                .orElseThrow(() -> new ResourceNotFoundException("Candidate profile not found"));
    }

    /**
     * Sums whole calendar months of every experience, using today as the end for current jobs or
     * missing end dates, then divides by 12 to one decimal with HALF_UP; for example 18 + 7 months
     * gives 25 / 12 = 2.1.
     */
    private BigDecimal totalExperienceYears(UUID candidateId) {
        return BigDecimal.valueOf(workExperienceRepository.findByCandidateIdOrderByStartDateDesc(candidateId).stream()
                .mapToLong(item -> ChronoUnit.MONTHS.between(item.getStartDate(),
                        item.isCurrentlyWorking() || item.getEndDate() == null ? LocalDate.now() : item.getEndDate()))
                .sum()).divide(BigDecimal.valueOf(12), 1, RoundingMode.HALF_UP);
    }

    /**
     * Adds to the stored strength, caps it at 95 and saves the profile; for example 90 + 10 stores
     * 95.
     */
    private void bumpStrength(CandidateProfile profile, int amount) {
        profile.setProfileStrength(Math.min(95, profile.getProfileStrength() + amount));
        candidateProfileRepository.save(profile);
    }

    private int calculateProfileStrength(CandidateProfile profile) {
        // Strength never drops below 25 here, then gets 5 each for preferred location and expected
        // salary, capped at 95; for example 92 with both set gives 95, not 102.
        int strength = Math.max(profile.getProfileStrength(), 25);
        if (profile.getPreferredLocation() != null) strength += 5;
        if (profile.getExpectedSalary() != null) strength += 5;
        return Math.min(95, strength);
    }

    /**
     * A null list inserts nothing; null or blank values are skipped and the rest are trimmed, so
     * ["  Backend ", ""] stores just "Backend".
     */
    private void savePreferences(UUID profileId, String type, List<String> values) {
        if (values == null) return;
        values.stream()
                .filter(value -> value != null && !value.isBlank())
                .forEach(value -> {
                    CandidatePreference preference = new CandidatePreference();
                    preference.setCandidateId(profileId);
                    preference.setPreferenceType(type);
                    preference.setPreferenceValue(value.trim());
                    candidatePreferenceRepository.save(preference);
                });
    }
}
