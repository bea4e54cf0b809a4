package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.common.io.ResourceLoader;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.common.listener.IProgressListener;
import com.briviza.ops.ct.dao.dispatch.IDispatchAssessmentsDao;
import com.briviza.ops.ct.dao.dispatch.IDispatchItemsDao;
import com.briviza.ops.ct.dao.ecam.IEcamDao;
import com.briviza.ops.ct.dao.effectivity.ICrtDao;
import com.briviza.ops.ct.dao.effectivity.IEffectivityGroupsDao;
import com.briviza.ops.ct.dao.highlights.IHighlightsDao;
import com.briviza.ops.ct.dao.manual.IGdusDao;
import com.briviza.ops.ct.dao.manual.IManualDao;
import com.briviza.ops.ct.dao.serviceBulletin.IInstalledServiceBulletinListDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinEffectivitiesDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinFormulasDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinListDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinManagementListDao;
import com.briviza.ops.ct.dao.serviceBulletin.InstalledServiceBulletinListException;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinFormulasException;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinListException;
import com.briviza.ops.ct.domain.library.IReadableManual;
import com.briviza.ops.ct.domain.serviceBulletin.IInstalledServiceBulletinList;
import com.briviza.ops.ct.service.CtServiceConfigurationLoader;
import com.briviza.ops.ct.service.IElementSearcher;
import com.briviza.ops.ct.service.manual.IManualService;
import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;
import com.briviza.ops.ct.service.search.ISearchService;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.ct.shared.domain.effectivity.ICrt;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.highlights.Highlight;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IGdu;
import com.briviza.ops.ct.shared.domain.manual.IGduInvariant;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedTopicData;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinFormula;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.io.FilenameUtils;

/**
 * Facade over the manual, service bulletin, effectivity and dispatch DAOs and the topic search
 * services. All collaborators are injected through setters. Each delegating call fetches its
 * collaborator through a check accessor, so a member that was never set is reported under a
 * readable label.
 */
