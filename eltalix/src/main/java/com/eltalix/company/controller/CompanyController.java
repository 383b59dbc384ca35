/*
 * Serves the logged-in company's own profile under /company: reading it, creating or updating it
 * with one PUT, and uploading a logo. The company is never named in the path. Each call passes the
 * caller's id and account type to CompanyService and wraps the returned CompanyResponse in
 * ApiResponse.success.
 */
package com.eltalix.company.controller;

import com.eltalix.company.dto.CompanyDtos;
import com.eltalix.company.security.CurrentUser;
import com.eltalix.company.service.CompanyService;
import com.eltalix.core.response.ApiResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.annotation.AuthenticationPrincipal;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/company")
@RequiredArgsConstructor
@Tag(name = "Company Profile")
public class CompanyController {

    /**
     * Named profileService but typed CompanyService; all three handlers use it.
     */
    private final CompanyService profileService;

    @GetMapping("/profile")
    @Operation(summary = "Get the logged-in company's profile")
    public ApiResponse<CompanyDtos.CompanyResponse> getProfile(@AuthenticationPrincipal CurrentUser currentUser) {
        return ApiResponse.success("Company profile loaded",
                profileService.getCompany(currentUser.id(), currentUser.accountType()));
    }

    @PutMapping("/profile")
    @Operation(summary = "Create or update company profile (Step 1 registration data)")
    public ApiResponse<CompanyDtos.CompanyResponse> upsertProfile(@AuthenticationPrincipal CurrentUser currentUser,
                                                      @Valid @RequestBody CompanyDtos.CompanyRequest request) {
        // One PUT covers both first creation and later edits. Which one happens is decided by the
        // service, after @Valid checks the body.
        return ApiResponse.success("Company profile saved",
                profileService.upsertProfile(currentUser.id(), currentUser.accountType(), request));
    }

    @PostMapping("/logo/upload")
    @Operation(summary = "Upload company logo")
    public ApiResponse<CompanyDtos.CompanyResponse> uploadLogo(@AuthenticationPrincipal CurrentUser currentUser,
                                                   @RequestParam("file") MultipartFile file) {
        // Expects a multipart request with the logo in a part named file. The updated company
        // profile is returned, not just the stored logo.
        return ApiResponse.success("Company logo uploaded",
                profileService.uploadLogo(currentUser.id(), currentUser.accountType(), file));
    }
}
