/*
 * Exposes team-member management over HTTP under /company/team: invite, paged listing, fetch,
 * update, delete and password reset. Each handler takes the authenticated CurrentUser and passes
 * its id and accountType to TeamMemberService, along with any path id or body. It then wraps the
 * service result in ApiResponse.success with a fixed message. The controller keeps no state and
 * checks nothing beyond bean validation of request bodies, so scoping to the caller is left to the
 * service, which receives the caller's identity on every call.
 */
package com.eltalix.company.controller;

import com.eltalix.company.dto.TeamMemberDtos;
import com.eltalix.company.security.CurrentUser;
import com.eltalix.company.service.TeamMemberService;
import com.eltalix.core.response.ApiResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.security.core.annotation.AuthenticationPrincipal;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/company/team")
@RequiredArgsConstructor
@Tag(name = "Team Members")
public class TeamMemberController {

    /**
     * Injected through the Lombok-generated constructor for final fields; it is the only
     * collaborator and is shared by every handler.
     */
    private final TeamMemberService teamMemberService;

    @PostMapping
    @Operation(summary = "Invite (create) a team member")
    public ApiResponse<TeamMemberDtos.TeamMemberResponse> createMember(
            @AuthenticationPrincipal CurrentUser currentUser,
            @Valid @RequestBody TeamMemberDtos.TeamMemberUpsertRequest request) {
        // @Valid runs before this body, so a request with a blank fullName, email, designation,
        // role or permissions, or a malformed email, fails validation and never reaches the
        // service.
        return ApiResponse.success("Team member invited",
                teamMemberService.createMember(currentUser.id(), currentUser.accountType(), request));
    }

    @GetMapping
    @Operation(summary = "List team members (paginated)")
    public ApiResponse<Page<TeamMemberDtos.TeamMemberSummaryResponse>> listMembers(
            @AuthenticationPrincipal CurrentUser currentUser,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size) {
        // PageRequest.of rejects a negative page or a size below 1 with IllegalArgumentException.
        // With the defaults, omitting both parameters asks for page 0 of 20 rows, while
        // page=2&size=10 asks for rows 20 to 29.
        return ApiResponse.success("Team members loaded",
                teamMemberService.listMembers(currentUser.id(), currentUser.accountType(),
                        PageRequest.of(page, size)));
    }

    @GetMapping("/{id}")
    @Operation(summary = "Get a team member")
    public ApiResponse<TeamMemberDtos.TeamMemberResponse> getMember(
            @AuthenticationPrincipal CurrentUser currentUser,
            @PathVariable UUID id) {
        // Unlike createMember and listMembers, the member id comes first here, followed by the
        // caller's id and account type; update, delete and reset use the same order.
        return ApiResponse.success("Team member loaded",
                teamMemberService.getMember(id, currentUser.id(), currentUser.accountType()));
    }

    @PutMapping("/{id}")
    @Operation(summary = "Update a team member")
    public ApiResponse<TeamMemberDtos.TeamMemberResponse> updateMember(
            @AuthenticationPrincipal CurrentUser currentUser,
            @PathVariable UUID id,
            @Valid @RequestBody TeamMemberDtos.TeamMemberUpsertRequest request) {
        return ApiResponse.success("Team member updated",
                teamMemberService.updateMember(id, currentUser.id(), currentUser.accountType(), request));
    }

    @DeleteMapping("/{id}")
    @Operation(summary = "Delete a team member")
    public ApiResponse<Void> deleteMember(
            @AuthenticationPrincipal CurrentUser currentUser,
            @PathVariable UUID id) {
        // Delete has no payload, so the success response is built with null data once the service
        // call returns; an exception from the service means no success response is built.
        teamMemberService.deleteMember(id, currentUser.id(), currentUser.accountType());
        return ApiResponse.success("Team member deleted", null);
    }

    @PostMapping("/{id}/reset-password")
    @Operation(summary = "Generate a new temporary password for a team member's login account")
    public ApiResponse<TeamMemberDtos.ResetPasswordResponse> resetPassword(
            @AuthenticationPrincipal CurrentUser currentUser,
            @PathVariable UUID id) {
        // Takes no request body; the value in ResetPasswordResponse comes entirely from the
        // service.
        return ApiResponse.success("Password reset",
                teamMemberService.resetPassword(id, currentUser.id(), currentUser.accountType()));
    }
}
