package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.common.io.RevmarkUtils;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.impl.ReferenceImpl;
import com.briviza.ops.formatter.FormatterException;
import com.briviza.ops.formatter.FormatterFactory;
import com.briviza.ops.formatter.IFormatter;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.LomItem;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.fosp.shared.domain.manual.StructuralElement;
import com.briviza.ops.fosp.shared.domain.revision.Automatic;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.HlDel;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.extension.bmr.GDUExtension;
import com.briviza.ops.qp.domain.thesaurus.IThesaurus;
import com.briviza.ops.qp.io.thesaurus.IThesaurusReader;
import com.briviza.ops.qp.io.thesaurus.v1_0.ThesaurusReaderImpl;
import com.briviza.ops.qp.service.publisher.automaticlist.AbstractListAutoServices;
import com.briviza.ops.qp.service.publisher.automaticlist.IListAutoServices;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoServicesFactory;
import com.briviza.ops.qp.service.publisher.service.IConverterService;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;
import com.briviza.ops.qp.service.publisher.service.ProcessManager;
import com.briviza.ops.qp.service.publisher.service.impl.ConverterServiceImpl;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.NotFileFilter;
import org.apache.commons.io.filefilter.OrFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@SuppressWarnings("unchecked")
public class PublisherImpl implements IPublisher {
	
	/**
	 * When true, APPRO PSL elements are excluded from highlight processing.
	 */
	boolean dontPublishApproinSOH = true;
	
	/** Constant of the different type of effectivity */
	public static final String PSL="psl";
	
	protected File inputDirectory;
	protected File outputDataDirectory;
	protected String inputPath;
	protected String duContentPath;
	protected String outputMtdFileExtension;
	
	protected IEffectivityService effectivityService;
	protected IConverterService converterService=new ConverterServiceImpl();
	protected DocumentBuilder documentBuilder;
	protected AbstractListAutoServices listAutoServices;
	
	private String CGM2SVGConverterPath;
	
	/**
	 * boolean specifying whether the producthighlights for the product element have already been treated
	 * used for the global highlight generated linked to "prod-orig"
	 */
	protected boolean productHighlightsAlreadyTreated=false;
	
	
	
	/**
	 * Copy the resource files referenced by the product from the input directory to the output directory
	 * @param extObjects resource names in product
	 * @throws PublisherException if a resource file cannot be copied
	 */
	protected void copyResources(Collection<String> extObjects) throws PublisherException
	{
		// log publisher state
		if (PublisherLogger.isLoggable(6))
		{
			PublisherLogger.log("--   Publisher: Copy resource from prepare directory (" + inputDirectory
			        + ") to output directory (" + outputDataDirectory + ")", 6);
		}

		String duMetadataPath = PublisherConfigurationLoader.getInstance().getString(
		        "PUBLISH_DU_METADATA_PATH");
		// Used as the directory filter, so the DU content and DU metadata directories are not
		// searched.
		NotFileFilter filter = new NotFileFilter(new NameFileFilter(new String[]
		{ duContentPath, duMetadataPath }));
		String availableExtensionList = PublisherFoctConfigurationLoader.getInstance().getString(
		        "PUBLISH_RESOURCES_FILTER");
		// Empty tokens are dropped by the split. Each remaining token is a file name suffix, and a
		// file matches if it ends with any of them.
		String[] availableExtensions = StringUtils.split(availableExtensionList, ',');
		List<SuffixFileFilter> extensionFileFilters = new ArrayList<SuffixFileFilter>();
		for (int i = 0; i < availableExtensions.length; i++)
		{
			extensionFileFilters.add(new SuffixFileFilter(availableExtensions[i]));
		}
		IOFileFilter availableExtensionFileFilter = new OrFileFilter(extensionFileFilters);

		@SuppressWarnings("unchecked")
		Collection<File> resourceFiles = FileUtils.listFiles(inputDirectory, availableExtensionFileFilter, filter);

		/* update progress process status */
		ProcessManager processManager = ProcessManager.getInstance();
		// Three extra units are counted and finished at once. After that, progress advances once
		// per copied file, and unreferenced files are not copied.
		processManager.setCurrentTaskCount(resourceFiles.size() + 3);
		processManager.finishCurrentTask(3);

		// copy each resource file referenced by the product
		Iterator<File> fileIterator = resourceFiles.iterator();
		while (fileIterator.hasNext())
		{
			File file = fileIterator.next();
			String filename = file.getPath();
			// The path after the first occurrence of inputPath. Example: inputPath "/in" and file
			// "/in/img/a.svg" give "/img/a.svg", which is also the path used under the output
			// directory.
			String relativeFilename = filename.substring(filename.indexOf(inputPath) + inputPath.length());
			if (isReferencedByProduct(relativeFilename, extObjects))
			{
				try
				{
					FileUtils.copyFile(file, new File(outputDataDirectory, relativeFilename));
					processManager.updateCurrentTask();
				}
				catch (IOException e)
				{
					String pattern = "--   Publisher: Error while copying resource file {0} to output directory {1}";
					String message = MessageFormat.format(pattern, filename, outputDataDirectory);
					if (PublisherLogger.isLoggable(3))
					{
						PublisherLogger.log(message, 3);
					}
					// The error handler can stop the process
					ErrorManager.getInstance().getErrorHandler().processError(2);
					throw new PublisherException(message, e);

				}
			}

		}

	}
	
