/*
 * Profile lookups: one profile per user id, where more than one match raises an error, and a paged
 * listing filtered by profile status.
 */
package com.eltalix.candidate.repository;

import com.eltalix.candidate.entity.CandidateProfile;
import com.eltalix.candidate.enums.ProfileStatus;

import java.util.Optional;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface CandidateProfileRepository extends JpaRepository<CandidateProfile, UUID> {

    Optional<CandidateProfile> findByUserId(UUID userId);

    Page<CandidateProfile> findByProfileStatus(ProfileStatus profileStatus, Pageable pageable);
}
