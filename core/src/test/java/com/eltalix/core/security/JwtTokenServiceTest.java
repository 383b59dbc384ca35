/*
 * Round-trips a token through JwtTokenService, then checks that a different secret, a different
 * issuer or an elapsed lifetime each make verification throw JwtException.
 */
package com.eltalix.core.security;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.eltalix.core.enums.AccountType;

import io.jsonwebtoken.JwtException;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class JwtTokenServiceTest {

    /**
     * 46 ASCII characters, above the 32 bytes an HMAC-SHA256 key needs.
     */
    private static final String SECRET = "test-secret-that-is-long-enough-for-hs256-0123";

    /**
     * Shared verifier that holds the issuer and secret every other token is checked against.
     */
    private final JwtTokenService service = new JwtTokenService(new JwtProperties("eltalix", SECRET, 15, 30));

    @Test
    void createdTokenVerifiesAndGivesBackItsClaims() {
        UUID userId = UUID.randomUUID();
        String token = service.createAccessToken(userId, "a@b.test", "CANDIDATE", List.of("ROLE_CANDIDATE"));

        JwtTokenService.AccessToken verified = service.verifyAccessToken(token);

        assertThat(verified.userId()).isEqualTo(userId);
        assertThat(verified.email()).isEqualTo("a@b.test");
        assertThat(verified.accountType()).isEqualTo(AccountType.CANDIDATE);
        // Roles come back as strings in their original order.
        assertThat(verified.roles()).containsExactly("ROLE_CANDIDATE");
    }

    @Test
    void tokenFromAnotherSecretOrIssuerOrPastItsLifetimeIsRefused() {
        List<String> roles = List.of("ROLE_CANDIDATE");
        // Appending to the secret changes the key, so the signature check fails.
        String otherSecret = new JwtTokenService(new JwtProperties("eltalix", SECRET + "-other", 15, 30))
                .createAccessToken(UUID.randomUUID(), "a@b.test", "CANDIDATE", roles);
        // Same key but a different issuer: requireIssuer rejects the token even though its
        // signature is valid.
        String otherIssuer = new JwtTokenService(new JwtProperties("someone-else", SECRET, 15, 30))
                .createAccessToken(UUID.randomUUID(), "a@b.test", "CANDIDATE", roles);
        // A lifetime of minus one minute makes the token expire a minute before it was issued.
        String expired = new JwtTokenService(new JwtProperties("eltalix", SECRET, -1, 30))
                .createAccessToken(UUID.randomUUID(), "a@b.test", "CANDIDATE", roles);

        assertThatThrownBy(() -> service.verifyAccessToken(otherSecret)).isInstanceOf(JwtException.class);
        assertThatThrownBy(() -> service.verifyAccessToken(otherIssuer)).isInstanceOf(JwtException.class);
        assertThatThrownBy(() -> service.verifyAccessToken(expired)).isInstanceOf(JwtException.class);
    }
}
