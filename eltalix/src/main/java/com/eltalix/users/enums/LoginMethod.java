/*
 * Sign-in methods stored on login history rows; password attempts record PASSWORD.
 */
package com.eltalix.users.enums;

public enum LoginMethod {
    PASSWORD,
    GOOGLE,
    MICROSOFT,
    LINKEDIN,
    APPLE
}
