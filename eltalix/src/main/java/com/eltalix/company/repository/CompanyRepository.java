/*
 * Spring Data access to companies, fetched by owner user id. More than one match raises an error.
 */
package com.eltalix.company.repository;

import com.eltalix.company.entity.Company;

import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CompanyRepository extends JpaRepository<Company, UUID> {
    Optional<Company> findByUserId(UUID userId);
}
