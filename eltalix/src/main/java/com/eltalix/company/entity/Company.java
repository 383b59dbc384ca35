/*
 * JPA entity for the "companies" table that holds one company profile per user, since user_id is
 * both required and unique. Nearly every field is optional text with a column length cap. The
 * status and strength columns are non-null and start at DRAFT and 0. Lombok generates the
 * accessors. JobService finds this row by user id and copies its id onto each new job.
 */
package com.eltalix.company.entity;

import com.eltalix.company.enums.CompanyStatus;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "companies")
public class Company extends BaseEntity {

    /**
     * The unique constraint allows at most one profile per user, so companyRepository.findByUserId
     * in JobService can resolve to a single row.
     */
    @Column(name = "user_id", nullable = false, unique = true)
    private UUID userId;

    @Column(name = "company_name", length = 200)
    private String companyName;

    @Column(name = "legal_name", length = 200)
    private String legalName;

    @Column(name = "website", length = 300)
    private String website;

    @Column(name = "industry", length = 100)
    private String industry;

    @Column(name = "company_size", length = 50)
    private String companySize;

    /**
     * The founding year is kept as text of up to 10 characters, not as a number, so no range is
     * enforced here.
     */
    @Column(name = "founded_year", length = 10)
    private String foundedYear;

    @Column(name = "company_type", length = 80)
    private String companyType;

    @Column(name = "gst_number", length = 20)
    private String gstNumber;

    @Column(name = "pan_number", length = 20)
    private String panNumber;

    @Column(name = "country", length = 100)
    private String country;

    @Column(name = "state", length = 100)
    private String state;

    @Column(name = "city", length = 100)
    private String city;

    @Column(name = "address", columnDefinition = "TEXT")
    private String address;

    @Column(name = "about", columnDefinition = "TEXT")
    private String about;

    @Column(name = "logo_file_key", length = 500)
    private String logoFileKey;

    /**
     * Stored by constant name rather than ordinal, so reordering CompanyStatus constants leaves
     * stored rows readable, but renaming one does not. A new instance starts as DRAFT.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "company_status", nullable = false, length = 20)
    private CompanyStatus companyStatus = CompanyStatus.DRAFT;

    /**
     * A primitive int, so it reads 0 until something sets it and can never be null in the non-null
     * column.
     */
    @Column(name = "profile_strength", nullable = false)
    private int profileStrength;
}
