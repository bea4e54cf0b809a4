package com.briviza.ops.shared.junit;

import java.util.Collection;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

/**
 * helper to assert the content of a collection
 */
public class CollectionAssert {

    // non instantiable class
    private CollectionAssert() {
        // ignore
    }

    /**
     * assert that two collections have the same content
     * 
     * @param expected
     *            the expected collection
     * @param actual
     *            the actual collection
     */
    public static void assertEquals(Collection expected, Collection actual) {
        assertEquals(null, expected, actual);
    }

    /**
     * @param message
     *            the error message
     * @param expected
     *            the expected collection
     * @param actual
     *            the actual collection
     */
    public static void assertEquals(String message, Collection expected, Collection actual) {
        // Two null collections count as equal.
        if ((expected == null) && (actual == null)) {
            return;
        }

        // If equals already holds, the element checks are skipped. Otherwise the comparison is by
        // membership and then size, so order never matters: lists [1, 2] and [2, 1] pass.
        if ((expected != null) && expected.equals(actual)) {
            return;
        }

        // Each expected element only has to be contained in actual, and duplicates are not
        // counted. For example, [a, a, b] against [a, b, b] passes both the membership and size
        // checks.
        Assert.assertNotNull(message, expected);
        Iterator iter = expected.iterator();
        while (iter.hasNext()) {
            Object value = iter.next();
            assertContains(message, actual, value);
        }

        // test the size
        String formatted = "[length]";
        if (message != null) {
            formatted = message + " " + formatted;
        }

        // The size is checked last, so a missing element is reported by value rather than as a
        // bare length mismatch.
        Assert.assertEquals(formatted, expected.size(), actual.size());
    }

    /**
     * assert that a value is in a collection
     * 
     * @param actual
     *            the actual collection
     * @param value
     *            the value to look for
     */
    public static void assertContains(Collection actual, Object value) {
        assertContains(null, actual, value);
    }

    /**
     * assert that a value is in a collection
     * 
     * @param message
     *            the error message
     * @param actual
     *            the actual collection
     * @param value
     *            the value to look for
     */
    public static void assertContains(String message, Collection actual, Object value) {
        // A null actual fails here with the caller's message, before contains is called.
        Assert.assertNotNull(message, actual);
        if (actual.contains(value)) {
            return;
        }

        failNotContains(message, actual, value);
    }

    /**
     * invoke fail on a value not in a collection
     * 
     * @param message
     *            the message
     * @param actual
     *            the actual collection
     * @param value
     *            the unexpected value
     */
    private static void failNotContains(String message, Collection actual, Object value) {
        String formatted = "";
        if (message != null) {
            formatted = message + " ";
        }
        // The message reads "<message> expecting <value> in <collection>" and uses toString of
        // both.
        throw new AssertionFailedError(formatted + "expecting <" + value + "> in <" + actual.toString() + ">");
    }
}
