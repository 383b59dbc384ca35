/*
 * JPA mapping of one job in a candidate's work history, stored in candidate_work_experiences and
 * linked to its owner by candidate_id. Company, title, employment type and start date are
 * required.
 */
package com.eltalix.candidate.entity;

import com.eltalix.candidate.enums.EmploymentType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;

import java.time.LocalDate;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "candidate_work_experiences")
@Getter
@Setter
public class WorkExperience extends BaseEntity {

    @Column(name = "candidate_id", nullable = false)
    private UUID candidateId;

    @Column(name = "company_name", nullable = false, length = 180)
    private String companyName;

    @Column(name = "job_title", nullable = false, length = 160)
    private String jobTitle;

    /**
     * Stored by constant name, so renaming an EmploymentType constant breaks rows already saved,
     * while reordering the constants does not.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "employment_type", nullable = false, length = 40)
    private EmploymentType employmentType;

    @Column(name = "location", length = 160)
    private String location;

    @Column(name = "start_date", nullable = false)
    private LocalDate startDate;

    /**
     * Nullable; currentlyWorking is a separate flag and is not derived from a missing end date.
     */
    @Column(name = "end_date")
    private LocalDate endDate;

    @Column(name = "currently_working", nullable = false)
    private boolean currentlyWorking;

    @Column(name = "notice_period", length = 80)
    private String noticePeriod;
}
