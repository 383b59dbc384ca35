/*
 * Projects hang off work experiences: one query fetches the projects of many experiences at once,
 * and the derived delete removes one experience's projects inside a transaction.
 */
package com.eltalix.candidate.repository;

import com.eltalix.candidate.entity.CandidateProject;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CandidateProjectRepository extends JpaRepository<CandidateProject, UUID> {

    List<CandidateProject> findByWorkExperienceIdIn(Collection<UUID> workExperienceIds);

    void deleteByWorkExperienceId(UUID workExperienceId);
}
