/*
 * JPA mapping of one education entry of a candidate in candidate_educations, tied to its owner
 * only by the candidate_id column. Degree and institution are required. The rest is optional free
 * text, including the year of passing, which is held as a string of up to ten characters.
 */
package com.eltalix.candidate.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "candidate_educations")
@Getter
@Setter
public class Education extends BaseEntity {

    @Column(name = "candidate_id", nullable = false)
    private UUID candidateId;

    @Column(name = "degree", nullable = false, length = 160)
    private String degree;

    @Column(name = "institution", nullable = false, length = 180)
    private String institution;

    @Column(name = "specialization", length = 160)
    private String specialization;

    @Column(name = "location", length = 255)
    private String location;

    @Column(name = "year_of_passing", length = 10)
    private String yearOfPassing;

    @Column(name = "grade", length = 40)
    private String grade;

    /**
     * Plain text of up to 80 characters, not a link to an EducationType row.
     */
    @Column(name = "education_type", length = 80)
    private String educationType;

    @Column(name = "description", length = 1000)
    private String description;

    /** S3 keys of the uploaded attachments, comma-joined. */
    @Column(name = "attachment_file_keys", columnDefinition = "TEXT")
    private String attachmentFileKeys;
}
