/*
 * Drives GlobalExceptionHandler through a standalone MockMvc with a small controller that throws
 * on purpose, so the JSON envelope, status and error code are checked without starting the
 * application. One test covers BusinessException with an explicit status and with the default one;
 * the other covers a bean-validation failure on a request body.
 */
package com.eltalix.core.exception;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

class GlobalExceptionHandlerTest {

    /**
     * The advice is attached by hand because a standalone setup picks up nothing on its own;
     * without setControllerAdvice the exceptions would never reach GlobalExceptionHandler.
     */
    private final MockMvc mockMvc = MockMvcBuilders.standaloneSetup(new FailingController())
            .setControllerAdvice(new GlobalExceptionHandler())
            .build();

    @Test
    void businessExceptionAnswersWithItsStatusCodeAndPath() throws Exception {
        mockMvc.perform(get("/conflict"))
                .andExpect(status().isConflict())
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.message").value("Email address already exists"))
                .andExpect(jsonPath("$.error.code").value("EMAIL_ALREADY_EXISTS"))
                .andExpect(jsonPath("$.error.path").value("/conflict"));
        // The two-argument constructor is expected to fall back to 400.
        mockMvc.perform(get("/plain"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.code").value("PASSWORD_MISMATCH"));
    }

    @Test
    void validationFailureAnswers400WithTheFieldMessages() throws Exception {
        // A single space passes JSON binding but fails @NotBlank, so the request reaches
        // validation and the handler reports that constraint's default message under the field
        // name.
        mockMvc.perform(post("/validated").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\" \"}"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error.code").value("VALIDATION_ERROR"))
                .andExpect(jsonPath("$.error.validationErrors.name").value("must not be blank"));
    }

    /**
     * Each endpoint exists only to trigger one handler path.
     */
    @RestController
    static class FailingController {

        @GetMapping("/conflict")
        void conflict() {
            throw new BusinessException("EMAIL_ALREADY_EXISTS", "Email address already exists", HttpStatus.CONFLICT);
        }

        @GetMapping("/plain")
        void plain() {
            throw new BusinessException("PASSWORD_MISMATCH", "Password and confirm password must match");
        }

        @PostMapping("/validated")
        void validated(@Valid @RequestBody NamedRequest request) {
        }
    }

    /**
     * One required field gives a single predictable entry in the validation map.
     */
    record NamedRequest(@NotBlank String name) {
    }
}
