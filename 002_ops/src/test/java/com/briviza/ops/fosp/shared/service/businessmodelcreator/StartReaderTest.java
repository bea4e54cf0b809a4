/*
 * Checks the start file reader that BusinessModelReaderFactory builds for type "EXCHANGE" at
 * version "10.0". One test reads the v10_0 manual's start.xml and checks the component paths it
 * gives back. The other rewrites that file without its product line into a temporary folder,
 * beside a copy of the DTD, and expects the reader to refuse it with a BMR508 error.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briviza.ops.fosp.shared.domain.start.IStart;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start file as QuickPublisher reads it: validated against its DTD.
 */
public class StartReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheComponentPathsOfTheStartFile() throws Exception {
        // manualPath is borrowed from BusinessModelReaderCmdTest, so both tests start from the
        // same v10_0 manual sample.
        String start = BusinessModelReaderCmdTest.manualPath("v10_0") + "/start.xml";
        IStart read = new BusinessModelReaderFactory().newStartReader("EXCHANGE", "10.0").createStart(start);
        assertEquals("PROD/product.xml", read.getProductPath());
        assertEquals("PROD/pmd.xml", read.getProductMDataPath());
        assertEquals("MODEL", read.getModelPath());
        assertEquals(1, read.getDuMDataPaths().size());
        assertEquals("DATA/MU", read.getDuMDataPaths().iterator().next().getPath());
    }

    @Test
    public void rejectsAStartFileWithoutProduct() throws Exception {
        File manual = new File(BusinessModelReaderCmdTest.manualPath("v10_0"));
        File model = new File(tmp.getRoot(), "MODEL");
        model.mkdirs();
        // The DTD goes to MODEL/start.dtd under the temporary root, the same relative place it has
        // in the manual, so the rewritten start file sits in the same layout as the original.
        Files.copy(new File(manual, "MODEL/start.dtd").toPath(), new File(model, "start.dtd").toPath());
        String text = new String(Files.readAllBytes(new File(manual, "start.xml").toPath()), "UTF-8");
        File start = new File(tmp.getRoot(), "start.xml");
        // The multiline pattern drops each whole line that contains type="product" and ends in a
        // newline. The rest of the text is written back unchanged as UTF-8.
        Files.write(start.toPath(), text.replaceAll("(?m)^.*type=\"product\".*\n", "").getBytes("UTF-8"));
        try {
            new BusinessModelReaderFactory().newStartReader("EXCHANGE", "10.0").createStart(start.getPath());
            fail();
        } catch (BusinessModelReaderException e) {
            // The message is also passed as the assertion text, so an error of another kind shows
            // what was actually thrown.
            assertTrue(e.getMessage(), e.getMessage().contains("BMR508, Invalid start file"));
        }
    }
}
