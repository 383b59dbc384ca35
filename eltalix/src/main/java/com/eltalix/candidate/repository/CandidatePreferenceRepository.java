/*
 * Spring Data derives both queries from the method names: all preferences of one candidate, and a
 * bulk delete of them, which needs an active transaction.
 */
package com.eltalix.candidate.repository;

import com.eltalix.candidate.entity.CandidatePreference;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CandidatePreferenceRepository extends JpaRepository<CandidatePreference, UUID> {

    List<CandidatePreference> findByCandidateId(UUID candidateId);

    void deleteByCandidateId(UUID candidateId);
}
