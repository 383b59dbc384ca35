/*
 * Exposes the caller's own candidate profile over REST under /profile, plus two reads that look at
 * other candidates. Each handler takes the caller from the security principal, passes the ids and
 * the request body to CandidateProfileService, and wraps the result in ApiResponse.success with a
 * fixed message. Every write returns the whole CandidateProfileResponse rather than only the
 * changed record, so a client can redraw the profile from one reply. Under SecurityConfig, every
 * route here needs an authenticated request. The add, basic-info, preferences and submit calls
 * also forward the caller's email, while the update, delete and upload calls forward only the user
 * id and account type.
 */
package com.eltalix.candidate.controller;

import com.eltalix.candidate.dto.ApplicantSummary;
import com.eltalix.candidate.dto.CandidateMatchProfile;
import com.eltalix.candidate.dto.CandidateProfileDtos;
import com.eltalix.candidate.security.CurrentUser;
import com.eltalix.candidate.service.CandidateProfileService;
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
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/profile")
@RequiredArgsConstructor
@Tag(name = "Candidate Profile")
public class CandidateProfileController {
    /**
     * Holds all profile logic; the controller only extracts inputs and wraps the service result.
     */
    private final CandidateProfileService profileService;

    @GetMapping
    @Operation(summary = "Get logged-in candidate profile summary")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> getProfile(@AuthenticationPrincipal CurrentUser currentUser) {
        return ApiResponse.success("Candidate profile loaded",
                profileService.getCandidateProfile(currentUser.id(), currentUser.email(), currentUser.accountType()));
    }

    /**
     * Reads the user named in the path rather than the caller, so no principal is taken by this
     * handler.
     */
    @GetMapping("/{userId}/summary")
    @Operation(summary = "Get a candidate's public summary by user id (for recruiters viewing applicants)")
    public ApiResponse<ApplicantSummary> getApplicantSummary(@PathVariable UUID userId) {
        return ApiResponse.success("Applicant summary loaded", profileService.getApplicantSummary(userId));
    }

