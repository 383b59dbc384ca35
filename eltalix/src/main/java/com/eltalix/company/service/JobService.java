/*
 * Company-side management of job postings: creating them as drafts or published, updating,
 * publishing, reading, filtered listing, counts, and a dashboard of published jobs with
 * application counts. Every public method checks that the account type is RECRUITMENT_COMPANY,
 * with dashboard doing so through getJobCounts. Every query is scoped to the given userId, so a
 * caller only ever sees or changes rows they own. Writes pass through apply, which copies each
 * section the request carries onto the entity, then save, then toDetail. Multi-choice lists are
 * comma-joined on write and split on read.
 */
package com.eltalix.company.service;

import com.eltalix.company.dto.JobDtos.DashboardJobRow;
import com.eltalix.company.dto.JobDtos.DashboardResponse;
import com.eltalix.company.dto.JobDtos.JobCountResponse;
import com.eltalix.company.dto.JobDtos.JobDetailResponse;
import com.eltalix.company.dto.JobDtos.JobSummaryResponse;
import com.eltalix.company.dto.JobDtos.JobUpsertRequest;
import com.eltalix.company.dto.JobDtos.SkillRowRequest;
import com.eltalix.company.dto.JobDtos.SkillRowResponse;
import com.eltalix.company.entity.BaseEntity;
import com.eltalix.company.entity.Company;
import com.eltalix.company.entity.Job;
import com.eltalix.company.entity.JobSkill;
import com.eltalix.company.enums.ApplicationStatus;
import com.eltalix.company.enums.JobStatus;
import com.eltalix.company.repository.CompanyRepository;
import com.eltalix.company.repository.JobApplicationRepository;
import com.eltalix.company.repository.JobRepository;
import com.eltalix.core.enums.AccountType;
import com.eltalix.core.exception.BusinessException;
import com.eltalix.core.exception.ResourceNotFoundException;

