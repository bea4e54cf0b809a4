/*
 * Calls BusinessModelReaderCmd.main with standard output and error captured in byte buffers. The
 * tests then check the printed product, the message for an unsupported version, and the usage text
 * for a wrong argument count. manualPath is also used by ProductReaderTest to find the test
 * manuals among the classpath resources.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class BusinessModelReaderCmdTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    /**
     * The original streams are restored in finally, so an exception thrown by main cannot leave
     * System.out and System.err captured for later tests. The capturing streams flush
     * automatically.
     */
    private void run(String... args) throws Exception {
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            BusinessModelReaderCmd.main(args);
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
    }

    /**
     * File(URI) accepts only file URIs, so the manual folders must exist on disk rather than
     * inside a jar.
     */
    static String manualPath(String folder) throws Exception {
        return new File(BusinessModelReaderCmdTest.class.getResource("/exchange/" + folder + "/FCOM").toURI()).getPath();
    }

    @Test
    public void printsTheProductOfTheManual() throws Exception {
        run("EXCHANGE", "10.0", manualPath("v10_0"), "PROD/product.xml");
        assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("docType=FCOM, title=Test manual 10.0, code=FCOM-10.0,supplierCode=SPL1]"));
        assertFalse(err.toString("UTF-8"), err.toString("UTF-8").contains("Exception"));
    }

    @Test
    public void rejectsAnUnsupportedVersionWithItsOwnMessage() throws Exception {
        // For version 10.1, nothing is printed to out, and the exception's class and message
        // appear on err.
        run("EXCHANGE", "10.1", manualPath("v10_0"), "PROD/product.xml");
        assertEquals("", out.toString("UTF-8"));
        assertTrue(err.toString("UTF-8"), err.toString("UTF-8").startsWith("java.lang.Exception: Unsupported version: 10.1"));
    }

    @Test
    public void printsTheUsageForAWrongArgumentCount() throws Exception {
        // Three arguments instead of four make main print the usage text to out.
        run("EXCHANGE", "10.0", manualPath("v10_0"));
        assertTrue(out.toString("UTF-8").startsWith("Usage: java " + BusinessModelReaderCmd.class.getName()));
    }
}