	/**
	 * Check if the resource file is referenced in product
	 * @param relativeFilename resource file name relative to the input directory
	 * @param extObjects resource names in product
	 * @return true if the resource is used in xml files
	 */
	private boolean isReferencedByProduct(String relativeFilename, Collection<String> extObjects)
	{
		boolean isReferenced=false;
		Iterator<String> iter = extObjects.iterator();
		while (iter.hasNext())
		{
			String extoject = iter.next();
			// A suffix match. The first product name that the relative path ends with is enough.
			if (relativeFilename.endsWith(extoject))
			{
				isReferenced = true;
				break;
			}
		}
		return isReferenced;
	}


	/**
	 * Create an IReference to the output metadata file of the DU solution content
	 * @param solutionContentPath the DU solution content path
	 * @return the reference
	 */
	protected IReference createDuReference(String solutionContentPath){
		// Example: "du/abc.xml" with extension ".mtd" gives "du/abc.mtd".
		String outputFilename = FilenameUtils.removeExtension(solutionContentPath) + outputMtdFileExtension;
		return createReference(outputFilename);
	}

	/**
	 * Create an IReference with the filter parameter
	 * @param parameter the reference parameter
	 * @return the reference
	 */
	protected IReference createReference(String parameter){
		ReferenceImpl reference = new ReferenceImpl();
		reference.setParameter(parameter);

		return reference;
	}


	/**
	 * Return as the path of CGM2SVG xslt
	 * @return the converter path
	 */
	protected String getCGM2SVGConverterPath() {
		return CGM2SVGConverterPath;
	}

	/**
	 * Return as the instance of IConverterService
	 * @return the converter service
	 */
	protected IConverterService getConverterService() {
		return converterService;
	}


	/**
	 * Return the instance of the IFormatter (formatter)
	 * @param version to create the IFormatter
	 * @return IFormatter the formatter to reformatting DU content
	 * @throws FormatterException
	 */
	protected IFormatter getFormatterInstance(String version) throws FormatterException 
	{
		IFormatter formatter=null;
		// The converter path is passed to the factory only when it is set and non-empty. Any
		// version other than "8.0", "9.0" or "10.0" returns null.
		if (getCGM2SVGConverterPath()!=null && getCGM2SVGConverterPath().length()!=0)
		{
			if ("8.0".equals(version))
			{
				formatter=new FormatterFactory().newFormatter("EXCHANGE", "8.0", "FOCT", getCGM2SVGConverterPath());
			}
			else if("9.0".equals(version))
			{
				formatter=new FormatterFactory().newFormatter("EXCHANGE", "9.0", "FOCT",  getCGM2SVGConverterPath());
			}
			else if("10.0".equals(version))
			{
				formatter=new FormatterFactory().newFormatter("EXCHANGE", "10.0", "FOCT", getCGM2SVGConverterPath());
			}
		}
		else
		{
			if ("8.0".equals(version))
			{
				formatter=new FormatterFactory().newFormatter("EXCHANGE", "8.0", "FOCT");
			}
			else if("9.0".equals(version))
			{
				formatter=new FormatterFactory().newFormatter("EXCHANGE", "9.0", "FOCT");
			}
			else if("10.0".equals(version))
			{
				formatter=new FormatterFactory().newFormatter("EXCHANGE", "10.0", "FOCT");
			}
		}
		return formatter;
	}




