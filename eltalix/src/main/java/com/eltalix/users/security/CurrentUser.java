/*
 * Immutable snapshot of an authenticated user: id, email, account type and role names.
 */
package com.eltalix.users.security;

import com.eltalix.core.enums.AccountType;

import java.util.List;
import java.util.UUID;

public record CurrentUser(
        UUID id,
        String email,
        AccountType accountType,
        List<String> roles
) {
}
