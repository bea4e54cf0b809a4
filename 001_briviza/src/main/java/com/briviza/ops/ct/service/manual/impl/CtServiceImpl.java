package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.service.manual.IManualService;
import com.briviza.ops.ct.shared.domain.highlights.Highlight;
import com.briviza.ops.ct.shared.domain.manual.IGdu;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.ITopic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The consultation service the viewer runs on: the manuals of the library DAO, each served by the
 * filtering manual service factories that AbstractFilteringCtService chains for the aircraft set
 * and effectivity (MSN) given.
 */
public class CtServiceImpl extends AbstractFilteringCtService {

  public CtServiceImpl(final String aircraftSet, final String effectivity, final boolean removeFilteredTopics) {
    super(aircraftSet, effectivity, removeFilteredTopics);
  }

  /**
   * The topic of the item applicable to the effectivity; the item's first topic when no
   * effectivity is set or none of its topics applies.
   */
  @Override
  public ITopic getDuRef(IItem item) {
    ITopic topic = getEffectivity() == null ? null : getTopic(item, getEffectivity());
    if (topic == null && !item.getTopics().isEmpty()) {
      topic = (ITopic) item.getTopics().iterator().next();
    }
    return topic;
  }

  /**
   * The ECAM messages of the manual whose unique key is given; empty when no such manual is open.
   */
  @Override
  public List getEcamMessagesFormated(String key) {
    IManualService manualService = getManualService(key);
    return manualService == null ? new ArrayList() : manualService.getECAM();
  }

  /**
   * The GDU, among those of the open manuals, listing the invariant id; null when none does.
   */
  @Override
  public IGdu getGduFromInvariantId(String invariant) {
    for (Iterator services = getManualServices().values().iterator(); services.hasNext();) {
      for (Iterator gdus = ((IManualService) services.next()).getGdus().iterator(); gdus.hasNext();) {
        IGdu gdu = (IGdu) gdus.next();
        if (gdu.getInvariantIds() != null && gdu.getInvariantIds().contains(invariant)) {
          return gdu;
        }
      }
    }
    return null;
  }

  /**
   * The highlight of an element key, the manual's unique key, '_' and the view's key: that of the
   * view's key in the highlights of the manual the key names; null otherwise.
   */
  @Override
  public Highlight getHighlightFromId(String referenceId) {
    for (Iterator services = getManualServices().entrySet().iterator(); services.hasNext();) {
      Map.Entry service = (Map.Entry) services.next();
      String manualPrefix = service.getKey() + "_";
      if (referenceId != null && referenceId.startsWith(manualPrefix)) {
        return ((IManualService) service.getValue()).getHighlightsMap().get(referenceId.substring(manualPrefix.length()));
      }
    }
    return null;
  }

  /**
   * The library's manuals as the library DAO lists them.
   */
  @Override
  public Collection getLibraryElements() {
    return checkLibraryManualsDao().getLibraryManuals();
  }

  /**
   * A headband is needed when the item reached is the TDU that the referenced element links to.
   */
  @Override
  public boolean isTDUHeadbandNeeded(String referencedKey, ITopic topic, IItem item) {
    String tduId = getTDUFromReferencedKey(referencedKey);
    return tduId != null && tduId.length() > 0 && item != null && tduId.equals(item.getKey());
  }
}
