package com.briviza.ops.qp.service.publisher;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.qp.domain.manual.impl.OpsLibraryPublisherFolderImpl;
import com.briviza.ops.qp.service.publisher.service.IPublisherService;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.error.ErrorManager;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import org.apache.commons.lang3.StringUtils;

public class PublisherImpl implements IPublisher {
	/**
	 * StringUtils.split treats every character of this string as a separator on its own and merges
	 * runs of them. So no key field may contain any of these characters or be empty, or the later
	 * fields shift to the wrong index.
	 */
	private static String separator_value = "\u00ef\u00bf\u00bd"; //$NON-NLS-1$
	
	
	/** aircraft program */
	protected String aircraftProgram = ""; //$NON-NLS-1$
	/** manual name */
	protected String manualName = ""; //$NON-NLS-1$
	protected String outputMtdFileExtension;
	
	protected IPublisherService publisherService;
	
	
	/** 
	 * Creation of the folder for each modification/inspection
	 * 
	 * @param existingFfolder List of all the existing folders in the OPS Library
	 * @param solutionCCBMap Map of solutions which are arranged by ccb effectivity, aircraft program and manual name
	 */
	protected void publishFolderCCB(Collection existingFfolder, SortedMap<String, List<String>> solutionCCBMap) {
		// One pass over the keys in map order; the variables below carry the open folder and the
		// open item from key to key.
		List mtdList = new ArrayList(); 
		Set<TopicImpl> topics = new LinkedHashSet<TopicImpl>();
		IReference reference = null;	
		IReference referenceNewView = null;
		OpsLibraryPublisherFolderImpl folderCcb = new OpsLibraryPublisherFolderImpl();
		ItemImpl item = new ItemImpl();
		boolean foundFolder = false;
		boolean foundItem = false;
		boolean isapro = false;
		
		
	
		// With no existing folders nothing is published. The message is logged if level 3 is
		// loggable, and error 2 is raised.
		if (existingFfolder.size() == 0) {
			// Folder CCB does not exist
			if (PublisherLogger.isLoggable(3)) {
				// Information for the users
				PublisherLogger.log(MessageFormat.format("##--   Publisher: Error folder CCB is not found", new Object[]{}), 3); //$NON-NLS-1$ 
			}
			// Error management
			ErrorManager.getInstance().getErrorHandler().processError(2);
		} else {
			
			String mtdName=""; //$NON-NLS-1$
			int i = 0;
			int j = 0;
			
			// Get the ccb keys ( ccb name/invariant code/ccb effectivity code )
			Set<String> ccbsId = solutionCCBMap.keySet();
			// initialization with empty value the folderName and the invariant code
			String lastfolder = ""; //$NON-NLS-1$
			String lastInvariant = ""; //$NON-NLS-1$
			String folderCcbName = ""; //$NON-NLS-1$
			String invTitle = ""; //$NON-NLS-1$
			String solutionTitle = ""; //$NON-NLS-1$
			
			List elements = new ArrayList();
			
			Collection existElt = new ArrayList();
			existElt.addAll(existingFfolder);
			
			
			// For each ccb key and while there are still items in the iterator
			for (Iterator<String> iter = ccbsId.iterator(); iter.hasNext();) {
				// Get the ccb key which represents a folder name, an invariant and an effectivity
				String ccbId = iter.next();
				// The key must split into at least five fields: folder name, invariant code,
				// effectivity group, solution title, invariant title. Fewer fields throw
				// ArrayIndexOutOfBoundsException. With the folder name first, SortedMap order
				// normally keeps the keys of one folder together, which the folder switch below
				// relies on.
				String[] ccbIds = StringUtils.split(ccbId, separator_value);
				// Get the folder name like the expected generic name in the OPS Library
				folderCcbName = ccbIds[0];
				// Get the ccb effectivity code (ALL, C14, ...)
				String effectivityGroupId = ccbIds[2];
				// Create the folder invariant
				String invariantId = manualName + '_' + aircraftProgram + '_' + ccbIds[1];
				// Get the invariant and solution titles
				invTitle = ccbIds[4];
				solutionTitle = ccbIds[3];

				// If the folder name is different than the previous, switch to the new folder
				if (!lastfolder.equals(folderCcbName)) {
					//Save and close the existing folder
					if (!"".equals(lastInvariant)&& !foundItem){ 
						
						// The pending new item is flushed before setElements, so it lands in the
						// folder being closed, not in the next one.
						item.setTopics(topics);
						
						if( isapro ){
							elements.add(0, item);
							isapro = false;
						}
						else {
							elements.add(item);
						}
					} 
					// lastfolder is empty only before the first folder. A null folder means the
					// previous name was not found, so nothing is written back.
					if(!"".equals(lastfolder) && null != folderCcb ){ 
						folderCcb.setElements(elements);
					}
					
					//Identify the OpsFolder
					folderCcb = publisherService.searchPackageFolder(folderCcbName, existElt);
					
					// On null, elements still holds the previous folder's list, but foundFolder
					// false keeps every key of this folder from adding to it.
					if(null == folderCcb ){ // "The folder CCB is not found")
						foundFolder = false;

					} else { 
						//If the current folder exists, its elements are reused
						elements = folderCcb.getManualElements();
						foundFolder = true;
					}
					// Reset so the first invariant of the new folder always opens a new item, even
					// when it equals the last invariant of the previous folder.
					lastInvariant="";
					lastfolder = folderCcbName;
				} 

				if (!foundFolder) {
					// Folder CCB does not exist
					if (PublisherLogger.isLoggable(4)) {
						// not to display the program in error message
						folderCcbName = folderCcbName.split(" ")[0];
						PublisherLogger.log(MessageFormat.format("Folder CCB {0} is not found", new Object[]{folderCcbName}), 4); //$NON-NLS-1$ 
					}
				} else { 
						// Consecutive keys with the same invariant but another effectivity add
						// topics to the same item, each with its own effectivity group. A new
						// invariant first closes the pending item.
						if(!lastInvariant.equals(invariantId)) {
							// Save and close the existing item
							if (! "".equals(lastInvariant) && !foundItem) {
								item.setTopics(topics);
								if( isapro ){
									elements.add(0, item);
									isapro = false;
								}
									else {
										elements.add(item);
									}
							}
							
							foundItem = false;
							// Search the items of the OPS Library folder
							// we try to find the item of the OPS Library folder which concerns ccb
							if (foundFolder) {
								for (Iterator iter2 = folderCcb.getManualElements().iterator(); iter2.hasNext() && !foundItem;) {
								    Object object = iter2.next();
								    
								    if(object instanceof IItem){
										IItem existItem = (IItem) object;
										// If the item already exists
										if (existItem.getKey().equals(invariantId)) {																					
											// An existing item whose key equals the invariant id
											// marks the invariant as present. Its keys then add no
											// topics until the invariant changes.
											foundItem = true;
										}
									}
								} 
							}

							if (!foundItem) {
								item = new ItemImpl();
								// j here and i for topics are never reset within one call, so keys
								// stay distinct across all folders of the call:
								// ITEM_CCB_<manual>_<program>_0, then _1, and so on. A new call
								// starts again at 0.
								item.setKey("ITEM_CCB_" + manualName + '_' + aircraftProgram + '_' + j); //$NON-NLS-1$
								item.setKeyNewView("ITEM_CCB_" + manualName + '_' + aircraftProgram + '_' + j); //$NON-NLS-1$
								item.setTitle(invTitle);
								j++;
								topics = new LinkedHashSet<TopicImpl>();	
							} 
							
							lastInvariant = invariantId;
						}

						if (!foundItem) {
							// Get the MTD list from the can be linked package for this the invariant code
							mtdList = solutionCCBMap.get(ccbId);

							// For others all absolutes files
							for (Iterator iter1 = mtdList.iterator(); iter1.hasNext();) { 
								mtdName = (String) iter1.next();
								
								// If the extention is css.xxx
								if (mtdName.endsWith("_css." + outputMtdFileExtension.substring(1) ) ){ //$NON-NLS-1$
									referenceNewView = createDuReference(mtdName);
									// The fixed cuts assume a dot plus three characters. With
									// extension ".ext", "a_css.ext" minus 8 characters is "a",
									// giving "a.ext", and "a.ext" minus 4 is "a", giving
									// "a_css.ext". Names shorter than the cut throw
									// StringIndexOutOfBoundsException.
									reference = createDuReference(mtdName.substring(0, (mtdName.length() - 8)) + outputMtdFileExtension);
								} 
								else{//The extension is *.xxx 
									reference = createDuReference(mtdName);
									referenceNewView = createDuReference(mtdName.substring(0, (mtdName.length() - 4)) + "_css." + outputMtdFileExtension.substring(1)); //$NON-NLS-1$
								}
								
								TopicImpl topic = new TopicImpl();
								topic.setKey("TOPIC_CCB_" + manualName + '_' + aircraftProgram + '_' +i); //$NON-NLS-1$
								topic.setKeyNewView("TOPIC_CCB_" + manualName + '_' + aircraftProgram + '_' +i);//$NON-NLS-1$
								topic.setTitle(solutionTitle);
								topic.setEffectivityGroupId(effectivityGroupId);
								topic.setReference(reference);
								topic.setReferenceNewView(referenceNewView);
								topics.add(topic);
								i++;			
							}
						}
				}
				}
			
		
				/*****************Save last elements CCB**************/
		
				//Save and close the existing folder
				if (!"".equals(lastInvariant)&& !foundItem){ 
					// The last pending item and folder are written only here, since no folder
					// switch follows the final key.
					item.setTopics(topics);
					
					if( isapro ){
						elements.add(0, item);
						isapro = false;
					}
					else {
						elements.add(item);
					}
				} 
				if(!"".equals(lastfolder) && null != folderCcb ){ 
					folderCcb.setElements(elements);
				}
			
		}
	}

