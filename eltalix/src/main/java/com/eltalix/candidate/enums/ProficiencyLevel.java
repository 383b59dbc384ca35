/*
 * Skill proficiency grades, declared from BEGINNER up to EXPERT.
 */
package com.eltalix.candidate.enums;

public enum ProficiencyLevel {
    BEGINNER,
    INTERMEDIATE,
    ADVANCED,
    EXPERT
}
