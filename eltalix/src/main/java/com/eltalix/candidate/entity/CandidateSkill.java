/*
 * JPA entity linking a candidate to a skill id through two plain UUID columns, with the
 * candidate's proficiency, experience and recency for that skill.
 */
package com.eltalix.candidate.entity;

import com.eltalix.candidate.enums.ProficiencyLevel;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "candidate_skills")
@Getter
@Setter
public class CandidateSkill extends BaseEntity {

    @Column(name = "candidate_id", nullable = false)
    private UUID candidateId;

    @Column(name = "skill_id", nullable = false)
    private UUID skillId;

    /**
     * Stored by constant name and required, so every row needs a ProficiencyLevel.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "proficiency_level", nullable = false, length = 40)
    private ProficiencyLevel proficiencyLevel;

    /**
     * Holds at most 999.9 years with one decimal place, the same shape as the profile's total
     * experience.
     */
    @Column(name = "experience_years", precision = 4, scale = 1)
    private BigDecimal experienceYears;

    @Column(name = "last_used")
    private LocalDate lastUsed;

    @Column(name = "top_skill", nullable = false)
    private boolean topSkill;

    @Column(name = "additional_details", length = 500)
    private String additionalDetails;
}
