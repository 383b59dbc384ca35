/*
 * JPA entity for one project under a work experience, linked only through the workExperienceId
 * UUID column rather than a JPA relation, so no cascade applies.
 */
package com.eltalix.candidate.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import java.time.LocalDate;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "candidate_projects")
@Getter
@Setter
public class CandidateProject extends BaseEntity {

    /**
     * Required, so a project cannot be saved without a parent id.
     */
    @Column(name = "work_experience_id", nullable = false)
    private UUID workExperienceId;

    @Column(name = "project_name", nullable = false, length = 180)
    private String projectName;

    @Column(name = "role_name", length = 160)
    private String roleName;

    @Column(name = "description", length = 1000)
    private String description;

    @Column(name = "start_date")
    private LocalDate startDate;

    @Column(name = "end_date")
    private LocalDate endDate;

    /**
     * A nullable Integer, so an unknown team size is stored as null rather than 0.
     */
    @Column(name = "team_size")
    private Integer teamSize;

    @Column(name = "technologies_used", length = 500)
    private String technologiesUsed;
}
