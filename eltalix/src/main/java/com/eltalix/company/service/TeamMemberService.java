/*
 * Manages a recruitment company's team members. Each public method first rejects any account type
 * other than RECRUITMENT_COMPANY, then loads the caller's company profile or a member row scoped
 * to the caller's user id. Create, update and delete mirror their changes to a separate login
 * account through UsersClient, whose id is kept on the row as accountUserId. Request fields reach
 * the entity through one shared apply step, and entities leave as full or summary response
 * records. Temporary passwords come from one static SecureRandom.
 */
package com.eltalix.company.service;

import com.eltalix.company.client.UsersClient;
import com.eltalix.company.dto.TeamMemberDtos.ResetPasswordResponse;
import com.eltalix.company.dto.TeamMemberDtos.TeamMemberResponse;
import com.eltalix.company.dto.TeamMemberDtos.TeamMemberSummaryResponse;
import com.eltalix.company.dto.TeamMemberDtos.TeamMemberUpsertRequest;
import com.eltalix.company.entity.Company;
import com.eltalix.company.entity.TeamMember;
import com.eltalix.company.enums.TeamMemberStatus;
import com.eltalix.company.repository.CompanyRepository;
import com.eltalix.company.repository.TeamMemberRepository;
import com.eltalix.core.enums.AccountType;
import com.eltalix.core.exception.BusinessException;
import com.eltalix.core.exception.ResourceNotFoundException;