	/** 
	 * Creation of the folder for each modification/inspection
	 * 
	 * @param existingFfolder List of all the existing folder in the OPS Library
	 * @param solutionFCBULMap Map of solutions which are arranged by fcbul effectivity, aircraft program and manual name
	 */
	protected void publishFolderFCBUL(Collection existingFfolder, SortedMap<String, List<String>> solutionFCBULMap) {
	
		List mtdList = new ArrayList(); 
		Set<TopicImpl> topics = new LinkedHashSet<TopicImpl>();
		IReference reference=null;	
		IReference referenceNewView=null;	
		OpsLibraryPublisherFolderImpl folderFcbul = new OpsLibraryPublisherFolderImpl();
		ItemImpl item = new ItemImpl();
		boolean foundFolder = false;
		boolean foundItem = false;
		boolean isapro = false;

		
		if (existingFfolder.size() == 0) {
			// Folder FCBUL does not exist
			if (PublisherLogger.isLoggable(3)) {
				// Information for the users
				PublisherLogger.log(MessageFormat.format("##--   Publisher: Error folder FCBUL is not found", new Object[]{}), 3); //$NON-NLS-1$ 
			}
			// Error management
			ErrorManager.getInstance().getErrorHandler().processError(2);
		} else {
			
			String mtdName=""; //$NON-NLS-1$
			int i = 0;
			int j = 0;
			
			// Get the FCBUL keys ( fcbul name/invariant code/fcbul effectivity code )
			Set<String> fCBULsId = solutionFCBULMap.keySet();
			// initialization with empty value the folderName and the invariant code
			String lastfolder = ""; //$NON-NLS-1$
			String lastInvariant = ""; //$NON-NLS-1$
			String folderFcbulName = ""; //$NON-NLS-1$
			String invTitle = ""; //$NON-NLS-1$
			String solutionTitle = ""; //$NON-NLS-1$
			
			List elements = new ArrayList();	

			Collection existElt = new ArrayList();
			existElt.addAll(existingFfolder);

				// For each fcbul key and while there are still items in the iterator
			for (Iterator<String> iter = fCBULsId.iterator(); iter.hasNext();) {

				// Get the fcbul key which represents a folder name, an invariant and an effectivity
				String fcbulId = iter.next();
				// Same five-field key layout as in publishFolderCCB.
				String[] fcbulIds = StringUtils.split(fcbulId, separator_value);
				// Get the folder name like the expected generic name in the OPS Library
				folderFcbulName = fcbulIds[0];
				// Get the fcbul effectivity code (ALL, C14, ...)
				String effectivityGroupId = fcbulIds[2];
				// Create the folder invariant
				String invariantId = manualName + '_' + aircraftProgram + '_' + fcbulIds[1] ;
				// Get the invariant and solution titles
				invTitle = fcbulIds[4];
				solutionTitle = fcbulIds[3];
				
				// If the folder name is different than the previous, switch to the new folder
				if (!lastfolder.equals(folderFcbulName)) {
					
					//Save and close the existing folder
					if (!"".equals(lastInvariant)&& !foundItem){ 
						
						item.setTopics(topics);
						
					if( isapro ){
						elements.add(0, item);
						isapro = false;
					}
						else {
							elements.add(item);
						}
						
					} 
					if(!"".equals(lastfolder) && null != folderFcbul ){ 
						folderFcbul.setElements(elements);
					}
					//Identify the OpsFolder
					folderFcbul = publisherService.searchPackageFolder(folderFcbulName, existElt);

					if(null == folderFcbul ){ // "The folder FCBUL is not found")
						foundFolder = false;

					} else { 										
						elements = folderFcbul.getManualElements();
						foundFolder = true;
					}					

					lastInvariant="";
					lastfolder = folderFcbulName;
				} 

				if (!foundFolder) {
					// Folder FCBUL does not exist
					if (PublisherLogger.isLoggable(4)) {
						// not to display the program in error message
						folderFcbulName = folderFcbulName.split(" ")[0];
						PublisherLogger.log(MessageFormat.format("Folder FCBUL {0} is not found", new Object[]{folderFcbulName}), 4); //$NON-NLS-1$ 
					}
				} else { 
					if(!lastInvariant.equals(invariantId)) {
						// Save and close the existing item
						if (! "".equals(lastInvariant) && !foundItem) {
							item.setTopics(topics);	
							if( isapro ){
								elements.add(0, item);
								isapro = false;
							}
							else {
								elements.add(item);
							}
						}
					
						foundItem = false;
						// Search the items of the OPS Library folder
						// we try to find the item of the OPS Library folder which concerns fcbul
						if (foundFolder) {
							for (Iterator iter2 = folderFcbul.getManualElements().iterator(); iter2.hasNext() && !foundItem;) {
							    Object object = iter2.next();
							    
							    if(object instanceof IItem){
									IItem existItem = (IItem) object;
									// If the item already exists
									if (existItem.getKey().equals(invariantId)) {																		
										foundItem = true;
									}
								}
							} 
						}

						if (!foundItem) {
							item = new ItemImpl();
							// Same call-wide numbering as in publishFolderCCB, with the FCBUL
							// prefix.
							item.setKey("ITEM_FCBUL_" + manualName + '_' + aircraftProgram + '_' + j); //$NON-NLS-1$
							item.setKeyNewView("ITEM_FCBUL_" + manualName + '_' + aircraftProgram + '_' + j); //$NON-NLS-1$
							item.setTitle(invTitle);							
							j++;
							topics = new LinkedHashSet<TopicImpl>();
						} 
						lastInvariant = invariantId;

					}

						if (!foundItem) {
							// Get the MTD list from the can be linked package for this the invariant code
							mtdList = solutionFCBULMap.get(fcbulId);
							// For others all absolutes files
							for (Iterator iter1 = mtdList.iterator(); iter1.hasNext();) { 
								mtdName = (String) iter1.next();
								// If the extention is css.xxx
								if (mtdName.endsWith("_css." + outputMtdFileExtension.substring(1)) ){ //$NON-NLS-1$
									// we create a reference for the current mtd
									referenceNewView = createDuReference(mtdName);
									// Same fixed cuts as in publishFolderCCB: a dot plus three
									// characters.
									reference = createDuReference(mtdName.substring(0, (mtdName.length() - 8)) + outputMtdFileExtension);
								} 
								else{ //The extension is *.xxx 
									reference = createDuReference(mtdName);
									referenceNewView = createDuReference(mtdName.substring(0, (mtdName.length() - 4)) + "_css." + outputMtdFileExtension.substring(1)); //$NON-NLS-1$
								}
								
								TopicImpl topic = new TopicImpl();
								topic.setKey("TOPIC_FCBUL_" + manualName + '_' + aircraftProgram + '_' + i); //$NON-NLS-1$
								topic.setKeyNewView("TOPIC_FCBUL_" + manualName + '_' + aircraftProgram + '_' + i); //$NON-NLS-1$
								topic.setTitle(solutionTitle);
								topic.setEffectivityGroupId(effectivityGroupId);
								topic.setReference(reference);
								topic.setReferenceNewView(referenceNewView);
								topics.add(topic);
								i++;
							}
						}
				}
			}
		
			/*****************Save last  elements FCBUL **************/
		
			//Save and close the existing folder
			if (!"".equals(lastInvariant)&& !foundItem){ 
				// The last pending item and folder are written only here.
				item.setTopics(topics);
				if( isapro ){
					elements.add(0, item);
					isapro = false;
				}
				else {
					elements.add(item);
				}
			} 
			if(!"".equals(lastfolder) && null != folderFcbul ){ 
				folderFcbul.setElements(elements);
			}
			
			}
	}
	
