/*
 * Spring Data queries over job applications, all keyed by job id: paged listings with the newest
 * application first, optionally filtered by status, plus counts, a duplicate check and a scoped
 * single fetch. countByStatusForJobs gathers per-status counts for many jobs in one grouped query
 * and returns its rows through the JobStatusCount projection.
 */
package com.eltalix.company.repository;

import com.eltalix.company.entity.JobApplication;
import com.eltalix.company.enums.ApplicationStatus;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface JobApplicationRepository extends JpaRepository<JobApplication, UUID> {

    Page<JobApplication> findByJobIdOrderByAppliedAtDesc(UUID jobId, Pageable pageable);

    Page<JobApplication> findByJobIdAndStatusOrderByAppliedAtDesc(UUID jobId, ApplicationStatus status,
                                                                  Pageable pageable);

    long countByJobId(UUID jobId);

    long countByJobIdAndStatus(UUID jobId, ApplicationStatus status);

    /**
     * Lets callers reject a repeat application before the unique constraint does.
     */
    boolean existsByJobIdAndCandidateUserId(UUID jobId, UUID candidateUserId);

    /**
     * Needs both ids, so an application id that belongs to a different job yields an empty result.
     */
    Optional<JobApplication> findByIdAndJobId(UUID id, UUID jobId);

    /** Status counts across a set of jobs, grouped in a single query. */
    @Query("SELECT a.jobId AS jobId, a.status AS status, COUNT(a) AS count "
            + "FROM JobApplication a WHERE a.jobId IN :jobIds GROUP BY a.jobId, a.status")
    List<JobStatusCount> countByStatusForJobs(@Param("jobIds") Collection<UUID> jobIds);

    /**
     * The getter names must match the query aliases jobId, status and count. A job and status pair
     * with no applications yields no row, so callers find a missing entry rather than a zero.
     */
    interface JobStatusCount {
        UUID getJobId();

        ApplicationStatus getStatus();

        long getCount();
    }
}
