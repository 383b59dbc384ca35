/*
 * Lets a user edit their own profile fields or upload a profile image. Both paths load the account
 * through UserLookupService, which throws for an unknown id, then save it and map it to the same
 * response record.
 */
package com.eltalix.users.service;

import com.eltalix.core.storage.S3StorageService;
import com.eltalix.users.dto.UserDtos;
import com.eltalix.users.entity.UserAccount;
import com.eltalix.users.repository.UserAccountRepository;

import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@RequiredArgsConstructor
public class UserUpdateService {

    private final UserAccountRepository userAccountRepository;
    private final UserLookupService userLookupService;
    private final S3StorageService s3StorageService;

    @Transactional
    public UserDtos.UserResponse updateMe(UUID userId, UserDtos.UpdateUserRequest request) {
        UserAccount user = userLookupService.getById(userId);
        // Each listed field is overwritten with the request value, so a null clears it, and only
        // fullName is trimmed. Email, account type and status can't be changed here.
        user.setFullName(request.fullName().trim());
        user.setCountryCode(request.countryCode());
        user.setPhoneNumber(request.phoneNumber());
        user.setDateOfBirth(request.dateOfBirth());
        user.setCurrentLocation(request.currentLocation());
        user.setLinkedinUrl(request.linkedinUrl());
        user.setTimezone(request.timezone());
        user = userAccountRepository.save(user);
        return toResponse(user);
    }

    @Transactional
    public UserDtos.UserResponse uploadProfileImage(UUID userId, MultipartFile file) {
        UserAccount user = userLookupService.getById(userId);
        // The object goes under a per-user folder and is named with the user id plus the client's
        // original file name. The value returned by upload is stored as the profile image URL. The
        // upload happens before the database save, so a failed save leaves the object stored.
        String key = s3StorageService.upload("profile-images/" + userId, userId + "_" + file.getOriginalFilename(), file);
        user.setProfileImageUrl(key);
        user = userAccountRepository.save(user);
        return toResponse(user);
    }

    private UserDtos.UserResponse toResponse(UserAccount user) {
        return new UserDtos.UserResponse(
                user.getId(), user.getAccountType(), user.getFullName(), user.getEmail(),
                user.getCountryCode(), user.getPhoneNumber(), user.getDateOfBirth(),
                user.getCurrentLocation(), user.getLinkedinUrl(), user.getTimezone(),
                user.getIsActive(), user.getProfileImageUrl(),
                user.isEmailVerified(), user.isPhoneVerified(), user.getStatus()
        );
    }
}
