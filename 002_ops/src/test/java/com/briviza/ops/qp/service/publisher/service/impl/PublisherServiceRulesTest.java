/*
 * Exercises separate publisher rules on objects built in memory. These are
 * PublisherServiceImpl.searchPackageFolder matching a label to a pack id and issue,
 * CombinationGenerator's enumeration, the ordering of temporary revisions and approval references,
 * and the XML written for the summary of highlights and the service bulletin formulas. The writers
 * write into a ByteArrayOutputStream, which the tests decode as UTF-8.
 */
package com.briviza.ops.qp.service.publisher.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinFormulaImpl;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.qp.domain.automaticlist.element.EffectiveTemporaryRevisionComparator;
import com.briviza.ops.qp.domain.automaticlist.element.IRevHighlight;
import com.briviza.ops.qp.domain.automaticlist.element.LoarItemComparator;
import com.briviza.ops.qp.domain.automaticlist.element.impl.EffectiveTemporaryRevision;
import com.briviza.ops.qp.domain.automaticlist.element.impl.LoarElement;
import com.briviza.ops.qp.domain.automaticlist.element.impl.RevHighlight;
import com.briviza.ops.qp.domain.automaticlist.impl.SummaryOfHighlightsImpl;
import com.briviza.ops.qp.domain.manual.impl.OpsLibraryPublisherFolderImpl;
import com.briviza.ops.qp.io.automaticlist.impl.SummaryOfHighlightsWriterImpl;
import com.briviza.ops.qp.io.serviceBulletin.v1_0.ServiceBulletinFormulasWriterImpl;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoService;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoServicesImpl;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * Rules of the publisher services: package folder lookup (CCB, FCBUL, OEB, LMB folders), the
 * service bulletin combinations, the formulas file and the order and writing of the automatic lists.
 */
public class PublisherServiceRulesTest {

    /**
     * Only the pack id and issue are set, which is all the lookup below is given to match on.
     */
    private static OpsLibraryPublisherFolderImpl folder(String packId, String issue) {
        OpsLibraryPublisherFolderImpl folder = new OpsLibraryPublisherFolderImpl();
        folder.setPackId(packId);
        folder.setPackIssue(issue);
        return folder;
    }

    @Test
    public void packageFolderIsFoundByPackIdAndIssue() {
        OpsLibraryPublisherFolderImpl withIssue = folder("P12", "3");
        OpsLibraryPublisherFolderImpl withoutIssue = folder("P13", "");
        List<Object> folders = new ArrayList<Object>(Arrays.asList(withIssue, withoutIssue));
        // searchPackageFolder works here with all three constructor arguments null.
        PublisherServiceImpl service = new PublisherServiceImpl(null, null, null);
        // "P12 Issue 3" matches id P12 with issue 3, and a bare "P13" matches the folder whose
        // issue is empty. A bare "P12" matches nothing, because that folder has issue 3.
        assertSame(withIssue, service.searchPackageFolder("P12 Issue 3", folders));
        assertSame(withoutIssue, service.searchPackageFolder("P13", folders));
        assertNull(service.searchPackageFolder("P12", folders));
    }

    @Test
    public void combinationsAreAllSubsetsOfTheGivenSize() {
        // With 4 and 2, the generator gives every two-element subset of indexes 0 to 3, C(4,2) =
        // 6, in ascending order. Each result is turned into text as soon as it is returned.
        CombinationGenerator generator = new CombinationGenerator(4, 2);
        List<String> combinations = new ArrayList<String>();
        while (generator.hasMore()) {
            combinations.add(Arrays.toString(generator.getNext()));
        }
        assertEquals(Arrays.asList("[0, 1]", "[0, 2]", "[0, 3]", "[1, 2]", "[1, 3]", "[2, 3]"), combinations);
    }

    /** A revision of pack TR1 whose issue is kept whole, as with PACK_ISSUE_DISPLAY_FORMAT=FULL. */
    private static EffectiveTemporaryRevision revision(final String issue) {
        // Overriding getPackIssue makes the comparator see the issue string exactly as given.
        return new EffectiveTemporaryRevision("TR1", issue, "N", "", "T", "D", "-", "", "", "", null) {
            @Override
            public String getPackIssue() {
                return issue;
            }
        };
    }

