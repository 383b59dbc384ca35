/*
 * Returns only active degree courses, ascending by sortOrder; inactive rows stay stored but are
 * not listed.
 */
package com.eltalix.candidate.repository;

import com.eltalix.candidate.entity.DegreeCourse;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DegreeCourseRepository extends JpaRepository<DegreeCourse, UUID> {

    List<DegreeCourse> findByActiveTrueOrderBySortOrderAsc();
}
