/*
 * Builds HMAC-signed JWTs whose subject is the user id and whose claims hold email, account type
 * and roles, then parses such tokens back into an AccessToken. Signing and parsing use the same
 * key derived from the configured secret and the same configured issuer. A token lives
 * accessTokenMinutes from the moment it is created.
 */
package com.eltalix.core.security;

import com.eltalix.core.enums.AccountType;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.crypto.SecretKey;

/**
 * Signs access tokens (users-api) and verifies them (all three services) with the shared secret and issuer.
 */
public class JwtTokenService {

    private final JwtProperties properties;
    private final SecretKey key;

    public JwtTokenService(JwtProperties properties) {
        this.properties = properties;
        // The secret's UTF-8 bytes become the HMAC key; Keys.hmacShaKeyFor rejects keys shorter
        // than 256 bits, so the secret needs at least 32 bytes.
        this.key = Keys.hmacShaKeyFor(properties.secret().getBytes(StandardCharsets.UTF_8));
    }

    public String createAccessToken(UUID userId, String email, String accountType, List<String> roles) {
        Instant now = Instant.now();
        return Jwts.builder()
                .issuer(properties.issuer())
                .subject(userId.toString())
                .claim("email", email)
                .claim("accountType", accountType)
                .claim("roles", roles)
                .issuedAt(Date.from(now))
                .expiration(Date.from(now.plus(properties.accessTokenMinutes(), ChronoUnit.MINUTES)))
                .signWith(key)
                .compact();
    }

    /**
     * Verifies signature, issuer and expiry and reads the claims back.
     *
     * @throws JwtException when the token is not valid
     */
    public AccessToken verifyAccessToken(String token) {
        Claims claims = Jwts.parser()
                .verifyWith(key)
                .requireIssuer(properties.issuer())
                .build()
                .parseSignedClaims(token)
                .getPayload();
        // Roles are read as a raw list and each entry is turned into a string; a missing claim
        // gives an empty list rather than null.
        List<?> roles = claims.get("roles", List.class);
        // A subject that is not a UUID, or an account type name not in AccountType, throws
        // IllegalArgumentException, so callers handle that alongside JwtException.
        return new AccessToken(
                UUID.fromString(claims.getSubject()),
                claims.get("email", String.class),
                AccountType.valueOf(claims.get("accountType", String.class)),
                roles == null ? List.of() : roles.stream().map(String::valueOf).toList());
    }

    public record AccessToken(UUID userId, String email, AccountType accountType, List<String> roles) {
    }
}
