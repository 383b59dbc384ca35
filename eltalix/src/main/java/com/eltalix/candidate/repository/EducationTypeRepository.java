/*
 * Returns only active education types, ascending by sortOrder, through a query derived from the
 * method name.
 */
package com.eltalix.candidate.repository;

import com.eltalix.candidate.entity.EducationType;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface EducationTypeRepository extends JpaRepository<EducationType, UUID> {

    List<EducationType> findByActiveTrueOrderBySortOrderAsc();
}
