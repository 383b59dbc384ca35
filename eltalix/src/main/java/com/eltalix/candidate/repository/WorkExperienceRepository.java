/*
 * Lists a candidate's jobs by start date, latest first, and fetches one job by id only when it
 * belongs to the given candidate.
 */
package com.eltalix.candidate.repository;

import com.eltalix.candidate.entity.WorkExperience;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface WorkExperienceRepository extends JpaRepository<WorkExperience, UUID> {

    List<WorkExperience> findByCandidateIdOrderByStartDateDesc(UUID candidateId);

    Optional<WorkExperience> findByIdAndCandidateId(UUID id, UUID candidateId);
}