import java.security.SecureRandom;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class TeamMemberService {

    private final TeamMemberRepository teamMemberRepository;
    private final CompanyRepository companyRepository;
    private final UsersClient usersClient;

    private static final SecureRandom RANDOM = new SecureRandom();

    @Transactional
    public TeamMemberResponse createMember(UUID userId, AccountType accountType, TeamMemberUpsertRequest request) {
        requireCompany(accountType);
        Company profile = requireProfile(userId);
        if (teamMemberRepository.existsByCompanyIdAndEmailIgnoreCase(profile.getId(), request.email().trim())) {
            throw new BusinessException("EMAIL_EXISTS", "A team member with this email already exists");
        }
        // A null or blank value such as "   " falls back to a generated password. A non-blank
        // value is passed on as given, without trimming.
        String tempPassword = (request.tempPassword() != null && !request.tempPassword().isBlank())
                ? request.tempPassword()
                : generateTempPassword();
        // Create the member's real login account; the returned id is stored on the row
        UUID accountUserId = usersClient.provisionAccount(
                request.fullName().trim(), request.email().trim(), tempPassword);
        TeamMember member = new TeamMember();
        member.setCompanyId(profile.getId());
        // The caller's user id is the owner key that requireOwned and listMembers later filter on.
        member.setUserId(userId);
        member.setAccountUserId(accountUserId);
        apply(member, request);
        // apply never sets status, so every new member starts ACTIVE here.
        member.setStatus(TeamMemberStatus.ACTIVE);
        return toResponse(teamMemberRepository.save(member));
    }

    /** 12-char password: one character from each of the 4 classes, then random fill. */
    private String generateTempPassword() {
        String upper = "ABCDEFGHJKLMNPQRSTUVWXYZ";   // no I/O
        String lower = "abcdefghijkmnpqrstuvwxyz";    // no l
        String digit = "23456789";                    // no 0/1
        String special = "!@#$%";
        String all = upper + lower + digit + special;
        StringBuilder sb = new StringBuilder();
        // The first four positions always hold one upper, one lower, one digit and one special
        // character, in that order.
        sb.append(upper.charAt(RANDOM.nextInt(upper.length())));
        sb.append(lower.charAt(RANDOM.nextInt(lower.length())));
        sb.append(digit.charAt(RANDOM.nextInt(digit.length())));
        sb.append(special.charAt(RANDOM.nextInt(special.length())));
        // Positions 4 through 11 add eight more characters from the combined pool of 24 + 24 + 8 +
        // 5 = 61, giving 12 in total.
        for (int i = 4; i < 12; i++) sb.append(all.charAt(RANDOM.nextInt(all.length())));
        return sb.toString();
    }

    @Transactional
    public TeamMemberResponse updateMember(UUID memberId, UUID userId, AccountType accountType,
                                           TeamMemberUpsertRequest request) {
        requireCompany(accountType);
        Company profile = requireProfile(userId);
        TeamMember member = requireOwned(memberId, userId);
        // The duplicate check is skipped when the trimmed new email equals the current one
        // ignoring case. A member can therefore keep or re-case their own address without matching
        // their own row.
        if (!member.getEmail().equalsIgnoreCase(request.email().trim())
                && teamMemberRepository.existsByCompanyIdAndEmailIgnoreCase(profile.getId(), request.email().trim())) {
            throw new BusinessException("EMAIL_EXISTS", "A team member with this email already exists");
        }
        // When a member has no linked account, only the local row changes.
        if (member.getAccountUserId() != null) {
            usersClient.updateAccount(member.getAccountUserId(), request.fullName().trim(), request.email().trim());
        }
        apply(member, request);
        return toResponse(teamMemberRepository.save(member));
    }

    @Transactional
    public void deleteMember(UUID memberId, UUID userId, AccountType accountType) {
        requireCompany(accountType);
        // No company profile is required here; the member only has to belong to the caller. The
        // login account is deactivated before the row is removed.
        TeamMember member = requireOwned(memberId, userId);
        if (member.getAccountUserId() != null) {
            usersClient.deactivateAccount(member.getAccountUserId());
        }
        teamMemberRepository.delete(member);
    }

    @Transactional
    public ResetPasswordResponse resetPassword(UUID memberId, UUID userId, AccountType accountType) {
        requireCompany(accountType);
        TeamMember member = requireOwned(memberId, userId);
        // A fresh password is generated, sent to the linked account and returned in the response.
        // The member row is not modified.
        if (member.getAccountUserId() == null) {
            throw new BusinessException("NO_LOGIN_ACCOUNT", "This member has no login account to reset");
        }
        String tempPassword = generateTempPassword();
        usersClient.resetPassword(member.getAccountUserId(), tempPassword);
        return new ResetPasswordResponse(tempPassword);
    }

    @Transactional(readOnly = true)
    public Page<TeamMemberSummaryResponse> listMembers(UUID userId, AccountType accountType, Pageable pageable) {
        requireCompany(accountType);
        // Rows are filtered by the owning user id, sorted newest first, and each one is mapped to
        // the summary shape.
        return teamMemberRepository.findByUserIdOrderByCreatedAtDesc(userId, pageable).map(this::toSummary);
    }

    @Transactional(readOnly = true)
    public TeamMemberResponse getMember(UUID memberId, UUID userId, AccountType accountType) {
        requireCompany(accountType);
        return toResponse(requireOwned(memberId, userId));
    }

    /**
     * Only the name and email are trimmed; every other field is copied as given, nulls included.
     * The id, owner, account id and status are left untouched.
     */
    private void apply(TeamMember m, TeamMemberUpsertRequest r) {
        m.setFullName(r.fullName().trim());
        m.setEmail(r.email().trim());
        m.setCountryCode(r.countryCode());
        m.setPhone(r.phone());
        m.setDesignation(r.designation());
        m.setDepartment(r.department());
        m.setEmployeeType(r.employeeType());
        m.setRole(r.role());
        m.setPermissions(r.permissions());
        m.setReportingManager(r.reportingManager());
        m.setAccessScope(r.accessScope());
        m.setInvitedVia(r.invitedVia());
        m.setTempPasswordEnabled(r.tempPasswordEnabled());
        m.setTwoFactorEnabled(r.twoFactorEnabled());
        m.setMessage(r.message());
    }

    /**
     * Unlike the summary, the full response also carries contact, permission, flag and
     * creation-time fields.
     */
    private TeamMemberResponse toResponse(TeamMember m) {
        return new TeamMemberResponse(
                m.getId(), m.getFullName(), m.getEmail(), m.getCountryCode(), m.getPhone(),
                m.getDesignation(), m.getDepartment(), m.getEmployeeType(),
                m.getRole(), m.getPermissions(), m.getReportingManager(), m.getAccessScope(),
                m.getInvitedVia(), m.isTempPasswordEnabled(), m.isTwoFactorEnabled(), m.getMessage(),
                m.getStatus(), m.getCreatedAt(), m.getUpdatedAt());
    }

    private TeamMemberSummaryResponse toSummary(TeamMember m) {
        return new TeamMemberSummaryResponse(
                m.getId(), m.getFullName(), m.getEmail(), m.getRole(), m.getDepartment(),
                m.getAccessScope(), m.getStatus(), m.getUpdatedAt());
    }

    /**
     * Creating and updating members require an existing company profile; without one,
     * PROFILE_REQUIRED is thrown.
     */
    private Company requireProfile(UUID userId) {
        return companyRepository.findByUserId(userId)
                .orElseThrow(() -> new BusinessException("PROFILE_REQUIRED",
                        "Complete your company profile before adding team members"));
    }

    /**
     * The lookup matches both ids, so another user's member and a nonexistent id both give the
     * same not-found error.
     */
    private TeamMember requireOwned(UUID memberId, UUID userId) {
        return teamMemberRepository.findByIdAndUserId(memberId, userId)
                .orElseThrow(() -> new ResourceNotFoundException("Team member not found"));
    }

    /**
     * Every public method calls this check first, before any repository or UsersClient access.
     */
    private void requireCompany(AccountType accountType) {
        if (accountType != AccountType.RECRUITMENT_COMPANY) {
            throw new BusinessException("INVALID_ACCOUNT_TYPE", "This endpoint is only available to recruitment company accounts");
        }
    }
}
