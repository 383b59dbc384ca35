/*
 * Three states a company can be in: draft, active or suspended.
 */
package com.eltalix.company.enums;

public enum CompanyStatus {
    DRAFT,
    ACTIVE,
    SUSPENDED
}
