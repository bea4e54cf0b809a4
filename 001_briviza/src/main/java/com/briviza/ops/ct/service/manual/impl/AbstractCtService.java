package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.dao.library.ILibraryManualsDao;
import com.briviza.ops.ct.dao.library.LibraryManualException;
import com.briviza.ops.ct.dao.manual.impl.ManualDaoHelper;
import com.briviza.ops.ct.dao.manual.impl.ManualDaoImpl;
import com.briviza.ops.ct.domain.library.ILibraryManual;
import com.briviza.ops.ct.domain.library.IReadableManual;
import com.briviza.ops.ct.io.media.v1_0.EmbeddedMediaReader;
import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.service.manual.IManualService;
import com.briviza.ops.ct.service.manual.IManualServiceFactory;
import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;
import com.briviza.ops.ct.service.reporting.CtServiceResource;
import com.briviza.ops.ct.service.searcher.DispatchConditionSearcherAdapter;
import com.briviza.ops.ct.service.searcher.DispatchConditionSearcherImpl;
import com.briviza.ops.ct.service.searcher.DispatchItemSearcherAdapter;
import com.briviza.ops.ct.service.searcher.DispatchItemSearcherImpl;
import com.briviza.ops.ct.service.searcher.IDispatchConditionSearcher;
import com.briviza.ops.ct.service.searcher.IDispatchItemSearcher;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.FolderImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedTopicData;
import com.briviza.ops.shared.conf.gui.UserMessageManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Abstract implementation of {@link ICtService} interface.
 * 
 * Designed to be extended by service implementation.
 * <ul>
 * <li>Use a {@link ILibraryManualsDao} to get configured manuals.</li>
 * <li>Use a {@link IManualServiceFactory} to create manual services.</li>
 * </ul>
 */
public abstract class AbstractCtService implements ICtService {

  // ------------------------------------------------------
  // Constants
  // ------------------------------------------------------

  /**
   * Prefix for copied and pasted Note objects
   */
  protected static final String NOTE_CLONED_OBJECT_PREFIX = "_notesClonedObject_";

  /**
   * Strategy interfaces let one loop over the manuals serve every search kind. Each implementation
   * only picks the per-manual call.
   */
  private static interface IApproximateWordStrategy {
    List<String> getApproximateWords(IManualService manualService);
  }

  private static interface IDispatchItemSearchStrategy {
    IDispatchItem getDispatchItem(IDispatchItemSearcher dispatchItemSearcher);
  }

  private static interface ISearchStrategy {
    Map<ITopic, SearchedTopicData> search(IManualService manualService);
  }

  // ------------------------------------------------------
  // Members
  // ------------------------------------------------------

  private Collection activatedFeatures;

  private byte defaultAccessMode;

  private byte defaultSearchAccessMode;

  /**
   * {@link IDispatchConditionSearcher} per {@link IManualService}.
   */
  private final Map dispatchConditionSearcherMap = new LinkedHashMap();

  /**
   * {@link IDispatchItemSearcher} per {@link IManualService}.
   */
  private final Map dispatchItemSearcherMap = new LinkedHashMap();

  /**
   * {@link EmbeddedMediaReader} used to get the image path pointed by a media file.
   */
  private final EmbeddedMediaReader embeddedMediaReader = new EmbeddedMediaReader();

  /**
   * Manual DAO.
   */
  private ILibraryManualsDao libraryManualsDao;

  /**
   * Cache for getManuals, reset only by close().
   */
  private Collection manuals;

  private IManualServiceFactory manualServiceFactory;

  /**
   * Instanciated {@link IManualService} per {@link IManual#getUniqueKey()}.
   */
  protected Map manualServices;

  /**
   * Cache for getSearchableManualsWithNoLinearDU.
   */
  private ArrayList searchabledManualsWithNoLinearDU;

  /**
   * Cache for getSearchableManuals, built from the linear-filtered manuals.
   */
  private ArrayList searchableManuals;

  // ------------------------------------------------------
  // Methods
  // ------------------------------------------------------

