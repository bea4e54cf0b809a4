/*
 * Checks how service bulletin data choose which solution of a DU an aircraft sees. Tests either
 * add SB formula and effectivity files to a copied FCOM manual or use the published example
 * manual. They put an SBML file named sbml_A3XX.xml in the user folder and open the consultation
 * service for A3XX MSN 0001. The first test also asks an inventory effectivity directly for its
 * visible solution, under SBML lists parsed from temporary files by sbml. The others collect the
 * dispatch items of INV21 before and after SB1 is applied.
 */
package com.briviza.ops.ct.service.serviceBulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.ct.FcomTestLibrary;
import com.briviza.ops.ct.PublishedExample;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinManagementListDaoHelper;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinManagementListDaoImpl;
import com.briviza.ops.ct.service.manual.IManualService;
import com.briviza.ops.ct.service.manual.impl.CtServiceImpl;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinAircraftImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Service bulletins: the FCOM library gets SB formulas and SB effectivities saying that, for DU
 * INV1, MSN 0001 sees solution SOL1 while no SB is applied and SOL2 once SB1 is; the aircraft's SB
 * management list decides which one it sees.
 */
public class ServiceBulletinSolutionTest {

    /**
     * Prefix of every element key in MSN 0001's manual; inventory and solution codes are appended
     * to it.
     */
    private static final String KEY = "A3XXFCOMDOC1MSN0001null_";

    /**
     * A fresh folder per test keeps each test's manual copy and user SBML apart.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Does not create parent folders, which is why the sb folder is made before its files are
     * written.
     */
    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes a one-bulletin SBML, in which SB1 has the given status for MSN 0001 of type A3XX, to
     * a new temporary file. It then parses that file through the DAO, reaching it through a
     * ClasspathStreamSource given the file's path.
     */
    private IServiceBulletinManagementList sbml(String status) throws Exception {
        File file = tmp.newFile();
        write(file, "<sbml id=\"fleet\" version=\"1.0\"><serviceBulletin sbId=\"SB1\">"
                + "<aircraftStatus status=\"" + status + "\" msn=\"0001\" aircraft-type=\"A3XX\"/></serviceBulletin></sbml>");
        return new ServiceBulletinManagementListDaoImpl(ServiceBulletinManagementListDaoHelper.getParserFactory(),
                new ClasspathStreamSource(file.getPath())).getServiceBulletinManagementList();
    }

    /**
     * Flattens the manual tree, depth first, into one string with a space after each key. A test
     * can therefore match a key that ends with INV1 by searching for "INV1 " without matching
     * INV10 or INV1x.
     */
    private static String keys(List elements) {
        StringBuilder keys = new StringBuilder();
        for (Object element : elements) {
            keys.append(((IElement) element).getKey()).append(' ');
            if (element instanceof IFolder) {
                keys.append(keys(((IFolder) element).getManualElements()));
            }
        }
        return keys.toString();
    }

