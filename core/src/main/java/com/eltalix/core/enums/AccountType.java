/*
 * Enumerates the two kinds of account: candidates and recruitment companies.
 */
package com.eltalix.core.enums;

public enum AccountType {
    CANDIDATE,
    RECRUITMENT_COMPANY
}
