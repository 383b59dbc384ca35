/*
 * Turns a string into its SHA-256 digest of the UTF-8 bytes written as lowercase hex, for storing
 * token hashes instead of raw tokens.
 */
package com.eltalix.users.service;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import org.springframework.stereotype.Service;

@Service
public class TokenHashService {

    public String sha256(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // SHA-256 yields 32 bytes, so the result is always 64 hex characters, within the
            // 128-character token_hash column.
            return HexFormat.of().formatHex(digest.digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException("SHA-256 is not available", ex);
        }
    }
}
