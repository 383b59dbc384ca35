/*
 * Serves read-only lookup lists under /master, a path that SecurityConfig leaves public. Degrees
 * and education types come from repositories, filtered to active rows in their stored sort order,
 * while employment types come straight from the EmploymentType enum. Each item is mapped to a
 * small record, so only the named fields reach the JSON.
 */
package com.eltalix.candidate.controller;

import com.eltalix.candidate.enums.EmploymentType;
import com.eltalix.candidate.repository.DegreeCourseRepository;
import com.eltalix.candidate.repository.EducationTypeRepository;
import com.eltalix.core.response.ApiResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Arrays;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/master")
@RequiredArgsConstructor
@Tag(name = "Master Data")
public class MasterDataController {

    private final DegreeCourseRepository degreeCourseRepository;
    private final EducationTypeRepository educationTypeRepository;

    @GetMapping("/degrees")
    @Operation(summary = "Get all active degree / course options")
    public ApiResponse<List<DegreeCourseItem>> getDegrees() {
        // Inactive rows are dropped and the rest follow sortOrder ascending, so changing the order
        // of this list means changing sortOrder values, not names.
        List<DegreeCourseItem> items = degreeCourseRepository
                .findByActiveTrueOrderBySortOrderAsc()
                .stream()
                .map(d -> new DegreeCourseItem(d.getName(), d.getCategory()))
                .toList();
        return ApiResponse.success("Degree courses loaded", items);
    }

    @GetMapping("/education-types")
    @Operation(summary = "Get all active education type options")
    public ApiResponse<List<EducationTypeItem>> getEducationTypes() {
        List<EducationTypeItem> items = educationTypeRepository
                .findByActiveTrueOrderBySortOrderAsc()
                .stream()
                .map(t -> new EducationTypeItem(t.getName()))
                .toList();
        return ApiResponse.success("Education types loaded", items);
    }

    @GetMapping("/employment-types")
    @Operation(summary = "Get all employment type options")
    public ApiResponse<List<EmploymentTypeItem>> getEmploymentTypes() {
        // Enum constants come back in declaration order and under their exact constant names, so
        // renaming or reordering a constant changes the API output.
        List<EmploymentTypeItem> items = Arrays.stream(EmploymentType.values())
                .map(e -> new EmploymentTypeItem(e.name()))
                .toList();
        return ApiResponse.success("Employment types loaded", items);
    }

    /**
     * These records limit each response item to the listed fields, so other entity columns are not
     * serialized.
     */
    public record DegreeCourseItem(String name, String category) {}
    public record EducationTypeItem(String name) {}
    public record EmploymentTypeItem(String name) {}
}
