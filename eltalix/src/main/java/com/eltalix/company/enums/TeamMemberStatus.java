/*
 * Team member states, which TeamMember stores by name, starting at INVITED.
 */
package com.eltalix.company.enums;

public enum TeamMemberStatus {
    ACTIVE,
    INVITED,
    INACTIVE
}