	/**
	 * Return the gduSolutions of the GDU whose solution list contains the solution
	 * @param solution
	 * @param gdu
	 * @return the matching gduSolutions
	 */
	protected Collection<GDUSolution> getGduSolutionId(ISolution solution, GDU gdu)
	{
		// Extend the gdu and get its gduSolution-list
		ExtensionLoader loader = ExtensionLoader.getInstance();

		// List of matching gduSolutions
		Collection<GDUSolution> matchingGduSolutions = new ArrayList<>();

		// Get GDUSolution list
		Collection<GDUSolution> gduSolutions = loader.getGDUExtension(gdu).getGduSolutions();
		// Find if Solution belong to one GDUSolution
		Iterator<GDUSolution> i = gduSolutions.iterator();
		while (i.hasNext())
		{
			GDUSolution gduSol = (GDUSolution) i.next();

			// If solution list inside GDUSolution contain the solution specified ->
			// solution is one of the transverse solution
			if (gduSol.getSolList().contains(solution))
			{
				// add the gdusolution found
				matchingGduSolutions.add(gduSol);
			}
		}
		return matchingGduSolutions;
	}


	/**
	 * One GDU-related solution revision paired with one GDU solution's effectivity group. These
	 * are collected during the revision loop and treated only after sorting, so their highlights
	 * follow the compareTo order rather than revision order.
	 */
	private class DUSolInGroupEntry implements Comparable<DUSolInGroupEntry>
	{
		private RevMark revmark;
		private IEffectivityGroup eg;
		private ProductElement pe;
		private String pslOrGduIndicator;
		
		public DUSolInGroupEntry(RevMark revmark, IEffectivityGroup eg, ProductElement pe, String pslOrGduIndicator)
		{
			this.revmark=revmark;
			this.eg=eg;
			this.pe=pe;
			this.pslOrGduIndicator=pslOrGduIndicator;
		}
		/**
		 * Entries with the same revision path are ordered by effectivity group identifier. Entries
		 * with different paths but the same group identifier compare as equal, so the stable
		 * Collections.sort keeps their insertion order. Entries that differ in both are ordered by
		 * path.
		 */
		@Override
		public int compareTo(DUSolInGroupEntry entry)
        {
        	if (!revmark.getPath().equals(entry.revmark.getPath()))
        	{
        		if (eg.getIdentifier().equals(entry.eg.getIdentifier()))
            	{
            		return 0;
            	}
            	else
            	{
            		return revmark.getPath().compareTo(entry.revmark.getPath());
            	}
        	}
        	else
        	{
        		return eg.getIdentifier().compareTo(entry.eg.getIdentifier());
        	}
        }
	}


