package com.briviza.ops.ct.service.manual.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.briviza.ops.ct.FcomTestLibrary;
import com.briviza.ops.ct.dao.library.LibraryManualException;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.ITopic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Effectivity: on the published FCOM library (CRT_A3XX.xml lists MSN 0001 and 0002; SOL1 is in
 * effectivity group 1 = 0001 0002, SOL2 in group 2 = 0002), each aircraft sees only the topics of
 * its groups, and an aircraft missing from the CRT gets the service's message.
 */
public class EffectivityFilteringTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void topics(Collection elements, List<String> keys) {
        for (Object element : elements) {
            if (element instanceof IFolder) {
                topics(((IFolder) element).getManualElements(), keys);
            } else if (element instanceof IItem) {
                for (Object topic : ((IItem) element).getTopics()) {
                    String key = ((ITopic) topic).getKey();
                    keys.add(key.substring(key.indexOf("null_") + 5));
                }
            }
        }
    }

    private List<String> topicsSeenBy(String msn) throws Exception {
        List<String> keys = new ArrayList<String>();
        for (Object manual : FcomTestLibrary.open(tmp.newFolder(), "A3XX", msn).getManualsWithNolinearDU()) {
            topics(((IManual) manual).getManualElements(), keys);
        }
        return keys;
    }

    @Test
    public void eachAircraftSeesTheTopicsOfItsGroups() throws Exception {
        assertEquals("[TOPIC_LODF_FCOM_A3XX, TOPIC_LEDU_FCOM_A3XX, TOPIC_SOH_AUTH_MAJOR_FCOM_A3XX, FCOM_A3XX_SOL1]", topicsSeenBy("0001").toString());
        assertEquals("[TOPIC_LODF_FCOM_A3XX, TOPIC_LEDU_FCOM_A3XX, TOPIC_SOH_AUTH_MAJOR_FCOM_A3XX, FCOM_A3XX_SOL1, FCOM_A3XX_SOL2]", topicsSeenBy("0002").toString());
    }

    @Test
    public void aircraftMissingFromTheCrtGetsTheServiceMessage() throws Exception {
        List<String> shown = FcomTestLibrary.closeMessages();
        try {
            topicsSeenBy("0003");
            fail("no manual for an aircraft missing from the CRT");
        } catch (LibraryManualException e) {
            assertEquals("[error FS03, no manual of the library matches the aircraft.]", shown.toString());
        }
    }
}
