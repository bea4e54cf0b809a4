package com.briviza.ops.qp.service.publisher.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.briviza.ops.qp.domain.manual.impl.OpsLibraryPublisherFolderImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Rules of the publisher services: package folder lookup (CCB, FCBUL, OEB, LMB folders) and the
 * service bulletin combinations.
 */
public class PublisherServiceRulesTest {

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
        PublisherServiceImpl service = new PublisherServiceImpl(null, null, null);
        assertSame(withIssue, service.searchPackageFolder("P12 Issue 3", folders));
        assertSame(withoutIssue, service.searchPackageFolder("P13", folders));
        assertNull(service.searchPackageFolder("P12", folders));
    }

    @Test
    public void combinationsAreAllSubsetsOfTheGivenSize() {
        CombinationGenerator generator = new CombinationGenerator(4, 2);
        List<String> combinations = new ArrayList<String>();
        while (generator.hasMore()) {
            combinations.add(Arrays.toString(generator.getNext()));
        }
        assertEquals(Arrays.asList("[0, 1]", "[0, 2]", "[0, 3]", "[1, 2]", "[1, 3]", "[2, 3]"), combinations);
    }
}