	/**
	 * Process the highlights of the product revisions related to the current product element
	 * @param product
	 */
	protected void getHighlightsList(Product product, ProductElement currentProductElement, boolean isExternalizedInv, String dtdVersion) 
	{
		// Process SOH highlight entries
	
		boolean isAppro=false;
		if (currentProductElement instanceof PSL  && "APPRO".equalsIgnoreCase(((PSL)currentProductElement).getCode()))
		{
			isAppro=true;
		}
		// A PSL whose code is "APPRO" (any case) gets no SOH highlights while this flag is true.
		// In that case the product-level flag below is not set either.
		if (dontPublishApproinSOH && isAppro)
        {
	        return;
        }
		
		Map<String, List> highlightsIdMapForProductElement = new HashMap<String, List>();
		String effectivityGroupId = null;
		String pslOrGduIndicator = null;
		
		List<DUSolInGroupEntry> dusolInGroupEntries = new ArrayList<DUSolInGroupEntry>();
		List<RevMark> revisions = product.getAllRevisions();
		Iterator<RevMark> revisionIterator = revisions.iterator();
		while (revisionIterator.hasNext())
		{
			boolean gduHandled = false;
			RevMark revmark = (RevMark) revisionIterator.next();
			ProductElement pe = revmark.getProductElement();
			if (pe!=null)
			{
				if (pe.equals(currentProductElement))
				{
					// all entries related to DU->LOM(metadata)
					// Only one group is present (all) in the context of LOM
					if (pe instanceof LomItem)
					{
						effectivityGroupId = getStructuralElementEffectivity(pe);
		
						pslOrGduIndicator = "LOM";
						
						treatRevMark(revmark, highlightsIdMapForProductElement, effectivityGroupId, pslOrGduIndicator, pe, dtdVersion, true);
						// LOM revisions are treated exactly once. The continue bypasses the
						// gduHandled fallback.
						continue;
					}
					else
					{
						// all entries related to DUSolution
						if (pe instanceof DUSolution)
						{
							Invariant invariant = (Invariant)(pe.getParent());
							
							if (PublisherConfigurationLoader.getInstance().getSohAncestorVerification())
							{
								boolean doNotTreat=false;
								
								// check whether ancestor revision set, to remove the highlight (ie OFF position) coming from a HlDel (one of the children of the U parent) 
								// that needs to be displayed only when one of the children revision is ON
								if (!revmark.isAnchor() && "R".equals(revmark.getChg()) && revmark.getHighlights().size()<=0)
								{
									List<RevMark> duSolRevisions = pe.getRevisions();
									Document document=null;
									// Parse errors are only logged, never rethrown. The document
									// then stays null and is still passed to the ancestor lookup
									// below.
									try
                                    {
	                                    document = documentBuilder.parse(new File(new File(inputDirectory, duContentPath).getPath(), new File(((DUSolution)pe).getContentPath()).getName()));
                                    }
                                    catch (SAXException e)
                                    {
	                                    if (PublisherLogger.isLoggable(4))
	              				    	{
              							    PublisherLogger.log("Error when generate highlight content", 4);
	              				    	}                                	}
                                    catch (IOException e)
                                    {
	                                    if (PublisherLogger.isLoggable(4))
	              				    	{
              							    PublisherLogger.log("Error when generate highlight content", 4);
	              				    	}
                                    }
									// The loop stops at the first matching child revision, because
									// doNotTreat is part of its condition.
									for (Iterator iterator = duSolRevisions.iterator(); iterator.hasNext() && !doNotTreat;)
			                        {
										RevMark duSolRev = (RevMark)iterator.next();
										Set<Highlight> hls = duSolRev.getHighlights();
										if (duSolRev!=revmark &&  hls.size()>0)
										{
											boolean hlAuthoringOrHlDel=false;
											for (Highlight hl : hls)
					                        {
												hlAuthoringOrHlDel=hl.getHighlightType()==1;
												if (!hlAuthoringOrHlDel && hl.getAutomatic()!=null)
												{
													Automatic auto  = hl.getAutomatic();
													hlAuthoringOrHlDel=auto instanceof HlDel; 
												}
					                        }
											if (hlAuthoringOrHlDel)
											{
				                                RevMark ancestorRev = RevmarkUtils.getAncestorRevMarkNoAnchor(duSolRev, document);
				                                if (ancestorRev==revmark)
				                                {
					                                doNotTreat=true;
				                                }
											}
										}
			                        }
			                    }
								
		                        if (doNotTreat)
		                        {
			                        continue;
		                        }
							}
							
						
							effectivityGroupId = getSolutionEffectivityGroupId(pe.getIdentifier(), invariant,isExternalizedInv);
		
							//if the solution-level highlight is related to a GDU => <n-corr>
							if ("GDU".equals(invariant.getParent().getType()))
							{
								pslOrGduIndicator = "GDU";
		
								GDU gdu = (GDU)(invariant.getParent());
								if (gdu!=null)
								{
									GDUExtension gduExtension = ExtensionLoader.getInstance().getGDUExtension(gdu);
									Collection<GDUSolution> gduSolutionList = gduExtension.getGduSolutions();
		
									Iterator<GDUSolution> iter = gduSolutionList.iterator();
									while (iter.hasNext())
									{
										GDUSolution gduSolution = (GDUSolution) iter.next();
										IEffectivityGroup effectivityGroup = ExtensionLoader.getInstance()
										        .getGDUSolutionExtension(gduSolution).getEffectivityGroup();
										
										List list=gduSolution.getSolList();
										if (list.contains(pe))
										{
											DUSolInGroupEntry entry=new DUSolInGroupEntry(revmark,effectivityGroup,pe,pslOrGduIndicator);
											dusolInGroupEntries.add(entry);
										}
										//else : solution doesn't belong to the gdusolution => not treated, the solution will be processed with another DUSolInGroupEntry
										
										gduHandled=true;
                                    }
									// The revision is treated once here with the solution's own
									// group. The per-GDU-solution entries collected above are
									// treated again after sorting, each with its GDU solution's
									// group.
									treatRevMark(revmark, highlightsIdMapForProductElement, effectivityGroupId, pslOrGduIndicator, pe, dtdVersion, true);
								}
							}
							else
							{
								pslOrGduIndicator = "PSL";
							}
						}
						else
						{
							effectivityGroupId = getStructuralElementEffectivity(pe);
		
							GDU gdu = null;
							if (pe instanceof Invariant)
							{
								if (pe.getParent() instanceof GDU)
								{
									gdu = (GDU)(pe.getParent());
								}
							}
		
							if (pe instanceof GDU)
							{
								gdu = (GDU)(pe);
							}
							
							if (gdu!=null)
							{
								pslOrGduIndicator = "GDU";
			
								GDUExtension gduExtension = ExtensionLoader.getInstance().getGDUExtension(gdu);
								Collection<GDUSolution> gduSolutionList = gduExtension.getGduSolutions();
			
								Iterator<GDUSolution> iter = gduSolutionList.iterator();
								while (iter.hasNext())
								{
									GDUSolution gduSolution = (GDUSolution) iter.next();
								
									IEffectivityGroup effectivityGroup = ExtensionLoader.getInstance().getGDUSolutionExtension(gduSolution).getEffectivityGroup();
									
									// for U-> GDU-> IR -> invariant, only register revisions for GDU
									if (pe instanceof GDU)
									{
										treatRevMark(revmark, highlightsIdMapForProductElement, effectivityGroup.getIdentifier(), pslOrGduIndicator, gduSolution, dtdVersion, true);
									}
									else
									{
										if (pe instanceof Invariant)
										{
											treatRevMark(revmark, highlightsIdMapForProductElement, effectivityGroup.getIdentifier(), pslOrGduIndicator, pe, dtdVersion, true);
										}
									}
						            
								}
								// This is set even when the GDU has no GDU solutions, so the
								// fallback call below is skipped for any element that resolves to
								// a GDU.
								gduHandled=true;
							}							
		
							// The indicator computed here is used only by the fallback call below,
							// which runs only when no GDU was found above.
							if (pe.getParent()==null)
							{
								pslOrGduIndicator = "PSL";	
							}
							else
							{
								if ("GDU".equals(pe.getParent().getType()))
								{
									pslOrGduIndicator = "GDU";							
								}
								else
								{
									pslOrGduIndicator = "PSL";
								}
							}
						}
					}
					if (!gduHandled)
					{
						treatRevMark(revmark, highlightsIdMapForProductElement, effectivityGroupId, pslOrGduIndicator, pe, dtdVersion, true);
					}
				}
			}
			else
			{
				// Product-level revisions have no product element, so
				// getStructuralElementEffectivity(null) finds no groups and yields "all". They are
				// treated only on the first call on this instance, because the flag is set at the
				// end of the method.
				if (!productHighlightsAlreadyTreated && "prod-orig".equals(revmark.getRevOrigin()))
				{
					effectivityGroupId = getStructuralElementEffectivity(pe);
					pslOrGduIndicator = "PRODUCT";
					treatRevMark(revmark, highlightsIdMapForProductElement, effectivityGroupId, pslOrGduIndicator, null, dtdVersion, true);
				}
			}
		}
		if (!dusolInGroupEntries.isEmpty())
		{
			Collections.sort(dusolInGroupEntries);
			for (DUSolInGroupEntry entry : dusolInGroupEntries)
	        {
				treatRevMark(entry.revmark, highlightsIdMapForProductElement, entry.eg.getIdentifier(),
		                        entry.pslOrGduIndicator, entry.pe, dtdVersion, true);
	        }
		}
		// This is set even when no "prod-orig" revision was seen, so later calls never treat
		// product-level highlights.
		productHighlightsAlreadyTreated=true;
		return;
	}

