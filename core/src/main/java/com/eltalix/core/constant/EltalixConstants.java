/*
 * Holds shared string constants for API paths, token type and role naming; the private constructor
 * blocks instantiation.
 */
package com.eltalix.core.constant;

public final class EltalixConstants {

    public static final String API_VERSION_V1 = "";
    public static final String TOKEN_TYPE_BEARER = "Bearer";
    public static final String ROLE_PREFIX = "ROLE_";

    private EltalixConstants() {
    }
}
