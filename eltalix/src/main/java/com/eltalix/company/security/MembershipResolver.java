package com.eltalix.company.security;

import com.eltalix.company.entity.TeamMember;
import com.eltalix.company.repository.TeamMemberRepository;

import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class MembershipResolver {

    private final TeamMemberRepository teamMemberRepository;

    /**
     * Returns the owner userId used for data scoping. For a team member this is
     * TeamMember.userId; otherwise, or if the lookup fails, it is the caller itself.
     */
    public UUID resolveOwnerUserId(UUID callerUserId) {
        // Any runtime failure during the lookup falls back to the caller's own id instead of
        // propagating.
        try {
            // A caller with no TeamMember row is treated as its own owner.
            return teamMemberRepository.findByAccountUserId(callerUserId)
                    .map(TeamMember::getUserId)
                    .orElse(callerUserId);
        } catch (RuntimeException ex) {
            return callerUserId;
        }
    }
}