	/**
	 * Get the list of EG linked to the the structural element (DU, PSL, LOM, <n-corr> tag)
	 * @param pe the product element
	 * @param egIds list filled with the egIds found
	 */
	private void getDuSolutionsEffectivityGroupsIds(ProductElement pe, List<String> egIds){
		// The tree is walked depth-first. Each group id is added only on its first occurrence, so
		// the order of first appearance is kept.
		if (pe instanceof StructuralElement){
			StructuralElement se = (StructuralElement) pe;
			List<ProductElement> children = se.getChildren();
			for (ProductElement child : children)
			{
				getDuSolutionsEffectivityGroupsIds(child, egIds);
			}
		}

		if (pe instanceof DUSolution){
			String egId = getSolutionEffectivityGroupId(pe.getIdentifier(), (Invariant)((DUSolution) pe).getParent(),false);
			if (!egIds.contains(egId))
			{
				egIds.add(egId);
			}
		}
	}


	/**
	 * Return the list of effectivity group identifiers associated with all DUSolution registered in the element
	 * @param pe the product element
	 * @return if one or more group, return a string value like group1, group2, etc, otherwise "all"
	 */
	private String getStructuralElementEffectivity(ProductElement pe){

		// Example: solutions in groups EG1, EG2 and EG1 give "EG1,EG2". No DU solution, or a null
		// element, gives "all".
		List<String> egIds = new ArrayList<String>();
		getDuSolutionsEffectivityGroupsIds(pe, egIds);
		StringBuffer eg = new StringBuffer();

		for(int i=0; i<egIds.size(); i++){
			eg.append(egIds.get(i));
			if (i<egIds.size()-1){
				eg.append(",");
			}
		}

		return (eg.toString() == null || eg.toString().isEmpty() ? "all" : eg.toString());
	}

