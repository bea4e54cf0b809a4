/*
 * Builds a ManualServiceImpl for one manual file in a repository by reading the manual once and
 * wiring a data-access object or search service for each resource it names. getManualService first
 * checks that a non-http repository and its manual file exist, then parses the manual eagerly,
 * because every later file location (effectivity groups, index, GDUs, highlights, dispatch data,
 * CRT, ECAM, service bulletin files) comes from that manual. An absent file name gives an adapter
 * object in place of a real implementation, except for highlights, which is left null. The manual,
 * GDU, dispatch item and dispatch assessment DAOs are wrapped in Cacheable decorators. The SBML
 * file is taken from the current FoctSession's SBML folder, and only when it exists on disk.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.common.io.IXmlParserFactory;
import com.briviza.ops.common.io.ResourceLoader;
import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.dao.dispatch.IDispatchAssessmentsDao;
import com.briviza.ops.ct.dao.dispatch.IDispatchItemsDao;
import com.briviza.ops.ct.dao.dispatch.impl.CacheableDispatchAssessmentsDao;
import com.briviza.ops.ct.dao.dispatch.impl.CacheableDispatchItemsDao;
import com.briviza.ops.ct.dao.dispatch.impl.DispatchAssessmentsDaoAdapter;
import com.briviza.ops.ct.dao.dispatch.impl.DispatchAssessmentsDaoImpl;
import com.briviza.ops.ct.dao.dispatch.impl.DispatchItemsDaoHelper;
import com.briviza.ops.ct.dao.dispatch.impl.DispatchItemsDaoImpl;
import com.briviza.ops.ct.dao.dispatch.impl.DispatchLinksDaoAdapter;
import com.briviza.ops.ct.dao.dispatch.impl.DispatchLinksDaoHelper;
import com.briviza.ops.ct.dao.dispatch.impl.DispatchLinksDaoImpl;
import com.briviza.ops.ct.dao.ecam.IEcamDao;
import com.briviza.ops.ct.dao.ecam.impl.EcamDaoAdapter;
import com.briviza.ops.ct.dao.ecam.impl.EcamDaoHelper;
import com.briviza.ops.ct.dao.ecam.impl.EcamDaoImpl;
import com.briviza.ops.ct.dao.effectivity.impl.CrtDaoHelper;
import com.briviza.ops.ct.dao.effectivity.impl.CrtDaoImpl;
import com.briviza.ops.ct.dao.effectivity.impl.EffectivityGroupsDaoImpl;
import com.briviza.ops.ct.dao.highlights.impl.HighlightsDaoHelper;
import com.briviza.ops.ct.dao.highlights.impl.HighlightsDaoImpl;
import com.briviza.ops.ct.dao.library.LibraryManualException;
import com.briviza.ops.ct.dao.manual.IGdusDao;
import com.briviza.ops.ct.dao.manual.impl.CacheableGdusDao;
import com.briviza.ops.ct.dao.manual.impl.CacheableManualDao;
import com.briviza.ops.ct.dao.manual.impl.GdusDaoAdapter;
import com.briviza.ops.ct.dao.manual.impl.GdusDaoHelper;
import com.briviza.ops.ct.dao.manual.impl.GdusDaoImpl;
import com.briviza.ops.ct.dao.manual.impl.ManualDaoHelper;
import com.briviza.ops.ct.dao.manual.impl.ManualDaoImpl;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinEffectivitiesDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinFormulasDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinListDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinManagementListDao;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinEffectivitiesDaoAdapter;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinEffectivitiesDaoHelper;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinEffectivitiesDaoImpl;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinFormulasDaoAdapter;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinFormulasDaoHelper;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinFormulasDaoImpl;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinListDaoAdapter;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinListDaoHelper;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinListDaoImpl;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinManagementListDaoAdapter;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinManagementListDaoHelper;
import com.briviza.ops.ct.dao.serviceBulletin.impl.ServiceBulletinManagementListDaoImpl;
import com.briviza.ops.ct.domain.library.IReadableManual;
import com.briviza.ops.ct.io.dispatch.IDispatchAssessmentReader;
import com.briviza.ops.ct.io.dispatch.v2_1.DispatchAssessmentReaderImpl;
import com.briviza.ops.ct.io.effectivity.v2_1.EffectivityGroupReaderImpl;
import com.briviza.ops.ct.service.manual.IManualService;
import com.briviza.ops.ct.service.manual.IManualServiceFactory;
import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;
import com.briviza.ops.ct.service.reporting.CtServiceResource;
import com.briviza.ops.ct.service.search.ISearchService;
import com.briviza.ops.ct.service.search.LomSearchService;
import com.briviza.ops.ct.service.search.LuceneSearchService;
import com.briviza.ops.ct.service.search.SearchServiceAdapter;
import com.briviza.ops.ct.service.searcher.DispatchItemsDaoAdapter;
import com.briviza.ops.ct.service.searcher.IndexingManualElementSearcher;
import com.briviza.ops.ct.shared.domain.manual.IManual;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import com.briviza.ops.shared.reporting.ILogger;

public class ManualServiceFactoryImpl implements IManualServiceFactory {

	/**
	 * MessageFormat pattern for the CRT file name; aircraft set "A1" gives "CRT_A1.xml".
	 */
	private static final String CRT_FILE_NAME_PATTERN = "CRT_{0}.xml";
	private static final String PATH_SEPARATOR= File.separator;
	private static final String SBML_EXTENTION=".xml";
	/**
	 * Prefix and extension placed around the aircraft set to form the SBML file name.
	 */
	private static final String SBML_FILENAME = "sbml_";

	/**
	 * Returns a fully wired service; when the repository or the manual file cannot be found, it
	 * throws LibraryManualException before any object is built.
	 */
	public IManualService getManualService(String manualRepository, List<IReadableManual> readableManuals, String manualFileName) {

		// Runs before anything is created, so a missing repository or manual file aborts the call
		// with nothing half built.
		checkManualFile(manualRepository, manualFileName);

		ManualServiceImpl manualService = new ManualServiceImpl();

		manualService.setLocation(manualRepository);

		manualService.setReadableManuals(readableManuals);

		ManualDaoImpl manualDao = new ManualDaoImpl();
		// Every repository-relative path below is built the same way, with FileUtils.getPath from
		// the repository and a file name read from the manual.
		String manualLocation = FileUtils.getPath(manualRepository, manualFileName);
		manualDao.setStreamSource(new ClasspathStreamSource(manualLocation));
		manualDao.setXmlParserFactory(ManualDaoHelper.getManualXmlParserFactory());
		// The manual is read from the raw DAO because its getters supply every other file location
		// below; the service itself keeps the CacheableManualDao wrapping that same DAO.
		IManual manual = manualDao.getManual();
		CacheableManualDao cacheableManualDao = new CacheableManualDao(manualDao);
		manualService.setManualDao(cacheableManualDao);

		// effectivity groups dao initialization
		String egFileNameFullPath = FileUtils.getPath(manualRepository, manual.getEffectivityGroupsFileName());
		ClasspathStreamSource egStreamSource = new ClasspathStreamSource(egFileNameFullPath);
		// The effectivity groups DAO is tied to the manual's unique key, as are the dispatch
		// links, dispatch items, dispatch assessment reader and SB effectivities set up below.
		manualService.setEffectivityGroupsDao(new EffectivityGroupsDaoImpl(new EffectivityGroupReaderImpl(), egStreamSource,
				manual.getUniqueKey()));

		String indexPath = manual.getIndexDirectoryName();
		ISearchService wordSearchService;
		ISearchService indexSearchService;
		ISearchService interfaceSearchService;
		ISearchService ecamSearchService;
		ISearchService functionalCodeSearchService;
		ISearchService duCodeSearchService;
		ISearchService duTypeSearchService;
		ISearchService lomSearchService;

		// Without an index directory each of the eight search services is a SearchServiceAdapter,
		// so all setters still receive an object, and the trace records that this manual has no
		// search.
		if (indexPath == null) {
			CtServiceLoggerTracer.getInstance().trace(
					"No index location defined for manual {0}. No search will be available for this manual.",
						new Object[] { manual.getTitle() });
			wordSearchService = new SearchServiceAdapter();
			indexSearchService = new SearchServiceAdapter();
			interfaceSearchService = new SearchServiceAdapter();
			ecamSearchService = new SearchServiceAdapter();
			functionalCodeSearchService = new SearchServiceAdapter();
			duCodeSearchService = new SearchServiceAdapter();
			duTypeSearchService = new SearchServiceAdapter();
			lomSearchService = new SearchServiceAdapter();
		} else {
			CtServiceLoggerTracer.getInstance().trace(
					"Index location {0} defined for manual {1}. Search will be available for this manual.",
					new Object[] { indexPath, manual.getTitle() });
			// indexPath and this call both read getIndexDirectoryName; all seven Lucene services
			// share the one resolved index location and differ only in the field they query.
			String indexLocation = FileUtils.getPath(manualRepository, manual.getIndexDirectoryName());
			wordSearchService = new LuceneSearchService("contents", indexLocation, manual);
			// Index and interface searches use the same "context" field of the same index.
			indexSearchService = new LuceneSearchService("context", indexLocation, manual);
			interfaceSearchService = new LuceneSearchService("context", indexLocation, manual);
			ecamSearchService = new LuceneSearchService("ecam", indexLocation, manual);
			functionalCodeSearchService = new LuceneSearchService("func_code", indexLocation, manual);
			duCodeSearchService = new LuceneSearchService("title", indexLocation, manual);
			duTypeSearchService = new LuceneSearchService("du_type", indexLocation, manual);
			// The LOM search reads the documents directory rather than the index, yet it is
			// created only when an index directory is defined.
			String documentsLocation = FileUtils.getPath(manualRepository, manual.getDocumentsDirectoryName());
			lomSearchService = new LomSearchService(documentsLocation, manual);
		}
		manualService.setWordSearchService(wordSearchService);
		manualService.setIndexSearchService(indexSearchService);
		manualService.setInterfaceSearchService(interfaceSearchService);
		manualService.setEcamSearchService(ecamSearchService);
		manualService.setFunctionalCodeSearchService(functionalCodeSearchService);
		manualService.setDuCodeSearchService(duCodeSearchService);
		manualService.setDuTypeSearchService(duTypeSearchService);
		manualService.setLomSearchService(lomSearchService);
		// The element searcher is built from the parsed manual whether or not an index exists.
		IndexingManualElementSearcher manualSearcher = new IndexingManualElementSearcher(manual);
		manualService.setElementSearcher(manualSearcher);

		IGdusDao gdusDao;
		// With a GDU file, the raw DAO is wrapped in CacheableGdusDao first and gets its stream
		// source and parser afterwards.
		if (manual.getGdusFileName() == null) {
			gdusDao = new GdusDaoAdapter();
		} else {
			GdusDaoImpl gdusDaoImpl = new GdusDaoImpl();
			gdusDao = new CacheableGdusDao(gdusDaoImpl);
			String gdusLocation = FileUtils.getPath(manualRepository, manual.getGdusFileName());
			gdusDaoImpl.setStreamSource(new ClasspathStreamSource(gdusLocation));
			gdusDaoImpl.setXmlParserFactory(GdusDaoHelper.getGdusXmlParserFactory());
		}
		manualService.setGdusDao(gdusDao);

		// Unlike the other optional files, a missing highlights file leaves the DAO null, and
		// setHighlightsDao receives null.
		HighlightsDaoImpl highlightsDao = null;
		String highlightsFileName = manual.getHighlightsFileName();
		if (highlightsFileName != null) {
			highlightsDao = new HighlightsDaoImpl();
			String highlightsLocation = FileUtils.getPath(manualRepository, highlightsFileName);
			ClasspathStreamSource classpathStreamSource = new ClasspathStreamSource(highlightsLocation);
			highlightsDao.setStreamSource(classpathStreamSource);
			IXmlParserFactory xmlParserFactory = HighlightsDaoHelper.getHighlightsXmlParserFactory();
			highlightsDao.setXmlParserFactory(xmlParserFactory);
		}
		manualService.setHighlightsDao(highlightsDao);

        IDispatchItemsDao dispatchItemsDao;
        String dispatchItemsFileName = manual.getDispatchItemsFileName();
        // The dispatch links file name is consulted only when a dispatch items file exists;
        // without items, links are never read.
        if (dispatchItemsFileName == null) {
            dispatchItemsDao = new DispatchItemsDaoAdapter();
        } else {
            IDispatchItemsDao dispatchLinksDao;
            String dispatchLinksFileName = manual.getDispatchLinksFileName();
            // A missing links file still yields a CacheableDispatchItemsDao, combined with a
            // DispatchLinksDaoAdapter.
            if (dispatchLinksFileName == null) {
              dispatchLinksDao = new DispatchLinksDaoAdapter();
            }
            else {
              DispatchLinksDaoImpl dispatchLinksDaoImpl = new DispatchLinksDaoImpl();
              String dispatchLinksLocation = FileUtils.getPath(manualRepository, dispatchLinksFileName);
              dispatchLinksDaoImpl.setStreamSource(new ClasspathStreamSource(dispatchLinksLocation));
              dispatchLinksDaoImpl.setXmlParserFactory(DispatchLinksDaoHelper.getDispatchLinksXmlParserFactory());
              dispatchLinksDaoImpl.setManualUniqueKey(manual.getUniqueKey());
              dispatchLinksDao = dispatchLinksDaoImpl;
            }
            DispatchItemsDaoImpl dispatchItemsDaoImpl = new DispatchItemsDaoImpl();
            // The cacheable DAO takes both the items DAO and the links DAO; the items DAO is
            // configured after being wrapped, as with the GDU DAO.
            dispatchItemsDao = new CacheableDispatchItemsDao(dispatchItemsDaoImpl, dispatchLinksDao);
            String dispatchItemsLocation = FileUtils.getPath(manualRepository, dispatchItemsFileName);
            dispatchItemsDaoImpl.setStreamSource(new ClasspathStreamSource(dispatchItemsLocation));
            dispatchItemsDaoImpl.setXmlParserFactory(DispatchItemsDaoHelper.getDispatchItemsXmlParserFactory());
            dispatchItemsDaoImpl.setManualUniqueKey(manual.getUniqueKey());
        }
        manualService.setDispatchItemsDao(dispatchItemsDao);

        IDispatchAssessmentsDao dispatchAssessmentsDao;
        String dispatchAssessmentsFileName = manual.getDispatchAssessmentsFileName();
        // Assessments follow the same pattern, except that the manual unique key goes to the
        // reader, set after the reader is attached to the DAO.
        if (dispatchAssessmentsFileName == null) {
            dispatchAssessmentsDao = new DispatchAssessmentsDaoAdapter();
        } else {
            DispatchAssessmentsDaoImpl dispatchAssessmentsDaoImpl = new DispatchAssessmentsDaoImpl();
            dispatchAssessmentsDao = new CacheableDispatchAssessmentsDao(dispatchAssessmentsDaoImpl);
            String dispatchAssessmentsLocation = FileUtils.getPath(manualRepository, dispatchAssessmentsFileName);
            dispatchAssessmentsDaoImpl.setStreamSource(new ClasspathStreamSource(dispatchAssessmentsLocation));
            IDispatchAssessmentReader reader = new DispatchAssessmentReaderImpl();
            dispatchAssessmentsDaoImpl.setDispatchAssessmentReader(reader);
            reader.setManualUniqueKey(manual.getUniqueKey());
        }
        manualService.setDispatchAssessmentsDao(dispatchAssessmentsDao);

		// The CRT DAO is created unconditionally; its file name is derived from the manual's
		// aircraft set through CRT_FILE_NAME_PATTERN.
		CrtDaoImpl crtDao = new CrtDaoImpl();
		manualService.setCrtDao(crtDao);
		String aircraftSet = manual.getAircraftSet();
		String crtLocation = FileUtils.getPath(manualRepository, MessageFormat.format(CRT_FILE_NAME_PATTERN, aircraftSet));
		crtDao.setStreamSource(new ClasspathStreamSource(crtLocation));
		crtDao.setXmlParserFactory(CrtDaoHelper.getCrtXmlParserFactory());

		IEcamDao ecamDao ;
        String ecamFileName = manual.getEcamFileName();
        // The casts are needed because ecamDao is declared as IEcamDao while the stream source and
        // parser setters belong to EcamDaoImpl.
        if (ecamFileName == null) {
            ecamDao = new EcamDaoAdapter();
        } else {
		  ecamDao = new EcamDaoImpl();
	      String ecamLocation = FileUtils.getPath(manualRepository, ecamFileName);
		  ((EcamDaoImpl)ecamDao).setStreamSource(new ClasspathStreamSource(ecamLocation));
		  IXmlParserFactory xmlParserFactory = EcamDaoHelper.getEcamXmlParserFactory();
		  ((EcamDaoImpl)ecamDao).setXmlParserFactory(xmlParserFactory);
        }
		manualService.setEcamDao(ecamDao);
		
		final IServiceBulletinListDao sblDao;
		final String sblFileName = manual.getSblFileName();

      // The service bulletin list, formulas and effectivities DAOs take parser factory and stream
      // source through their constructors; each falls back to its adapter when the manual names no
      // file.
      if (sblFileName == null) {
          sblDao = new ServiceBulletinListDaoAdapter();
      } else {
        final String sblLocation = FileUtils.getPath(manualRepository, sblFileName);
		      final IXmlParserFactory manualXmlParserFactory = ServiceBulletinListDaoHelper.getParserFactory();
		      sblDao = new ServiceBulletinListDaoImpl(manualXmlParserFactory, new ClasspathStreamSource(sblLocation));
      }

		manualService.setServiceBulletinListDao(sblDao);
		
        // formulas Dao for Service Bulletin
        final IServiceBulletinFormulasDao sbFormulasDao;
        final String sbFormulasFileName = manual.getSbFormulasFileName();
        if (sbFormulasFileName == null) {
        	sbFormulasDao = new ServiceBulletinFormulasDaoAdapter();
        } else {
            final String sbFormulasLocation = FileUtils.getPath(manualRepository, sbFormulasFileName);
            final IXmlParserFactory sbFormulasXmlParserFactory = ServiceBulletinFormulasDaoHelper.getServiceBulletinFormulasXmlParserFactory();
            sbFormulasDao = new ServiceBulletinFormulasDaoImpl(sbFormulasXmlParserFactory, new ClasspathStreamSource(sbFormulasLocation));
          }
		
		manualService.setSbFormulasDao(sbFormulasDao);
		
        // Effectivities Dao for Service Bulletin
        final IServiceBulletinEffectivitiesDao sbEffectivitiesDao;
        final String sbEffectivitiesFileName = manual.getSbEffectivitiesFileName();
        if (sbEffectivitiesFileName == null) {
			sbEffectivitiesDao = new ServiceBulletinEffectivitiesDaoAdapter();
        } else {
			final String sbEffectivitiesLocation = FileUtils.getPath(manualRepository, sbEffectivitiesFileName);
			final IXmlParserFactory manualXmlParserFactory = ServiceBulletinEffectivitiesDaoHelper.getParserFactory();
			// Of the three service bulletin DAOs, only the effectivities DAO also receives the
			// manual unique key.
			sbEffectivitiesDao =  new ServiceBulletinEffectivitiesDaoImpl(manualXmlParserFactory,new ClasspathStreamSource(sbEffectivitiesLocation), manual.getUniqueKey());
        }
		manualService.setServiceBulletinEffectivitiesDao(sbEffectivitiesDao);

		// sbml file
		final IServiceBulletinManagementListDao sbmlDao;
		// The SBML folder comes from the current FoctSession, so which SBML file is used depends
		// on the session current when the service is built.
		File sbmlRepository =FoctSession.getCurrentSession().getSBMLPathFile();
		// The SBML file lives in the session's SBML folder, not in the manual repository, and is
		// joined with the platform's separator. Folder "C:\sb" and aircraft set "X1" give "C:\sb\sbml_X1.xml".
		final File sbmlFile = new File(sbmlRepository.getPath()+PATH_SEPARATOR+SBML_FILENAME+manual.getAircraftSet()+SBML_EXTENTION);
      // SBML presence is decided by File.exists on the built path, not by a file name in the
      // manual; a missing file gives the adapter.
      if (!sbmlFile.exists()) {
          sbmlDao = new ServiceBulletinManagementListDaoAdapter();
      } else {
        final String sbmlFileLocation = sbmlFile.getAbsolutePath();
		      final IXmlParserFactory manualXmlParserFactory = ServiceBulletinManagementListDaoHelper.getParserFactory();
		      // The absolute disk path is given to a ClasspathStreamSource, the same stream source
		      // type used for the repository paths above.
		      sbmlDao = new ServiceBulletinManagementListDaoImpl(manualXmlParserFactory, new ClasspathStreamSource(sbmlFileLocation));
      }

		manualService.setSBMLDao(sbmlDao);

		return manualService;
	}

	/**
	 * Checks local repositories only: a repository string beginning with "http" skips every check.
	 * Otherwise the folder and then the manual file must exist on disk or be found by
	 * ResourceLoader; failures are logged with code FS2012 for the folder or FS2013 for the file
	 * and thrown as LibraryManualException with the message for that code.
	 */
	private void checkManualFile(String manualRepository, String manualFileName) {
	   // Skip the check for http repositories
	   if (!manualRepository.startsWith("http")) {
        File folder = null;
        File manualFile = null;
         try
         {
            // The folder is the file part of the repository's URL; any exception from resolving it
            // is logged under FS2012 and rethrown with the original as cause.
            folder = new File(FileUtils.getURL(manualRepository).getFile());
         } catch (Exception e) {
           Object[] args = new Object[] { manualRepository };
           CtServiceLoggerTracer.getInstance().bite("FS2012", null, args, ILogger.INTERNAL_CONTEXT, e);
           String msg = MessageFormat.format(CtServiceResource.getInstance().getMessage("FS2012"), args);
           throw new LibraryManualException(msg, e);
         }
         // A folder absent on disk is still accepted when ResourceLoader finds the repository
         // string as a resource.
         if (!folder.exists()) {
            if (ResourceLoader.getResource(manualRepository) == null) {
              Object[] args = new Object[] { manualRepository };
              CtServiceLoggerTracer.getInstance().bite("FS2012", null, args, ILogger.INTERNAL_CONTEXT, null);
              String msg = MessageFormat.format(CtServiceResource.getInstance().getMessage("FS2012"), args);
              throw new LibraryManualException(msg);
            }
         }
         // The manual file is resolved against the URL-derived folder, and the resource fallback
         // looks up that combined path.
         manualFile = new File(folder, manualFileName);
         if (!manualFile.exists()) {
            if (ResourceLoader.getResource(manualFile.getPath()) == null) {
              // FS2013 receives the file name as its first argument and the repository as its
              // second.
              Object[] args = new Object[] { manualFileName, manualRepository};
              CtServiceLoggerTracer.getInstance().bite("FS2013", null, args, ILogger.INTERNAL_CONTEXT, null);
              String msg = MessageFormat.format(CtServiceResource.getInstance().getMessage("FS2013"), args);
              throw new LibraryManualException(msg);
            }
         }
      }
	}
}
