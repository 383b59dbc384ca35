/*
 * Lists a candidate's education entries newest-created first and finds one by id only when the
 * given candidate owns it, empty otherwise.
 */
package com.eltalix.candidate.repository;

import com.eltalix.candidate.entity.Education;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface EducationRepository extends JpaRepository<Education, UUID> {

    List<Education> findByCandidateIdOrderByCreatedAtDesc(UUID candidateId);

    Optional<Education> findByIdAndCandidateId(UUID id, UUID candidateId);
}
