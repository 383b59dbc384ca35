/*
 * Spring Data repository for clients whose derived queries always scope by owning user and skip
 * rows flagged deleted, listing newest first.
 */
package com.eltalix.company.repository;

import com.eltalix.company.entity.Client;

import java.util.Optional;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface ClientRepository extends JpaRepository<Client, UUID> {

    Page<Client> findByUserIdAndDeletedFalseOrderByCreatedAtDesc(UUID userId, Pageable pageable);

    Optional<Client> findByIdAndUserIdAndDeletedFalse(UUID id, UUID userId);
}