    @Test
    public void temporaryRevisionIssuesCompareSegmentBySegment() {
        List<EffectiveTemporaryRevision> revisions = new ArrayList<EffectiveTemporaryRevision>(
                Arrays.asList(revision("1.2.10"), revision("1.2.3")));
        // "1.2.3" sorts before "1.2.10" because the third segments compare as numbers, 3 < 10.
        // Plain text order would put "10" first.
        Collections.sort(revisions, new EffectiveTemporaryRevisionComparator());
        assertEquals("1.2.3", revisions.get(0).getPackIssue());
        // a segment starting with a digit sorts before one starting with a letter
        assertEquals(-1, new EffectiveTemporaryRevisionComparator().compare(revision("1A.B"), revision("A.B")));
    }

    @Test
    public void approvalReferencesWithoutDateGoLast() {
        List<LoarElement> loar = new ArrayList<LoarElement>();
        for (String date : new String[] { "01 Jan 20", "", "01 Jan 21" }) {
            loar.add(new LoarElement("P", date, "R", "A"));
        }
        // The newest approval date comes first, so "01 Jan 21" comes before "01 Jan 20". An empty
        // date goes last.
        Collections.sort(loar, new LoarItemComparator());
        assertEquals(Arrays.asList("01 Jan 21", "01 Jan 20", ""),
                Arrays.asList(loar.get(0).getApprovalDate(), loar.get(1).getApprovalDate(), loar.get(2).getApprovalDate()));
    }

    @Test
    public void dynamicSummaryOfHighlightsWritesConsecutiveHighlightsOfOneLocalization() throws Exception {
        List<IRevHighlight> highlights = new ArrayList<IRevHighlight>();
        // two highlights in one localization (K1), then one in another (K2)
        for (String keyId : new String[] { "K1", "K1", "K2" }) {
            // Each highlight gets its own path, para[0] to para[2], because highlights.size()
            // grows with every add.
            highlights.add(new RevHighlight("R", "major", "PRO", new ArrayList<ListAutoServicesImpl.RevDescWrapper>(), "Title",
                    "PSL1", "", "", keyId, "1", "//psl[1]/para[" + highlights.size() + "]", null, new Highlight(), null, false));
        }
        SummaryOfHighlightsImpl soh = new SummaryOfHighlightsImpl();
        soh.setHighlightsList(highlights);
        Map<String, Integer> counts = new HashMap<String, Integer>();
        // These keys join the highlight's "PRO", "Title", key id and "1" with underscores. K1's
        // count of 2 gives the rowspan checked below.
        counts.put("PRO_Title_K1_1", 2);
        counts.put("PRO_Title_K2_1", 1);
        soh.setNbHighlightsByLocalizationMap(counts);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The last argument, true, selects the dynamic variant named in the test.
        new SummaryOfHighlightsWriterImpl("10.0", ListAutoService.SOH_AUTH_MAJOR, null).write(out, soh, true);
        // Splitting on the tag gives one more piece than the tag has occurrences. Seven pieces
        // means six groups, two for each of the three highlights.
        String page = out.toString("UTF-8");
        // each highlight twice (shown and hidden variant), each row in its effectivity group
        assertTrue(page, page.contains("rowspan=\"2\"") && page.split("<effectivityGroups value=\"1\">").length == 7);
    }

    @Test
    public void formulasFileHoldsEveryFormulaWhateverItsId() throws Exception {
        // ids need not run from 1 to the count, e.g. once two formulas were merged
        Set<ServiceBulletinFormulaImpl> formulas = new HashSet<ServiceBulletinFormulaImpl>();
        // The ids sit in a HashSet, so the order the writer receives them in is not fixed. Formula
        // 2 must still come out before formula 5.
        for (String id : new String[] { "5", "2", "1" }) {
            ServiceBulletinFormulaImpl formula = new ServiceBulletinFormulaImpl();
            formula.setId(id);
            formulas.add(formula);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ServiceBulletinFormulasWriterImpl().write(out, formulas);
        String xml = out.toString("UTF-8");
        assertTrue(xml, xml.indexOf("formulaId=\"2\"") < xml.indexOf("formulaId=\"5\""));
    }
}
