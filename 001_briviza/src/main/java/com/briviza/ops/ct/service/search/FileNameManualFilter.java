package com.briviza.ops.ct.service.search;

import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedTopicData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * This class collects from the manual given in parameter the topics for which fragments are found as search
 * result.
 */
public class FileNameManualFilter {
    private static final String FOLDER_TDU_KEY = "FOLDER_TDU_";
    /**
     * The search result in which the document to keep are listed
     */
    private Map<String, SearchedTopicData> fileNames;

    public FileNameManualFilter(Map<String, SearchedTopicData> results) {
        fileNames = new HashMap();
        for (Iterator<Map.Entry<String, SearchedTopicData>> iter = results.entrySet().iterator();
                iter.hasNext();) {
            Map.Entry<String, SearchedTopicData> entry = iter.next();
            String fileName = entry.getKey();
            // Index titles end in ".xhtml" while topic references use ".mtd", so "/t1.xhtml" is
            // stored as "/t1.mtd". The cut is made at the first ".xhtml" in the name.
            if (fileName.endsWith(".xhtml")) {
                fileName = fileName.substring(0, fileName.indexOf(".xhtml"))
                            + ".mtd";
            }
            fileNames.put(fileName, entry.getValue());
        }
    }

    private String manualName;

    public Map<ITopic, SearchedTopicData> filter(IManual manualToFilter) {
        Map filteredTopic = new LinkedHashMap();
        // Used to recognise the TDU folder of this manual. It is cleared once the walk ends.
        manualName = manualToFilter.getKey() + "_" + manualToFilter.getAircraftSet();
        for (Iterator<IManualElement> iter = manualToFilter.getManualElements().iterator();
                iter.hasNext();) {
            IManualElement element = iter.next();
            // The LinkedHashMap keeps the topics in manual order. A topic reached twice keeps its
            // first position.
            filteredTopic.putAll(filterManuelElement(element));

        }
        manualName = null;
        return filteredTopic;
    }

    /**
     * Return the result of the manual filtering.
     * 
     * @param manualElement the manual element to filter
     * @return the found topics of the element, an empty map for the TDU folder of the manual
     */
    private Map<ITopic, SearchedTopicData> filterManuelElement(IManualElement manualElement) {
        Map<ITopic, SearchedTopicData> result = null;
        if (manualElement instanceof IFolder) {
            // The TDU folder of the manual is skipped entirely, so none of its topics appear in
            // the results.
            if (manualElement.getKey().equalsIgnoreCase(
                    manualElement.getManualUniqueKey() + "_" + FOLDER_TDU_KEY + manualName)) {
                result = Collections.emptyMap();
            } else {
                result = filterFolder((IFolder) manualElement);
            }
        } else if (manualElement instanceof IItem) {
            result = filterItem((IItem) manualElement);
        } else {
            // never occur
            result = Collections.emptyMap();
            CtServiceLoggerTracer.getInstance().warning("FS4101", null, new Object[] {manualElement}, ILogger.INTERNAL_CONTEXT, null);
        }
        return result;
    }

    /**
     * Return the found topics of the elements of a folder.
     * 
     * @param folder the folder to filter
     * @return the found topics of the folder
     */
    private Map<ITopic, SearchedTopicData> filterFolder(IFolder folder) {
        Map<ITopic, SearchedTopicData> result = new LinkedHashMap<ITopic, SearchedTopicData>();
        for (Iterator<IManualElement> iter = folder.getManualElements().iterator(); iter.hasNext();) {
            IManualElement element = iter.next();
            Map<ITopic, SearchedTopicData> filtredElement = filterManuelElement(element);
            result.putAll(filtredElement);
        }
        return result;
    }

    /**
     * Return the topics of the item found in the search result, each linked to the item.
     * 
     * @param item the item to filter
     * @return the found topics of the item
     */
    private Map<ITopic, SearchedTopicData> filterItem(IItem item) {
        Map<ITopic, SearchedTopicData> result = new LinkedHashMap<ITopic, SearchedTopicData>();
        for (Iterator<ITopic> iter = item.getTopics().iterator(); iter.hasNext();) {
            ITopic topic = iter.next();
            SearchedTopicData data = getSearchedTopicData(topic);
            if (data != null) {
                // The same data object is shared by every topic that references the same file, so
                // the last item visited is the one recorded.
                data.setItem(item);
                result.put(topic, data);
            }
        }
        return result;
    }

    private SearchedTopicData getSearchedTopicData(ITopic topic) {
        String fileName = topic.getReference().getParameter();
        int lastSlashIndex = fileName.lastIndexOf("/");
        // The slash is kept, so "docs/t1.mtd" is looked up as "/t1.mtd". The parameter must
        // contain a "/", or substring receives -1 and throws.
        fileName = fileName.substring(lastSlashIndex, fileName.length());
        return fileNames.get(fileName);
    }
}
