/*
 * Keeps one company profile per user id for recruitment-company accounts. Reading the profile
 * creates an empty one on first access. The upsert overwrites its details, activates a draft
 * profile and recomputes a completeness score. Logo upload stores the file under the profile's id
 * and records the returned key; responses then carry that key plus a one-hour presigned read URL.
 * Profile strength is recalculated on every write that changes scored fields, so the stored score
 * matches the data.
 */
package com.eltalix.company.service;

import com.eltalix.company.dto.CompanyDtos.CompanyRequest;
import com.eltalix.company.dto.CompanyDtos.CompanyResponse;
import com.eltalix.company.entity.Company;
import com.eltalix.company.enums.CompanyStatus;
import com.eltalix.company.repository.CompanyRepository;
import com.eltalix.core.enums.AccountType;
import com.eltalix.core.exception.BusinessException;
import com.eltalix.core.exception.ResourceNotFoundException;
import com.eltalix.core.storage.S3StorageService;

import java.time.Duration;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@RequiredArgsConstructor
public class CompanyService {

    private final CompanyRepository companyRepository;
    private final S3StorageService s3StorageService;

    /**
     * Not read-only, because the first call for a user inserts a new empty profile.
     */
    @Transactional
    public CompanyResponse getCompany(UUID userId, AccountType accountType) {
        Company profile = getOrCreate(userId, accountType);
        return toResponse(profile);
    }

    @Transactional
    public CompanyResponse upsertProfile(UUID userId, AccountType accountType, CompanyRequest request) {
        requireCompany(accountType);
        // Unlike getOrCreate, a new profile here is not saved before its fields are set; it is
        // inserted once, by the save below.
        Company profile = companyRepository.findByUserId(userId).orElseGet(() -> {
            Company p = new Company();
            p.setUserId(userId);
            return p;
        });
        // Every field is overwritten from the request, so a null in the request clears the stored
        // value and lowers the strength score.
        profile.setCompanyName(request.companyName());
        profile.setLegalName(request.legalName());
        profile.setWebsite(request.website());
        profile.setIndustry(request.industry());
        profile.setCompanySize(request.companySize());
        profile.setFoundedYear(request.foundedYear());
        profile.setCompanyType(request.companyType());
        profile.setGstNumber(request.gstNumber());
        profile.setPanNumber(request.panNumber());
        profile.setCountry(request.country());
        profile.setState(request.state());
        profile.setCity(request.city());
        profile.setAddress(request.address());
        profile.setAbout(request.about());
        // A draft profile becomes active once it has been saved with details.
        if (profile.getCompanyStatus() == CompanyStatus.DRAFT) {
            profile.setCompanyStatus(CompanyStatus.ACTIVE);
        }
        // Computed after all fields are assigned, so the score reflects the request's values
        // rather than the previous ones.
        profile.setProfileStrength(calculateStrength(profile));
        companyRepository.save(profile);
        return toResponse(profile);
    }

    @Transactional
    public CompanyResponse uploadLogo(UUID userId, AccountType accountType, MultipartFile file) {
        requireCompany(accountType);
        // A logo needs an existing profile; if there is none, the upload is refused with not-found
        // rather than creating one.
        Company profile = companyRepository.findByUserId(userId)
                .orElseThrow(() -> new ResourceNotFoundException("Company profile not found"));
        // The object goes under a per-company folder with a name built from the profile id and the
        // uploaded file's original name. The key the storage service returns is what gets stored.
        String key = s3StorageService.upload(
                "logos/" + profile.getId(),
                profile.getId() + "_logo_" + file.getOriginalFilename(),
                file);
        profile.setLogoFileKey(key);
        profile.setProfileStrength(calculateStrength(profile));
        companyRepository.save(profile);
        return toResponse(profile);
    }

    private String buildPresignedUrl(String key) {
        if (key == null) return null;
        // Any failure to sign the URL yields null, so the profile can still be returned without a
        // logo link.
        try {
            return s3StorageService.createPresignedReadUrl(key, Duration.ofHours(1)).toString();
        } catch (Exception e) {
            return null;
        }
    }

    private Company getOrCreate(UUID userId, AccountType accountType) {
        requireCompany(accountType);
        return companyRepository.findByUserId(userId).orElseGet(() -> {
            Company profile = new Company();
            profile.setUserId(userId);
            return companyRepository.save(profile);
        });
    }

    private void requireCompany(AccountType accountType) {
        if (accountType != AccountType.RECRUITMENT_COMPANY) {
            throw new BusinessException("INVALID_ACCOUNT_TYPE",
                    "This endpoint is only available to recruitment company accounts");
        }
    }

    private int calculateStrength(Company p) {
        // Weights add up to 110 with every field present, hence the cap at 100. For example, only
        // a name and a logo give 20 + 15 + 15 = 50.
        int strength = 20; // base
        if (p.getCompanyName() != null) strength += 15;
        if (p.getLegalName() != null) strength += 10;
        if (p.getIndustry() != null) strength += 10;
        if (p.getCompanySize() != null) strength += 10;
        if (p.getAddress() != null) strength += 10;
        if (p.getWebsite() != null) strength += 10;
        if (p.getAbout() != null) strength += 10;
        if (p.getLogoFileKey() != null) strength += 15;
        return Math.min(100, strength);
    }

    private CompanyResponse toResponse(Company p) {
        return new CompanyResponse(
                p.getId(),
                p.getUserId(),
                p.getCompanyName(),
                p.getLegalName(),
                p.getWebsite(),
                p.getIndustry(),
                p.getCompanySize(),
                p.getFoundedYear(),
                p.getCompanyType(),
                p.getGstNumber(),
                p.getPanNumber(),
                p.getCountry(),
                p.getState(),
                p.getCity(),
                p.getAddress(),
                p.getAbout(),
                p.getLogoFileKey(),
                buildPresignedUrl(p.getLogoFileKey()),
                p.getCompanyStatus().name(),
                p.getProfileStrength(),
                p.getCreatedAt(),
                p.getUpdatedAt());
    }
}
