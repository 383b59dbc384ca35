/*
 * Lists a candidate's certifications by passed year, newest first, and finds one by id only when
 * it belongs to the given candidate.
 */
package com.eltalix.candidate.repository;

import com.eltalix.candidate.entity.Certification;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CertificationRepository extends JpaRepository<Certification, UUID> {

    List<Certification> findByCandidateIdOrderByPassedYearDesc(UUID candidateId);

    Optional<Certification> findByIdAndCandidateId(UUID id, UUID candidateId);
}
