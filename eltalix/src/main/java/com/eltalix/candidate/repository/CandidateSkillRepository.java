/*
 * Candidate-skill links: looking up by candidate and skill returns the existing link for that
 * pair, and looking up by id and candidate returns empty when the link belongs to someone else.
 */
package com.eltalix.candidate.repository;

import com.eltalix.candidate.entity.CandidateSkill;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CandidateSkillRepository extends JpaRepository<CandidateSkill, UUID> {

    List<CandidateSkill> findByCandidateId(UUID candidateId);

    Optional<CandidateSkill> findByCandidateIdAndSkillId(UUID candidateId, UUID skillId);

    Optional<CandidateSkill> findByIdAndCandidateId(UUID id, UUID candidateId);
}
