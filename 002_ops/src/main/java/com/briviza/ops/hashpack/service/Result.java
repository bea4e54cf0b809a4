/*
 * Defines a fixed set of verification outcomes as shared constant instances, each pairing an int
 * code with a string label, and parse maps a label back to its constant case-insensitively.
 * Equality is not overridden, so comparisons rely on reference identity with these constants,
 * while hashCode and toString expose the code and the label.
 */
package com.briviza.ops.hashpack.service;

/**
 * <p>
 * Title: Representing hash code verification result
 * </p>
 * <p>
 * Description: This class helps to store the result of the hash code
 * verification of an entry.
 * </p>
 *
 */
public class Result {

    public static final Result VALID_HASH_CODE = new Result(0, "VALID_HASH_CODE");

    public static final Result INVALID_HASH_CODE = new Result(1, "INVALID_HASH_CODE");

    public static final Result NOT_FOUND = new Result(2, "NOT_FOUND");

    public static final Result CANNOT_BE_READ = new Result(3, "CANNOT_BE_READ");

    public static final Result UNEXPECTED = new Result(4, "UNEXPECTED");

    /**
     * Compares the input against each label in turn, ignoring case, so "not_found" yields
     * NOT_FOUND; an unknown label or null input matches nothing and returns null.
     */
    public static Result parse(String value) {
        Result result = null;
        if (VALID_HASH_CODE.getValue().equalsIgnoreCase(value)) {
            result = VALID_HASH_CODE;
        } else if (INVALID_HASH_CODE.getValue().equalsIgnoreCase(value)) {
            result = INVALID_HASH_CODE;
        } else if (CANNOT_BE_READ.getValue().equalsIgnoreCase(value)) {
            result = CANNOT_BE_READ;
        } else if (NOT_FOUND.getValue().equalsIgnoreCase(value)) {
            result = NOT_FOUND;
        } else if (UNEXPECTED.getValue().equalsIgnoreCase(value)) {
            result = UNEXPECTED;
        }
        return result;
    }

    private int code;

    private String value;

    /**
     * Protected, so the five constants above are the only instances this class creates itself;
     * codes run from 0 to 4.
     */
    protected Result(int code, String value) {
        setCode(code);
        setValue(value);
    }

    public int getCode() {
        return code;
    }

    private void setCode(int code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    /**
     * The hash is the numeric code, so each constant hashes to a distinct value from 0 to 4.
     */
    @Override
    public int hashCode() {
        return getCode();
    }

    /**
     * Returns the label, so a Result concatenated or formatted into a message prints the same text
     * that parse accepts.
     */
    @Override
    public String toString() {
        return getValue();
    }
}
