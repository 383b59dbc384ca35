/*
 * Loads an account by id and turns a missing row into ResourceNotFoundException, so callers can
 * use the result without checking for absence.
 */
package com.eltalix.users.service;

import com.eltalix.core.exception.ResourceNotFoundException;
import com.eltalix.users.entity.UserAccount;
import com.eltalix.users.repository.UserAccountRepository;

import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class UserLookupService {

    private final UserAccountRepository userAccountRepository;

    public UserAccount getById(UUID userId) {
        return userAccountRepository.findById(userId)
                .orElseThrow(() -> new ResourceNotFoundException("User account was not found"));
    }
}
