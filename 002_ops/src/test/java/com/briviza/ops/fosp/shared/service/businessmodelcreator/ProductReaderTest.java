package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.tools.MsnLength;

import org.junit.Test;

/**
 * Reads the test manual of each EXCHANGE version through the configured product reader.
 */
public class ProductReaderTest {

    private static Product read(String version, String folder) throws Exception {
        String path = BusinessModelReaderCmdTest.manualPath(folder);
        IProductReader reader = new BusinessModelReaderFactory().newProductReader("EXCHANGE", version);
        return (Product) reader.createProduct(path, "PROD/product.xml", MsnLength.getInstance().getMsnLength(path));
    }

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
        PSL psl = (PSL) product.getPslList().get(0);
        assertEquals("PRO", psl.getCode());
        assertEquals("Procedures", psl.getTitle());
        // the 10.0 manual also holds a dispatch item (INV3), two malfunction assessments naming it
        // (INV4, INV7) and a group of two DUs (GRP1X: INV8, INV9)
        assertEquals("10.0".equals(version) ? 6 : 2, psl.getChildren().size());

        // the 10.0 manual's INV1 also holds SOL5, its solution once SB1 is embodied
        DUSolution sol1 = checkDu((Invariant) psl.getChildren().get(0), "INV1", "First DU", "SOL1", "First solution", "10.0".equals(version) ? 2 : 1);
        assertTrue(sol1.getEffectivityGroup().isAll());

        DUSolution sol2 = checkDu((Invariant) psl.getChildren().get(1), "INV2", "Second DU", "SOL2", "Second solution", 1);
        assertFalse(sol2.getEffectivityGroup().isAll());
        assertEquals(1, sol2.getEffectivityGroup().getAircrafts().size());
        FospAircraft aircraft = (FospAircraft) sol2.getEffectivityGroup().getAircrafts().iterator().next();
        assertEquals("0002", aircraft.getMsn());
        assertEquals("A3XX", aircraft.getProgram());
    }

    private static DUSolution checkDu(Invariant inv, String code, String title, String solCode, String solTitle, int solutions) {
        assertEquals(code, inv.getIdentifier());
        assertEquals(title, inv.getTitle());
        assertEquals(solutions, inv.getChildren().size());
        DUSolution sol = (DUSolution) inv.getChildren().get(0);
        assertEquals(solCode, sol.getIdentifier());
        assertEquals(solTitle, sol.getTitle());
        assertEquals("DSC", sol.getDuType());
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
}
