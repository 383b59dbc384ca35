/*
 * JPA entity that stores one candidate preference as a type and value pair; candidateId is a plain
 * UUID column, so JPA neither joins nor cascades through it.
 */
package com.eltalix.candidate.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "candidate_preferences")
@Getter
@Setter
public class CandidatePreference extends BaseEntity {

    @Column(name = "candidate_id", nullable = false)
    private UUID candidateId;

    @Column(name = "preference_type", nullable = false, length = 60)
    private String preferenceType;

    @Column(name = "preference_value", nullable = false, length = 180)
    private String preferenceValue;
}