    @Test
    public void appliedServiceBulletinChangesTheVisibleSolution() throws Exception {
        File manual = FcomTestLibrary.copyManual(tmp.newFolder("FCOM"));
        File view = new File(manual, "FCOM_A3XX.view");
        write(view, new String(Files.readAllBytes(view.toPath()), StandardCharsets.UTF_8)
                .replace("<MANUAL_VIEW ", "<MANUAL_VIEW SBFormulasFileName=\"sb/formulas.xml\" SBEffectivitiesFileName=\"sb/effectivities.xml\" "));
        new File(manual, "sb").mkdir();
        // F0 holds while no SB is applied; F1 holds when SB1 is on MSN 0001 of type A3XX.
        write(new File(manual, "sb/formulas.xml"), "<sbFormulas version=\"1.0\">"
                + "<sbFormula formulaId=\"F0\"><noSBApplied/></sbFormula>"
                + "<sbFormula formulaId=\"F1\"><sb sbId=\"SB1\"><aircraft msn=\"0001\" aircraft-type=\"A3XX\"/></sb></sbFormula></sbFormulas>");
        // For INV1, SOL1 applies in effectivity group 4 under F0 and SOL2 under F1, so the visible
        // solution changes when SB1 becomes applied.
        write(new File(manual, "sb/effectivities.xml"), "<sbEffectivities version=\"1.0\"><sbInvEffectivity du-inv-code=\"FCOM_A3XX_INV1\">"
                + "<sbImpact><sb sbId=\"SB1\"><aircraft msn=\"0001\" acType=\"A3XX\"/></sb></sbImpact>"
                + "<sbSolEffectivity du-sol-code=\"FCOM_A3XX_SOL1\"><sbApplicability effectivity-group=\"4\" formulaId=\"F0\"/></sbSolEffectivity>"
                + "<sbSolEffectivity du-sol-code=\"FCOM_A3XX_SOL2\"><sbApplicability effectivity-group=\"4\" formulaId=\"F1\"/></sbSolEffectivity>"
                + "</sbInvEffectivity></sbEffectivities>");

        // The user's SBML says SB1 applied on MSN 0001
        File user = tmp.newFolder("user");
        write(new File(user, "sbml_A3XX.xml"), "<sbml id=\"fleet\" version=\"1.0\"><serviceBulletin sbId=\"SB1\">"
                + "<aircraftStatus status=\"applied\" msn=\"0001\" aircraft-type=\"A3XX\"/></serviceBulletin></sbml>");
        CtServiceImpl service = FcomTestLibrary.open(user, manual, "A3XX", "0001");
        // The manual service is looked up by the manual key without the trailing underscore.
        IManualService manualService = service.getManualService("A3XXFCOMDOC1MSN0001null");
        List effectivities = manualService.getServiceBulletinInvEffectivity();
        // Index 0 is INV1's effectivity, the only one that effectivities.xml declares.
        ServiceBulletinInvEffectivityImpl inv1 = (ServiceBulletinInvEffectivityImpl) effectivities.get(0);
        // The DU code read from the file comes back prefixed with the manual key.
        assertEquals(KEY + "FCOM_A3XX_INV1", inv1.getDUInvCode());

        // The aircraft is built by hand, so here the SBML passed in decides the result, not the
        // user's file.
        ServiceBulletinAircraftImpl aircraft = new ServiceBulletinAircraftImpl();
        aircraft.setMsn("0001");
        aircraft.setAircraftType("A3XX");
        // With SB1 only scheduled, F0 still holds and SOL1 is visible; with SB1 applied, F1 holds
        // and SOL2 is visible.
        assertEquals(KEY + "FCOM_A3XX_SOL1", inv1.getVisibleSolutionCode(sbml("scheduled"), aircraft));
        assertEquals(KEY + "FCOM_A3XX_SOL2", inv1.getVisibleSolutionCode(sbml("applied"), aircraft));
        // so the aircraft's tree shows INV1 with SOL2 only: this manual's INV1 has only SOL1 and goes
        assertFalse(keys(manualService.getManual().getManualElements()).contains("INV1 "));
    }

    /** The solution keys of the dispatch items of INV21 that the aircraft A3XX 0001 sees. */
    private static List<String> bleedValveItems(File user, File manual) throws Exception {
        // Opens a new service on each call, and the second assertion of the next test relies on
        // this to pick up an SBML written between calls.
        List<String> solutions = new ArrayList<String>();
        for (Object item : FcomTestLibrary.open(user, manual, "A3XX", "0001").getManualService("A3XXFCOMDOC1MSN0001null")
                .getDispatchItems()) {
            // Keeps only the items whose invariant key ends with INV21 and collects their solution
            // keys in the order getDispatchItems returns them.
            if (((IDispatchItem) item).getInvariantKey().endsWith("INV21")) {
                solutions.add(((IDispatchItem) item).getSolutionKey());
            }
        }
        return solutions;
    }

    @Test
    public void appliedServiceBulletinFiltersTheDispatchItemOfTheSolutionNoLongerSeen() throws Exception {
        // The example manual's dispatch item INV21: SOL21 before SB1, SOL22 after SB1 (scheduled for 0001)
        File manual = PublishedExample.publish(tmp.newFolder("publish"));
        File user = tmp.newFolder("user");
        // Before any SBML is written the user folder is empty, and only SOL21's item is listed.
        assertEquals("[" + KEY + "FCOM_A3XX_SOL21]", bleedValveItems(user, manual).toString());
        // Once SB1 is recorded as applied, SOL21's dispatch item is filtered out and SOL22's takes
        // its place.
        write(new File(user, "sbml_A3XX.xml"), "<sbml id=\"1\" version=\"1.0\"><serviceBulletin sbId=\"SB1\">"
                + "<aircraftStatus status=\"applied\" msn=\"0001\" aircraft-type=\"A3XX\"/></serviceBulletin></sbml>");
        assertEquals("[" + KEY + "FCOM_A3XX_SOL22]", bleedValveItems(user, manual).toString());
    }

    /**
     * The SBML spells the aircraft type in lower case while the service opens A3XX, and SB1 must
     * still count as applied, which gives SOL22.
     */
    @Test
    public void appliedServiceBulletinIsFoundWhateverTheCaseOfTheAircraftType() throws Exception {
        File manual = PublishedExample.publish(tmp.newFolder("publish"));
        File user = tmp.newFolder("user");
        write(new File(user, "sbml_A3XX.xml"), "<sbml id=\"1\" version=\"1.0\"><serviceBulletin sbId=\"SB1\">"
                + "<aircraftStatus status=\"applied\" msn=\"0001\" aircraft-type=\"a3xx\"/></serviceBulletin></sbml>");
        assertEquals("[" + KEY + "FCOM_A3XX_SOL22]", bleedValveItems(user, manual).toString());
    }
}
