/*
 * JPA mapping of one certification a candidate lists, stored in candidate_certifications and tied
 * to its owner only by a plain candidate_id column, not an entity relation. Id and timestamps come
 * from BaseEntity. Name and issuing institution are required; everything else is optional.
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
@Table(name = "candidate_certifications")
@Getter
@Setter
public class Certification extends BaseEntity {

    @Column(name = "candidate_id", nullable = false)
    private UUID candidateId;

    @Column(name = "certification_name", nullable = false, length = 160)
    private String certificationName;

    @Column(name = "issuing_institution", nullable = false, length = 160)
    private String issuingInstitution;

    @Column(name = "credential_id", length = 160)
    private String credentialId;

    @Column(name = "certificate_url", length = 500)
    private String certificateUrl;

    /**
     * Nullable; CertificationRepository sorts a candidate's certifications by this column, newest
     * year first.
     */
    @Column(name = "passed_year")
    private Integer passedYear;

    /**
     * Nullable expiry date, kept beside the separate doesNotExpire flag.
     */
    @Column(name = "valid_till")
    private LocalDate validTill;

    @Column(name = "does_not_expire", nullable = false)
    private boolean doesNotExpire;

    @Column(name = "display_on_profile", nullable = false)
    private boolean displayOnProfile;

    @Column(name = "description", length = 500)
    private String description;

    /**
     * Storage key of an uploaded file, kept apart from the external certificateUrl.
     */
    @Column(name = "certificate_file_key", length = 500)
    private String certificateFileKey;
}
