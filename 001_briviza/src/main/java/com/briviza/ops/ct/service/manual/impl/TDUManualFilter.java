package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;

import java.util.Collection;
import java.util.Iterator;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * This class is a manual filter responsible of removing documents from the manual given in parameter according to
 * the tailoring of the document they reference. The idea is to test each document and check whether the
 * effectivity of the directly referenced document is tailored on the current aircraft set.
 * The specificity and limitation of this filter is that tailored document are only the one listed in the manual
 * not the ones which may be included so only referenced links are tested for tailored document.
 */
public class TDUManualFilter implements IManualFilter {

    /**
     * List of the effectivity group contain in the aircraft set currently activated.
     */
    private Collection effectivityGroupsIds;

    /**
     * The manual currently filtered. Used to research document reference.
     */
    private IManual manualToFilter;

    /**
     * The default constructor.
     * 
     * @param effectivityGroupIds the list of the currently effectivity group of the set currently activated
     */
    public TDUManualFilter(Collection effectivityGroupIds) {
        setEffectivityGroupIds(effectivityGroupIds);
    }

    /**
     * Constructor without effectivity groups.
     */
    public TDUManualFilter() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IManual filterManual(IManual manual) {
        IManual result = manual;
        // in afm mode or complete fleet mode the manual is left untouched
        if (!FoctSession.getCurrentSession().isAfmMode()) {
            if (!FoctSession.getCurrentSession().isCompleteFleetMode()) {
                if (manual != null) {
                    // Stored so that getTDUElement can look up linked keys across the whole
                    // manual, whatever the depth of the item being tested.
                    setManual(manual);

                    IManualElement manualElement = null;

                    Object obj = null;
                    // Entries that are not IManualElement are never removed and still count
                    // against the emptiness test below.
                    for (Iterator iter = manual.getManualElements().iterator(); iter.hasNext();) {
                        obj = iter.next();
                        if (obj instanceof IManualElement) {
                            manualElement = (IManualElement) obj;
                            if (filterManualElement(manualElement) == null)
                                iter.remove();
                        }
                    }
                    // A manual left with no elements is reported as null, the same convention the
                    // folder and item filters use for removal.
                    if (manual.getManualElements().isEmpty())
                        result = null;
                }
            }
        }
        return result;
    }

