/*
 * Builds a jar holding a css/ directory entry, the file css/sub/day.css and an unrelated
 * other/x.css. It then copies the "jar:…!/css" URL into dest with
 * ResourceUtils.copyResourcesRecursively.
 */
package com.briviza.ops.qp.service.publisher;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The css/ and img/ resources are copied from the class path, which is a jar once packaged.
 */
public class ResourceUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesDirectoryFromJar() throws Exception {
        File jar = tmp.newFile("res.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("css/"));
            out.putNextEntry(new JarEntry("css/sub/day.css"));
            out.write("body{}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new JarEntry("other/x.css"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }
        File dest = tmp.newFolder("dest");
        // The css prefix is stripped, so day.css lands at dest/sub/day.css.
        ResourceUtils.copyResourcesRecursively(new URL("jar:" + jar.toURI() + "!/css"), dest);
        assertEquals("body{}", new String(Files.readAllBytes(new File(dest, "sub/day.css").toPath()), StandardCharsets.UTF_8));
        // dest holds only "sub", which shows that nothing outside css/ was copied.
        assertEquals(1, dest.list().length);
    }
}
