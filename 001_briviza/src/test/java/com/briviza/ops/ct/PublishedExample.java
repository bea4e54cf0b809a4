package com.briviza.ops.ct;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Publishes, for the tests that need content newer than the checked-in library, the README's
 * example manual (002_ops/src/test/resources/exchange/v10_0/FCOM) with QuickPublisher into a
 * folder. QuickPublisher runs in its own JVM on 002_ops' class path: its indexer writes with
 * Lucene 1.9.1, which the viewer's Lucene 3.0.3 replaces on this module's class path.
 */
public final class PublishedExample {

    private PublishedExample() {
    }

    /** @return the published manual folder (OLB_..._FULL_...) */
    public static File publish(File folder) throws Exception {
        File ops = new File("../002_ops").getAbsoluteFile();
        String classPath = new File(ops, "target/classes") + File.pathSeparator
                + new String(Files.readAllBytes(new File(ops, "target/classpath.txt").toPath()), StandardCharsets.UTF_8).trim();
        File order = new File(folder, "order.properties");
        try (Writer w = new FileWriter(order)) {
            w.write("INPUT_PATH=" + new File(ops, "src/test/resources/exchange/v10_0/FCOM/start.xml").getPath().replace('\\', '/')
                    + "\nOUTPUT_PATH=out\nTMP_DIR_PROD_ID=test\nFORMAT=FULL\nDTD_VERSION=10.0\nLAYER_MNGT=STATIC-DYNAMIC\n");
        }
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classPath,
                "com.briviza.ops.qp.service.quickpublisher.QuickPublisher", order.getPath()).directory(folder)
                .redirectErrorStream(true).redirectOutput(new File(folder, "publish.log")).start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("QuickPublisher failed, see " + new File(folder, "publish.log"));
        }
        return new File(folder, "out").listFiles()[0];
    }
}
