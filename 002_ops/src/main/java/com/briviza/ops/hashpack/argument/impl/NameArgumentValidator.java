/*
 * Validates arguments by first running the parent class's checks, then checking the first value
 * with NameValidator.
 */
package com.briviza.ops.hashpack.argument.impl;

import com.briviza.ops.hashpack.NameValidator;

class NameArgumentValidator extends SingleArgumentValidator {
    public NameArgumentValidator() {
    }

    private NameValidator nameValidator = new NameValidator();

    public void check(String[] values) {
        super.check(values);
        // Reads values[0] only after the parent's check has returned without throwing.
        nameValidator.check(values[0]);
    }
}
