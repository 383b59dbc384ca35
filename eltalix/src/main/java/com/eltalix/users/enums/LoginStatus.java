/*
 * Outcome stored on each login-history row, including REGISTERED for sign-ups.
 */
package com.eltalix.users.enums;

public enum LoginStatus {
    SUCCESS,
    FAILED,
    REGISTERED
}
