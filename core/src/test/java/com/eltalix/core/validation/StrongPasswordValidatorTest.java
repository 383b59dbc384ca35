/*
 * Checks the password rule with two passing examples, then one failing input for each requirement
 * that can be missed.
 */
package com.eltalix.core.validation;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class StrongPasswordValidatorTest {

    private final StrongPasswordValidator validator = new StrongPasswordValidator();

    @Test
    void passwordNeedsEightCharactersWithUpperLowerDigitAndSpecial() {
        assertThat(validator.isValid("Secret#123", null)).isTrue();
        assertThat(validator.isValid("Hk7$pQ2@mZx9", null)).isTrue();

        // The validator never reads the context argument, so null is passed.
        assertThat(validator.isValid(null, null)).isFalse();
        assertThat(validator.isValid("   ", null)).isFalse();
        // Seven characters with every class present fails on length alone; each case after it
        // drops exactly one character class.
        assertThat(validator.isValid("Sec#12a", null)).isFalse();
        assertThat(validator.isValid("secret#123", null)).isFalse();
        assertThat(validator.isValid("SECRET#123", null)).isFalse();
        assertThat(validator.isValid("Secret#abc", null)).isFalse();
        assertThat(validator.isValid("Secret1234", null)).isFalse();
    }
}
