package com.eltalix.candidate.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;

import java.time.Instant;
import java.util.UUID;

import lombok.Getter;

import org.hibernate.annotations.UuidGenerator;

@Getter
@MappedSuperclass
public abstract class BaseEntity {

    /**
     * Hibernate generates the UUID when the entity is persisted. A new instance has a null id
     * until save.
     */
    @Id
    @UuidGenerator
    @Column(name = "id", nullable = false, updatable = false)
    private UUID id;

    @Column(name = "created_at", nullable = false, updatable = false)
    private Instant createdAt;

    @Column(name = "updated_at", nullable = false)
    private Instant updatedAt;

    // Set when the entity is persisted, not at flush, so that a response built right after save() carries them.
    @PrePersist
    void onCreate() {
        createdAt = Instant.now();
        updatedAt = createdAt;
    }

    /**
     * Runs only when Hibernate flushes an actual change, so updatedAt moves only on real updates.
     */
    @PreUpdate
    void onUpdate() {
        updatedAt = Instant.now();
    }
}
