/*
 * Binds eltalix.security.jwt settings: the token issuer, the secret, and the access and refresh
 * token lifetimes in minutes and days.
 */
package com.eltalix.core.security;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "eltalix.security.jwt")
public record JwtProperties(
        String issuer,
        String secret,
        long accessTokenMinutes,
        long refreshTokenDays
) {
}
