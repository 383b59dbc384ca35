/*
 * Checks a password against one regex: four lookaheads each require an upper-case letter, a
 * lower-case letter, a digit and a non-alphanumeric character, and .{8,} requires at least eight
 * characters overall.
 */
package com.eltalix.core.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.regex.Pattern;

public class StrongPasswordValidator implements ConstraintValidator<StrongPassword, String> {

    private static final Pattern STRONG = Pattern.compile("^(?=.*[A-Z])(?=.*[a-z])(?=.*\\d)(?=.*[^A-Za-z0-9]).{8,}$");

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Null and blank values fail here, so the field is effectively required.
        return value != null && !value.isBlank() && STRONG.matcher(value).matches();
    }
}
