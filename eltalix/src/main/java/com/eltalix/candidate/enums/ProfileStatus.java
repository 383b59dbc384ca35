/*
 * Profile state that CandidateProfileRepository can filter on when paging profiles.
 */
package com.eltalix.candidate.enums;

public enum ProfileStatus {
    DRAFT,
    SUBMITTED
}
