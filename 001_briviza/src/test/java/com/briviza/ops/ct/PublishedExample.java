package com.briviza.ops.ct;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        publish(folder, new File("../002_ops/src/test/resources/exchange/v10_0/FCOM"), "FULL");
        return new File(folder, "out").listFiles()[0];
    }

    /** Publishes the manual of an input folder (its start.xml) with the FORMAT given into folder/out. */
    public static void publish(File folder, File input, String format) throws Exception {
        File order = new File(folder, "order.properties");
        try (Writer w = new FileWriter(order)) {
            w.write("INPUT_PATH=" + new File(input, "start.xml").getAbsolutePath().replace('\\', '/')
                    + "\nOUTPUT_PATH=out\nTMP_DIR_PROD_ID=test\nFORMAT=" + format + "\nDTD_VERSION=10.0\nLAYER_MNGT=STATIC-DYNAMIC\n");
        }
        if (run(folder, "com.briviza.ops.qp.service.quickpublisher.QuickPublisher", order.getPath()) != 0) {
            throw new IllegalStateException("QuickPublisher failed, see " + new File(folder, "publish.log"));
        }
    }

    /** Runs a main class of 002_ops from the folder, its output in folder/publish.log; @return its exit code */
    public static int run(File folder, String main, String... args) throws Exception {
        File ops = new File("../002_ops").getAbsoluteFile();
        String classPath = new File(ops, "target/classes") + File.pathSeparator
                + new String(Files.readAllBytes(new File(ops, "target/classpath.txt").toPath()), StandardCharsets.UTF_8).trim();
        List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classPath, main));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).directory(folder).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(folder, "publish.log"))).start().waitFor();
    }
}
