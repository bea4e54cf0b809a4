/*
 * Reads the FCOM test manuals of EXCHANGE 10.0, 9.0 and 8.0.1 through product readers from
 * BusinessModelReaderFactory, and checks each resulting Product tree with check. check holds the
 * expectations shared by every version, plus the counts that differ for the larger 10.0 manual.
 * Other tests change the input or the way it is read: a copied manual with an edited product.xml,
 * one reader used twice with a link table, and single SAX parsers fed an MDATA resource or inline
 * XML strings. The manuals are located through BusinessModelReaderCmdTest.manualPath.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;
import com.briviza.ops.fosp.shared.domain.manual.CdlItem;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.DispatchItem;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.manual.Qualifier;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletinLink;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser.CdlItemContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser.DispatchItemContentParser;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser.SolContentAbbreviationParser;
import com.briviza.ops.fosp.shared.tools.MsnLength;
import com.briviza.ops.formatter.XSLTUtils;

import java.io.File;
import java.io.StringReader;
import java.util.Collections;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * Reads the test manual of each EXCHANGE version through the configured product reader.
 */
public class ProductReaderTest {

    /**
     * Holds the writable copies of the manuals that readsAnInvariantWithAnEmptyProcNbr edits.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Product read(String version, String folder) throws Exception {
        return readAt(version, BusinessModelReaderCmdTest.manualPath(folder));
    }

    /**
     * The MSN length comes from MsnLength for the manual path.
     * readsTwiceWithOneReaderAndALinkTable passes a literal 4 instead, which matches the effect
     * length that checkDu expects of every solution.
     */
    private static Product readAt(String version, String path) throws Exception {
        IProductReader reader = new BusinessModelReaderFactory().newProductReader("EXCHANGE", version);
        return (Product) reader.createProduct(path, "PROD/product.xml", MsnLength.getInstance().getMsnLength(path));
    }

    /**
     * Only three counts depend on the version: PSLs (4 or 1), children of the first PSL (6 or 2)
     * and solutions of INV1 (2 or 1). Every other expectation is the same for all three manuals.
     */
    private static void check(String version, Product product) {
        assertEquals("Test manual " + version, product.getTitle());
        assertEquals("FCOM-" + version, product.getCode());
        assertEquals("FCOM", product.getManual().getManual());
        assertEquals("MSN", product.getManual().getAcSetType().getLabel());
        assertEquals("A3XX", product.getManual().getAcProgram());
        assertEquals(2, product.getAircrafts().size());

        // the 10.0 manual also holds PSL18 (operating standards), PSL19 (the searches' and SB dispatch
        // items' DUs) and PSL20 (media)
        assertEquals("10.0".equals(version) ? 4 : 1, product.getPslList().size());
        // Only the first PSL and its first two children are checked in detail. The extra 10.0
        // content must therefore come after them in the lists, or the index-based lookups would
        // pick the wrong node.
        PSL psl = (PSL) product.getPslList().get(0);
        assertEquals("PRO", psl.getCode());
        assertEquals("Procedures", psl.getTitle());
        // the 10.0 manual also holds a dispatch item (INV3), two malfunction assessments naming it
        // (INV4, INV7) and a group of two DUs (GRP1X: INV8, INV9)
        assertEquals("10.0".equals(version) ? 6 : 2, psl.getChildren().size());

        // the 10.0 manual's INV1 also holds SOL5, its solution once SB1 is embodied
        DUSolution sol1 = checkDu((Invariant) psl.getChildren().get(0), "INV1", "First DU", "SOL1", "First solution", "10.0".equals(version) ? 2 : 1);
        // SOL1 applies to the whole fleet, while SOL2 is restricted to the single aircraft MSN
        // 0002 of program A3XX.
        assertTrue(sol1.getEffectivityGroup().isAll());

        DUSolution sol2 = checkDu((Invariant) psl.getChildren().get(1), "INV2", "Second DU", "SOL2", "Second solution", 1);
        assertFalse(sol2.getEffectivityGroup().isAll());
        assertEquals(1, sol2.getEffectivityGroup().getAircrafts().size());
        FospAircraft aircraft = (FospAircraft) sol2.getEffectivityGroup().getAircrafts().iterator().next();
        assertEquals("0002", aircraft.getMsn());
        assertEquals("A3XX", aircraft.getProgram());
    }

