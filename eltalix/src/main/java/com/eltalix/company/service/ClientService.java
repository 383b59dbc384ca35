/*
 * Manages a recruitment company's client records, each tied to the caller's user id and company
 * profile. Create and update share one mapping step that copies the request onto the entity.
 * Reads, updates and deletes go through an ownership lookup that ignores soft-deleted rows.
 * Deletion only flags the record, so deleted clients disappear from listings and lookups but stay
 * stored. Summaries add a live count of the client's published jobs.
 */
package com.eltalix.company.service;

import com.eltalix.company.dto.ClientDtos.ClientResponse;
import com.eltalix.company.dto.ClientDtos.ClientSummaryResponse;
import com.eltalix.company.dto.ClientDtos.ClientUpsertRequest;
import com.eltalix.company.entity.Client;
import com.eltalix.company.entity.Company;
import com.eltalix.company.enums.JobStatus;
import com.eltalix.company.repository.ClientRepository;
import com.eltalix.company.repository.CompanyRepository;
import com.eltalix.company.repository.JobRepository;
import com.eltalix.core.enums.AccountType;
import com.eltalix.core.exception.BusinessException;
import com.eltalix.core.exception.ResourceNotFoundException;

import java.time.Instant;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class ClientService {

    private final ClientRepository clientRepository;
    private final CompanyRepository companyRepository;
    private final JobRepository jobRepository;

    @Transactional
    public ClientResponse createClient(UUID userId, AccountType accountType, ClientUpsertRequest request) {
        requireCompany(accountType);
        // A client can only be created once the caller has a company profile; that profile's id
        // becomes the client's company id.
        Company profile = requireProfile(userId);
        Client client = new Client();
        client.setCompanyId(profile.getId());
        client.setUserId(userId);
        // apply never touches the owner or company id, so the values set just above survive
        // whatever the request contains.
        apply(client, request);
        return toResponse(clientRepository.save(client));
    }

    @Transactional
    public ClientResponse updateClient(UUID clientId, UUID userId, AccountType accountType, ClientUpsertRequest request) {
        requireCompany(accountType);
        Client client = requireOwned(clientId, userId);
        apply(client, request);
        return toResponse(clientRepository.save(client));
    }

    @Transactional(readOnly = true)
    public Page<ClientSummaryResponse> listClients(UUID userId, AccountType accountType, Pageable pageable) {
        requireCompany(accountType);
        // Returns only this user's non-deleted clients, newest created first. Each row then
        // triggers its own job count query in toSummary.
        return clientRepository.findByUserIdAndDeletedFalseOrderByCreatedAtDesc(userId, pageable)
                .map(this::toSummary);
    }

    @Transactional(readOnly = true)
    public ClientResponse getClient(UUID clientId, UUID userId, AccountType accountType) {
        requireCompany(accountType);
        return toResponse(requireOwned(clientId, userId));
    }

    @Transactional
    public void deleteClient(UUID clientId, UUID userId, AccountType accountType) {
        requireCompany(accountType);
        // Deleting an already-deleted client fails with "Client not found", since the lookup skips
        // flagged rows.
        Client client = requireOwned(clientId, userId);
        client.setDeleted(true);
        client.setDeletedAt(Instant.now());
        clientRepository.save(client);
    }

    /**
     * Copies every field from the request, so a field left null in an update clears the stored
     * value. Status is the one exception and is kept when the request omits it.
     */
    private void apply(Client c, ClientUpsertRequest r) {
        c.setClientName(r.clientName());
        c.setWebsite(r.website());
        c.setIndustry(r.industry());
        c.setCompanySize(r.companySize());
        c.setCompanyType(r.companyType());
        c.setAnnualRevenue(r.annualRevenue());
        c.setHeadquarters(r.headquarters());
        c.setCountry(r.country());
        c.setTimeZone(r.timeZone());
        c.setContactName(r.contactName());
        c.setEmail(r.email());
        c.setCountryCode(r.countryCode());
        c.setPhone(r.phone());
        c.setDesignation(r.designation());
        c.setDepartment(r.department());
        c.setLinkedin(r.linkedin());
        c.setBillingEmail(r.billingEmail());
        c.setBillingCountryCode(r.billingCountryCode());
        c.setBillingPhone(r.billingPhone());
        c.setBillingAddress(r.billingAddress());
        c.setCity(r.city());
        c.setState(r.state());
        c.setPostalCode(r.postalCode());
        c.setAccountManager(r.accountManager());
        if (r.status() != null) {
            c.setStatus(r.status());
        }
    }

    private ClientResponse toResponse(Client c) {
        return new ClientResponse(
                c.getId(), c.getClientName(), c.getWebsite(), c.getIndustry(), c.getCompanySize(),
                c.getCompanyType(), c.getAnnualRevenue(), c.getHeadquarters(), c.getCountry(), c.getTimeZone(),
                c.getContactName(), c.getEmail(), c.getCountryCode(), c.getPhone(), c.getDesignation(),
                c.getDepartment(), c.getLinkedin(),
                c.getBillingEmail(), c.getBillingCountryCode(), c.getBillingPhone(), c.getBillingAddress(),
                c.getCity(), c.getState(), c.getPostalCode(),
                c.getAccountManager(), c.getStatus(), c.getCreatedAt(), c.getUpdatedAt());
    }

    private ClientSummaryResponse toSummary(Client c) {
        // Counts only PUBLISHED jobs linked to this client, narrowing the long count to int for
        // the response.
        int openJobs = (int) jobRepository.countByClientIdAndStatus(c.getId(), JobStatus.PUBLISHED);
        return new ClientSummaryResponse(
                c.getId(), c.getClientName(), c.getIndustry(),
                c.getAccountManager(), openJobs, c.getStatus(), c.getUpdatedAt());
    }

    private Company requireProfile(UUID userId) {
        return companyRepository.findByUserId(userId)
                .orElseThrow(() -> new BusinessException("PROFILE_REQUIRED", "Complete your company profile before adding a client"));
    }

    private Client requireOwned(UUID clientId, UUID userId) {
        // Matches id, owner and the not-deleted flag together, so another user's client and a
        // deleted client both give the same not-found error.
        return clientRepository.findByIdAndUserIdAndDeletedFalse(clientId, userId)
                .orElseThrow(() -> new ResourceNotFoundException("Client not found"));
    }

    private void requireCompany(AccountType accountType) {
        // Every public method calls this first, so a wrong account type is rejected before any
        // repository access.
        if (accountType != AccountType.RECRUITMENT_COMPANY) {
            throw new BusinessException("INVALID_ACCOUNT_TYPE",
                    "This endpoint is only available to recruitment company accounts");
        }
    }
}