    /**
     * Filters a folder or an item of the manual.
     * 
     * @param manualElement the element to filter
     * @return null if the element is to be removed, the element otherwise
     */
    private IManualElement filterManualElement(IManualElement manualElement) {
        IManualElement result = null;
        // Any other element type is logged and yields null, so the caller removes it.
        if (manualElement instanceof IFolder) {
            result = filterFolder((IFolder) manualElement);
        } else if (manualElement instanceof IItem) {
            result = filterItem((IItem) manualElement);
        } else {
            // never occur
            CtServiceLoggerTracer.getInstance().warning("FS4001", null, new Object[] {manualElement}, ILogger.INTERNAL_CONTEXT, null);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IElement filterElement(IElement element) {
        IElement result = null;
        if (element instanceof IManual) {
            // A manual given here goes through the AFM and complete fleet mode checks as well.
            result = filterManual((IManual) element);
        } else if (element instanceof IFolder) {
            // Filtering a folder or item here still resolves linked keys against the manual stored
            // by the last filterManual call, so that call must come first.
            result = filterFolder((IFolder) element);
        } else if (element instanceof IItem) {
            result = filterItem((IItem) element);
        } else {
            // never occur
            CtServiceLoggerTracer.getInstance().warning("FS4001", null, new Object[] {element}, ILogger.INTERNAL_CONTEXT, null);
        }
        return result;
    }

    /**
     * Recursive: each child returning null is removed. A folder left empty, or one that was
     * already empty, returns null and is removed by its parent.
     */
    private IFolder filterFolder(IFolder folder) {
        IFolder result = folder;
        IManualElement manualElement = null;
        Object obj = null;
        for (Iterator iter = folder.getManualElements().iterator(); iter.hasNext();) {
            obj = iter.next();
            if (obj instanceof IManualElement) {
                manualElement = (IManualElement) obj;
                if (filterManualElement(manualElement) == null)
                    iter.remove();
            }
        }
        if (folder.getManualElements().isEmpty())
            result = null;
        return result;
    }

    /**
     * Check if the document referenced by the current document (item) is tailored on the current aircraft set, i.e.
     * one of its topics has an effectivity group of the currently activated aircraft set.
     * 
     * @param item the tested document
     * @return null if the document is not to be displayed, the document otherwise
     */
    private IItem filterItem(IItem item) {
        boolean isTailored = false;

        String lTDUKey = item.getLinkedTduId();
        // A null or empty linked key leaves isTailored false, so the item is returned unchanged.
        if (lTDUKey != null && lTDUKey.length() != 0) {
            // Keys with this prefix are decided without any lookup in the manual.
            if (!lTDUKey.startsWith("Always_referenced_")) {
                IItem lTDU = getTDUElement(lTDUKey);
                // When the linked key matches no item in the manual, isTailored stays false and
                // the item is returned.
                if (lTDU != null) {
                    // This is null when the no-argument constructor was used and
                    // setEffectivityGroupIds was never called, which makes contains fail.
                    Collection effectivityGroups = getEffectivityGroupIds();
                    // Stops at the first topic whose group is in the active set.
                    for (Iterator iter = lTDU.getTopics().iterator(); iter.hasNext() && !isTailored;) {
                        // Every topic of the linked item must be a TopicImpl, or the cast throws.
                        TopicImpl topic = (TopicImpl) iter.next();
                        if (effectivityGroups.contains(topic.getEffectivityGroupId()))
                            isTailored = true;
                    }
                }
            } else {
                // Always_referenced_ items are ALWAYS tailored
                isTailored = true;
            }
        }
        return (isTailored ? null : item);
    }

    /**
     * @return the list of the currently effectivity group of the set currently activated
     */
    public Collection getEffectivityGroupIds() {
        return effectivityGroupsIds;
    }

    /**
     * Sets the current list of the currently effectivity group of the set currently activated
     * 
     * @param effectivityGroupsIds the list of the currently effectivity group of the set currently activated
     */
    public void setEffectivityGroupIds(Collection effectivityGroupsIds) {
        // Null is rejected here, when the groups are set, rather than later during filtering.
        if (effectivityGroupsIds == null)
            throw new NullPointerException();
        this.effectivityGroupsIds = effectivityGroupsIds;
    }

    /**
     * Get the Item Element of the reference document
     * 
     * @param key the key of the searched TDU
     * @return The document to be searched on.
     */
    private IItem getTDUElement(String key) {
        IItem result = null;
        Object obj = null;
        // Depth first, in manual order. The first item whose key matches ignoring case wins, and
        // the search stops there.
        for (Iterator iter = getManual().getManualElements().iterator(); iter.hasNext() && result == null;) {
            obj = iter.next();
            if (obj instanceof IFolder) {
                result = getTDUFromFolder(key, (IFolder) obj);
            } else if (obj instanceof IItem) {
                IItem item = (IItem) obj;
                if (item.getKey().equalsIgnoreCase(key))
                    result = item;
            }
        }
        return result;
    }

    /**
     * @param key searched TDU key
     * @param folder the folder to search in, recursively
     * @return the item with the given key, null if none is found
     */
    private IItem getTDUFromFolder(String key, IFolder folder) {
        // Same match rule as getTDUElement, applied to nested folders recursively. Returns null
        // when nothing matches.
        IItem result = null;
        Object obj = null;
        for (Iterator iter = folder.getManualElements().iterator(); iter.hasNext() && result == null;) {
            obj = iter.next();
            if (obj instanceof IFolder) {
                result = getTDUFromFolder(key, (IFolder) obj);
            } else if (obj instanceof IItem) {
                IItem item = (IItem) obj;
                if (item.getKey().equalsIgnoreCase(key))
                    result = item;
            }
        }
        return result;
    }

    /**
     * @return the filtered manual, needed for recursive call to search the referenced documents.
     */
    private IManual getManual() {
        return manualToFilter;
    }

    /**
     * Sets the currently filtered manual document
     * 
     * @param valueToSet the currently filtered manual document
     */
    private void setManual(IManual valueToSet) {
        manualToFilter = valueToSet;
    }

}
