/*
 * Application stages, stored by name, so keep constant names stable.
 */
package com.eltalix.company.enums;

public enum ApplicationStatus {
    APPLIED,
    SHORTLISTED,
    INTERVIEW,
    OFFERED,
    REJECTED
}
