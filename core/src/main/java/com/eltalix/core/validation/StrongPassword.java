package com.eltalix.core.validation;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * At least 8 characters with an upper-case letter, a lower-case letter, a digit and a special character.
 */
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.RECORD_COMPONENT})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = StrongPasswordValidator.class)
public @interface StrongPassword {

    // Keep this message in step with the pattern in StrongPasswordValidator.
    String message() default "Password must be at least 8 characters and contain upper-case, lower-case, digit and special characters";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