import java.time.Instant;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class JobService {

    private final JobRepository jobRepository;
    private final JobApplicationRepository applicationRepository;
    private final CompanyRepository companyRepository;

    /**
     * Both creation entry points share create and differ only in the status passed in. Only
     * PUBLISHED stamps publishedAt.
     */
    @Transactional
    public JobDetailResponse saveDraft(UUID userId, AccountType accountType, JobUpsertRequest request) {
        return create(userId, accountType, request, JobStatus.DRAFT);
    }

    @Transactional
    public JobDetailResponse createAndPublish(UUID userId, AccountType accountType, JobUpsertRequest request) {
        return create(userId, accountType, request, JobStatus.PUBLISHED);
    }

    /**
     * A section left null in the request keeps its stored values, while a present section
     * overwrites all of its fields, including with nulls. Status and publishedAt are not changed
     * here.
     */
    @Transactional
    public JobDetailResponse updateJob(UUID jobId, UUID userId, AccountType accountType, JobUpsertRequest request) {
        requireCompany(accountType);
        // A missing job and a job owned by someone else both raise the same not-found error, so
        // callers cannot tell the two apart.
        Job job = requireOwned(jobId, userId);
        apply(job, request);
        return toDetail(jobRepository.save(job));
    }

    @Transactional
    public JobDetailResponse publishJob(UUID jobId, UUID userId, AccountType accountType) {
        requireCompany(accountType);
        Job job = requireOwned(jobId, userId);
        // The current status is not checked, so publishing an already published job just moves
        // publishedAt to now.
        job.setStatus(JobStatus.PUBLISHED);
        job.setPublishedAt(Instant.now());
        return toDetail(jobRepository.save(job));
    }

    @Transactional(readOnly = true)
    public JobDetailResponse getJob(UUID jobId, UUID userId, AccountType accountType) {
        requireCompany(accountType);
        return toDetail(requireOwned(jobId, userId));
    }

    @Transactional(readOnly = true)
    public Page<JobSummaryResponse> listJobs(UUID userId, AccountType accountType, List<JobStatus> statuses,
                                             String location, String function, Integer expMin, Integer expMax,
                                             Pageable pageable) {
        requireCompany(accountType);
        // The base specification always limits the results to the caller's jobs, and each later
        // filter is ANDed onto it.
        Specification<Job> spec = (root, query, cb) -> cb.equal(root.get("userId"), userId);
        if (statuses != null && !statuses.isEmpty()) {
            // Matches the status against the given list. A null or empty list applies no status
            // filter.
            spec = spec.and((root, query, cb) -> root.get("status").in(statuses));
        }
        if (location != null && !location.isBlank()) {
            // A case-insensitive substring match on the trimmed input. For example, " north "
            // matches "North Campus".
            spec = spec.and(containsIgnoreCase("workplaceLocation", location));
        }
        if (function != null && !function.isBlank()) {
            spec = spec.and(containsIgnoreCase("roleCategory", function));
        }
        // Experience range: the job's range overlaps [expMin, expMax]; a missing bound on the job is open.
        if (expMin != null) {
            // With expMin=3 and expMax=5, a job of 2-4 years matches (4≥3 and 2≤5), a job of 6-8
            // is excluded (6≤5 fails), and a job with min 1 and no max matches.
            spec = spec.and((root, query, cb) -> cb.or(cb.isNull(root.get("experienceMaxYears")),
                    cb.greaterThanOrEqualTo(root.get("experienceMaxYears"), expMin)));
        }
        if (expMax != null) {
            spec = spec.and((root, query, cb) -> cb.or(cb.isNull(root.get("experienceMinYears")),
                    cb.lessThanOrEqualTo(root.get("experienceMinYears"), expMax)));
        }
        // Keeps the client's page number and size but drops any client sort, so results always
        // come back newest createdAt first.
        Pageable newestFirst = PageRequest.of(pageable.getPageNumber(), pageable.getPageSize(),
                Sort.by(Sort.Direction.DESC, "createdAt"));
        // toSummary reads each job's skills, which works because the mapping runs inside this
        // read-only transaction.
        return jobRepository.findAll(spec, newestFirst).map(this::toSummary);
    }

    @Transactional(readOnly = true)
    public JobCountResponse getJobCounts(UUID userId, AccountType accountType) {
        requireCompany(accountType);
        // Three separate count queries. The total covers every status, so it can exceed published
        // plus drafts.
        return new JobCountResponse(
                jobRepository.countByUserId(userId),
                jobRepository.countByUserIdAndStatus(userId, JobStatus.PUBLISHED),
                jobRepository.countByUserIdAndStatus(userId, JobStatus.DRAFT));
    }

    @Transactional(readOnly = true)
    public DashboardResponse dashboard(UUID userId, AccountType accountType, int limit) {
        // Also performs the account-type check for the dashboard.
        JobCountResponse counts = getJobCounts(userId, accountType);
        // Only PUBLISHED jobs are shown, newest first, up to limit rows. PageRequest.of rejects a
        // limit below 1.
        List<Job> activeJobs = jobRepository
                .findByUserIdAndStatusOrderByCreatedAtDesc(userId, JobStatus.PUBLISHED, PageRequest.of(0, limit))
                .getContent();
        Map<UUID, Map<ApplicationStatus, Long>> countsByJob = new HashMap<>();
        // Skips the grouped count query when there are no jobs, so it is never run with an empty
        // id list.
        if (!activeJobs.isEmpty()) {
            // A single query returns (jobId, status, count) rows for all listed jobs, which are
            // folded into one EnumMap per job. A repeated job-and-status pair would overwrite the
            // earlier count.
            applicationRepository.countByStatusForJobs(activeJobs.stream().map(BaseEntity::getId).toList())
                    .forEach(row -> countsByJob
                            .computeIfAbsent(row.getJobId(), id -> new EnumMap<>(ApplicationStatus.class))
                            .put(row.getStatus(), row.getCount()));
        }
        List<DashboardJobRow> rows = activeJobs.stream()
                .map(job -> {
                    // A job with no applications gets an empty map, so all of its counts come out
                    // as 0.
                    Map<ApplicationStatus, Long> byStatus = countsByJob.getOrDefault(job.getId(), Map.of());
                    // The total sums every status, including those not reported on their own. For
                    // example, SHORTLISTED 2, INTERVIEW 1 and some other status 4 give total 7,
                    // shortlisted 2, interview 1 and offered 0.
                    return new DashboardJobRow(job.getId(), job.getTitle(), job.getDepartment(),
                            byStatus.values().stream().mapToLong(Long::longValue).sum(),
                            byStatus.getOrDefault(ApplicationStatus.SHORTLISTED, 0L),
                            byStatus.getOrDefault(ApplicationStatus.INTERVIEW, 0L),
                            byStatus.getOrDefault(ApplicationStatus.OFFERED, 0L),
                            job.getStatus().name());
                })
                .toList();
        return new DashboardResponse(counts.total(), counts.published(), counts.drafts(), rows);
    }

    private JobDetailResponse create(UUID userId, AccountType accountType, JobUpsertRequest request, JobStatus status) {
        requireCompany(accountType);
        // Fails with PROFILE_REQUIRED before any job is built or saved, and the found profile
        // supplies the job's companyId.
        Company profile = companyRepository.findByUserId(userId)
                .orElseThrow(() -> new BusinessException("PROFILE_REQUIRED", "Complete your company profile before posting a job"));
        Job job = new Job();
        job.setUserId(userId);
        job.setCompanyId(profile.getId());
        apply(job, request);
        job.setStatus(status);
        // Drafts leave publishedAt null, and a published job is stamped at creation.
        if (status == JobStatus.PUBLISHED) {
            job.setPublishedAt(Instant.now());
        }
        return toDetail(jobRepository.save(job));
    }

    /** Copies each section that the request carries; a draft may leave sections out. */
    private void apply(Job job, JobUpsertRequest request) {
        var d = request.details();
        // Each setter in a present section runs even when the value is null, so that section's
        // stored values are fully replaced.
        if (d != null) {
            job.setTitle(d.title());
            job.setClientId(d.clientId());
            job.setRoleCategory(d.roleCategory());
            job.setDepartment(d.department());
            job.setEmploymentType(d.employmentType());
            job.setOpenings(d.openings());
            job.setWorkplaceLocation(d.workplaceLocation());
            job.setWorkMode(d.workMode());
            job.setStartingDate(d.startingDate());
            job.setDescription(d.description());
            job.setExperienceMinYears(d.experienceMinYears());
            job.setExperienceMaxYears(d.experienceMaxYears());
            job.setNoticePeriod(d.noticePeriod());
            job.setEducationQualification(d.educationQualification());
            job.setIndustry(d.industry());
            job.setJobShift(d.jobShift());
            job.setApplicationDeadline(d.applicationDeadline());
            job.setJobExpiry(d.jobExpiry());
            job.setConfidential(d.confidential());
        }
        var r = request.requirements();
        if (r != null) {
            job.setRequirementExpYears(r.requirementExpYears());
            job.setRequirementExpUnit(r.requirementExpUnit());
            job.setSeniorityLevel(r.seniorityLevel());
            job.setResponsibilities(r.responsibilities());
            // Clearing and refilling the collection makes orphanRemoval delete the old skill rows
            // and cascade insert the new ones on save. A present requirements section with null
            // skills empties the list.
            job.getSkills().clear();
            List<SkillRowRequest> rows = r.skills() == null ? List.of() : r.skills();
            for (int i = 0; i < rows.size(); i++) {
                JobSkill skill = new JobSkill();
                skill.setJob(job);
                // Names are stored trimmed.
                skill.setName(rows.get(i).name().trim());
                skill.setMinExperience(rows.get(i).minExperience());
                // The unit is set only when given, so otherwise the skill keeps whatever value a
                // new JobSkill holds.
                if (rows.get(i).unit() != null) {
                    skill.setUnit(rows.get(i).unit());
                }
                skill.setMandatory(rows.get(i).mandatory());
                // The index becomes sortOrder, which matches the entity's @OrderBy so skills come
                // back in submitted order.
                skill.setSortOrder(i);
                job.getSkills().add(skill);
            }
        }
        var c = request.compensation();
        if (c != null) {
            job.setSalaryType(c.salaryType());
            job.setCurrency(c.currency());
            job.setAnnualCtc(c.annualCtc());
            job.setSalaryMinCtc(c.salaryMinCtc());
            job.setSalaryMaxCtc(c.salaryMaxCtc());
            job.setBasicPay(c.basicPay());
            job.setHra(c.hra());
            job.setSpecialAllowance(c.specialAllowance());
            job.setOtherAllowances(c.otherAllowances());
            job.setVariablePay(c.variablePay());
            job.setJoiningBonus(c.joiningBonus());
            // ["A","B"] is stored as "A,B". A null list stores null, and an empty list stores "",
            // which splitValues reads back as an empty list.
            job.setBenefits(joinValues(c.benefits()));
            job.setOtherBenefits(c.otherBenefits());
        }
        var p = request.preferences();
        if (p != null) {
            job.setWorkArrangement(p.workArrangement());
            job.setPrefWorkLocation(p.prefWorkLocation());
            job.setWorkingHours(p.workingHours());
            job.setTimeZone(p.timeZone());
            job.setSeniority(p.seniority());
            job.setEmploymentTypePrefs(joinValues(p.employmentTypes()));
            job.setNoticePeriodPrefs(joinValues(p.noticePeriods()));
            job.setGenderPreference(p.genderPreference());
            job.setDiversityHiring(p.diversityHiring());
            job.setEqualOpportunity(p.equalOpportunity());
            job.setAdditionalPreferences(p.additionalPreferences());
        }
    }

    private static Specification<Job> containsIgnoreCase(String field, String value) {
        // The input is trimmed, lowercased and wrapped in % on both sides, and the column is
        // lowercased too, so the match ignores case.
        return (root, query, cb) -> cb.like(cb.lower(root.get(field)), "%" + value.trim().toLowerCase() + "%");
    }

    private static String joinValues(List<String> values) {
        // A null list stays null instead of becoming an empty string.
        return values == null ? null : String.join(",", values);
    }

    private static List<String> splitValues(String raw) {
        // Null or blank text gives an empty list. Otherwise the text is split on commas without
        // trimming, so "A,B" becomes [A, B].
        if (raw == null || raw.isBlank()) return List.of();
        return Arrays.asList(raw.split(","));
    }

    private static List<SkillRowResponse> toSkillRows(Job job) {
        // Follows the order of the skills collection, which is sortOrder.
        return job.getSkills().stream()
                .map(s -> new SkillRowResponse(s.getName(), s.getMinExperience(), s.getUnit(), s.isMandatory()))
                .toList();
    }

    private JobSummaryResponse toSummary(Job j) {
        return new JobSummaryResponse(
                j.getId(), j.getTitle(), j.getDepartment(), j.getWorkMode(), j.getEmploymentType(),
                j.getStatus().name(), j.getOpenings(), j.getWorkplaceLocation(),
                j.getExperienceMinYears(), j.getExperienceMaxYears(),
                j.getSalaryType(), j.getCurrency(), j.getAnnualCtc(), j.getSalaryMinCtc(), j.getSalaryMaxCtc(),
                toSkillRows(j), j.getPublishedAt(), j.getCreatedAt(), j.getUpdatedAt());
    }

    private JobDetailResponse toDetail(Job j) {
        return new JobDetailResponse(
                j.getId(), j.getCompanyId(), j.getTitle(), j.getClientId(), j.getRoleCategory(), j.getDepartment(),
                j.getEmploymentType(), j.getOpenings(), j.getWorkplaceLocation(), j.getWorkMode(),
                j.getStartingDate(), j.getDescription(), j.getExperienceMinYears(), j.getExperienceMaxYears(),
                j.getNoticePeriod(), j.getEducationQualification(), j.getIndustry(), j.getJobShift(),
                j.getApplicationDeadline(), j.getJobExpiry(), j.isConfidential(),
                j.getRequirementExpYears(), j.getRequirementExpUnit(), j.getSeniorityLevel(), j.getResponsibilities(),
                toSkillRows(j),
                j.getSalaryType(), j.getCurrency(), j.getAnnualCtc(), j.getSalaryMinCtc(), j.getSalaryMaxCtc(),
                j.getBasicPay(), j.getHra(), j.getSpecialAllowance(), j.getOtherAllowances(), j.getVariablePay(),
                j.getJoiningBonus(), splitValues(j.getBenefits()), j.getOtherBenefits(),
                j.getWorkArrangement(), j.getPrefWorkLocation(), j.getWorkingHours(), j.getTimeZone(),
                j.getGenderPreference(), j.getDiversityHiring(), j.isEqualOpportunity(), j.getAdditionalPreferences(),
                splitValues(j.getEmploymentTypePrefs()), splitValues(j.getNoticePeriodPrefs()),
                j.getStatus().name(), j.getPublishedAt(), j.getCreatedAt(), j.getUpdatedAt());
    }

    private Job requireOwned(UUID jobId, UUID userId) {
        // Matching on both id and owner makes foreign jobs indistinguishable from missing ones.
        return jobRepository.findByIdAndUserId(jobId, userId)
                .orElseThrow(() -> new ResourceNotFoundException("Job not found"));
    }

    private void requireCompany(AccountType accountType) {
        // Only the account type is checked here, and ownership is enforced separately by the
        // userId-scoped queries.
        if (accountType != AccountType.RECRUITMENT_COMPANY) {
            throw new BusinessException("INVALID_ACCOUNT_TYPE",
                    "This endpoint is only available to recruitment company accounts");
        }
    }
}
