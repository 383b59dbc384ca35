/*
 * Three states a client can take: active, inactive or prospect.
 */
package com.eltalix.company.enums;

public enum ClientStatus {
    ACTIVE,
    INACTIVE,
    PROSPECT
}
