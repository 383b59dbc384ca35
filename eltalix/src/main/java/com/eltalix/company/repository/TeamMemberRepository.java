/*
 * Spring Data repository for team members, offering listing and fetch scoped by userId, lookup by
 * linked account id, and a case-insensitive email check within a company to catch duplicates
 * before insert.
 */
package com.eltalix.company.repository;

import com.eltalix.company.entity.TeamMember;

import java.util.Optional;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface TeamMemberRepository extends JpaRepository<TeamMember, UUID> {

    Page<TeamMember> findByUserIdOrderByCreatedAtDesc(UUID userId, Pageable pageable);

    Optional<TeamMember> findByIdAndUserId(UUID id, UUID userId);
    
    Optional<TeamMember> findByAccountUserId(UUID accountUserId);

    boolean existsByCompanyIdAndEmailIgnoreCase(UUID companyId, String email);

}
