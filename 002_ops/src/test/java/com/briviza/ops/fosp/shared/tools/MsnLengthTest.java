/*
 * Checks MsnLength.getMsnLength on a root that holds DATA/MU/DU1.xml. The len attribute of the
 * first effect element comes back as an int: 4 here, not the second effect's 9.
 */
package com.briviza.ops.fosp.shared.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MsnLengthTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheLengthOfTheFirstEffectOfTheFirstMetadataFile() throws Exception {
        File mu = new File(tmp.getRoot(), "DATA/MU");
        mu.mkdirs();
        Files.write(new File(mu, "DU1.xml").toPath(),
                "<dumeta><effect len=\"4\">0001</effect><effect len=\"9\"/></dumeta>".getBytes("UTF-8"));
        assertEquals(4, new MsnLength().getMsnLength(tmp.getRoot().getPath()));
    }

    @Test
    public void givesZeroWhenTheLengthIsNotAWholeNumber() throws Exception {
        File mu = new File(tmp.getRoot(), "DATA/MU");
        mu.mkdirs();
        // A len of "1.5" is not a whole number, so the method returns 0 instead of throwing.
        Files.write(new File(mu, "DU1.xml").toPath(), "<dumeta><effect len=\"1.5\"/></dumeta>".getBytes("UTF-8"));
        assertEquals(0, new MsnLength().getMsnLength(tmp.getRoot().getPath()));
    }
}
