/*
 * Authenticates each request from a bearer token in the Authorization header. The token is
 * verified with the shared JwtTokenService, and its claims become a CurrentUser principal whose
 * roles are the granted authorities. A missing or differently prefixed header, or a token that
 * fails verification, leaves the request unauthenticated. The chain always continues, so access
 * rules decide what such a request may reach.
 */
package com.eltalix.candidate.security;

import com.eltalix.core.constant.EltalixConstants;
import com.eltalix.core.security.JwtTokenService;

import io.jsonwebtoken.JwtException;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpHeaders;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
@RequiredArgsConstructor
public class JwtAuthenticationFilter extends OncePerRequestFilter {

    private final JwtTokenService jwtTokenService;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        String header = request.getHeader(HttpHeaders.AUTHORIZATION);
        // The prefix match is case-sensitive and needs exactly one space after the token type.
        String prefix = EltalixConstants.TOKEN_TYPE_BEARER + " ";
        if (header != null && header.startsWith(prefix)) {
            try {
                JwtTokenService.AccessToken token = jwtTokenService.verifyAccessToken(header.substring(prefix.length()));
                CurrentUser user = new CurrentUser(token.userId(), token.email(), token.accountType(), token.roles());
                // Credentials are null because the signed token already proved identity; each role
                // string, such as ROLE_CANDIDATE, becomes one authority.
                SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
                        user, null, token.roles().stream().map(SimpleGrantedAuthority::new).toList()));
            } catch (JwtException | IllegalArgumentException ex) {
                SecurityContextHolder.clearContext();
            }
        }
        chain.doFilter(request, response);
    }
}
