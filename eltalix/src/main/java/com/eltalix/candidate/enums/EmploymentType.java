/*
 * Kinds of employment; WorkExperience stores the constant name as text.
 */
package com.eltalix.candidate.enums;

public enum EmploymentType {
    FULL_TIME,
    PART_TIME,
    CONTRACT,
    INTERNSHIP,
    FREELANCE
}
