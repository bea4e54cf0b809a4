/*
 * Accepts any argument values without checking them.
 */
package com.briviza.ops.hashpack.argument.impl;

class DefaultArgumentValidator implements IArgumentValidator {
    public DefaultArgumentValidator() {
    }

    public void check(String[] values) {
    }
}