    /**
     * solutions is compared with the full child count of the invariant, but only the first child
     * is examined and returned.
     */
    private static DUSolution checkDu(Invariant inv, String code, String title, String solCode, String solTitle, int solutions) {
        assertEquals(code, inv.getIdentifier());
        assertEquals(title, inv.getTitle());
        assertEquals(solutions, inv.getChildren().size());
        DUSolution sol = (DUSolution) inv.getChildren().get(0);
        assertEquals(solCode, sol.getIdentifier());
        assertEquals(solTitle, sol.getTitle());
        assertEquals("DSC", sol.getDuType());
        // endsWith keeps the check independent of the folder the manual was read from, so copied
        // manuals pass as well.
        assertTrue(sol.getContentPath().endsWith("DU/" + solCode + ".xml"));
        assertEquals("EN", sol.getLang());
        assertEquals(Integer.valueOf(4), sol.getEffectLength());
        // set from the revdate of the DU content file
        assertNotNull(sol.getContentRevDate());
        return sol;
    }

    @Test
    public void readsAnExchange10_0Product() throws Exception {
        check("10.0", read("10.0", "v10_0"));
    }

    @Test
    public void readsAnExchange9_0Product() throws Exception {
        check("9.0", read("9.0", "v9_0"));
    }

    @Test
    public void readsAnExchange8_0_1Product() throws Exception {
        check("8.0.1", read("8.0.1", "v8_0_1"));
    }

    @Test
    public void keepsTheApprobationDataOfEachProduct() throws Exception {
        // The approbation is added to the 10.0 product after reading, and the civil authority is
        // then looked up with the same empty-string argument used below.
        Product approved = read("10.0", "v10_0");
        Approbation approbation = new Approbation();
        approbation.setDuType("AEN");
        approbation.setApprobAuthority("EASA");
        approved.addElement("APP1", approbation);
        assertEquals("EASA", approved.getAuthoApprobCivil(""));

        // a second manual of the same run has no approbation DU
        Product other = read("9.0", "v9_0");
        // The 9.0 manual is read after the 10.0 product was given an approbation. Zero approbation
        // DUs and a null authority show that data added to one Product does not appear in another
        // Product read in the same JVM.
        assertEquals(0, other.getNbApprobDU(""));
        assertNull(other.getAuthoApprobCivil(""));
    }

    @Test
    public void readsAnInvariantWithAnEmptyProcNbr() throws Exception {
        // For each version the manual is copied to a fresh folder, and INV1 gets an empty proc-nbr
        // attribute through a string replace. The replace depends on the exact text <du-inv
        // code="INV1" being present in each product.xml.
        for (String[] v : new String[][] { { "10.0", "v10_0" }, { "9.0", "v9_0" }, { "8.0.1", "v8_0_1" } }) {
            File dir = tmp.newFolder(v[1]);
            FileUtils.copyDirectory(new File(BusinessModelReaderCmdTest.manualPath(v[1])), dir);
            File product = new File(dir, "PROD/product.xml");
            FileUtils.writeStringToFile(product, FileUtils.readFileToString(product, "UTF-8")
                    .replace("<du-inv code=\"INV1\"", "<du-inv code=\"INV1\" proc-nbr=\"\""), "UTF-8");
            check(v[0], readAt(v[0], dir.getPath()));
        }
    }

