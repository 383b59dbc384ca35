/*
 * Holds one skill requirement of a job in job_skills, tied to its Job through a lazily loaded
 * many-to-one on job_id, with a generated UUID id. New instances default to zero minimum
 * experience in YEARS, mandatory, at sort position zero.
 */
package com.eltalix.company.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.UuidGenerator;

@Getter
@Setter
@Entity
@Table(name = "job_skills")
public class JobSkill {

    @Id
    @UuidGenerator
    @Column(name = "id", nullable = false, updatable = false)
    private UUID id;

    /**
     * Lazy, so reading job once the persistence session has closed can fail to load.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "job_id", nullable = false)
    private Job job;

    @Column(name = "name", nullable = false, length = 80)
    private String name;

    @Column(name = "min_experience", nullable = false)
    private int minExperience = 0;

    /**
     * Free text up to 10 characters, and nothing here limits it to YEARS.
     */
    @Column(name = "unit", nullable = false, length = 10)
    private String unit = "YEARS";

    @Column(name = "mandatory", nullable = false)
    private boolean mandatory = true;

    @Column(name = "sort_order", nullable = false)
    private int sortOrder = 0;
}
