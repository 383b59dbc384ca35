/*
 * Lookup row for degree courses: the class has only getters, the name is unique, and
 * DegreeCourseRepository lists only active rows by ascending sortOrder.
 */
package com.eltalix.candidate.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.Getter;

@Entity
@Table(name = "degree_courses")
@Getter
public class DegreeCourse extends BaseEntity {

    @Column(name = "name", nullable = false, unique = true, length = 160)
    private String name;

    @Column(name = "category", length = 80)
    private String category;

    @Column(name = "active", nullable = false)
    private boolean active = true;

    @Column(name = "sort_order", nullable = false)
    private int sortOrder;
}