    /**
     * Page and size become a PageRequest. With the defaults the first 100 profiles come back, and
     * page=2, size=50 asks for rows 100 to 149. PageRequest.of rejects a negative page or a size
     * below 1 with IllegalArgumentException, before the service is reached.
     */
    @GetMapping("/pool")
    @Operation(summary = "List scoreable candidate profiles (for recruiter job recommendations)")
    public ApiResponse<Page<CandidateMatchProfile>> getCandidatePool(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "100") int size) {
        return ApiResponse.success("Candidate pool loaded",
                profileService.getCandidatePool(PageRequest.of(page, size)));
    }

    @PutMapping("/basic-info")
    @Operation(summary = "Update candidate basic information")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> updateBasicInfo(
            @AuthenticationPrincipal CurrentUser currentUser,
            @Valid @RequestBody CandidateProfileDtos.BasicInfoRequest request) {
        return ApiResponse.success(
                "Basic information updated successfully",
                profileService.updateBasicInfo(
                        currentUser.id(),
                        currentUser.email(),
                        currentUser.accountType(),
                        request));
    }

    /**
     * Each call hands one new education record to the service, so sending the same body twice
     * makes two service calls.
     */
    @PostMapping("/educations")
    @Operation(summary = "Add candidate education")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> addEducation(
            @AuthenticationPrincipal CurrentUser currentUser,
            @Valid @RequestBody CandidateProfileDtos.EducationRequest request) {
        return ApiResponse.success(
                "Education added successfully",
                profileService.addEducation(
                        currentUser.id(),
                        currentUser.email(),
                        currentUser.accountType(),
                        request));
    }

    @PostMapping("/work-experiences")
    @Operation(summary = "Add candidate work experience with optional projects")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> addWorkExperience(
            @AuthenticationPrincipal CurrentUser currentUser,
            @Valid @RequestBody CandidateProfileDtos.WorkExperienceRequest request) {
        return ApiResponse.success(
                "Work experience added successfully",
                profileService.addWorkExperience(
                        currentUser.id(),
                        currentUser.email(),
                        currentUser.accountType(),
                        request));
    }

    /**
     * Adds a skill to the caller's profile. This is the authenticated /profile/skills route,
     * separate from the public GET /skills catalog search.
     */
    @PostMapping("/skills")
    @Operation(summary = "Add candidate skill")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> addSkill(
            @AuthenticationPrincipal CurrentUser currentUser,
            @Valid @RequestBody CandidateProfileDtos.SkillRequest request) {
        return ApiResponse.success(
                "Skill added successfully",
                profileService.addSkill(
                        currentUser.id(),
                        currentUser.email(),
                        currentUser.accountType(),
                        request));
    }

    @PostMapping("/certifications")
    @Operation(summary = "Add candidate certification")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> addCertification(
            @AuthenticationPrincipal CurrentUser currentUser,
            @Valid @RequestBody CandidateProfileDtos.CertificationRequest request) {
        return ApiResponse.success(
                "Certification added successfully",
                profileService.addCertification(
                        currentUser.id(),
                        currentUser.email(),
                        currentUser.accountType(),
                        request));
    }

    /**
     * Preferences travel as one validated body, and the service receives the caller's email along
     * with it, as on the add routes.
     */
    @PutMapping("/preferences")
    @Operation(summary = "Update candidate preferences")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> updatePreferences(
            @AuthenticationPrincipal CurrentUser currentUser,
            @Valid @RequestBody CandidateProfileDtos.ProfilePreferencesRequest request) {
        return ApiResponse.success(
                "Preferences updated successfully",
                profileService.updatePreferences(
                        currentUser.id(),
                        currentUser.email(),
                        currentUser.accountType(),
                        request));
    }

    /**
     * Takes no body, so submission depends only on the caller's identity and on what the service
     * already holds for that caller.
     */
    @PostMapping("/submit")
    @Operation(summary = "Submit candidate profile for recruiter visibility")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> submit(@AuthenticationPrincipal CurrentUser currentUser) {
        return ApiResponse.success(
                "Profile submitted successfully",
                profileService.submit(
                        currentUser.id(),
                        currentUser.email(),
                        currentUser.accountType()));
    }

    // ── Education update/delete ───────────────────────────────────────────────

    @PutMapping("/educations/{id}")
    @Operation(summary = "Update candidate education")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> updateEducation(
            @AuthenticationPrincipal CurrentUser currentUser,
            @PathVariable UUID id,
            @Valid @RequestBody CandidateProfileDtos.EducationRequest request) {
        // The path id selects the education record, and the caller's id and account type travel
        // with it. Email is not forwarded here, unlike on the add route.
        return ApiResponse.success(
                "Education updated successfully",
                profileService.updateEducation(currentUser.id(), currentUser.accountType(), id, request));
    }

    @DeleteMapping("/educations/{id}")
    @Operation(summary = "Delete candidate education")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> deleteEducation(
            @AuthenticationPrincipal CurrentUser currentUser,
            @PathVariable UUID id) {
        // Deletion still answers with a full profile response rather than an empty body.
        return ApiResponse.success(
                "Education deleted successfully",
                profileService.deleteEducation(currentUser.id(), currentUser.accountType(), id));
    }

    // ── Work Experience update/delete ─────────────────────────────────────────

    @PutMapping("/work-experiences/{id}")
    @Operation(summary = "Update candidate work experience")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> updateWorkExperience(
            @AuthenticationPrincipal CurrentUser currentUser,
            @PathVariable UUID id,
            @Valid @RequestBody CandidateProfileDtos.WorkExperienceRequest request) {
        // Uses the same WorkExperienceRequest as creation, so an update must pass the same
        // validation rules as a new entry.
        return ApiResponse.success(
                "Work experience updated successfully",
                profileService.updateWorkExperience(currentUser.id(), currentUser.accountType(), id, request));
    }

    @DeleteMapping("/work-experiences/{id}")
    @Operation(summary = "Delete candidate work experience")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> deleteWorkExperience(
            @AuthenticationPrincipal CurrentUser currentUser,
            @PathVariable UUID id) {
        // Same shape as the other deletes: the record id comes from the path and the caller comes
        // from the principal.
        return ApiResponse.success(
                "Work experience deleted successfully",
                profileService.deleteWorkExperience(currentUser.id(), currentUser.accountType(), id));
    }

    // ── Skill update/delete ───────────────────────────────────────────────────

    @PutMapping("/skills/{id}")
    @Operation(summary = "Update candidate skill")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> updateSkill(
            @AuthenticationPrincipal CurrentUser currentUser,
            @PathVariable UUID id,
            @Valid @RequestBody CandidateProfileDtos.SkillRequest request) {
        // Reuses the SkillRequest body from the add route, validated the same way before the path
        // id is passed on.
        return ApiResponse.success(
                "Skill updated successfully",
                profileService.updateSkill(currentUser.id(), currentUser.accountType(), id, request));
    }

    @DeleteMapping("/skills/{id}")
    @Operation(summary = "Delete candidate skill")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> deleteSkill(
            @AuthenticationPrincipal CurrentUser currentUser,
            @PathVariable UUID id) {
        return ApiResponse.success(
                "Skill deleted successfully",
                profileService.deleteSkill(currentUser.id(), currentUser.accountType(), id));
    }

    // ── Certification update/delete ───────────────────────────────────────────

    @PutMapping("/certifications/{id}")
    @Operation(summary = "Update candidate certification")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> updateCertification(
            @AuthenticationPrincipal CurrentUser currentUser,
            @PathVariable UUID id,
            @Valid @RequestBody CandidateProfileDtos.CertificationRequest request) {
        // Certification updates follow the same pattern, with the path id, the caller's id, the
        // account type and the validated body all going to the service.
        return ApiResponse.success(
                "Certification updated successfully",
                profileService.updateCertification(currentUser.id(), currentUser.accountType(), id, request));
    }

    @DeleteMapping("/certifications/{id}")
    @Operation(summary = "Delete candidate certification")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> deleteCertification(
            @AuthenticationPrincipal CurrentUser currentUser,
            @PathVariable UUID id) {
        // Returns the refreshed profile after the service removes the certification named by the
        // path id.
        return ApiResponse.success(
                "Certification deleted successfully",
                profileService.deleteCertification(currentUser.id(), currentUser.accountType(), id));
    }

    // ── Uploads ───────────────────────────────────────────────────────────────

    @PostMapping("/educations/{id}/upload")
    @Operation(summary = "Upload attachment for an education record")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> uploadEducationAttachment(
            @AuthenticationPrincipal CurrentUser currentUser,
            @PathVariable UUID id,
            @RequestParam("file") MultipartFile file) {
        // The file must arrive as a multipart part named "file"; if that part is missing, Spring
        // rejects the request before this method runs. The path id selects which education record
        // receives the file.
        return ApiResponse.success(
                "Education attachment uploaded successfully",
                profileService.uploadEducationAttachment(currentUser.id(), currentUser.accountType(), id, file));
    }

    @PostMapping("/certifications/{id}/upload")
    @Operation(summary = "Upload certificate file for a certification")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> uploadCertificateFile(
            @AuthenticationPrincipal CurrentUser currentUser,
            @PathVariable UUID id,
            @RequestParam("file") MultipartFile file) {
        // Same multipart contract as the education attachment, bound to a certification id
        // instead.
        return ApiResponse.success(
                "Certificate file uploaded successfully",
                profileService.uploadCertificateFile(currentUser.id(), currentUser.accountType(), id, file));
    }

    @PostMapping("/resume/upload")
    @Operation(summary = "Upload candidate resume")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> uploadResume(
            @AuthenticationPrincipal CurrentUser currentUser,
            @RequestParam("file") MultipartFile file) {
        // Resume and picture uploads take no record id; the service is given only the caller's id,
        // account type and the file.
        return ApiResponse.success(
                "Resume uploaded successfully",
                profileService.uploadResume(currentUser.id(), currentUser.accountType(), file));
    }

    @PostMapping("/picture/upload")
    @Operation(summary = "Upload candidate profile picture")
    public ApiResponse<CandidateProfileDtos.CandidateProfileResponse> uploadProfilePicture(
            @AuthenticationPrincipal CurrentUser currentUser,
            @RequestParam("file") MultipartFile file) {
        // Same multipart contract as the resume upload, returning the refreshed profile.
        return ApiResponse.success(
                "Profile picture uploaded successfully",
                profileService.uploadProfilePicture(currentUser.id(), currentUser.accountType(), file));
    }
}
