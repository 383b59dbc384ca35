/*
 * Skill lookups: an exact name match ignoring case, the first twenty active skills alphabetically,
 * and an active-only substring search whose size and order come from the Pageable.
 */
package com.eltalix.candidate.repository;

import com.eltalix.candidate.entity.Skill;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface SkillRepository extends JpaRepository<Skill, UUID> {

    Optional<Skill> findByNameIgnoreCase(String name);

    List<Skill> findTop20ByActiveTrueOrderByNameAsc();

    List<Skill> findByNameContainingIgnoreCaseAndActiveTrue(String name, Pageable pageable);
}
