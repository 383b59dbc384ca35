/*
 * Spring Data repository for jobs, scoped by owning user for listing, counting and fetching, with
 * specification support for dynamic filters. expireOverduePublishedJobs moves each PUBLISHED job
 * whose expiry is strictly before the given day to EXPIRED in one bulk update and stamps
 * updatedAt. For example, a job expiring on the given today stays PUBLISHED and is expired only on
 * a later run. Being a bulk JPQL update, it skips the persistence context: Job instances already
 * loaded are not refreshed, and the call needs an active transaction.
 */
package com.eltalix.company.repository;

import com.eltalix.company.entity.Job;
import com.eltalix.company.enums.JobStatus;

import java.time.Instant;
import java.time.LocalDate;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface JobRepository extends JpaRepository<Job, UUID>, JpaSpecificationExecutor<Job> {

    Page<Job> findByUserIdOrderByCreatedAtDesc(UUID userId, Pageable pageable);

    Page<Job> findByUserIdAndStatusOrderByCreatedAtDesc(UUID userId, JobStatus status, Pageable pageable);

    long countByUserId(UUID userId);

    long countByUserIdAndStatus(UUID userId, JobStatus status);

    Optional<Job> findByIdAndUserId(UUID id, UUID userId);

    /**
     * Filters only by client and status, with no owning-user scope.
     */
    long countByClientIdAndStatus(UUID clientId, JobStatus status);

    /** Expires every PUBLISHED job whose {@code job_expiry} date has passed.
     *  Returns the number of rows updated. */
    @Modifying
    @Query("UPDATE Job j SET j.status = com.eltalix.company.enums.JobStatus.EXPIRED, j.updatedAt = :now "
            + "WHERE j.status = com.eltalix.company.enums.JobStatus.PUBLISHED "
            + "AND j.jobExpiry IS NOT NULL AND j.jobExpiry < :today")
    int expireOverduePublishedJobs(@Param("today") LocalDate today, @Param("now") Instant now);
}
