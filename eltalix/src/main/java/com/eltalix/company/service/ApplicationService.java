/*
 * Handles job applications for two sides. Candidate accounts submit them, and recruitment-company
 * accounts list, count and change the status of applications on jobs they own. Each recruiter
 * method first checks the account type, then confirms through the job repository that the caller
 * owns the job, and only then reads or writes applications. Each response is enriched with a
 * candidate summary fetched through the candidate client using the caller's bearer token, so
 * listing a page makes one remote call per row.
 */
package com.eltalix.company.service;

import com.eltalix.company.client.CandidateClient;
import com.eltalix.company.dto.ApplicationDtos.ApplicantInfo;
import com.eltalix.company.dto.ApplicationDtos.ApplicationCountsResponse;
import com.eltalix.company.dto.ApplicationDtos.ApplicationResponse;
import com.eltalix.company.entity.Job;
import com.eltalix.company.entity.JobApplication;
import com.eltalix.company.enums.ApplicationStatus;
import com.eltalix.company.enums.JobStatus;
import com.eltalix.company.repository.JobApplicationRepository;
import com.eltalix.company.repository.JobRepository;
import com.eltalix.core.enums.AccountType;
import com.eltalix.core.exception.BusinessException;
import com.eltalix.core.exception.ResourceNotFoundException;