public class ManualServiceImpl
    implements IManualService
{
    /** The class name. */
    private static final String CLASSNAME = ManualServiceImpl.class.getName();

    /** Step number of a service bulletins update task. */
    private static final int UPDATE_SB_TASK_WEIGHT = 100;

    /** Configuration parameter containing the estimated time corresponding to an update of service bulletins. */
    private static final String UPDATE_SB_TIME = "updateSBTime";

    /** The CRT DAO. */
    private ICrtDao crtDao;

    /** The dispatch assessments DAO. */
    private IDispatchAssessmentsDao dispatchAssessmentsDao;

    /** The dispatch items DAO. */
    private IDispatchItemsDao dispatchItemsDao;

    /** The ECAM DAO. */
    private IEcamDao ecamDao;

    /** The ECAM search service. */
    private ISearchService ecamSearchService;

    /** The effectivity groups DAO. */
    private IEffectivityGroupsDao effectivityGroupsDao;

    /** The element searcher. */
    private IElementSearcher elementSearcher;

    /** The functional code search service. */
    private ISearchService functionalCodeSearchService;

    /** The DU code search service. */
    private ISearchService duCodeSearchService;

    /** The DU Type search service. */
    private ISearchService duTypeSearchService;

    /** The GDUs DAO. */
    private IGdusDao gdusDao;

    /** The highlights DAO. */
    private IHighlightsDao highlightsDao;

    /** The index search service. */
    private ISearchService indexSearchService;

    /** The InstalledServiceBulletinlist DAO. */
    private IInstalledServiceBulletinListDao installedServiceBulletinListDao;

    /** The interface search service. */
    private ISearchService interfaceSearchService;

    /** The location. */
    private String location;

    /** The LOM search service. */
    private ISearchService lomSearchService;

    /** The manual DAO. */
    private IManualDao manualDao;

    /** The parent items. */
    private final Map parentItems;

    /** The ServiceBulletinFormulas DAO. */
    private IServiceBulletinFormulasDao sbFormulasDao;

    /** The ServiceBulletinEffectivities DAO. */
    private IServiceBulletinEffectivitiesDao serviceBulletinEffectivitiesDao;

    /** The ServiceBulletinlist DAO. */
    private IServiceBulletinListDao serviceBulletinListDao;
    
    /** The ServiceBulletinManagementlist DAO. */
    private IServiceBulletinManagementListDao serviceBulletinManagementListDao;

    /** The word search service. */
    private ISearchService wordSearchService;

    /** The readable manuals. */
    private List<IReadableManual> readableManuals;

    /**
     * The constructor.
     */
    public ManualServiceImpl()
    {
        // Maps a topic key to the item that owns the topic. It is filled once by
        // createParentItems.
        this.parentItems = new HashMap();
    }

    /**
     * {@inheritDoc}
     */
    public void addProgressListener(final IProgressListener listener)
    {
    }

    /**
     * {@inheritDoc}
     */
    public Map<ITopic, SearchedTopicData> ecamSearch(final String text)
    {
        return checkEcamSearchService().search(text, false);
    }
    /**
     * {@inheritDoc}
     */
    public Map<ITopic, SearchedTopicData> duTypeSearch(final String text)
    {
        return checkDuTypeSearchService().search(text, false);
    }

    /**
     * {@inheritDoc}
     */
    public Map<ITopic, SearchedTopicData> functionalCodeSearch(final String text)
    {
        return checkFunctionalCodeSearchService().search(text, false);
    }

    /**
     * {@inheritDoc}
     */
    public Map<ITopic, SearchedTopicData> duCodeSearch(final String text)
    {
        // This is the only search here that passes true as the second argument; the other searches
        // pass false. The map the DU code search returns is reused and extended in place rather
        // than copied.
        Map map = checkDuCodeSearchService().search(text, true);;

        if(map != null){
        	// GDU matches are added after the DU code matches. When a topic appears in both, the
        	// GDU entry, which carries only the item, replaces the DU code entry.
        	map.putAll(gduSearch(text));
        }else{
        	// When the DU code search returns null, the result falls back to a new map, so the
        	// caller still gets the GDU matches.
        	map = new HashMap();
        	map.putAll(gduSearch(text));
        }
    	
        return map;
    }
    
	/**
     * research for topics concerning the GDUs corresponding to the anchor
     * @param text : the anchor
     */
    private Map<ITopic, SearchedTopicData> gduSearch(final String text){
        Map map = new HashMap<ITopic, SearchedTopicData>();
        
        // The identifiers are collected once up front, so each topic check below is a lookup in
        // this list.
        List idEffectivityGroups = new ArrayList();
        for(Iterator i = getEffectivityGroups().iterator(); i.hasNext();){
          	Object obj = i.next();
           	if(obj instanceof IEffectivityGroup){
           		idEffectivityGroups.add(((IEffectivityGroup) obj).getIdentifier());
           	}
        }
        
        for(Iterator j = getGdus().iterator(); j.hasNext();){
           	Object gdu = j.next();
          	if(gdu instanceof IGdu){
          		for(Iterator k = ((IGdu) gdu).getInvariantIds().iterator(); k.hasNext();){
           			Object gduInvariant = k.next();
          			// The anchor test is a case-sensitive substring match. Empty text matches
          			// every anchor, and null text throws a NullPointerException from
          			// String.contains. The GDU id must resolve to an IItem, or the invariant is
          			// skipped.
          			if(gduInvariant instanceof IGduInvariant &&
          				                ((IGduInvariant) gduInvariant).getAnchor().contains(text) &&
          				                getElement(((IGdu) gdu).getId())!= null &&
          				                getElement(((IGdu) gdu).getId()) instanceof IItem){
          				
          				IItem item = (IItem) getElement(((IGdu) gdu).getId());
          				for(Iterator l = item.getTopics().iterator(); l.hasNext();){
          					Object topic = l.next();
           				    // If several invariants or GDUs lead to the same topic, the last one
           				    // processed replaces the earlier entry. The SearchedTopicData is a new
           				    // object each time, though its content is the same item.
           				    if(topic instanceof ITopic && idEffectivityGroups.contains(((ITopic) topic).getEffectivityGroupId())){
          				        SearchedTopicData data = new SearchedTopicData();
          				        data.setItem(item);
          				        map.put((ITopic) topic, data);
          				    }
          				}
          			}       				
          		}
          	}
        }
        
        
    	return map;
    }

    /**
     * {@inheritDoc}
     */
    public ICrt getCrt()
    {
        return checkCrtDao().getCrt();
    }

    /**
     * Gets the CRT DAO.
     *
     * @return the crtDao
     */
    public ICrtDao getCrtDao()
    {
        return this.crtDao;
    }

    /**
     * {@inheritDoc}
     */
    public String getDispatchAssessmentKey(final String faultCode)
    {
        String dispatchAssessmentKey;
        IDispatchAssessment dispatchAssessment;

        dispatchAssessmentKey = null;

        if (faultCode != null)
        {
            // The first assessment whose fault code equals the argument wins. A null fault code
            // returns null without touching the DAO.
            for (Iterator iterator = checkDispatchAssessmentsDao().getDispatchAssessments().iterator(); iterator
                .hasNext();)
            {
                 dispatchAssessment = (IDispatchAssessment) iterator.next();

                 if (faultCode.equals(dispatchAssessment.getFaultCode()))
                 {
                     dispatchAssessmentKey = dispatchAssessment.getKey();
                     break;
                 }
            }
        }

        return dispatchAssessmentKey;
    }

    /**
     * Gets the dispatch assessments DAO.
     *
     * @return the dispatchAssessmentsDao
     */
    public IDispatchAssessmentsDao getDispatchAssessmentsDao()
    {
        return this.dispatchAssessmentsDao;
    }

    /**
     * {@inheritDoc}
     */
    public Collection getDispatchItems()
    {
        return checkDispatchItemsDao().getDispatchItems();
    }

    /**
     * Gets the dispatch items DAO.
     *
     * @return the dispatchItemsDao
     */
    public IDispatchItemsDao getDispatchItemsDao()
    {
        return this.dispatchItemsDao;
    }

    /**
     * {@inheritDoc}
     */
    public List getECAM()
    {
        return checkEcamDao().getECAM();
    }

    /**
     * Gets the ECAM DAO.
     *
     * @return the ecamDao
     */
    public IEcamDao getEcamDao()
    {
        return this.ecamDao;
    }

    /**
     * Gets the ECAM search service.
     *
     * @return the ecam search service
     */
    public ISearchService getEcamSearchService()
    {
        return this.ecamSearchService;
    }
    
    /**
     * Gets the duType search service.
     *
     * @return the DU type search service
     */
    public ISearchService getDuTypeSearchService()
    {
        return this.duTypeSearchService;
    }

    /**
     * {@inheritDoc}
     */
    public IEffectivityGroup getEffectivityGroup(final String identifier)
    {
        IEffectivityGroup effectivityGroup;
        IEffectivityGroup thisEffectivityGroup;

        effectivityGroup = null;

        if (identifier != null)
        {
            // The first group with an equal identifier is returned. A null identifier returns null
            // without reading the groups.
            for (Iterator iterator = getEffectivityGroups().iterator(); iterator.hasNext();)
            {
                thisEffectivityGroup = (IEffectivityGroup) iterator.next();

                if (identifier.equals(thisEffectivityGroup.getIdentifier()))
                {
                    effectivityGroup = thisEffectivityGroup;
                    break;
                }
            }
        }

        return effectivityGroup;
    }

    /**
     * {@inheritDoc}
     */
    public Collection getEffectivityGroups()
    {
        return checkEffectivityGroupsDao().getEffectivityGroups();
    }

    /**
     * Gets the effectivity groups DAO.
     *
     * @return the effectivity groups DAO
     */
    public IEffectivityGroupsDao getEffectivityGroupsDao()
    {
        return this.effectivityGroupsDao;
    }

    /**
     * {@inheritDoc}
     */
    public IElement getElement(final String elementKey)
    {
        return checkElementSearcher().getElement(elementKey);
    }

    /**
     * {@inheritDoc}
     */
    public String getElementBasePath(final String elementKey)
    {
        String elementBasePath;
        String location;
        IElement element;

        elementBasePath = null;

        if (elementKey != null)
        {
            element = getElement(elementKey);
            // The instanceof test also rejects a null lookup result. Any existing element yields
            // the same base path; the key only decides between a path and null.
            if (element instanceof IElement)
            {
                location = getLocation();
                if (!location.endsWith("/"))
                {
                    location += '/';
                }

                // Both joins are normalized to end with a slash, e.g. location "/data" and
                // directory "docs" give "/data/docs/". A location already ending in "/" is not
                // doubled.
                elementBasePath = location + getManual().getDocumentsDirectoryName();

                if (!elementBasePath.endsWith("/"))
                {
                    elementBasePath += '/';
                }
            }
        }

        return elementBasePath;
    }

    /**
     * {@inheritDoc}
     */
    public List<IReadableManual> getElementReadableManuals(final String elementKey)
    {
        List<IReadableManual> elementReadableManuals;
        IElement element;

        elementReadableManuals = null;

        if (elementKey != null)
        {
            element = getElement(elementKey);

            // Only topics and items get readable manuals. Folders, other elements and unknown keys
            // get null, not an empty list. All qualifying elements receive the same list instance
            // that was injected.
            if (element instanceof ITopic || element instanceof IItem)
            {
                elementReadableManuals = getReadableManuals();
            }
        }

        return elementReadableManuals;
    }

    /**
     * Gets the element searcher.
     *
     * @return the elementSearcher
     */
    public IElementSearcher getElementSearcher()
    {
        return this.elementSearcher;
    }

    /**
     * {@inheritDoc}
     */
    public URL getElementUrl(final String elementKey)
    {
        URL elementUrl;
        IElement element;
        String filteredName;
        String location;
        String path;
        File file;

        elementUrl = null;

        if (elementKey != null)
        {
            element = getElement(elementKey);
            if (element instanceof ITopic)
            {
                filteredName = ((ITopic) element).getReference().getParameter();

                location = getLocation();
                if (!location.endsWith("/"))
                {
                    location += '/';
                }

                // The file is looked up as location + documents directory + the topic reference
                // parameter. FilenameUtils.normalize collapses "." and ".." segments and doubled
                // separators before the existence check.
                path = FilenameUtils.normalize(FileUtils.getPath(location + getManual().getDocumentsDirectoryName(),
                                                                 filteredName));
                file = new File(path);

                // A file present on disk takes precedence. Otherwise the same normalized path is
                // resolved through ResourceLoader, so documents can also ship as resources.
                if (file.exists())
                {
                    try
                    {
                        elementUrl = file.toURL();
                    }
                    catch (final MalformedURLException urle)
                    {
                        // A path that cannot be turned into a URL is only traced, and the method
                        // returns null as if the element had no document.
                        CtServiceLoggerTracer.getInstance().trace("The element file path is : {0}", new Object[] { file });
                    }
                }
                else
                {
                    elementUrl = ResourceLoader.getResource(path);
                }
            }
        }

        return elementUrl;
    }

    /**
     * {@inheritDoc}
     */
    public int getEstimatedTime(final String taskName)
    {
        int estimatedTime;
        final StringBuffer key;
        final Integer estimatedTimeInteger;

        estimatedTime = 0;

        key = new StringBuffer();
        key.append(CLASSNAME);
        key.append('.');
        key.append(UPDATE_SB_TIME);
        // The key is the fully qualified class name plus ".updateSBTime", i.e.
        // com.briviza.ops.ct.service.manual.impl.ManualServiceImpl.updateSBTime. The task name is
        // not part of the key, so every task gets the same estimate.
        estimatedTimeInteger = CtServiceConfigurationLoader.getInstance().getInteger(key.toString());
        if (estimatedTimeInteger != null)
        {
            // When the key is absent the estimate stays 0.
            estimatedTime = estimatedTimeInteger.intValue();
        }

        return estimatedTime;
    }

    /**
     * {@inheritDoc}
     */
    public IElement getFiltredElement(final String elementKey)
    {
        return checkElementSearcher().getFiltredElement(elementKey);
    }

    /**
     * Gets the functional code search service.
     *
     * @return the functionalCodeSearchService
     */
    public ISearchService getFunctionalCodeSearchService()
    {
        return this.functionalCodeSearchService;
    }

    /**
     * Gets the DU code search service.
     *
     * @return the DU code search service
     */
    public ISearchService getDuCodeSearchService()
    {
        return this.duCodeSearchService;
    }

    /**
     * {@inheritDoc}
     */
    public Collection getGdus()
    {
        return checkGdusDao().getGdus();
    }
    
    /**
     * {@inheritDoc}
     */
    public Map<String, Highlight> getHighlightsMap()
    {
        // The highlights DAO is optional, unlike the other DAOs. Without it an empty map is
        // returned. With it the caller gets a fresh HashMap, so changes to the result do not reach
        // the map the DAO returned.
        Map<String, Highlight> map = new HashMap<String, Highlight>();
        if(highlightsDao != null) {
            Map<String, Highlight> map2 = this.highlightsDao.getHighlightsMap();
            map.putAll(map2);
        }
        return map;
    }
    
    /**
     * Gets the GDUs DAO.
     *
     * @return the gdusDao
     */
    public IGdusDao getGdusDao()
    {
        return this.gdusDao;
    }
    
    /**
     * Gets the index search service.
     *
     * @return the index search service
     */
    public ISearchService getIndexSearchService()
    {
        return this.indexSearchService;
    }

    /**
     * {@inheritDoc}
     */
    public IInstalledServiceBulletinList getInstalledServiceBulletinList()
        throws InstalledServiceBulletinListException
    {
        return checkInstalledServiceBulletinListDao().getInstalledServiceBulletinList();
    }

    /**
     * Gets the InstalledServiceBulletinList DAO.
     * 
     * @return the InstalledServiceBulletinList DAO
     */
    public IInstalledServiceBulletinListDao getInstalledServiceBulletinListDao()
    {
        return this.installedServiceBulletinListDao;
    }

    /**
     * Gets the interface search service.
     *
     * @return the interface search service
     */
    public ISearchService getInterfaceSearchService()
    {
        return this.interfaceSearchService;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getLocation()
    {
        return this.location;
    }

    /**
     * Gets the LOM search service.
     *
     * @return the LOM search service
     */
    public ISearchService getLomSearchService()
    {
        return this.lomSearchService;
    }

    /**
     * {@inheritDoc}
     */
    public List<IReadableManual> getReadableManuals()
    {
        return this.readableManuals;
    }

    /**
     * {@inheritDoc}
     */
    public IManual getManual()
    {
        return checkManualDao().getManual();
    }

    /**
     * Gets the manual DAO.
     *
     * @return the manualDao
     */
    public IManualDao getManualDao()
    {
        return this.manualDao;
    }

    /**
     * {@inheritDoc}
     */
    public IItem getParentItem(final String topicKey)
    {
        // Returns null for an unknown key, and also for any key when no manual DAO was ever set,
        // because the map is then still empty.
        return (IItem) this.parentItems.get(topicKey);
    }

    /**
     * @return the service bulletin formulas DAO
     */
    public IServiceBulletinFormulasDao getSbFormulasDao()
    {
        return this.sbFormulasDao;
    }
    
    /**
     * Gets the service bulletin effectivities DAO.
     * 
     * @return the service bulletin effectivities dao
     */
    public IServiceBulletinEffectivitiesDao getServiceBulletinEffectivitiesDao()
    {
        return this.serviceBulletinEffectivitiesDao;
    }

    /**
     * {@inheritDoc}
     */
    public IServiceBulletinFormula getServiceBulletinFormula(final String identifier)
        throws ServiceBulletinFormulasException
    {
        return checkServiceBulletinFormulasDao().getServiceBulletinFormula(identifier);
    }

    /**
     * {@inheritDoc}
     */
    public Map getServiceBulletinFormulas()
        throws ServiceBulletinFormulasException 
    {
        return checkServiceBulletinFormulasDao().getServiceBulletinFormulas();
    }
    
    /**
     * {@inheritDoc}
     */
    public List getServiceBulletinInvEffectivity()
    {
        return checkServiceBulletinEffectivitiesDao().getServiceBulletinInvEffectivity();
    }

    /**
     * {@inheritDoc}
     */
    public IServiceBulletinList getServiceBulletinList()
        throws ServiceBulletinListException
    {
        return checkServiceBulletinListDao().getServiceBulletinList();
    }

    /**
     * Gets the ServiceBulletinList DAO.
     * 
     * @return the serviceBulletinList DAO
     */
    public IServiceBulletinListDao getServiceBulletinListDao()
    {
        return this.serviceBulletinListDao;
    }

    /**
     * {@inheritDoc}
     */
    public IServiceBulletinManagementList getServiceBulletinManagementList()
    	throws ServiceBulletinListException
    {
    	return checkServiceBulletinManagementListDao().getServiceBulletinManagementList();
    }

    /**
     * Gets the ServiceBulletinManagementList DAO.
     * 
     * @return the serviceBulletinManagementList DAO
     */
    public IServiceBulletinManagementListDao getServiceBulletinManagementListDao()
    {
    	return this.serviceBulletinManagementListDao;
    }

    /**
     * {@inheritDoc}
     */
    public int getStepNumber(String taskName)
    {
        // Every task, whatever its name, is reported as 100 steps.
        return UPDATE_SB_TASK_WEIGHT;
    }

    /**
     * Gets the word search service.
     * 
     * @return the word search service
     */
    public ISearchService getWordSearchService()
    {
        return this.wordSearchService;
    }

    /**
     * {@inheritDoc}
     */
    public Map<ITopic, SearchedTopicData> indexSearch(final String text)
    {
        return checkIndexSearchService().search(text, false);
    }

    /**
     * {@inheritDoc}
     */
    public Map<ITopic, SearchedTopicData> interfaceSearch(final String text)
    {
        return checkInterfaceSearchService().search(text, false);
    }

    /**
     * {@inheritDoc}
     */
    public Map<ITopic, SearchedTopicData> lomSearch(final String text)
    {
        return checkLomSearchService().search(text, false);
    }

    /**
     * {@inheritDoc}
     */
    public void removeProgressListener(final IProgressListener listener)
    {
    }

    /**
     * Sets the CRT DAO.
     *
     * @param crtDao the CRT DAO
     */
    public void setCrtDao(final ICrtDao crtDao)
    {
        this.crtDao = crtDao;
    }

    /**
     * Sets the dispatch assessments DAO.
     *
     * @param dispatchAssessmentsDao the dispatch assessments DAO
     */
    public void setDispatchAssessmentsDao(final IDispatchAssessmentsDao dispatchAssessmentsDao)
    {
        this.dispatchAssessmentsDao = dispatchAssessmentsDao;
    }

    /**
     * Sets the dispatch items DAO.
     *
     * @param dispatchItemsDao the dispatch items DAO
     */
    public void setDispatchItemsDao(final IDispatchItemsDao dispatchItemsDao)
    {
        this.dispatchItemsDao = dispatchItemsDao;
    }

    /**
     * Sets the ECAM DAO.
     *
     * @param ecamDao the ECAM DAO
     */
    public void setEcamDao(final IEcamDao ecamDao)
    {
        this.ecamDao = ecamDao;
    }

    /**
     * Sets the ECAM search service.
     *
     * @param ecamSearchService the ECAM search service
     */
    public void setEcamSearchService(final ISearchService ecamSearchService)
    {
        this.ecamSearchService = ecamSearchService;
    }
    
    /**
     * Sets the DU type search service.
     *
     * @param duTypeSearchService the DU type search service
     */
    public void setDuTypeSearchService(final ISearchService duTypeSearchService)
    {
        this.duTypeSearchService = duTypeSearchService;
    }

    /**
     * Sets the effectivity groups DAO.
     *
     * @param effectivityGroupsDao the effectivity groups DAO
     */
    public void setEffectivityGroupsDao(final IEffectivityGroupsDao effectivityGroupsDao)
    {
        this.effectivityGroupsDao = effectivityGroupsDao;
    }

    /**
     * Sets the element searcher.
     *
     * @param elementSearcher the element searcher
     */
    public void setElementSearcher(final IElementSearcher elementSearcher)
    {
        this.elementSearcher = elementSearcher;
    }

    /**
     * Sets the functional code search service.
     *
     * @param functionalCodeSearchService the functional search service
     */
    public void setFunctionalCodeSearchService(final ISearchService functionalCodeSearchService)
    {
        this.functionalCodeSearchService = functionalCodeSearchService;
    }

    /**
     * Sets the DU code search service.
     *
     * @param duCodeSearchService the DU search service
     */
    public void setDuCodeSearchService(final ISearchService duCodeSearchService)
    {
        this.duCodeSearchService = duCodeSearchService;
    }

    /**
     * Sets the GDUs DAO.
     *
     * @param gdusDao the GDUs DAO
     */
    public void setGdusDao(final IGdusDao gdusDao)
    {
        this.gdusDao = gdusDao;
    }

    /**
     * Sets the index search service.
     *
     * @param indeSearchService the index search service
     */
    public void setIndexSearchService(final ISearchService indeSearchService)
    {
        this.indexSearchService = indeSearchService;
    }

    /**
     * Sets the InstalledServiceBulletinList DAO.
     * 
     * @param installedServiceBulletinListDao the installedServiceBulletinList DAO
     */
    public void setInstalledServiceBulletinListDao(IInstalledServiceBulletinListDao installedServiceBulletinListDao)
    {
        this.installedServiceBulletinListDao = installedServiceBulletinListDao;
    }

    /**
     * Sets the interface search service.
     *
     * @param interfaceSearchService the interface search service
     */
    public void setInterfaceSearchService(final ISearchService interfaceSearchService)
    {
        this.interfaceSearchService = interfaceSearchService;
    }

    /**
     * {@inheritDoc}
     */
    public void setLocation(final String location)
    {
        this.location = location;
    }

    /**
     * Sets the LOM search service.
     *
     * @param lomSearchService the LOM search service
     */
    public void setLomSearchService(final ISearchService lomSearchService)
    {
        this.lomSearchService = lomSearchService;
    }

    /**
     * Sets the readable manuals.
     *
     * @param readableManuals the readable manuals
     */
    public void setReadableManuals(final List<IReadableManual> readableManuals)
    {
        this.readableManuals = readableManuals;
    }

    /**
     * Sets the manual DAO.
     *
     * @param manualDao the manual DAO
     */
    public void setManualDao(final IManualDao manualDao)
    {
        this.manualDao = manualDao;

        // The topic-to-item map is built only on the first call that finds it empty. Setting
        // another manual DAO later keeps the map built from the first manual. The DAO is assigned
        // above first because createParentItems reads the manual through it.
        if (this.parentItems.isEmpty())
        {
            // Until this runs, getParentItem returns null for every topic key.
            createParentItems();
        }
    }

    /**
     * @param dao the service bulletin formulas DAO to set
     */
    public void setSbFormulasDao(final IServiceBulletinFormulasDao dao)
    {
        this.sbFormulasDao = dao;
    }
    
	/**
	 * This is the only setter that fills serviceBulletinManagementListDao, the field that
	 * checkServiceBulletinManagementListDao and getServiceBulletinManagementList read.
	 */
	public void setSBMLDao(final IServiceBulletinManagementListDao dao) 
	{
		this.serviceBulletinManagementListDao = dao;
	}
    
    /**
     * Sets the service bulletin effectivities DAO.
     * 
     * @param serviceBulletinEffectivitiesDao the service bulletin effectivities dao
     */
    public void setServiceBulletinEffectivitiesDao(final IServiceBulletinEffectivitiesDao serviceBulletinEffectivitiesDao)
    {
        this.serviceBulletinEffectivitiesDao = serviceBulletinEffectivitiesDao;
        
        // Both values go through the check accessors rather than the raw fields. The effectivity
        // groups DAO and the formulas DAO set by setSbFormulasDao are therefore expected to be
        // injected before this setter runs.
        this.serviceBulletinEffectivitiesDao.setEffectivityGroupsDao(checkEffectivityGroupsDao());
        this.serviceBulletinEffectivitiesDao.setServiceBulletinFormulasDao(checkServiceBulletinFormulasDao());
    }
    
    /**
     * {@inheritDoc}
     */
    public void setServiceBulletinFormulasDao(final IServiceBulletinFormulasDao serviceBulletinFormulasDao)
    {
        // This setter never stores into sbFormulasDao. It only forwards the DAO to the service
        // bulletin effectivities DAO, so that DAO must already be set. getServiceBulletinFormula
        // and getServiceBulletinFormulas keep using whatever setSbFormulasDao stored.
        this.checkServiceBulletinEffectivitiesDao().setServiceBulletinFormulasDao(serviceBulletinFormulasDao);
    }

    /**
     * Sets the ServiceBulletinList  DAO.
     * 
     * @param serviceBulletinListDao the serviceBulletinList DAO
     */
    public void setServiceBulletinListDao(final IServiceBulletinListDao serviceBulletinListDao)
    {
        this.serviceBulletinListDao = serviceBulletinListDao;
    }
    

    /**
     * Sets the ServiceBulletinManagementList  DAO.
     *
     * @param serviceBulletinManagementListDao the serviceBulletinManagementList DAO
     */
    public void setServiceBulletinManagementListDao(IServiceBulletinManagementListDao serviceBulletinManagementListDao) 
    {
    	// This setter never stores into serviceBulletinManagementListDao. It only forwards the DAO
    	// to the installed service bulletin list DAO, which must already be set.
    	// getServiceBulletinManagementList reads the field that setSBMLDao stores.
    	this.checkInstalledServiceBulletinListDao().setServiceBulletinManagementListDao(serviceBulletinManagementListDao);
    }

    /**
     * Sets the word search service.
     * 
     * @param wordSearchService the word search service
     */
    public void setWordSearchService(ISearchService wordSearchService)
    {
        this.wordSearchService = wordSearchService;
    }
    
    /**
     * {@inheritDoc}
     */
    public Map<ITopic, SearchedTopicData> wordSearch(final String text)
    {
        return checkWordSearchService().search(text, false);
    }
    
    /**
     * {@inheritDoc}
     */
    public List<String> getApproximateWords(final String text)
    {
       // Approximate words come from the word search service, the same one used by wordSearch.
       return checkWordSearchService().getApproximateWords(text);
    }

    /**
     * Checks the CRT DAO.
     *
     * @return the CRT DAO
     */
    private ICrtDao checkCrtDao()
    {
        // Each check accessor hands the getter's value and a label to Utils.checkInitializedMember
        // and casts the result. The label is the name used to report the member.
        return (ICrtDao) Utils.checkInitializedMember("CRT DAO", getCrtDao());
    }

    /**
     * Checks the dispatch assessments DAO.
     *
     * @return the dispatch assessments DAO
     */
    private IDispatchAssessmentsDao checkDispatchAssessmentsDao()
    {
        return (IDispatchAssessmentsDao) Utils.checkInitializedMember("Dispatch assessments DAO",
                                                                      getDispatchAssessmentsDao());
    }
    
    /**
     * Checks the dispatch items DAO.
     *
     * @return the dispatch items DAO
     */
    private IDispatchItemsDao checkDispatchItemsDao()
    {
        return (IDispatchItemsDao) Utils.checkInitializedMember("Dispatch items DAO", getDispatchItemsDao());
    }

    /**
     * Checks the ECAM DAO.
     *
     * @return the ECAM DAO
     */
    private IEcamDao checkEcamDao()
    {
        return (IEcamDao) Utils.checkInitializedMember("ECAM DAO", getEcamDao());
    }

    /**
     * Checks the ECAM search service.
     *
     * @return the ecam search service
     */
    private ISearchService checkEcamSearchService()
    {
        return (ISearchService) Utils.checkInitializedMember("Ecam search service", getEcamSearchService());
    }
    
    /**
     * Checks the duType search service.
     *
     * @return the duType search service
     */
    private ISearchService checkDuTypeSearchService()
    {
        return (ISearchService) Utils.checkInitializedMember("DuType search service", getDuTypeSearchService());
    }

    /**
     * Checks the effectivity groups DAO.
     *
     * @return the effectivity groups DAO
     */
    private IEffectivityGroupsDao checkEffectivityGroupsDao()
    {
        return (IEffectivityGroupsDao) Utils.checkInitializedMember("Effectivity groups DAO",
                                                                    getEffectivityGroupsDao());
    }

    /**
     * Checks the element searcher.
     *
     * @return the element searcher
     */
    private IElementSearcher checkElementSearcher()
    {
        return (IElementSearcher) Utils.checkInitializedMember("Element searcher", getElementSearcher());
    }

    /**
     * Checks the functional code search service.
     *
     * @return the functional code search service
     */
    private ISearchService checkFunctionalCodeSearchService()
    {
        return (ISearchService) Utils.checkInitializedMember("Functional search service",
                                                             getFunctionalCodeSearchService());
    }

    /**
     * Checks the DU code search service.
     *
     * @return the DU code search service
     */
    private ISearchService checkDuCodeSearchService()
    {
        return (ISearchService) Utils.checkInitializedMember("Du search service", getDuCodeSearchService());
    }

    /**
     * Checks the GDUs DAO.
     *
     * @return the GDUs DAO
     */
    private IGdusDao checkGdusDao()
    {
        return (IGdusDao) Utils.checkInitializedMember("GDUs DAO", getGdusDao());
    }

    /**
     * Checks the index search service.
     *
     * @return the index search service
     */
    private ISearchService checkIndexSearchService()
    {
        return (ISearchService) Utils.checkInitializedMember("Index search service", getIndexSearchService());
    }
    
    /**
     * Checks the InstalledServiceBulletinList DAO.
     * 
     * @return the InstalledServiceBulletinList DAO
     */
    private IInstalledServiceBulletinListDao checkInstalledServiceBulletinListDao()
    {
        return (IInstalledServiceBulletinListDao) Utils.checkInitializedMember("InstalledServiceBulletinlist DAO",
                                                                               getInstalledServiceBulletinListDao());
    }

    /**
     * Checks the interface search service.
     *
     * @return the interface search service
     */
    private ISearchService checkInterfaceSearchService()
    {
        return (ISearchService) Utils.checkInitializedMember("Interface search service", getInterfaceSearchService());
    }

    /**
     * Checks the LOM search service.
     *
     * @return the LOM search service
     */
    private ISearchService checkLomSearchService()
    {
        return (ISearchService) Utils.checkInitializedMember("LOM search service", getLomSearchService());
    }

    /**
     * Checks the manual DAO.
     *
     * @return the manual DAO
     */
    private IManualDao checkManualDao()
    {
        return (IManualDao) Utils.checkInitializedMember("Manual DAO", getManualDao());
    }
    
    /**
     * Checks the service bulletin effectivities DAO.
     * 
     * @return the service bulletin effectivities dao.
     */
    private IServiceBulletinEffectivitiesDao checkServiceBulletinEffectivitiesDao()
    {
        return (IServiceBulletinEffectivitiesDao) Utils.checkInitializedMember("ServiceBulletinEffectivities DAO",
                                                                          getServiceBulletinEffectivitiesDao());
    }
    
    /**
     * Checks the ServiceBulletinFormulas DAO.
     * 
     * @return the serviceBulletinFormulas dao.
     */
    private IServiceBulletinFormulasDao checkServiceBulletinFormulasDao()
    {
        // Reads the field filled by setSbFormulasDao, not anything passed to
        // setServiceBulletinFormulasDao.
        return (IServiceBulletinFormulasDao) Utils.checkInitializedMember("ServiceBulletinFormulas DAO",
                                                                          getSbFormulasDao());
    }
    
    /**
     * Checks the ServiceBulletinList DAO.
     * 
     * @return the ServiceBulletinList DAO
     */
    private IServiceBulletinListDao checkServiceBulletinListDao()
    {
        return (IServiceBulletinListDao) Utils.checkInitializedMember("ServiceBulletinlist DAO",
                                                                               getServiceBulletinListDao());
    }
    
    /**
     * Checks the ServiceBulletinManagementList DAO.
     *
     * @return the ServiceBulletinManagementList DAO
     */
    private IServiceBulletinManagementListDao checkServiceBulletinManagementListDao() 
    {
    	// Reads the field filled by setSBMLDao.
    	return (IServiceBulletinManagementListDao) Utils.checkInitializedMember("ServiceBulletinManagementlist DAO",
                getServiceBulletinManagementListDao());
    }

    /**
     * Checks the word search service.
     *
     * @return the word search service
     */
    private ISearchService checkWordSearchService()
    {
        return (ISearchService) Utils.checkInitializedMember("Word search service", getWordSearchService());
    }

    /**
     * Creates a map associating manual item topic key and corresponding manual item.
     */
    private void createParentItems()
    {
        Stack toBeExplored;
        final Collection manualElements;
        IFolder folder;

        toBeExplored = new Stack();
        
        // Processes the root manual elements.
        manualElements = getManual().getManualElements();
        processManualElements(toBeExplored, manualElements);

        // Processes all the manual elements.
        while (!toBeExplored.isEmpty())
        {
            // Only folders are ever pushed, so this cast always holds.
            folder = (IFolder) toBeExplored.pop();
            processManualElements(toBeExplored, folder.getManualElements());
        }
    }

    /**
     * Processes a collection of elements manual.
     *
     * @param toBeExplored the folders to be explored
     * @param manualElements the manual elements to process
     */
    private void processManualElements(final Stack toBeExplored, final Collection manualElements)
    {
        IItem item;
        Iterator topicIterator;

        for (Iterator iterator = manualElements.iterator(); iterator.hasNext();)
        {
            // Elements that are neither folders nor items are ignored.
            final IManualElement manualElement = (IManualElement) iterator.next();

            if (manualElement instanceof IFolder)
            {
                toBeExplored.push(manualElement);
            }
            else if (manualElement instanceof IItem)
            {
                item = (IItem) manualElement;
                for (topicIterator = item.getTopics().iterator(); topicIterator.hasNext();)
                {
                    this.parentItems.put(((ITopic) topicIterator.next()).getKey(), item);
                }
            }
        }
    }

	@Override
	public ICrt getCrtWithoutMsnAcn() {
		return checkCrtDao().getCrtWithoutMsnAcn();
	}

	/**
	 * @param highlightsDao the highlightsDao to set
	 */
	public void setHighlightsDao(IHighlightsDao highlightsDao)
	{
		this.highlightsDao = highlightsDao;
	}
	
    /**
     * @return the highlightsDao
     */
    public IHighlightsDao getHighlightsDao() {
        return this.highlightsDao;
    }
}
