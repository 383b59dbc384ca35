/*
 * Provides a public skill catalog search at GET /skills. A blank or missing query returns a
 * fixed-size list of active skills, while a non-blank query runs a paged, case-insensitive name
 * search. Both paths end in SkillCatalogItem records holding id, name and category.
 */
package com.eltalix.candidate.controller;

import com.eltalix.candidate.dto.CandidateProfileDtos;
import com.eltalix.candidate.entity.Skill;
import com.eltalix.candidate.repository.SkillRepository;
import com.eltalix.core.response.ApiResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.PageRequest;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/skills")
@RequiredArgsConstructor
@Tag(name = "Skill Catalog")
public class SkillCatalogController {
    private final SkillRepository skillRepository;

    @GetMapping
    @Operation(summary = "Search skill catalog (public). Returns popular skills when query is empty.")
    public ApiResponse<List<CandidateProfileDtos.SkillCatalogItem>> searchSkills(
            @RequestParam(required = false) String q,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size) {
        List<Skill> skills;
        // Blank covers null, empty and whitespace-only input. This branch ignores page and size
        // and returns at most 20 active skills sorted by name.
        if (q == null || q.isBlank()) {
            skills = skillRepository.findTop20ByActiveTrueOrderByNameAsc();
        } else {
            // The query is trimmed and then matched as a case-insensitive substring. For example,
            // q=" jav " with page 1 and size 20 searches for "jav" and returns matches 21 to 40.
            skills = skillRepository.findByNameContainingIgnoreCaseAndActiveTrue(
                    q.trim(), PageRequest.of(page, size));
        }

        // Both branches feed the same mapping, so the response shape does not depend on whether a
        // query was given.
        List<CandidateProfileDtos.SkillCatalogItem> items = skills.stream()
                .map(s -> new CandidateProfileDtos.SkillCatalogItem(s.getId(), s.getName(), s.getCategory()))
                .toList();
        return ApiResponse.success("Skills loaded", items);
    }
}