import java.time.Instant;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class ApplicationService {

    private final JobApplicationRepository applicationRepository;
    private final JobRepository jobRepository;
    private final CandidateClient candidateClient;

    /** Candidate-account: submit an application. */
    @Transactional
    public void apply(UUID jobId, UUID candidateUserId, AccountType accountType) {
        if (accountType != AccountType.CANDIDATE) {
            throw new BusinessException("INVALID_ACCOUNT_TYPE", "Only candidates can apply to jobs");
        }
        Job job = jobRepository.findById(jobId)
                .orElseThrow(() -> new ResourceNotFoundException("Job not found"));
        // Only PUBLISHED jobs accept applications; every other status is refused with
        // JOB_NOT_OPEN.
        if (job.getStatus() != JobStatus.PUBLISHED) {
            throw new BusinessException("JOB_NOT_OPEN", "This job is not accepting applications");
        }
        // One application per candidate per job: a second attempt is rejected here rather than
        // creating a duplicate row.
        if (applicationRepository.existsByJobIdAndCandidateUserId(jobId, candidateUserId)) {
            throw new BusinessException("ALREADY_APPLIED", "You have already applied to this job");
        }
        JobApplication app = new JobApplication();
        app.setJobId(jobId);
        app.setCandidateUserId(candidateUserId);
        // New applications always start as APPLIED with the current time, which the list queries
        // sort on, newest first.
        app.setStatus(ApplicationStatus.APPLIED);
        app.setAppliedAt(Instant.now());
        applicationRepository.save(app);
    }

    @Transactional(readOnly = true)
    public Page<ApplicationResponse> list(UUID jobId, UUID recruiterUserId, AccountType accountType,
                                          ApplicationStatus statusFilter, Pageable pageable,
                                          String bearerToken) {
        requireCompany(accountType);
        // The job lookup is scoped to the recruiter, so a job owned by someone else yields the
        // same "Job not found" as a missing one.
        requireOwnedJob(jobId, recruiterUserId);
        // A null filter returns every application for the job; otherwise only those with the given
        // status. Both are ordered by appliedAt descending.
        Page<JobApplication> page = statusFilter == null
                ? applicationRepository.findByJobIdOrderByAppliedAtDesc(jobId, pageable)
                : applicationRepository.findByJobIdAndStatusOrderByAppliedAtDesc(jobId, statusFilter, pageable);
        return page.map(a -> toResponse(a, bearerToken));
    }

    @Transactional(readOnly = true)
    public ApplicationCountsResponse counts(UUID jobId, UUID recruiterUserId, AccountType accountType) {
        requireCompany(accountType);
        requireOwnedJob(jobId, recruiterUserId);
        // Built from six separate count queries: the job total, then one per status in the order
        // APPLIED, SHORTLISTED, INTERVIEW, OFFERED, REJECTED. This order must match the response's
        // positional constructor.
        return new ApplicationCountsResponse(
                applicationRepository.countByJobId(jobId),
                applicationRepository.countByJobIdAndStatus(jobId, ApplicationStatus.APPLIED),
                applicationRepository.countByJobIdAndStatus(jobId, ApplicationStatus.SHORTLISTED),
                applicationRepository.countByJobIdAndStatus(jobId, ApplicationStatus.INTERVIEW),
                applicationRepository.countByJobIdAndStatus(jobId, ApplicationStatus.OFFERED),
                applicationRepository.countByJobIdAndStatus(jobId, ApplicationStatus.REJECTED));
    }

    @Transactional
    public ApplicationResponse updateStatus(UUID jobId, UUID applicationId, UUID recruiterUserId,
                                            AccountType accountType, String status, String bearerToken) {
        requireCompany(accountType);
        requireOwnedJob(jobId, recruiterUserId);
        // The application is looked up by both its id and the job id, so an application id from a
        // different job is reported as not found.
        JobApplication app = applicationRepository.findByIdAndJobId(applicationId, jobId)
                .orElseThrow(() -> new ResourceNotFoundException("Application not found"));
        app.setStatus(parseStatus(status));
        return toResponse(applicationRepository.save(app), bearerToken);
    }

    private ApplicationResponse toResponse(JobApplication app, String bearerToken) {
        // When the candidate client returns no summary, the applicant info is null, while the
        // other fields are still filled from the stored application.
        ApplicantInfo info = candidateClient.fetchSummary(app.getCandidateUserId(), bearerToken)
                .map(ApplicationService::toApplicantInfo)
                .orElse(null);
        return new ApplicationResponse(
                app.getId(),
                app.getCandidateUserId(),
                app.getStatus().name(),
                app.getMatchScore(),
                app.getAppliedAt(),
                info);
    }

    private static ApplicantInfo toApplicantInfo(CandidateClient.CandidateSummary s) {
        // Joins country code and number with a space: code "+1" and number "5550100" give "+1
        // 5550100". A blank code returns the number alone, and a missing number gives the code
        // followed by a space.
        String phone = (s.countryCode() == null || s.countryCode().isBlank())
                ? s.phoneNumber()
                : s.countryCode() + " " + (s.phoneNumber() == null ? "" : s.phoneNumber());
        return new ApplicantInfo(
                s.fullName(),
                s.email(),
                phone,
                s.currentRole(),
                s.currentCompany(),
                s.totalExperienceYears(),
                s.verified());
    }

    private static ApplicationStatus parseStatus(String status) {
        try {
            // Trims and upper-cases before matching, so " shortlisted " resolves to SHORTLISTED. A
            // name outside the enum becomes an INVALID_STATUS business error instead of an
            // IllegalArgumentException.
            return ApplicationStatus.valueOf(status.trim().toUpperCase());
        } catch (IllegalArgumentException ex) {
            throw new BusinessException("INVALID_STATUS", "Unknown application status: " + status);
        }
    }

    private void requireCompany(AccountType accountType) {
        if (accountType != AccountType.RECRUITMENT_COMPANY) {
            throw new BusinessException("INVALID_ACCOUNT_TYPE",
                    "This endpoint is only available to recruitment company accounts");
        }
    }

    private void requireOwnedJob(UUID jobId, UUID recruiterUserId) {
        // Used only as a guard: the found job is discarded, and the method just throws when the
        // job is absent or not owned.
        jobRepository.findByIdAndUserId(jobId, recruiterUserId)
                .orElseThrow(() -> new ResourceNotFoundException("Job not found"));
    }
}
