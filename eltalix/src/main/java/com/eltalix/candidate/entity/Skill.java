/*
 * Skill catalogue row with a unique name; unlike the degree course and education type lookups it
 * has setters and no sort order.
 */
package com.eltalix.candidate.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "skills")
@Getter
@Setter
public class Skill extends BaseEntity {

    @Column(name = "name", nullable = false, unique = true, length = 120)
    private String name;

    @Column(name = "category", length = 80)
    private String category;

    @Column(name = "active", nullable = false)
    private boolean active = true;
}
