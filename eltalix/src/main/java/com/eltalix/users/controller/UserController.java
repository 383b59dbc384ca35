/*
 * Serves the logged-in user's own account under /users/me: reading it, updating profile fields,
 * uploading a profile image, changing the password and deleting the account. Every handler takes
 * the user id from the CurrentUser principal, never from the request, so a caller acts only on the
 * account it is authenticated as. Work goes through the lookup, update and auth services, except
 * deletion, which calls the repository directly.
 */
package com.eltalix.users.controller;

import com.eltalix.core.response.ApiResponse;
import com.eltalix.users.dto.UserDtos;
import com.eltalix.users.repository.UserAccountRepository;
import com.eltalix.users.security.CurrentUser;
import com.eltalix.users.service.AuthService;
import com.eltalix.users.service.UserLookupService;
import com.eltalix.users.service.UserUpdateService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.annotation.AuthenticationPrincipal;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/users")
@RequiredArgsConstructor
@Tag(name = "Users")
public class UserController {
    private final UserLookupService userLookupService;
    private final UserUpdateService userUpdateService;
    private final UserAccountRepository userAccountRepository;
    private final AuthService authService;

    @GetMapping("/me")
    @Operation(summary = "Get logged-in user account")
    public ApiResponse<UserDtos.UserResponse> me(@AuthenticationPrincipal CurrentUser currentUser) {
        // The /users paths are not in the permit list, so an unauthenticated request is refused
        // before reaching this handler.
        var user = userLookupService.getById(currentUser.id());
        // Arguments are positional and must follow UserResponse's component order; a component
        // added to the record must be added here too.
        var response = new UserDtos.UserResponse(
                user.getId(),
                user.getAccountType(),
                user.getFullName(),
                user.getEmail(),
                user.getCountryCode(),
                user.getPhoneNumber(),
                user.getDateOfBirth(),
                user.getCurrentLocation(),
                user.getLinkedinUrl(),
                user.getTimezone(),
                user.getIsActive(),
                user.getProfileImageUrl(),
                user.isEmailVerified(),
                user.isPhoneVerified(),
                user.getStatus()
        );
        return ApiResponse.success("User account loaded", response);
    }

    @PutMapping("/me")
    @Operation(summary = "Update logged-in user account")
    public ApiResponse<UserDtos.UserResponse> updateMe(
            @AuthenticationPrincipal CurrentUser currentUser,
            @Valid @RequestBody UserDtos.UpdateUserRequest request) {
        // updateMe returns the mapped UserResponse itself, so this handler does no mapping.
        return ApiResponse.success("User account updated successfully", userUpdateService.updateMe(currentUser.id(), request));
    }

    @PostMapping("/me/profile-image")
    @Operation(summary = "Upload profile picture for logged-in user")
    public ApiResponse<UserDtos.UserResponse> uploadProfileImage(
            @AuthenticationPrincipal CurrentUser currentUser,
            @RequestParam("file") MultipartFile file) {
        // The multipart part must be named "file"; as a required @RequestParam, a request without
        // it fails before the service is called.
        return ApiResponse.success("Profile image uploaded successfully", userUpdateService.uploadProfileImage(currentUser.id(), file));
    }

    @PostMapping("/me/password")
    @Operation(summary = "Change own password — satisfies a forced reset after first login")
    public ApiResponse<Void> changePassword(
            @AuthenticationPrincipal CurrentUser currentUser,
            @Valid @RequestBody UserDtos.ChangePasswordRequest request) {
        // @Valid enforces only non-blank fields and StrongPassword on the new password before
        // AuthService.changePassword gets the request.
        authService.changePassword(currentUser.id(), request);
        return ApiResponse.success("Password changed successfully", null);
    }

    @DeleteMapping("/me")
    @Operation(summary = "Delete own account — used for registration rollback if downstream service fails")
    public ApiResponse<Void> deleteMe(@AuthenticationPrincipal CurrentUser currentUser) {
        // Deletion goes straight to the repository, outside the services used above, and success
        // is reported as soon as deleteById returns.
        userAccountRepository.deleteById(currentUser.id());
        return ApiResponse.success("Account deleted", null);
    }
}
