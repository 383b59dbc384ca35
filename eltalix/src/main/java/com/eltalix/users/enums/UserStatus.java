/*
 * Account states; login and refresh require ACTIVE as well as isActive.
 */
package com.eltalix.users.enums;

public enum UserStatus {
    ACTIVE,
    INACTIVE,
    LOCKED
}
