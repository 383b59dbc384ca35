package com.eltalix.company.enums;

/**
 * JobRepository's JPQL names PUBLISHED and EXPIRED by full path, so renaming them breaks that
 * query.
 */
public enum JobStatus {
    DRAFT,
    PUBLISHED,
    CLOSED,
    /** Set when a PUBLISHED job's {@code jobExpiry} date has passed. */
    EXPIRED
}
