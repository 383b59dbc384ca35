/*
 * Maps one candidate's application to a job onto the job_applications table, keeping the job and
 * candidate as plain UUID columns rather than entity links. The unique constraint allows one row
 * per job and candidate pair, so a second insert for the same pair fails in the database.
 */
package com.eltalix.company.entity;

import com.eltalix.company.enums.ApplicationStatus;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.time.Instant;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "job_applications", uniqueConstraints = {
        @UniqueConstraint(name = "uq_job_application_job_candidate", columnNames = {"job_id", "candidate_user_id"})
})
public class JobApplication extends BaseEntity {

    @Column(name = "job_id", nullable = false)
    private UUID jobId;

    @Column(name = "candidate_user_id", nullable = false)
    private UUID candidateUserId;

    @Enumerated(EnumType.STRING)
    @Column(name = "status", nullable = false, length = 30)
    private ApplicationStatus status = ApplicationStatus.APPLIED;

    @Column(name = "match_score")
    private Integer matchScore;

    // There is no default, so this must be set before saving to satisfy the not-null column.
    @Column(name = "applied_at", nullable = false)
    private Instant appliedAt;
}
