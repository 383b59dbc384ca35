/*
 * Lookup row of education type names with only getters; names are unique, and
 * EducationTypeRepository lists only active rows by ascending sortOrder.
 */
package com.eltalix.candidate.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.Getter;

@Entity
@Table(name = "education_types")
@Getter
public class EducationType extends BaseEntity {

    @Column(name = "name", nullable = false, unique = true, length = 80)
    private String name;

    @Column(name = "active", nullable = false)
    private boolean active = true;

    @Column(name = "sort_order", nullable = false)
    private int sortOrder;
}