	/** 
	 * Creation of the OEB folder items
	 * 
	 * @param existingFfolder List of all the existing folders in the OPS Library
	 * @param solutionOEBMap Map of solutions which are arranged by oeb effectivity, aircraft program and manual name
	 */
	protected void publishFolderOEB(Collection existingFfolder, SortedMap<String, List<String>> solutionOEBMap) {
		List mtdList = new ArrayList(); 
		Set<TopicImpl> topics = new LinkedHashSet<TopicImpl>();
		IReference reference=null;	
		IReference referenceNewView=null;

		OpsLibraryPublisherFolderImpl folderOeb = new OpsLibraryPublisherFolderImpl();
		ItemImpl item = new ItemImpl();
		boolean foundFolder = false;
		boolean foundItem = false;
		boolean isapro = false;
		
		
		if (existingFfolder.size() == 0) {
			// Folder OEB does not exist
			if (PublisherLogger.isLoggable(3)) {
				// Information for the users
				PublisherLogger.log(MessageFormat.format("##--   Publisher: Error folder OEB is not found", new Object[]{}), 3); //$NON-NLS-1$ 
			}
			// Error management
			ErrorManager.getInstance().getErrorHandler().processError(2);
		
		} else {
	
			String mtdName=""; //$NON-NLS-1$
			int i = 0;
			int j = 0;

			// Get the OEB keys ( oeb name/invariant code/oeb effectivity code )
			Set<String> oEBsId = solutionOEBMap.keySet();
			// initialization with empty value the folderName and the invariant code
			String lastfolder = ""; //$NON-NLS-1$
			String lastInvariant = ""; //$NON-NLS-1$
			String folderOebName = ""; //$NON-NLS-1$
			String invTitle = ""; //$NON-NLS-1$
			String solutionTitle = ""; //$NON-NLS-1$
			String packImportance = ""; //$NON-NLS-1$
			
			List elements = new ArrayList();	

			Collection existElt = new ArrayList();
			existElt.addAll(existingFfolder);

			// For each oeb key and while there are still items in the iterator
			for (Iterator<String> iter = oEBsId.iterator(); iter.hasNext();) {

				// Get the oeb key which represents a folder name, an invariant and an effectivity
				String oebId = iter.next();
				// Same layout as the CCB keys plus a sixth field holding the pack importance, so
				// an OEB key needs at least six fields.
				String[] oebIds = StringUtils.split(oebId, separator_value);
				// Get the folder name like the expected generic name in the OPS Library
				folderOebName = oebIds[0];
				// Get the oeb effectivity code (ALL, C14, ...)
				String effectivityGroupId = oebIds[2];
				// Create the folder invariant
				String invariantId = manualName + '_' + aircraftProgram + '_' + oebIds[1];
				// Get the invariant and solution titles and the pack importance
				invTitle = oebIds[4];
				solutionTitle = oebIds[3];
				packImportance = oebIds[5];
				
				
				// If the folder name is different than the previous, switch to the new folder
				if (!lastfolder.equals(folderOebName)) {

					// Save and close the existing folder
					if (!"".equals(lastInvariant)&& !foundItem){ 

						item.setTopics(topics);
						
						if( isapro ){
							elements.add(0, item);
							isapro = false;
						}
						
							else {
								elements.add(item);
							}
						}
					
					
					if(!"".equals(lastfolder) && null != folderOeb ){ 						
					
						folderOeb.setElements(elements);
					}
					
					// The first item of a folder without elements is put at the head of the list
					isapro = true;
					
					//Identify the OpsFolder
					folderOeb = publisherService.searchPackageFolder(folderOebName, existElt);
					
					if(null == folderOeb ){ // "The folder OEB is not found")
						foundFolder = false;
					} 
					else { 

						// Set once per folder, from the key that opens it. "red" gives 1, "white"
						// gives 2 and anything else 0; the comparison is case sensitive.
						if (packImportance == null) {
							folderOeb.setPackImportance(0);
						} else if ("red".equals(packImportance)) { //$NON-NLS-1$
							folderOeb.setPackImportance(1);
						} else if ("white".equals(packImportance)) { //$NON-NLS-1$
							folderOeb.setPackImportance(2);
							// no importance
						} else {
							folderOeb.setPackImportance(0);
						}

						elements = folderOeb.getManualElements();

						// If the current folder already has elements, the new item is appended
						if( elements.size() > 0 ){
							// A folder that already has elements gets new items appended. Only in
							// an empty folder does the first new item go to the head of the list.
							isapro = false;
						}
						
						foundFolder = true;
					}
					
					lastInvariant="";
					lastfolder = folderOebName;
				} 


				if (!foundFolder) {
					// Folder OEB does not exist
					if (PublisherLogger.isLoggable(4)) {
						// not to display the program in error message
						folderOebName = folderOebName.split(" ")[0];
						PublisherLogger.log(MessageFormat.format("Folder OEB {0} is not found", new Object[]{folderOebName}), 4); //$NON-NLS-1$ 
					}
				} else { 
	
					if(!lastInvariant.equals(invariantId)) {
				
						//Save and close the existing item
						if (!"".equals(lastInvariant)&& !foundItem){ 
							item.setTopics(topics);
					
							
							// isapro stays true only until the first new item of an empty folder
							// is placed.
							if( isapro ){
							
									elements.add(0, item);
									isapro = false;
								}
								else {
									elements.add(item);
								}
							}
					
						foundItem = false;
						// Search the items of the OPS Library folder
						// we try to find the item of the OPS Library folder which concerns oeb
						if (foundFolder) {
							for (Iterator iter2 = folderOeb.getManualElements().iterator(); iter2.hasNext() && !foundItem;) {
							    Object object = iter2.next();
							    
							    if(object instanceof IItem){
									IItem existItem = (IItem) object;
									// If the item already exists
									if (existItem.getKey().equals(invariantId)) {
										foundItem = true;
									}
								}
							} 
						}
						
						if (!foundItem) {
							item = new ItemImpl();
							// Same call-wide numbering as in publishFolderCCB, with the OEB
							// prefix.
							item.setKey("ITEM_OEB_" + manualName + '_' + aircraftProgram + '_' + j); //$NON-NLS-1$
							item.setKeyNewView("ITEM_OEB_" + manualName + '_' + aircraftProgram + '_' + j); //$NON-NLS-1$
							item.setTitle(invTitle);
							j++;
							topics = new LinkedHashSet<TopicImpl>();
						} 
						lastInvariant = invariantId;
					}
					
					if (!foundItem) {
						//Get the other MTD list for the invariant code
						mtdList = solutionOEBMap.get(oebId);

						for (Iterator iter1 = mtdList.iterator(); iter1.hasNext();) { 
							mtdName = (String) iter1.next();
							// Get the current MTD is a CSS or not
							// If the extension is css.xxx
							if (mtdName.endsWith("_css." + outputMtdFileExtension.substring(1)) ){ //$NON-NLS-1$
								referenceNewView = createDuReference(mtdName);
								// Same fixed cuts as in publishFolderCCB: a dot plus three
								// characters.
								reference = createDuReference(mtdName.substring(0, (mtdName.length() - 8)) + outputMtdFileExtension);
								
							} else{ //The extension is *.xxx 
								reference = createDuReference(mtdName);
								referenceNewView = createDuReference(mtdName.substring(0, (mtdName.length() - 4)) + "_css." + outputMtdFileExtension.substring(1)); //$NON-NLS-1$
							}
							TopicImpl topic = new TopicImpl();
							topic.setKey("TOPIC_OEB_" + manualName + '_' + aircraftProgram + '_' +i); //$NON-NLS-1$
							topic.setKeyNewView("TOPIC_OEB_" + manualName + '_' + aircraftProgram + '_' +i); //$NON-NLS-1$
							topic.setTitle(solutionTitle);
							topic.setEffectivityGroupId(effectivityGroupId);
							topic.setReference(reference);
							topic.setReferenceNewView(referenceNewView);
							topics.add(topic);
							i++;		
						}						
					}		
			}
		}	
	
		/***************** Save last OEB elements **************/
	
		// Save and close the existing folder
		if (!"".equals(lastInvariant)&& !foundItem){ 
			// The last pending item and folder are written only here.
			item.setTopics(topics);
				
			if( isapro ){
    			
				elements.add(0, item);
				isapro = false;
			}
			else  {
				elements.add(item);
			}
		
		} 
		
		if(!"".equals(lastfolder) && null != folderOeb ){ 
			folderOeb.setElements(elements);
		}
	
		}
	}
	
	/**
	 * Holds a solution together with its effectivity group and a withoutLink flag.
	 */
	private class DUSolutionWrapper {
		
		protected ISolution solution;
		
		protected boolean withoutLink;
		
		protected IEffectivityGroup effGroup;
		
		public DUSolutionWrapper(ISolution solution, boolean withoutLink, IEffectivityGroup effGroup) {
			this.solution = solution;
			this.withoutLink = withoutLink;
			this.effGroup = effGroup;
		}
	}
	

}