	/**
	 * Return the instance of the IListAutoServices
	 * @return IListAutoServices
	 * @throws PublisherException
	 */
	protected IListAutoServices getListAutoServiceInstance() throws PublisherException
	{
		IListAutoServices listAutoService=null;
		// The "v10_0" services are created whatever the DTD version.
		listAutoService=new ListAutoServicesFactory().newListAutoServices("v10_0");
		return listAutoService;
	}


	/**
	 * Gets the listAutoServices
	 * @return the listAutoServices
	 */
	protected AbstractListAutoServices getListAutoServices()
	{
		return listAutoServices;
	}


	/**
	 * get the change code for a LOM item
	 * @param lomItem the lom item
	 * @return String the change code
	 */
	protected String getLOMItemChgCode(LomItem lomItem)
	{
		String chgCode="";
		boolean found=false;
		List<RevMark> revisions = lomItem.getRevisions();
		Iterator<RevMark> revisionIterator = revisions.iterator();
		// The change code of the first revision targeting "lom-item", or "" when there is none.
		while (revisionIterator.hasNext() && !found) {
			RevMark revmark = (RevMark) revisionIterator.next();
			if ("lom-item".equals(revmark.getTargetElementName())) {
				chgCode=revmark.getChg();
				found=true;
			}
		}
		return chgCode;
	}


	/**
	 * Service that returns the groupIdentifier (invariant or transverse) corresponding to the SUCCEEDING solution identifier
	 * (and not the IR solution id !!!)
	 * @param solutionId DITA solution identifier
	 * @param invariant invariant holding the solutions
	 * @param isExternalizedInv whether the identifier before substitution is to be used
	 * @return the effectivity group identifier
	 */
	protected String getSolutionEffectivityGroupId(String solutionId, Invariant invariant,boolean isExternalizedInv)
	{
		ExtensionLoader loader = ExtensionLoader.getInstance();
		String effectivityGroupId=null;
		int solCount=0;
		// Every child of the invariant must be an ISolution. solCount is the 1-based position of
		// the child and is used as the group index for WO effectivity manuals. The loop does not
		// stop on a match, so the last matching child decides. The result is null when no child
		// matches.
		for (Iterator iter = invariant.getChildren().iterator(); iter.hasNext();)
         {
	         ISolution solution = (ISolution)iter.next();
	         solCount++;
	         String ident = null;
			 // For externalized invariants the identifier before substitution is compared first.
			 // It falls back to the plain identifier when that is null.
			 if(isExternalizedInv)
		     { 
			// not the IR solution ID : we consider the succeeding ID contained in the DU metadata
			 ident = loader.getSolutionExtension(solution).getIdentifierBeforeSubstitution();
		     }
			if (ident == null){
				ident = solution.getIdentifier();
			}
	         if (ident.equals(solutionId))
	         {
	        	
	        	 // the similar solutionId can share multiple effectivity group in WO based configuration which is acceptable so need to overwrite the effectivity group
	        	 if (effectivityService.isWOEffectivityManual()) {
	 				effectivityGroupId = effectivityService.getEffectivityGroup(solCount).getIdentifier();
	        	 }else {
	        		 effectivityGroupId = effectivityService.getEffectivityGroup(solution).getIdentifier();
	        	 }
	        	 
	         }
         }
		return effectivityGroupId;
	}