    @Test
    public void readsTwiceWithOneReaderAndALinkTable() throws Exception {
        // A new reader is created for each version, and the same reader then reads the same manual
        // twice with a DU link table set.
        for (String[] v : new String[][] { { "10.0", "v10_0" }, { "9.0", "v9_0" }, { "8.0.1", "v8_0_1" } }) {
            String path = BusinessModelReaderCmdTest.manualPath(v[1]);
            IProductReader reader = new BusinessModelReaderFactory().newProductReader("EXCHANGE", v[0]);
            reader.setDuLinkTablePath("PROD/dulink.xml");
            // The result of the first read is discarded and only the second is checked, so state
            // left in the reader by the first read must not change the tree it builds next.
            reader.createProduct(path, "PROD/product.xml", 4);
            check(v[0], (Product) reader.createProduct(path, "PROD/product.xml", 4));
        }
    }

    @Test
    public void readsTheServiceBulletinConditionsOfASolution() throws Exception {
        String url = getClass().getResource("/mdata/SOL40.xml").toExternalForm();
        // a dual-appli without crit-type, an SB range list wrapped across lines, a formula type with "&"
        for (SaxMapper parser : new SaxMapper[] { new com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.SolMDataParser(),
                new com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser.SolMDataParser(),
                new com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.SolMDataParser() }) {
            // Each of the three version parsers reads the same resource. Each must find one pre-SB
            // link whose pre-effectivity group has three entries, and XSLTUtils must return the
            // formula type A&B with the ampersand kept.
            DUSolution sol = (DUSolution) parser.fromXML(url);
            assertEquals(1, sol.getPreSbLinks().size());
            IServiceBulletinLink link = sol.getPreSbLinks().iterator().next();
            assertEquals(3, link.getPreEffectivityGroup().size());
            assertEquals("A&B", XSLTUtils.getTechCondFormulaType(sol));
        }
    }

    /**
     * Parses an inline string, so a test's XML needs no resource file.
     */
    private static Object parse(SaxMapper parser, String xml) throws Exception {
        return parser.fromXML(new InputSource(new StringReader(xml)));
    }

    @Test
    public void keepsOnlyTwoColumnTablesAsExchange9_0Abbreviations() throws Exception {
        SolContentAbbreviationParser parser = new SolContentAbbreviationParser();
        // The first table declares two columns and yields the pair sc to Scale. The second
        // declares three columns and is dropped even though its row has only two entries, so the
        // map holds a single entry.
        parse(parser, "<description><descbody>"
                + "<table><tgroup cols='2'><tbody><row><entry><para>sc</para></entry><entry><para>Scale</para></entry></row></tbody></tgroup></table>"
                + "<table><tgroup cols='3'><tbody><row><entry><para>x</para></entry><entry><para>y</para></entry></row></tbody></tgroup></table>"
                + "</descbody></description>");
        assertEquals(Collections.singletonMap("sc", "Scale"), parser.getAbbreviations());
    }

    @Test
    public void keepsAnExchange9_0QualifierWithoutValue() throws Exception {
        // The qualifier element has no attributes and no text. The same dispcond is wrapped once
        // as a dispatch item and once as a CDL item.
        String dispCond = "<dispcond dispcond-id='1'><normal-dispcond><remark><requirement><qualifiers><qualifier/></qualifiers></requirement></remark></normal-dispcond></dispcond>";
        DispatchItem dis = (DispatchItem) parse(new DispatchItemContentParser(), "<dispatchitem><ditembody>" + dispCond + "</ditembody></dispatchitem>");
        CdlItem cdl = (CdlItem) parse(new CdlItemContentParser(), "<cdlitem><cdlitembody>" + dispCond + "</cdlitembody></cdlitem>");
        // Both parsers must keep the empty qualifier as one Qualifier equal to a newly constructed
        // one, rather than skipping it.
        assertEquals(Collections.singleton(new Qualifier()), dis.getDispatchConditions().get(0).getQualifiers());
        assertEquals(Collections.singleton(new Qualifier()), cdl.getDispatchConditions().get(0).getQualifiers());
    }
}