  /**
   * Constructor.
   */
  protected AbstractCtService() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void close() {
    // Drops the cached manuals, lists and services, along with the DAO and factory. Calls that
    // rebuild need the DAO and factory set again. The dispatch searcher maps, the features and the
    // access modes are kept.
    manuals = null;
    searchableManuals = null;
    searchabledManualsWithNoLinearDU = null;
    libraryManualsDao = null;
    manualServices = null;
    manualServiceFactory = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Map<IManual, Map<ITopic, SearchedTopicData>> ecamSearch(final String query, final Collection manuals) {
    // Search in each manual
    ISearchStrategy searchStrategy = new ISearchStrategy() {
      public Map<ITopic, SearchedTopicData> search(IManualService manualService) {
        return manualService.ecamSearch(query);
      }
    };

    return search(searchStrategy, manuals);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Map<IManual, Map<ITopic, SearchedTopicData>> duTypeSearch(final String query, final Collection manuals) {
    // Search in each manual
    ISearchStrategy searchStrategy = new ISearchStrategy() {
      public Map<ITopic, SearchedTopicData> search(IManualService manualService) {
        return manualService.duTypeSearch(query);
      }
    };

    return search(searchStrategy, manuals);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Map<IManual, Map<ITopic, SearchedTopicData>> functionalCodeSearch(final String query, final Collection manuals) {
    // Search in each manual
    ISearchStrategy searchStrategy = new ISearchStrategy() {
      public Map<ITopic, SearchedTopicData> search(IManualService manualService) {
        return manualService.functionalCodeSearch(query);
      }
    };

    return search(searchStrategy, manuals);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Map<IManual, Map<ITopic, SearchedTopicData>> duCodeSearch(final String query, final Collection manuals) {
    // Search in each manual
    ISearchStrategy searchStrategy = new ISearchStrategy() {
      public Map<ITopic, SearchedTopicData> search(IManualService manualService) {
        return manualService.duCodeSearch(query);
      }
    };

    return search(searchStrategy, manuals);
  }

  /**
   * {@inheritDoc}
   */
  public Collection getActivatedFeatures() {
    return activatedFeatures;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public byte getDefaultAccessMode() {
    return defaultAccessMode;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public byte getDefaultSearchAccessMode() {
    return defaultSearchAccessMode;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Map getDispatchAssessmentKey(String airbusCode) {
    String assessment;

    // Initialize assessment map
    Map assessments = null;

    // Search in each manual service
    Map manualServices = getManualServices();
    // One entry per manual that returns an assessment. The map is empty, not null, when none does.
    assessments = new LinkedHashMap();
    Iterator manualServicesIterator = manualServices.values().iterator();
    while (manualServicesIterator.hasNext()) {
      IManualService manualService = (IManualService) manualServicesIterator.next();

      // Put assessment if found
      assessment = manualService.getDispatchAssessmentKey(airbusCode);
      if (assessment != null) {
        assessments.put(manualService.getManual(), assessment);
      }
    }

    return assessments;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IDispatchCondition getDispatchCondition(String dispatchKey) {
    // Initialize result dispatch condition
    IDispatchCondition dispatchCondition = null;

    // Return immediately if dispatch key is null
    if (dispatchKey != null) {
      // Search in each manual service
      Map manualServices = getManualServices();
      Iterator manualServicesIterator = manualServices.values().iterator();

      // The first service, in insertion order, that returns a condition wins. Later services are
      // not asked.
      while (manualServicesIterator.hasNext() && dispatchCondition == null) {
        IManualService manualService = (IManualService) manualServicesIterator.next();

        // Get dispatch condition searcher and search dispatch condition
        IDispatchConditionSearcher dispatchConditionSearcher = getDispatchConditionSearcher(manualService);

        dispatchCondition = dispatchConditionSearcher.getDispatchCondition(dispatchKey);
      }
    }

    return dispatchCondition;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IDispatchCondition getDispatchCondition(String conditionKey, String itemKey) {
    // Initialize result dispatch condition
    IDispatchCondition dispatchCondition = null;

    // Return immediately if dispatch key is null
    if (conditionKey != null && itemKey != null) {
      // Search in each manual service
      Map manualServices = getManualServices();
      Iterator manualServicesIterator = manualServices.values().iterator();

      while (manualServicesIterator.hasNext() && dispatchCondition == null) {
        IManualService manualService = (IManualService) manualServicesIterator.next();

        // Get dispatch condition searcher and search dispatch condition
        IDispatchConditionSearcher dispatchConditionSearcher = getDispatchConditionSearcher(manualService);

        dispatchCondition = dispatchConditionSearcher.getDispatchCondition(conditionKey, itemKey);
      }
    }

    return dispatchCondition;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IDispatchItem getDispatchItem(final IDispatchCondition dispatchCondition) {

    // Initialize dispatch item
    IDispatchItem dispatchItem = null;

    // Search if dispatch condition is not null
    if (dispatchCondition != null) {
      IDispatchItemSearchStrategy dispatchItemSearchStrategy = new IDispatchItemSearchStrategy() {
        public IDispatchItem getDispatchItem(IDispatchItemSearcher dispatchItemSearcher) {
          return dispatchItemSearcher.getDispatchItem(dispatchCondition);
        }
      };

      // Get dispatch item
      dispatchItem = getDispatchItem(dispatchItemSearchStrategy);
    }

    return dispatchItem;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IDispatchItem getDispatchItem(final String dispatchKey) {
    // Initialize dispatch item
    IDispatchItem dispatchItem = null;

    // Search dispatch item if dispatch key is not null
    if (dispatchKey != null) {
      IDispatchItemSearchStrategy dispatchItemSearchStrategy = new IDispatchItemSearchStrategy() {
        public IDispatchItem getDispatchItem(IDispatchItemSearcher dispatchItemSearcher) {
          return dispatchItemSearcher.getDispatchItem(dispatchKey);
        }
      };

      // Get dispatch item
      dispatchItem = getDispatchItem(dispatchItemSearchStrategy);
    }

    return dispatchItem;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IDispatchItem getDispatchItemFromTopic(final String topicUniqueKey) {
    // Initialize dispatch item
    IDispatchItem dispatchItem = null;

    // Search dispatch item if dispatch key is not null
    if (topicUniqueKey != null) {
      IDispatchItemSearchStrategy dispatchItemSearchStrategy = new IDispatchItemSearchStrategy() {
        public IDispatchItem getDispatchItem(IDispatchItemSearcher dispatchItemSearcher) {
          return dispatchItemSearcher.getDispatchItemFromTopic(topicUniqueKey);
        }
      };

      // Get dispatch item
      dispatchItem = getDispatchItem(dispatchItemSearchStrategy);
    }

    return dispatchItem;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IElement getElement(String elementKey) {
    // Initialize result element
    IElement element = null;

    // Search element in all manual services
    IManualService manualService;
    Collection manualServicesCollection = getManualServices().values();
    Iterator manualServicesIterator = manualServicesCollection.iterator();

    // The first non-null element wins, in service insertion order.
    while (manualServicesIterator.hasNext()) {
      manualService = (IManualService) manualServicesIterator.next();

      // Search element in manual
      element = manualService.getElement(elementKey);

      // Stop search element if found
      if (element != null) {
        break;
      }
    }

    return element;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IElement getElementForDispatch(String formattedElementKey) {
    // Initialize result element
    IElement element = null;

    // Search element in all manual services without manual
    // unique key
    element = getElement(formattedElementKey);

    // Search element in all manual services with manual unique key if not found
    if (element == null) {
      IManualService manualService;
      Collection manualServicesCollection = getManualServices().values();
      Iterator manualServicesIterator = manualServicesCollection.iterator();
      while (manualServicesIterator.hasNext()) {
        manualService = (IManualService) manualServicesIterator.next();

        // Search element in manual
        String manualUniqueKey = manualService.getManual().getUniqueKey();
        // The second pass adds the manual's unique key and an underscore. Key "ABC" in a manual
        // with unique key "M1" is looked up as "M1_ABC".
        element = manualService.getElement(manualUniqueKey + "_" + formattedElementKey);

        // Stop search element if found
        if (element != null) {
          break;
        }
      }
    }

    return element;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getElementBasePath(String elementKey) {
    // Initialize result base path
    String elementBasePath = null;

    // Search base path in all manual services
    Collection manualServicesCollection = getManualServices().values();
    Iterator manualServicesIterator = manualServicesCollection.iterator();
    while (manualServicesIterator.hasNext()) {
      IManualService manualService = null;
      manualService = (IManualService) manualServicesIterator.next();

      // Search base path in manual
      elementBasePath = manualService.getElementBasePath(elementKey);

      // Stop search base path if found
      if (elementBasePath != null) {
        break;
      }
    }

    return elementBasePath;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<IReadableManual> getReadableManuals(String elementKey) {
    // Initialize result base path
    List listReadableManual = null;

    // Search base path in all manual services
    Collection manualServicesCollection = getManualServices().values();
    Iterator manualServicesIterator = manualServicesCollection.iterator();
    while (manualServicesIterator.hasNext()) {
      IManualService manualService = (IManualService) manualServicesIterator.next();

      // Search base path in manual
      listReadableManual = manualService.getElementReadableManuals(elementKey);

      // Stop search base path if found
      if (listReadableManual != null) {
        break;
      }
    }

    return listReadableManual;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public URL getElementBasePathURL(String elementKey) throws MalformedURLException {
    // Initialize result base path URL
    URL elementBasePathURL = null;

    // Get element base file path from element key
    String elementBasePath = getElementBasePath(elementKey);

    // Get base path URL if element base path is not null
    if (elementBasePath != null) {
      elementBasePathURL = FileUtils.getURL(elementBasePath);
    }

    return elementBasePathURL;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public URL getElementUrl(String technicalUniqueKey) {
    // Initialize result element URL
    URL elementUrl = null;

    // Search element URL in all manual services
    Collection manualServicesCollection = getManualServices().values();
    Iterator manualServicesIterator = manualServicesCollection.iterator();
    while (manualServicesIterator.hasNext()) {
      IManualService manualService = null;
      manualService = (IManualService) manualServicesIterator.next();

      // Search element URL in manual
      elementUrl = manualService.getElementUrl(technicalUniqueKey);

      // Stop search element URL if found
      if (elementUrl != null) {
        break;
      }
    }

    return elementUrl;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IElement getFiltredElement(String elementKey) {
    // Initialize result element
    IElement element = null;

    // Search filtered element in all manual services
    Collection manualServicesCollection = getManualServices().values();
    Iterator manualServicesIterator = manualServicesCollection.iterator();
    while (manualServicesIterator.hasNext()) {
      IManualService manualService = null;
      manualService = (IManualService) manualServicesIterator.next();

      // Search element in manual
      element = manualService.getFiltredElement(elementKey);

      // Stop search element if found
      if (element != null) {
        break;
      }
    }

    return element;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getImgFromMedia(String mediaName) {
    // read must return a non-null media for this name.
    return embeddedMediaReader.read(mediaName).getImagePath();
  }

  /**
   * Get {@link ILibraryManualsDao}.
   * 
   * @return {@link ILibraryManualsDao}
   */
  public ILibraryManualsDao getLibraryManualsDao() {
    return libraryManualsDao;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IManual getManual(IDispatchItem dispatchItem) {
    // Initialize result manual
    IManual manual = null;

    if (dispatchItem != null) {
      // Search dispatch item in all manual services
      Iterator manualServicesIterator = getManualServices().entrySet().iterator();

      while (manualServicesIterator.hasNext()) {
        IManualService manualService = (IManualService) ((Map.Entry) manualServicesIterator.next()).getValue();

        // Relies on IDispatchItem equality in each service's dispatch items.
        if (manualService.getDispatchItems().contains(dispatchItem)) {
          manual = manualService.getManual();
          break;
        }
      }
    }

    return manual;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection getManuals() {
    // The list is built once and cached until close(). The session flag is set only during that
    // first build, so later calls do not update it.
    if (manuals == null) {
      Map services = getManualServices();
      manuals = new LinkedHashSet(services.size());
      Collection servicesCollection = services.values();
      Iterator servicesIterator = servicesCollection.iterator();
      IManualService manualService;
      IManual manual;
      IManual manualFilter;
      // assume that there is not opstd//
      /**
       * Value: 0 : Not Operational 1 : Operational
       */
      boolean osEnab = false;
      while (servicesIterator.hasNext()) {
        manualService = (IManualService) servicesIterator.next();
        // Add linear manual
        manual = manualService.getManual();

        // A null topic context keeps only items flagged linear. A manual with no linear item
        // yields null and is left out of the list.
        manualFilter = manualLinearFilter(manual, null);
        // The operational-state buttons are enabled if at least one listed manual has opstd null
        // or "1". Manuals filtered out to null never count.
        if (manualFilter != null && (manualFilter.getOpstd() == null ? true : manualFilter.getOpstd().equals("1"))) {
          // Operational States
          osEnab = true;
        }
        if (manualFilter != null) {
          manuals.add(manualFilter);
        }
      }
      // Requires a current session; this is a side effect of the first getManuals call.
      FoctSession fs = FoctSession.getCurrentSession();
      fs.setEnableOSButtons(osEnab);
    }

    return manuals;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IManualService getManualService(IElement element) {
    IManualService manualService = null;

    // Initialize element key to search
    String elementKey = element.getKey();

    // Extract original key if element has been copied and pasted
    if (elementKey != null && elementKey.startsWith(NOTE_CLONED_OBJECT_PREFIX)) {
      elementKey = elementKey.substring(NOTE_CLONED_OBJECT_PREFIX.length(), elementKey.length());
    }

    // Return manual service witch contains element
    Collection manualServicesCollection = getManualServices().values();
    Iterator manualServicesIterator = manualServicesCollection.iterator();
    // Returns the first service, in insertion order, that holds the element, or null if none does.
    while (manualServicesIterator.hasNext() && manualService == null) {
      IManualService candidateManualService = (IManualService) manualServicesIterator.next();
      if (candidateManualService.getElement(elementKey) != null) {
        manualService = candidateManualService;
      }
    }

    return manualService;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IManualService getManualService(String manualUniqueKey) {
    Map services = getManualServices();
    return (IManualService) services.get(manualUniqueKey);
  }

  /**
   * Get {@link IManualServiceFactory}.
   * 
   * @return {@link IManualServiceFactory}
   */
  public IManualServiceFactory getManualServiceFactory() {
    return manualServiceFactory;
  }

  /**
   * Get manual list with no linear DU filtering.
   * 
   * @return manual list with no linear DU filtering.
   */
  public Collection getManualsWithNolinearDU() {
    // Not cached. Returns each service's own manual, unfiltered, in service order.
    Map services = getManualServices();
    Collection manuals = new LinkedHashSet(services.size());
    Collection servicesCollection = services.values();
    Iterator servicesIterator = servicesCollection.iterator();
    IManualService manualService;
    IManual manual;

    while (servicesIterator.hasNext()) {
      manualService = (IManualService) servicesIterator.next();
      // Add manual
      manual = manualService.getManual();

      manuals.add(manual);
    }

    return manuals;
  }

  /**
   * Get the parent item of an element, searched in all manual services.
   * 
   * @param elementKey
   *          element key
   * @return parent item, or <code>null</code> if not found
   */
  public IItem getParentItem(String elementKey) {
    // Initialize result item
    IItem parentItem = null;

    // Search parent item in all manual services
    Collection manualServicesCollection = getManualServices().values();
    Iterator manualServicesIterator = manualServicesCollection.iterator();
    while (manualServicesIterator.hasNext() && parentItem == null) {
      IManualService manualService = null;
      manualService = (IManualService) manualServicesIterator.next();
      parentItem = manualService.getParentItem(elementKey);
    }

    return parentItem;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection getSearchableManuals() {
    // Built once from the linear-filtered list, so it holds copies and not the services' own
    // manuals. Only manuals with an index directory name count.
    if (searchableManuals == null) {
      searchableManuals = new ArrayList();
      Collection manuals = getManuals();
      Iterator manualIterator = manuals.iterator();
      IManual manual;
      while (manualIterator.hasNext()) {
        manual = (IManual) manualIterator.next();
        String indexName = manual.getIndexDirectoryName();
        if (indexName != null) {
          searchableManuals.add(manual);
        }
      }

    }
    return searchableManuals;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection getSearchableManuals(String uniqueKey) {
    Collection searchableManuals = new ArrayList();
    Collection manuals = getSearchableManuals();
    Iterator manualIterator = manuals.iterator();
    IManual manual;
    while (manualIterator.hasNext()) {
      manual = (IManual) manualIterator.next();
      // Compares getKey, not getUniqueKey. Not cached, but it reads the cached searchable list.
      if (manual.getKey().equals(uniqueKey)) {
        searchableManuals.add(manual);
      }
    }
    return searchableManuals;
  }

  /**
   * Get searchable manuals list with no linear DU filtering.
   * 
   * @return searchable manuals list with no linear DU filtering.
   */
  @Override
  public Collection getSearchableManualsWithNoLinearDU() {

    // Built once from the unfiltered manuals and cached until close().
    if (searchabledManualsWithNoLinearDU == null) {
      searchabledManualsWithNoLinearDU = new ArrayList();

      Collection manuals = getManualsWithNolinearDU();

      Iterator manualIterator = manuals.iterator();
      IManual manual;

      while (manualIterator.hasNext()) {
        manual = (IManual) manualIterator.next();

        String indexName = manual.getIndexDirectoryName();
        if (indexName != null) {
          searchabledManualsWithNoLinearDU.add(manual);
        }

      }
    }
    return searchabledManualsWithNoLinearDU;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection getSearchableManualsWithNoLinearDU(String uniqueKey) {
    Collection searchableManualsWithNoLinearDU = new ArrayList();
    Collection manuals = getManualsWithNolinearDU();
    Iterator manualIterator = manuals.iterator();
    IManual manual;
    while (manualIterator.hasNext()) {
      manual = (IManual) manualIterator.next();

      // Compares getKey and rebuilds from the unfiltered manuals on every call.
      if (manual.getKey().equals(uniqueKey)) {
        if (manual.getIndexDirectoryName() != null) {
          searchableManualsWithNoLinearDU.add(manual);
        }
      }
    }
    return searchableManualsWithNoLinearDU;
  }

  /**
   * {@inheritDoc}
   */
  public Collection getSearchableManualsWithNoLinearMatchingContext(Map<IManual, Map<ITopic, SearchedTopicData>> searchResults) {

    // Initialize result collection
    Collection manuals;

    Map services = getManualServices();
    manuals = new LinkedHashSet(services.size());
    Collection servicesCollection = services.values();
    Iterator servicesIterator = servicesCollection.iterator();
    while (servicesIterator.hasNext()) {
      IManualService next = (IManualService) servicesIterator.next();
      IManual manual = next.getManual();

      // Prepare result manual
      IManual resultManual;

      // Return manual matching context if found
      Map topicsMap = (Map) searchResults.get(manual);
      if (topicsMap != null) {
        // The lookup relies on IManual equality between the service's manual and the keys of the
        // search results. Manuals with hits are narrowed to linear items plus items with a hit.
        // Manuals without hits are added as they are.
        resultManual = manualLinearFilter(manual, topicsMap.keySet());
      } // Adding linear manual
      else {
        resultManual = manual;
      }

      // Add manual to results
      manuals.add(resultManual);
    }

    return manuals;
  }

  /**
   * {@inheritDoc}
   */
  public String getTDUFromReferencedKey(String referencedKey) {
    // Initialize result TDU ID
    String tduId = null;

    // Return linked TDU ID from element
    IElement element = getElement(referencedKey);
    if (element != null) {
      // The referenced element must be an IItem.
      tduId = ((IItem) element).getLinkedTduId();

      // Remove 'Always_referenced_' prefix if present
      String alwaysReferencedPrefix = "Always_referenced_";
      // "Always_referenced_T1" gives "T1". Ids without the prefix are returned unchanged.
      if (tduId != null && tduId.startsWith(alwaysReferencedPrefix)) {
        tduId = tduId.substring(alwaysReferencedPrefix.length());
      }
    }

    return tduId;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ITopic getTopic(IItem item, String msn) {
    // Initialize result topic
    ITopic topic = null;

    // Initialize parent item for search
    IItem searchItem = null;

    // Initialise service to search with corresponding manual
    IManualService manualService = null;

    // Initialize search item
    String itemTechnicalUniqueKey = item.getKey();

    // Check if the item key is a _notesClonedObject_
    if (itemTechnicalUniqueKey.startsWith(NOTE_CLONED_OBJECT_PREFIX)) {
      // Get original item key by removing prefix
      String originalItemKey = itemTechnicalUniqueKey.substring(NOTE_CLONED_OBJECT_PREFIX.length(),
          itemTechnicalUniqueKey.length());

      // Get item service which match the key
      Collection manualServicesCollection = getManualServices().values();
      Iterator manualServicesIterator = manualServicesCollection.iterator();
      while (manualServicesIterator.hasNext() && manualService == null) {
        IManualService candidateManualService = (IManualService) manualServicesIterator.next();
        IElement candidateElement = candidateManualService.getElement(originalItemKey);
        if (candidateManualService.getElement(originalItemKey) != null) {
          manualService = candidateManualService;
          // For a cloned note, the item from the original manual is used, so topics and
          // effectivity come from that manual.
          searchItem = (IItem) candidateElement;
        }
      }

      // No loaded manual holds the original item
      if (searchItem == null) {
        return null;
      }
    } else {
      // Get manual service from item
      manualService = getManualService(item);

      // Set parent item for search
      searchItem = item;
    }

    // Return topic which is visible for the MSN
    Iterator topicsIterator = searchItem.getTopics().iterator();
    while (topicsIterator.hasNext() && topic == null) {
      ITopic currentTopic = (ITopic) topicsIterator.next();

      // Search if the MSN is in the topic effectivity group aircrafts
      Iterator aircraftsIterator = manualService.getEffectivityGroup(currentTopic.getEffectivityGroupId())
          .getAircrafts().iterator();
      while (aircraftsIterator.hasNext() && topic == null) {
        IAircraft currentAircraft = (IAircraft) aircraftsIterator.next();
        // Returns the first topic whose effectivity group has an aircraft with this MSN. Each
        // aircraft's MSN must not be null.
        if (currentAircraft.getMsn().equals(msn)) {
          topic = currentTopic;
        }
      }
    }

    return topic;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Map<IManual, Map<ITopic, SearchedTopicData>> indexSearch(final String textQuery,
      final Collection manuals) {
    // Search in each manual
    ISearchStrategy searchStrategy = new ISearchStrategy() {
      public Map<ITopic, SearchedTopicData> search(IManualService manualService) {
        return manualService.indexSearch(textQuery);
      }
    };

    return search(searchStrategy, manuals);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Map<IManual, Map<ITopic, SearchedTopicData>> interfaceSearch(final String query, final Collection manuals) {
    // Search in each manual
    ISearchStrategy searchStrategy = new ISearchStrategy() {
      public Map<ITopic, SearchedTopicData> search(IManualService manualService) {
        return manualService.interfaceSearch(query);
      }
    };

    return search(searchStrategy, manuals);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isFeatureActivated(String feature) {
    Collection activatedFeatures = getActivatedFeatures();
    // A null feature collection means no feature is active.
    return activatedFeatures != null && activatedFeatures.contains(feature);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Map<IManual, Map<ITopic, SearchedTopicData>> lomSearch(final String textQuery,
      final Collection manuals) {
    // Search in each manual
    ISearchStrategy searchStrategy = new ISearchStrategy() {
      public Map<ITopic, SearchedTopicData> search(IManualService manualService) {
        return manualService.lomSearch(textQuery);
      }
    };

    return search(searchStrategy, manuals);
  }

  /**
   * Set {@link #activatedFeatures}.
   * 
   * @param activatedFeatures
   *          new value.
   */
  public void setActivatedFeatures(Collection activatedFeatures) {
    this.activatedFeatures = activatedFeatures;
  }

  /**
   * Set {@link #defaultAccessMode}.
   * 
   * @param defaultAccessMode
   *          new value
   */
  public void setDefaultAccessMode(byte defaultAccessMode) {
    this.defaultAccessMode = defaultAccessMode;
  }

  /**
   * Set {@link #defaultSearchAccessMode}.
   * 
   * @param defaultSearchAccessMode
   *          new value
   */
  public void setDefaultSearchAccessMode(byte defaultSearchAccessMode) {
    this.defaultSearchAccessMode = defaultSearchAccessMode;
  }

  /**
   * Set {@link ILibraryManualsDao}.
   * 
   * @param libraryManualsDao
   *          {@link ILibraryManualsDao}
   */
  public void setLibraryManualsDao(ILibraryManualsDao libraryManualsDao) {
    this.libraryManualsDao = libraryManualsDao;
  }

  /**
   * Set {@link IManualServiceFactory}.
   * 
   * @param manualServiceFactory
   *          {@link IManualServiceFactory}
   */
  public void setManualServiceFactory(IManualServiceFactory manualServiceFactory) {
    this.manualServiceFactory = manualServiceFactory;
  }

  /**
   * {@inheritDoc}
   */
  public Map<IManual, Map<ITopic, SearchedTopicData>> wordSearch(final String query, final Collection manuals) {
    // Search in each manual
    ISearchStrategy searchStrategy = new ISearchStrategy() {
      public Map<ITopic, SearchedTopicData> search(IManualService manualService) {
        return manualService.wordSearch(query);
      }
    };

    return search(searchStrategy, manuals);
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public List<String> getApproximateWords(final String query, final Collection manuals) {
    // Search in each manual
    IApproximateWordStrategy approximateWordStrategy = new IApproximateWordStrategy() {
      public List<String> getApproximateWords(IManualService manualService) {
        return manualService.getApproximateWords(query);
      }
    };

    return getApproximateWords(approximateWordStrategy, manuals);
  }

  // ------------------------------------------------------
  // Methods
  // ------------------------------------------------------

  /**
   * Check if {@link IManualServiceFactory} is defined.
   * 
   * @return {@link IManualServiceFactory}
   */
  private IManualServiceFactory checkManualServiceFactory() {
    // Fails when the factory has not been set; the label names the member in the message.
    return (IManualServiceFactory) Utils.checkInitializedMember("Manual service factory", getManualServiceFactory());
  }

  /**
   * Creates and filters {@link IFolder} copy by removing elements from parameter <code>topicContext</code> collection.
   * 
   * @param manualFolder
   *          {@link IFolder} to copy and filter
   * @param topicContext
   *          Combined results of the search
   * 
   * @return {@link IFolder} copy matching search results.
   */
  private IFolder folderLinearFilter(final IFolder manualFolder, final Collection topicContext) {
    // Initialize linear folder with copied properties
    FolderImpl linearFolder = new FolderImpl();
    linearFolder.setKey(manualFolder.getKey());
    linearFolder.setManualUniqueKey(manualFolder.getManualUniqueKey());
    linearFolder.setNote(manualFolder.getNote());
    linearFolder.setSearched(manualFolder.isSearched());
    linearFolder.setTitle(manualFolder.getTitle());
    linearFolder.setPackImportance(manualFolder.getPackImportance());
    linearFolder.setAbbreviation(manualFolder.getAbbreviation());

    // Add elements from matching sub folders
    Iterator manualElementIterator = manualFolder.getManualElements().iterator();
    List subElements = new ArrayList();
    while (manualElementIterator.hasNext()) {
      IElement subElement = (IElement) manualElementIterator.next();
      if (subElement instanceof IFolder) {
        // Recurses into sub folders. A folder whose subtree keeps no item is dropped, so a branch
        // of empty folders disappears entirely.
        IFolder filteredSubFolder = folderLinearFilter((IFolder) subElement, topicContext);
        if (filteredSubFolder != null) {
          subElements.add(filteredSubFolder);
        }
      } else {
        // Every non-folder element is assumed to be an ItemImpl, as in manualLinearFilter. The
        // item itself is added, not a copy.
        ItemImpl secondItem = (ItemImpl) subElement;

        // Add item to sub elements if
        // - Item is flagged linear or
        if (secondItem.isLinear()
        // - Any topic in item is present in topic context collection
            || (topicContext != null && hasTopicMatchingContext(secondItem, topicContext))) {
          subElements.add(secondItem);
        }
      }
    }

    // Set filtered elements to linear folder
    linearFolder.setElements(subElements);

    // Return linear folder if it contains minimum one element
    if (subElements.size() != 0) {
      return linearFolder;
    }

    // Return null if folder do not contain any element
    return null;
  }

  /**
   * Return associated {@link IDispatchConditionSearcher} to {@link IManualService}(create it if not yet exist)
   * 
   * @param manualService
   *          Manual Service
   * @return associated {@link IDispatchConditionSearcher}
   */
  private IDispatchConditionSearcher getDispatchConditionSearcher(final IManualService manualService) {
    // One searcher per manual service, created on first use and kept for the life of this object.
    // close() does not clear this map.
    IDispatchConditionSearcher dispatchConditionSearcher = (IDispatchConditionSearcher) dispatchConditionSearcherMap
        .get(manualService);
    if (dispatchConditionSearcher == null) {
      String dispatchItemsFileName = manualService.getManual().getDispatchItemsFileName();

      // If no item is described in manual
      if (dispatchItemsFileName == null) {
        // Create and associate a NULL pattern
        dispatchConditionSearcher = new DispatchConditionSearcherAdapter();
      } else {
        // Create and associate dispatch condition searcher
        dispatchConditionSearcher = new DispatchConditionSearcherImpl() {
          // The searcher reads its items from the owning manual service through this override.
          @Override
          protected Collection getDispatchItems() {
            return manualService.getDispatchItems();
          }
        };
      }

      // Put dispatch condition searcher to map
      dispatchConditionSearcherMap.put(manualService, dispatchConditionSearcher);
    }

    return dispatchConditionSearcher;
  }

  /**
   * Get {@link IDispatchItem} from {@link IDispatchItemSearchStrategy} in all manual services of this CT service.
   * 
   * @param dispatchItemSearchStrategy
   *          {@link IDispatchItemSearchStrategy}
   * 
   * @return {@link IDispatchItem}
   */
  private IDispatchItem getDispatchItem(final IDispatchItemSearchStrategy dispatchItemSearchStrategy) {
    // Initialize result dispatch item
    IDispatchItem dispatchItem = null;

    // Search in map
    Map manualServices = getManualServices();
    Iterator manualServicesIterator = manualServices.values().iterator();

    // Services are asked in insertion order, and the first non-null item wins.
    while (manualServicesIterator.hasNext()) {
      IManualService manualService = (IManualService) manualServicesIterator.next();

      // Get dispatch item searcher from Manual Service and search dispatch item
      IDispatchItemSearcher dispatchItemSearcher = getDispatchItemSearcher(manualService);

      dispatchItem = dispatchItemSearchStrategy.getDispatchItem(dispatchItemSearcher);

      // Stop search when dispatch item is found
      if (dispatchItem != null) {
        break;
      }
    }

    return dispatchItem;
  }

  /**
   * Return associated {@link IDispatchItemSearcher} to {@link IManualService}(create it if not yet exist).
   * 
   * @param manualService
   *          Manual Service
   * @return associated {@link IDispatchItemSearcher}
   */
  private IDispatchItemSearcher getDispatchItemSearcher(final IManualService manualService) {
    // Same per-service caching as getDispatchConditionSearcher, with an adapter for manuals that
    // have no dispatch items file.
    IDispatchItemSearcher dispatchItemSearcher = (IDispatchItemSearcher) dispatchItemSearcherMap.get(manualService);
    if (dispatchItemSearcher == null) {
      String dispatchItemsFileName = manualService.getManual().getDispatchItemsFileName();

      // If no item is described in manual
      if (dispatchItemsFileName == null) {
        // Create and associate a NULL pattern
        dispatchItemSearcher = new DispatchItemSearcherAdapter();
      } else {
        // Create and associate dispatch item searcher
        dispatchItemSearcher = new DispatchItemSearcherImpl() {
          @Override
          protected Collection getDispatchItems() {
            return manualService.getDispatchItems();
          }
        };
      }

      // Put dispatch item searcher to map
      dispatchItemSearcherMap.put(manualService, dispatchItemSearcher);
    }

    return dispatchItemSearcher;
  }

  /**
   * Check if an {@link IItem} has topics matching context.
   * 
   * @param manualItem
   *          {@link IItem} to check
   * @param context
   *          Context topics
   * 
   * @return <code>true</code> if {@link IItem} has topics matching context, <code>false</code> otherwise.
   */
  private boolean hasTopicMatchingContext(final IItem manualItem, final Collection context) {
    // Initialize matching
    boolean matching = false;

    // Search if item has at least one topic that references context
    Iterator itemTopicsIterator = manualItem.getTopics().iterator();
    while (itemTopicsIterator.hasNext() && !matching) {
      // Stops at the first topic found in the context. The match relies on ITopic equality in the
      // context collection.
      matching = context.contains(itemTopicsIterator.next());
    }

    return matching;
  }

  /**
   * Creates a {@link IManual} copy filter by removing elements from parameter <code>topicContext</code> collection.
   * 
   * @param manual
   *          {@link IManual} to copy and filter.
   * @param topicContext
   *          Combined results of the search.
   * 
   * @return {@link IManual} copy matching context elements.
   */
  private IManual manualLinearFilter(final IManual manual, final Collection topicContext) {
    // TODO duplicated code from method (folderLinearFilter)

    // Initialize linear manual with copied properties
    ManualImpl linearManual = new ManualImpl();
    // Only the properties set below are carried to the copy. Anything else, such as the revision
    // date-time, is not set on it. The copy holds the same item and topic objects as the original.
    linearManual.setAircraftSet(manual.getAircraftSet());
    linearManual.setDispatchAssessmentsFileName(manual.getDispatchAssessmentsFileName());
    linearManual.setDispatchItemsFileName(manual.getDispatchItemsFileName());
    linearManual.setDispatchLinksFileName(manual.getDispatchLinksFileName());
    linearManual.setDocumentsDirectoryName(manual.getDocumentsDirectoryName());
    linearManual.setEffectivityGroupsFileName(manual.getEffectivityGroupsFileName());
    linearManual.setFormatVersion(manual.getFormatVersion());
    linearManual.setGraphicInfo(manual.getGraphicInfo());
    linearManual.setIndexDirectoryName(manual.getIndexDirectoryName());
    linearManual.setIndexDirectoryRootName(manual.getIndexDirectoryRootName());
    linearManual.setKey(manual.getKey());
    linearManual.setNote(manual.getNote());
    linearManual.setRevisionDate(manual.getRevisionDate());
    linearManual.setSearched(manual.isSearched());
    linearManual.setTitle(manual.getTitle());
    linearManual.setNorm(manual.getNorm());
    linearManual.setAcSetDesignation(manual.getAcSetDesignation());
    linearManual.setAcSetType(manual.getAcSetType());
    linearManual.setAcSetValue(manual.getAcSetValue());

    linearManual.setDocId(manual.getDocId());
    linearManual.setRestricted(manual.getRestricted());
    linearManual.setCssDirectoryName(manual.getCssDirectoryName());
    linearManual.setImgDirectoryName(manual.getImgDirectoryName());
    linearManual.setHighlightsFileName(manual.getHighlightsFileName());
    linearManual.setLang(manual.getLang());
    linearManual.setOpstd(manual.getOpstd());

    // Add elements from matching folders and items
    Iterator manualElementIterator = manual.getManualElements().iterator();
    List filteredElements = new ArrayList();
    while (manualElementIterator.hasNext()) {
      IElement manualElement = (IElement) manualElementIterator.next();
      if (manualElement instanceof IFolder) {
        IFolder filteredFolder = folderLinearFilter((IFolder) manualElement, topicContext);
        if (filteredFolder != null) {
          filteredElements.add(filteredFolder);
        }
      } else {
        // Every non-folder element is assumed to be an ItemImpl, because isLinear is read from the
        // implementation.
        ItemImpl firstItem = (ItemImpl) manualElement;
        // Add item to filtered elements if
        // - Item is flagged linear or
        if (firstItem.isLinear()
        // - Any topic in item is present in topic context collection
            || (topicContext != null && hasTopicMatchingContext(firstItem, topicContext))) {
          filteredElements.add(firstItem);
        }
      }
    }

    // Set filtered elements to linear manual
    linearManual.setManualElements(filteredElements);

    // Return linear manual if it contains minimum one element
    if (filteredElements.size() != 0) {
      return linearManual;
    }

    // Return null if folder do not contain any element
    return null;
  }

  /**
   * Check if {@link ILibraryManualsDao} is defined.
   * 
   * @return {@link ILibraryManualsDao}
   */
  protected ILibraryManualsDao checkLibraryManualsDao() {
    // Fails when the DAO has not been set.
    return (ILibraryManualsDao) Utils.checkInitializedMember("Library manuals DAO", getLibraryManualsDao());
  }

  /**
   * Create {@link IManualService} for all {@link ILibraryManual} returned by {@link #getLibraryManualsDao()}.
   * 
   * @return {@link Map} of {@link IManualService} per {@link IManual#getUniqueKey()}
   */
  protected Map getManualServices() {
    // The map is built only once. It is stored in the field only after every check has passed.
    // When a LibraryManualException is thrown, the field stays null and the next call rebuilds
    // from the DAO. The local variable shadows the field until the assignment at the end.
    if (manualServices == null) {
      // Initialisation
      Map manualServices = new LinkedHashMap();

      // Get the library manuals
      Collection libraryManuals = checkLibraryManualsDao().getLibraryManuals();

      // Check manual service factory
      IManualServiceFactory manualServiceFactory = checkManualServiceFactory();

      // Both filters change the DAO's collection in place. They cast it to List, so
      // getLibraryManuals must return a modifiable List.
      if (FoctSession.getCurrentSession().isFromMDSMode()) {
        filterManualMDS(libraryManuals);
      }

      // In these modes the whole library is emptied when every manual has the "ALL" aircraft set.
      // The emptiness check below then throws FS4004.
      if (FoctSession.getCurrentSession().isFromLGMode()
          || (FoctSession.getCurrentSession().isFromLPCNGMode() && !FoctSession.getCurrentSession().isLPCNGGround())) {
        filterManualALL(libraryManuals);
      }
      // The collection is empty here either because the library is empty or because a mode filter
      // removed everything. The user is told and the build stops; nothing is cached.
      if (libraryManuals.isEmpty()) {

        String message = "FS4004";
        CtServiceLoggerTracer.getInstance().warning(message, null, null, ILogger.INTERNAL_CONTEXT, null);

        String uiMessage = CtServiceResource.getInstance().getMessage("FS04");

        UserMessageManager.getInstance().displayMessage(uiMessage, UserMessageManager.ERROR_MESSAGE);
        message = CtServiceResource.getInstance().getMessage("FS4004");
        throw new LibraryManualException(message);
      }
      // Create missing manual service
      Iterator libraryManualsIterator = libraryManuals.iterator();
      // This flag turns false as soon as any manual fails to load in the factory. It only picks
      // which message is shown when no service was created.
      boolean hasEffectivityLoadedManual = true;
      while (libraryManualsIterator.hasNext()) {
        ILibraryManual libraryManual = (ILibraryManual) libraryManualsIterator.next();
        try {
          // Get corresponding manual service
          IManualService manualService = manualServiceFactory.getManualService(libraryManual.getPath(),
              libraryManual.getReadableManuals(), libraryManual.getView());

          // Get manual from service
          IManual manual = manualService.getManual();

          // A service whose manual is null is skipped without a log entry.
          if (manual != null) {
            // Get manual unique key
            String manualUniqueKey = manual.getUniqueKey();

            // But first, check if a previous manual with the same
            // name has already been added
            IManualService previousService = (IManualService) manualServices.get(manualUniqueKey);
            // A manual with this unique key is already registered, so only one of the two is kept.
            // FS3012 is logged for every duplicate, whichever one wins. The earlier manual is kept
            // if its revision date is after the new one's, or if it has a revision date-time that
            // is after the new one's. In every other case the new manual replaces it, including
            // equal dates. The earlier manual's revision date must not be null. A null date-time
            // on the new manual makes Calendar.after return false, so that test alone never keeps
            // the earlier one.
            if (previousService != null) {
              // There's already a manual with the same name.
              IManual previousManual = previousService.getManual();
              if (previousManual != null) {
                Calendar manualRevisionDate = manual.getRevisionDate();
                Calendar manualRevisionDateTime = manual.getRevisionDateTime();
                Calendar previousManualRevisionDate = previousManual.getRevisionDate();
                Calendar previousManualRevisionTime = previousManual.getRevisionDateTime();

                // And the message to the log
                String message = "FS3012";
                CtServiceLoggerTracer.getInstance().error(message, null, new Object[] { manualUniqueKey }, ILogger.INTERNAL_CONTEXT, null);

                // We kept the more revised version
                if (previousManualRevisionDate.after(manualRevisionDate)
                    || (previousManualRevisionTime != null && previousManualRevisionTime
                        .after(manualRevisionDateTime))) {
                  // The manual we checked is outdated, keep the
                  // previous one
                  continue;
                }
              }
            }

            // On a duplicate key, LinkedHashMap.put replaces the value but keeps the key's first
            // insertion position. The order of the services, and so which service answers first in
            // every first-match search, does not change when a later revision wins.
            manualServices.put(manualUniqueKey, manualService);
          }
        } catch (LibraryManualException e) {
          CtServiceLoggerTracer.getInstance().error("FS4003", null, new Object[] { libraryManual.getView() }, ILogger.INTERNAL_CONTEXT, e);
          hasEffectivityLoadedManual = false;
        }

      }
      // No manuals found
      if (manualServices.isEmpty() && !FoctSession.getCurrentSession().isAfmMode()) {
        // Effectivity loadable manuals ?
        if (hasEffectivityLoadedManual) {
          // Causes are that there are no manuals, no manual in the library
          // correspond to the current effectivity or the manual files
          // are corrupted

          String message = "FS2014";
          CtServiceLoggerTracer
              .getInstance()
              .bite(
                  message,
                  "Manuals without effectivity are referenced in aib.view file"
                      + " or none of the manuals match the current effectivity.", null, ILogger.INTERNAL_CONTEXT, null);
          String uiMessage = CtServiceResource.getInstance().getMessage("FS03");

          UserMessageManager.getInstance().displayMessage(uiMessage, UserMessageManager.ERROR_MESSAGE);

          message = CtServiceResource.getInstance().getMessage("FS2014");
          throw new LibraryManualException(message);
        } else {

          // No Effectivity loadable manuals, causes are that
          // there are no manuals or the manual files
          // are corrupted

          String message = "FS2014";
          CtServiceLoggerTracer.getInstance().bite(message,
              "Only invalid manuals are referenced in aib.view file.", null, ILogger.INTERNAL_CONTEXT, null);
          String uiMessage = CtServiceResource.getInstance().getMessage("FS02");

          UserMessageManager.getInstance().displayMessage(uiMessage, UserMessageManager.ERROR_MESSAGE);

          message = CtServiceResource.getInstance().getMessage("FS2014");
          throw new LibraryManualException(message);
        }

      }

      // Put manual services in member
      this.manualServices = manualServices;
    }

    return manualServices;
  }

  /**
   * Search in a collection of manuals.
   * 
   * @param manuals
   *          Collection of {@link IManual}.
   * @param searchStrategy
   *          {@link ISearchStrategy} used for search in all manuals.
   * 
   * @return {@link Map} of {@link SearchedTopicData} per {@link ITopic} per {@link IManual}.
   */
  protected Map<IManual, Map<ITopic, SearchedTopicData>> search(final ISearchStrategy searchStrategy, final Collection manuals) {
    // Initialize result
    Map result = new LinkedHashMap(manuals.size());

    // Map All manual services by manual unique key
    Map manualServicesByManual = getManualServices();

    // Loop on manuals
    Iterator manualsIterator = manuals.iterator();
    // Each manual passed in must have a service under its unique key in getManualServices. The
    // strategy must return a non-null map.
    while (manualsIterator.hasNext()) {
      IManual manual = (IManual) manualsIterator.next();

      // Get corresponding manual service
      IManualService manualService = (IManualService) manualServicesByManual.get(manual.getUniqueKey());

      // Perform search in manual
      CtServiceLoggerTracer.getInstance().debug("Perform search in manual " + manual.getTitle(), null);
      Map searchedTopicsByWord = searchStrategy.search(manualService);

      // Add map of searched topics by current manual
      if (!searchedTopicsByWord.isEmpty()) {
        result.put(manual, searchedTopicsByWord);
      }
    }

    return result;
  }

  /**
   * Get approximate words in a collection of manuals.
   * 
   * @param manuals
   *          Collection of {@link IManual}.
   * @param approximateWordStrategy
   *          {@link IApproximateWordStrategy} used for search in all manuals.
   * 
   * @return {@link List} of approximate words found in all manuals.
   */
  protected List<String> getApproximateWords(final IApproximateWordStrategy approximateWordStrategy, final Collection manuals) {
    // Initialize result
    List result = new ArrayList();

    // Map All manual services by manual unique key
    Map manualServicesByManual = getManualServices();

    // Loop on manuals
    Iterator manualsIterator = manuals.iterator();
    while (manualsIterator.hasNext()) {
      IManual manual = (IManual) manualsIterator.next();

      // Get corresponding manual service
      IManualService manualService = (IManualService) manualServicesByManual.get(manual.getUniqueKey());

      // Perform search in manual
      CtServiceLoggerTracer.getInstance().debug("Perform search in manual " + manual.getTitle(), null);
      // The strategy must return a non-null collection.
      Collection suggestedWords = approximateWordStrategy.getApproximateWords(manualService);

      // Add suggested words of current manual
      if (!suggestedWords.isEmpty()) {
        // Words are concatenated in manual order. A word suggested by several manuals appears once
        // per manual.
        result.addAll(suggestedWords);
      }
    }

    return result;
  }

  /*
   * Filter Manual according to Aircraft Set id
   */
  private void filterManualMDS(Collection manuals) {
    List filteredList = new ArrayList();
    String id = "M";
    ILibraryManual libMan;
    String path;

    ClasspathStreamSource streamSource;
    ManualDaoImpl manualDaoImpl;
    IManual filteredManual;
    List libManualList = (List) manuals;
    for (int i = 0; i < libManualList.size(); i++) {

      libMan = (ILibraryManual) libManualList.get(i);

      // Each manual descriptor is read again from the classpath to get its aircraft set.
      // getAircraftSet must not be null.
      path = FileUtils.getPath(libMan.getPath(), libMan.getView());

      streamSource = new ClasspathStreamSource(path);

      manualDaoImpl = new ManualDaoImpl();
      manualDaoImpl.setStreamSource(streamSource);
      manualDaoImpl.setXmlParserFactory(ManualDaoHelper.getManualXmlParserFactory());

      filteredManual = manualDaoImpl.getManual();

      // Only manuals whose aircraft set is exactly "M" survive. The original collection is then
      // replaced with them.
      if (filteredManual.getAircraftSet().equals(id)) {
        filteredList.add(libMan);
      }
    }
    manuals.clear();
    manuals.addAll(filteredList);

  }

  /*
   * Clear the manuals if all of them have the "ALL" Aircraft Set id
   */
  private void filterManualALL(Collection manuals) {
    new ArrayList();
    String id = "ALL";
    ILibraryManual libMan;
    String path;

    ClasspathStreamSource streamSource;
    ManualDaoImpl manualDaoImpl;
    IManual filteredManual;
    boolean filtered = false;
    List libManualList = (List) manuals;
    for (int i = 0; i < libManualList.size(); i++) {

      libMan = (ILibraryManual) libManualList.get(i);

      path = FileUtils.getPath(libMan.getPath(), libMan.getView());

      streamSource = new ClasspathStreamSource(path);

      manualDaoImpl = new ManualDaoImpl();
      manualDaoImpl.setStreamSource(streamSource);
      manualDaoImpl.setXmlParserFactory(ManualDaoHelper.getManualXmlParserFactory());

      filteredManual = manualDaoImpl.getManual();

      // Reading stops at the first manual that is not "ALL". An empty input leaves filtered false,
      // and clearing it changes nothing.
      if (!id.equals(filteredManual.getAircraftSet())) {
        filtered = true;
        break;
      }
    }
    // The collection is cleared only when every manual has the "ALL" aircraft set; otherwise it is
    // left untouched.
    if (!filtered) {
      manuals.clear();
    }
  }

}