	/**
	* Return the thesaurus loaded from the inputstream
	* @param inthesaurus inputStream for the thesaurus
	* @param path required to load the metadatetions xml files
	* @return IThesaurus thesaurus
	*/
	protected IThesaurus getThesaurus(InputStream inthesaurus, String path) {
		IThesaurusReader thesaurusReader = new ThesaurusReaderImpl();
		IThesaurus thesaurus=null;
		try
		{
			thesaurus = thesaurusReader.read(inthesaurus, path);
		}
		catch (Exception e)
		{
			if (PublisherLogger.isLoggable(4))
			{
				String message="-- PublisherImpl: thesaurus file not found or corrupted."+e.getMessage();
				PublisherLogger.log(message, 4);
			}
			ErrorManager.getInstance().getErrorHandler().processError(1);
		}
		return thesaurus;
	}


	/**
	 * Load the thesaurus from thesaurusPath
	 * @param thesaurusPath to load the thesaurus
	 * @return IThesaurus thesaurus loaded
	 */
	protected IThesaurus getThesaurus(String thesaurusPath) {
		IThesaurus thesaurus=null;
		InputStream inthesaurus = null;
		try {
			// Either separator is accepted. Example: "conf/th/thes.xml" gives base path "conf/th".
			// A path without a separator makes substring throw, and that is rethrown as a
			// RuntimeException.
			int index =  Math.max(thesaurusPath.lastIndexOf("/"), thesaurusPath.lastIndexOf("\\"));
			final String basePath = thesaurusPath.substring(0, index);
			inthesaurus = new FileInputStream(thesaurusPath);
			thesaurus = getThesaurus(inthesaurus, new File(basePath).getCanonicalPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// The stream is closed whether reading succeeded or failed.
			IOUtils.closeQuietly(inthesaurus);
		}
		return thesaurus;
	}


	/**
	 * gets the revision change code for the TR part of the DU solution
	 * @param duSolution
	 * @return String the change code, or "R" if not found
	 */
	protected String getTrContentRevCode(DUSolution duSolution)
	{
		String revCode="";
		List<RevMark> revisions = duSolution.getRevisions();
		boolean found=false;
		Iterator<RevMark> revisionIterator = revisions.iterator();
		while (revisionIterator.hasNext() && !found) {
			RevMark revmark = (RevMark) revisionIterator.next();
			// The first "prod-orig" revision decides. Only an empty result becomes "R", and a null
			// change code is returned as is.
			if ("prod-orig".equals(revmark.getRevOrigin())) {
				revCode=revmark.getChg();
				found=true;
			}
		}
		if ("".equals(revCode))
		{
			revCode="R";
		}
		return revCode;
	}


	/**
	 * gets the effectivity control revision code for the TR part of the DU solution
	 * @param duSolution
	 * @return String the effecticity control revision code or an empty string if not found
	 */
	protected String getTrEffectivityRevCode(DUSolution duSolution)
	{
		String revCode="";
		
		List<RevMark> revisions = duSolution.getRevisions();
		boolean found=false;
		Iterator<RevMark> revisionIterator = revisions.iterator();
		// The loop does not stop early, so the last "effect-rev" revision decides. The result is
		// "" when there is none.
		while (revisionIterator.hasNext() ) {
			RevMark revmark = (RevMark) revisionIterator.next();
			
			if ("effect-rev".equals(revmark.getRevType())) {
				// get the effect-rev change code
				revCode=revmark.getChg();
			}
		}
		return revCode;
	}
}
