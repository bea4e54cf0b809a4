/*
 * Builds and writes two automatic-list outputs for a manual, the Purpose OEB file and the SOH
 * file, either for the dynamic view or for one static effectivity group, and adds a TopicImpl that
 * references the matching MTD file. For the SOH, publishSOHXHTML walks the SOH targets of the
 * requested type, decides per target whether it is published and which effectivity group string it
 * carries, and turns each highlight content into a RevHighlight holding RevDescWrapper entries.
 * Highlights are then merged by SOH key, merged again by localization key in filterDuplicates, and
 * checked for repeated content by handleNewHl, whose two maps keyed by generateKey are shared with
 * isAlreadyExistingContent. Each kept highlight gets a position path from getPSLParentList and
 * sortSOH, and the list is sorted on it and handed with the per-key counts to the SOH writer.
 * Output paths, layer mode, effectivity groups and services come from inherited fields.
 */
package com.briviza.ops.qp.service.publisher.automaticlist;

import com.briviza.ops.common.io.RevmarkUtils;
import com.briviza.ops.ct.shared.domain.effectivity.impl.AircraftImpl;
import com.briviza.ops.ct.shared.domain.effectivity.impl.EffectivityGroupImpl;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.formatter.XSLTUtils;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.DuRef;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.IDispatchItem;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.IProductElement;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.IStructuralElement;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.LomItem;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.StructuralElement;
import com.briviza.ops.fosp.shared.domain.revision.Automatic;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.HlEffect;
import com.briviza.ops.fosp.shared.domain.revision.Item;
import com.briviza.ops.fosp.shared.domain.revision.ParaHl;
import com.briviza.ops.fosp.shared.domain.revision.RevDesc;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.fosp.shared.domain.revision.UnList;
import com.briviza.ops.qp.domain.automaticlist.element.IRevHighlight;
import com.briviza.ops.qp.domain.automaticlist.element.impl.RevHighlight;
import com.briviza.ops.qp.domain.automaticlist.impl.PurposeOEBImpl;
import com.briviza.ops.qp.domain.automaticlist.impl.SummaryOfHighlightsImpl;
import com.briviza.ops.qp.domain.automaticlist.target.IListAutoTarget;
import com.briviza.ops.qp.domain.automaticlist.target.ISOHTarget;
import com.briviza.ops.qp.io.automaticlist.IPurposeOEBWriter;
import com.briviza.ops.qp.io.automaticlist.ISummaryOfHighlightsWriter;
import com.briviza.ops.qp.io.automaticlist.impl.PurposeOEBWriterImpl;
import com.briviza.ops.qp.io.automaticlist.impl.SummaryOfHighlightsWriterImpl;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import com.briviza.ops.qp.service.publisher.PublisherException;
import com.briviza.ops.qp.service.publisher.PublisherImpl;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import com.briviza.ops.shared.reporting.ITrace;
import com.briviza.ops.shared.error.IErrorHandler;

/** 
 * Class providing services to publish target files of automatic list.
 */
public class ListAutoServicesImpl extends AbstractListAutoServices {
    
    /**
     * Pairs one revision description with the flags of the highlight it came from. Every content
     * comparison, merge and duplicate check below works on collections of these wrappers, and the
     * enclosing class reads the fields directly rather than through the getters. There are no
     * setters, so the constructor's values stay fixed.
     */
    public class RevDescWrapper {
    	
    	private RevDesc revDesc;

    	/**
    	 * True when the source highlight is of authoring type and its hlid is not "None". Once any
    	 * wrapper under an SOH key has it set, the SOH-key merge in publishSOHXHTML drops the
    	 * wrappers of that key that lack it.
    	 */
    	private boolean authoring;
    	
    	/**
    	 * Set only for authoring-type highlights whose authoring type is "major"; merges copy it
    	 * unchanged.
    	 */
    	private boolean major;
    	
    	/**
    	 * Hlid of the source highlight, copied into each rebuilt wrapper during merging.
    	 */
    	private String hlId;
    	
    	/**
    	 * Stores the four values as given, with no null checks; the same RevDesc object can end up
    	 * in several wrappers when descriptions are merged.
    	 */
    	public RevDescWrapper(RevDesc revDesc, boolean authoring, 
    			boolean major, String hlId) {
    		this.revDesc = revDesc;
    		this.authoring = authoring;
    		this.major = major;
    		this.hlId = hlId;
    	}

		public RevDesc getRevDesc() {
			return revDesc;
		}

		public boolean isAuthoring() {
			return authoring;
		}

		public boolean isMajor() {
			return major;
		}

		public String getHlId() {
			return hlId;
		}
    	
    }

	/**
     * Default Constructor.
     */
    public ListAutoServicesImpl() {	
    	// Relies entirely on the superclass default constructor for the inherited paths and flags.
    	super();
    }
    

    
    /**
     * Constructor with parameters.
     * @param outputDataDirectoryParam The root output data path
     * @param outputDataPathParam The output data path
     * @param duContentPathParam The DU content path
     * @param isWOEffectivityParam The value of the flag indicating to publish the DU without effectivity if set to true
     * @param effectivityGroupsParam The list of effectivity group to publish
     * @param inputDirectoryParam The input directory
     * @param documentBuilderParam The document builder
     * @param outputMtdFileExtensionParam The file extension for MTD
     */
    public ListAutoServicesImpl(File outputDataDirectoryParam, String outputDataPathParam, String duContentPathParam, boolean isWOEffectivityParam, Collection effectivityGroupsParam, File inputDirectoryParam, DocumentBuilder documentBuilderParam, String outputMtdFileExtensionParam) { 
        // All eight arguments are passed unchanged to the superclass constructor; this class
        // declares no fields of its own outside the inner wrapper type.
        super(outputDataDirectoryParam, outputDataPathParam, duContentPathParam, isWOEffectivityParam, effectivityGroupsParam, inputDirectoryParam, documentBuilderParam, outputMtdFileExtensionParam);
    }
    
   

    /**
     * Check if the given highlight content is already stored for its localization
     * @param highlightContentsByLocalizationMap The map with current highlight contents
     * @param path The highlight path
     * @param title The highlight title
     * @param keyId The highlight key identifier
     * @param content The highlight content to search
     * @param isDynamic If the topic is dynamic
     * @param effectivityGroups The effectivity groups of the highlight
     * @return True if the particular content exists else false
     */
    private boolean isAlreadyExistingContent(Map<String, List<Collection<RevDescWrapper>>> highlightContentsByLocalizationMap, String path, 
    		 String title, String keyId, Collection<RevDescWrapper> content, 
    		 boolean isDynamic, String effectivityGroups) {
    	
    	// Compares content only with contents stored under the same localization key. Equal
    	// contents at different paths, titles or key ids are therefore both kept, and in dynamic
    	// mode so are equal contents in different effectivity groups. Returns true at the first
    	// stored collection that matches position by position, and false when the key is absent or
    	// nothing matches. Example: with stored [[ParaHl B], [ParaHl A]] and content [ParaHl A],
    	// the first collection differs and the second returns true.
    	String key = generateKey(path, title, keyId, isDynamic, effectivityGroups);
    	
        List<Collection<RevDescWrapper>> listContents = new ArrayList<Collection<RevDescWrapper>>();    	
    	
        // Starts true, so a key that maps to null or to an empty list reports the content as
        // existing. addHighlightContentsByLocalizationMap stores a list only after adding a
        // collection to it, so that case does not come from this class.
        boolean isAlreadyExisting = true;

    	boolean isSameCollection = true;

        if (highlightContentsByLocalizationMap.containsKey(key)) {
        	listContents = highlightContentsByLocalizationMap.get(key);
        	
        	if(listContents != null) {
        		for (Collection<RevDescWrapper> collect : listContents) {
        			
        			// Reset for each stored collection so that a mismatch in an earlier one does
        			// not carry over.
        			isSameCollection = true;
        			// The element-by-element comparison runs only when both sides exist and have
        			// equal size. The two else-if branches below turn a one-sided null or a size
        			// difference into a mismatch.
        			if(collect != null && content != null && collect.size() == content.size()) {
			        		int ind = 0;
				    		for(RevDescWrapper rdw : collect){
				    			// Takes the element of content at the same position as rdw. The
				    			// comparison depends on both collections iterating in a stable
				    			// order, as the ArrayLists built in this class do.
				    			RevDescWrapper contRdw = (RevDescWrapper) content.toArray()[ind];
				    			
				    			// Descriptions other than ParaHl and UnList are not compared at
				    			// all, so two collections that differ only in such elements count
				    			// as equal.
				    			if(rdw.revDesc instanceof ParaHl) {
				    				
				    				// A type mismatch at any position makes the whole collection
				    				// differ and stops its scan.
				    				if(!(contRdw.revDesc instanceof ParaHl)){
				    					isSameCollection = false;
				    					break;
				    				}
				    				ParaHl paraHl  = (ParaHl) rdw.revDesc;
				    				
				    				if(contRdw != null && paraHl != null){
				    					// ParaHl.equals decides paragraph equality.
				    					if(! paraHl.equals((ParaHl)contRdw.revDesc)) {
					    				isSameCollection = false;
					    				break;
					    				}
				    				}
				    				
				    				else {
					    				if((contRdw == null && paraHl != null) || (contRdw != null && paraHl == null)){
					    					isSameCollection = false;
					    					break;
					    				}
					    				
				    				}
									
				    				
				    				
				    			}
				    			else if(rdw.revDesc instanceof UnList) {
				    				
				    				// As with paragraphs, an UnList must face an UnList at the
				    				// same position.
				    				if(!(contRdw.revDesc instanceof UnList)){
				    					isSameCollection = false;
				    					break;
				    				}
				    				
				    				UnList contlist = (UnList)contRdw.revDesc;
				    				UnList unlist = (UnList)rdw.revDesc;
				    				
				    					// If unorder list + is same size
						    				if(contlist != null && unlist != null && unlist.getItemList() != null && contlist.getItemList() != null && contlist.getItemList().size() == unlist.getItemList().size() && isSameCollection) {
						    					
						    					// Items are matched by position within the two
						    					// lists, the same way as the outer collections.
						    					int i = 0;
						    					for(Item item : unlist.getItemList()){
						    						
						    						Item contItem = (Item)contlist.getItemList().toArray()[i];
						    						
						    						// The paragraph lists of two items are walked in
						    						// step only when both exist and have the same size;
						    						// other cases fall to the else branch.
						    						if(item != null && contItem != null && item.getParaHlList() != null && contItem.getParaHlList() != null && item.getParaHlList().size() == contItem.getParaHlList().size() && isSameCollection){
						    							int j = 0;
						    							for(ParaHl para : item.getParaHlList()){
						    								ParaHl contPara = (ParaHl)contItem.getParaHlList().toArray()[j];
						    								
						    								if(para != null && contPara != null){
						    									if(!para.equals(contPara)) {
							    									isSameCollection = false;
							    									break;
							    								}
						    								}
						    								// A null paragraph on one side only is a difference;
						    								// two nulls are treated as equal.
						    								if((contPara == null && para != null) || (contPara != null && para == null)){
						    									isSameCollection = false;
						    									break;
						    								}
						    								
						    								
						    								j++;
						    								
						    							}
						    							
						    						}
						    						else {
						    							// An item or paragraph list present on only one side
						    							// makes the lists differ.
						    							if((item == null && contItem != null || item != null && contItem == null ) ||  (item.getParaHlList() == null && contItem.getParaHlList() != null) ||  (item.getParaHlList() != null && contItem.getParaHlList() == null) ){
							    							isSameCollection = false;
							    							break;
							    						
							    						}
														
						    							if(!isSameCollection) {
						    								break;
						    							}
						    							
						    							// Two existing paragraph lists of different sizes
						    							// also differ.
						    							if(!((item == null && contItem == null) || (item.getParaHlList() == null && contItem.getParaHlList() == null) )){
							    							//Size
							    							if (item != null && contItem  != null && item.getParaHlList() != null && contItem.getParaHlList() != null && (item.getParaHlList().size() != contItem.getParaHlList().size() )){
							    								isSameCollection = false;
							    								break;
							    							}
						    							}
						    							
						    						}
						    						
						    						
						    						i++;
						    						
						    					}
						    					
						    				

				    					}
						    				else {
						    					
						    					// Reached when either list or item list is null or
						    					// the item counts differ. A one-sided null or a
						    					// count difference marks the collection as
						    					// different.
						    					if((contlist == null && unlist != null || contlist != null && unlist == null ) ||  (unlist.getItemList() == null && contlist.getItemList() != null) ||  (unlist.getItemList() != null && contlist.getItemList() == null) ){
					    							isSameCollection = false;
					    							break;
					    						
					    						}
												
					    						if(isSameCollection) {
					    							//Size
					    							if (contlist != null && unlist  != null && unlist.getItemList() != null && contlist.getItemList() != null && (contlist.getItemList().size() != unlist.getItemList().size() )){
					    								isSameCollection = false;
					    								break;
					    							}
					    						}else {
					    							
					    							break;
					    						}
					    						

						    				}
				    					
				    				
				    			}
				    				
				    			
				    			ind++;
				    		}
				    	} else if((collect == null && content != null) || (collect != null && content == null)) {
		    				isSameCollection = false;
		    			}
		    			else if(collect != null && content != null && collect.size() != content.size()) {
	    					isSameCollection = false;
		    			}
        			
        			// The first stored collection that survives every check ends the search with
        			// true.
        			if (isSameCollection) {
        				
	            		isAlreadyExisting = true;
	                    return isAlreadyExisting;
	            		
	            	}
        			
            		// Set after each non-matching collection, so false is returned only after
            		// every stored collection has been tried.
            		isAlreadyExisting = false;
        			
        		}
        		
        	}
        	
        }
        else {
    		// Nothing is stored for this key yet, so the content is new.
    		isAlreadyExisting = false;
    		
    	}
        
		return isAlreadyExisting;
        
    }

    /**
     * Generate hash key to find the corresponding headline
     */
    private String generateKey(String path, String title, String keyId, boolean isDynamic, String effectivityGroups) {
        String key = null;
        // Dynamic keys include the effectivity groups, so one highlight in two groups gets two
        // keys; static keys leave them out. Example: path 21/30, title T, key id X and groups 3
        // give 21/30_T_X_3 when dynamic and 21/30_T_X when static. MessageFormat writes a null
        // argument as the text null. The groups come last after an underscore, which lets the
        // dynamic "all" handling recover them with lastIndexOf("_").
        if (isDynamic) {
        	key = MessageFormat.format("{0}_{1}_{2}_{3}", path, title, keyId, effectivityGroups);
        }
        else {
        	key = MessageFormat.format("{0}_{1}_{2}", path, title, keyId);
        }
        return key;
    }
    
    /**
     * Collects the highlights after position index whose SOH key equals sohKey, in list order; the
     * element at index itself is excluded. Example: keys [a, b, a, a] with index 0 give the
     * elements at positions 2 and 3.
     */
    private List<IRevHighlight> getSameSOHKey(List<IRevHighlight> hlList,String sohKey, int index) {
    	List<IRevHighlight> sameSohList = new ArrayList<IRevHighlight>();
    	for (int i = index + 1; i < hlList.size() ; i++) {
    		IRevHighlight hl = hlList.get(i);
    		if (hl.getSOHKey().equals(sohKey)) {
    			sameSohList.add(hl);
    		}
    	}
    	
    	return sameSohList;
    }
    

    
    /**
     * Add current highlight content to the map to keep a reference of them
     */
    private Map<String, List<Collection<RevDescWrapper>>> addHighlightContentsByLocalizationMap(Map<String, List<Collection<RevDescWrapper>>> highlightContentsByLocalizationMap,  String path, 
   		 String title, String keyId, Collection<RevDescWrapper> content, 
   		 boolean isDynamic, String effectivityGroups) {
    	
    	// Appends the content collection itself, not a copy, so later changes to that collection
    	// are seen by isAlreadyExistingContent. The same map instance is mutated and returned.
    	String key = generateKey(path, title, keyId, isDynamic, effectivityGroups);
    	
        List<Collection<RevDescWrapper>> listContents = new ArrayList<Collection<RevDescWrapper>>();    	
    	
    	if (highlightContentsByLocalizationMap.containsKey(key)) {
    		listContents = highlightContentsByLocalizationMap.get(key);
        }
    	listContents.add(content);
        highlightContentsByLocalizationMap.put(key, listContents);
        return highlightContentsByLocalizationMap;
    }


    /**
     * Add current highlight to the map to keep a reference of them
     */
    private Map<String, Integer> addNbHighlightsByLocalizationMap(Map<String, Integer> nbHighlightsByLocalizationMap,  String path, String title, String keyId, boolean isDynamic, String effectivityGroups) {
        
    	// Counts the highlights kept per localization key, starting at 1 for a new key. The same
    	// instance is returned, and the finished map is passed to the SOH model.
    	String key = generateKey(path, title, keyId, isDynamic, effectivityGroups);
        int value;
        if (nbHighlightsByLocalizationMap.containsKey(key)) {
            value = nbHighlightsByLocalizationMap.get(key).intValue();
            nbHighlightsByLocalizationMap.put(key, new Integer(value + 1));
        } else {
            nbHighlightsByLocalizationMap.put(key, new Integer(1));
        }
        return nbHighlightsByLocalizationMap;
    }
    
    /**
     * Writes a Purpose OEB file whose model carries only the CSS link, then adds one topic that
     * references the matching MTD file. In dynamic mode a single file is written under the dynamic
     * content path. In static mode "<id>" in the file name is replaced by the group id and a copy
     * is written under the dynamic content path. The group's own file under the static content
     * path is written only when layer management is "STATIC-DYNAMIC". The passed set is modified
     * and returned.
     */
    @Override
    protected Set<TopicImpl> publishPurposeOEB(String oebFileName, String currentGroupId, String oebTitle, Set<TopicImpl> topics, String manualName, String acProgram, String indicCssLink, boolean isDynamic) throws PublisherException {
        
    	String oebFileNameEffGrp = null;
    	IReference reference = null;
    	
    	IReference referenceDyn = null;
    	TopicImpl topic = null;
    	TopicImpl topicNewView = null;
        new ItemImpl();
        FileOutputStream fos = null;
        FileOutputStream fosDyn = null;
        PurposeOEBImpl purposeOEBImpl = new PurposeOEBImpl();
        List < ? > effectivityGroups = new ArrayList < Object > ();
        String oebMainMtd = "";
    	String oebMainMtdDyn = "";
    	String solutionOutputName = "";

    	File oebFile;
    	
    	// Dynamic output uses the file name unchanged under the dynamic content path.
    	if (isDynamic) {
    		oebFile = new File(outputDataPath, duDynContentPath + '/' + oebFileName);
    	} else {
    		// replaceAll treats "<id>" as a regular expression and the group id as a replacement
    		// string, so a $ or backslash in the id would be interpreted. Example: a name
    		// x_<id>.xml with group 3 becomes x_3.xml.
    		oebFileNameEffGrp = oebFileName.replaceAll("<id>", currentGroupId);
    		oebFile = new File(outputDataPath, duContentPath + '/' + oebFileNameEffGrp);
    	}
    	
        purposeOEBImpl.setIndicCssLink(indicCssLink);
        
        try {
        	IPurposeOEBWriter oebWriter = new PurposeOEBWriterImpl();
        	
        	// Static part 
        	if (oebFileNameEffGrp != null) {
    			// Only a static call sets oebFileNameEffGrp, so this block writes the per-group
    			// copy into the dynamic content folder only for static runs. The writer still
    			// receives isDynamic as false.
    			File oebFileDyn = new File(outputDataPath, duDynContentPath + '/' + oebFileNameEffGrp);
    			fosDyn = new FileOutputStream(oebFileDyn);
    			oebWriter.write(fosDyn, purposeOEBImpl, isDynamic);
    		}
        	
        	if (isDynamic) {
        		fos = new FileOutputStream(oebFile);
        		oebWriter.write(fos, purposeOEBImpl, isDynamic);
        	} else {
        		// Without the STATIC-DYNAMIC layer setting, a static run writes only the copy
        		// above; oebFile is built but not written.
        		if (currentLayerManagement != null && currentLayerManagement.equals("STATIC-DYNAMIC")) {
        			fos = new FileOutputStream(oebFile);
        			oebWriter.write(fos, purposeOEBImpl, isDynamic);
        		}
        	}
        	
        } catch (Exception e) {
            // A failure while writing is logged, reported to the shared error handler and rethrown
            // wrapped in PublisherException, so no topic is added for a failed file.
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(MessageFormat.format("##   FormatterImpl: Error while writing {0}, Exception = {1}", "Purpose of OEB MANUAL", e.getMessage()), ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new PublisherException(e);
        } finally {
        	// Both streams are closed here whatever the outcome. A close failure is reported like
        	// a write failure, and its PublisherException replaces any exception already in
        	// flight.
        	if (fos != null) {
	            try {
	                fos.close();
	            } catch (IOException e) {
	                if (FormatterLogger.isLoggable(ITrace.ERROR)) {
	                    FormatterLogger.log(MessageFormat.format("##   FormatterImpl: Error while closing manual view file, Exception = {0}", e.getMessage()), ITrace.ERROR);
	                }
	                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
	                throw new PublisherException(e);
	            }
        	}
        	if (fosDyn != null) {
	            try {
	                fosDyn.close();
	            } catch (IOException e) {
	                if (FormatterLogger.isLoggable(ITrace.ERROR)) {
	                    FormatterLogger.log(MessageFormat.format("##   FormatterImpl: Error while closing manual view file, Exception = {0}", e.getMessage()), ITrace.ERROR);
	                }
	                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
	                throw new PublisherException(e);
	            }
        	}
        }
        
        
        if (isDynamic) {
    		 // The dynamic topic points at the dynamic MTD file, uses a key without a group id, is
    		 // attached to group "1" and is flagged with setDynLiminaryP.
    		 oebMainMtdDyn = ListAutoService.OEB.getDynamicMtdFileName();
    		// separatorsToUnix turns the platform separator added here into a forward slash, so
    		// the reference reads the same on every OS.
    		String solutionOutputNameDyn = FilenameUtils.separatorsToUnix(duContentPath + File.separator + oebMainMtdDyn);
    		referenceDyn = createDuReference(solutionOutputNameDyn);
    		topicNewView = new TopicImpl();
    		topicNewView.setKeyNewView(ListAutoService.OEB.getTopicKey() + manualName + '_' + acProgram);
        	topicNewView.setTitle(oebTitle);
        	topicNewView.setEffectivityGroupId("1");
        	topicNewView.setReferenceNewView(referenceDyn); 

        	topicNewView.setDynLiminaryP(true);
        	
        	topics.add(topicNewView);
    		
    	} else {
    		 // In static mode both the MTD name and the topic key carry the group id, and the
    		 // topic is created with setToPublish(false).
    		 oebMainMtd = ListAutoService.OEB.getStaticMtdFileName();
    		 oebMainMtd = oebMainMtd.replaceAll("<id>", currentGroupId
			            );
    		 solutionOutputName = FilenameUtils.separatorsToUnix(duContentPath + File.separator + oebMainMtd);
    		 reference = createDuReference(solutionOutputName);
    		 topic = new TopicImpl();
    		 topic.setKey(ListAutoService.OEB.getTopicKey() + manualName + '_' + acProgram + '_' + currentGroupId);
         	 topic.setTitle(oebTitle);
         	 topic.setEffectivityGroupId(currentGroupId);
         	 topic.setReference(reference);
         	 topic.setToPublish(false);
        
        	  topics.add(topic);
    		
    	}
 
        // Returns the same set that was passed in, now holding the new topic.
        return topics;
    }


    /**
     * Runs in four phases. First, each target of the requested SOH type is filtered and turned
     * into RevHighlight objects. Next, highlights are merged by SOH key and then by localization
     * key. Then content duplicates are dropped while the per-key maps are filled. Last, the
     * survivors are ordered and written. Dynamic mode works out an effectivity group string per
     * highlight, while static mode decides per target whether it reaches the current group. A
     * write failure is logged, reported and rethrown as PublisherException; otherwise one topic is
     * added and the passed set is returned.
     */
    @Override
    protected Set<TopicImpl> publishSOHXHTML(String sohFileName, String currentGroupId, Set<TopicImpl> topics, String manualName, String acProgram, String indicCssLink, IProduct product, boolean isDynamic, ListAutoService type, String dtdVersion) throws PublisherException {
        
    	 ISolution solution = null;
    	 DUSolution duSolution = null;
    	 GDU gdu = null;
    	 String path = "";
    	 String revPath = "";
    	 RevMark revmark = null;
    	 String invDu = "";
    	 String invPsl = "";
    	 String invGdu = "";
    	 String sohFileNameEffGrp = null;
         IReference referenceDyn = null;
         TopicImpl topicNewView = null;
         IReference reference = null;
         TopicImpl topic = null;
         FileOutputStream fos = null;
         FileOutputStream fosDyn = null;
         String sohMainMtd = "";
         // Output model for the writer; it is filled only after all highlights are merged and
         // sorted.
         SummaryOfHighlightsImpl sohImpl = new SummaryOfHighlightsImpl();
         String currentDUEffectivityGroups = "";
         String titlePSL = "";
         
         // Number of highlights
         Map<String, Integer> nbHighlightsByLocalizationMap = new HashMap<String, Integer>();
         // Stores highlight contents
         Map<String, List<Collection<RevDescWrapper>>> highlightContentsByLocalizationMap = new HashMap<String, List<Collection<RevDescWrapper>>>();
         // Highlights accepted by handleNewHl, kept in acceptance order until the final sort.
         List<IRevHighlight> highlightsList = new ArrayList<IRevHighlight>();
         // Dynamic highlights whose effectivity groups are "all". They are held back until every
         // other highlight has filled the content map.
         List<IRevHighlight> highlightsListwithAllEffect = new ArrayList<IRevHighlight>();
         // Scratch list for the per-group copies of one "all" highlight; it is cleared for each
         // one.
         List<IRevHighlight> highlightsFound = new ArrayList<IRevHighlight>();
         
         // The Order of SOH is calculated onhighlight construction
         List<IRevHighlight> highlightsListTemp = new ArrayList<IRevHighlight>();
        
        // Keeps one highlight per SOH key in first-seen order; the kept highlight for a key is the
        // first one produced for it.
        Map<String, IRevHighlight> highlightsListTempSecond = new LinkedHashMap<String, IRevHighlight>();
    	 
    	File sohFile;
    	// Same file name rule as publishPurposeOEB: dynamic names are kept, and static ones get
    	// the group id in place of "<id>".
    	if (isDynamic) {
    		sohFile = new File(outputDataPath, duDynContentPath + '/' + sohFileName);
    	} else {
    		sohFileNameEffGrp = sohFileName.replaceAll("<id>", currentGroupId);
    		sohFile = new File(outputDataPath, duContentPath + '/' + sohFileNameEffGrp);
    	}
    	
        Iterator<IListAutoTarget> iter = getSOHTargetList(type).iterator();
        while (iter.hasNext()) {
            ISOHTarget sohTarget = (ISOHTarget)iter.next();
            // Publishing task is done only if SOH is aimed
            String effectivityGroupId = sohTarget.getEffectivityGroupId();
            // duSolution and the group string are reset per target so that values from the
            // previous target do not leak into the next highlight.
            duSolution = null;
            currentDUEffectivityGroups = "";
            boolean topublish = true;
            
            // This block excludes no target in dynamic mode; it only decides the effectivity group
            // string. The string stays empty when the effectivity checks below find no highlight,
            // or no automatic HlEffect.
            if (isDynamic) {
            	// If this SOH corresponds to a change in effectivity hide from dynamic SOH if is not ("all" OR "1")
            	if (type == ListAutoService.SOH_EFFECTIVITY && (RevmarkUtils.isAatPath(sohTarget.getRevPath(), dtdVersion) || RevmarkUtils.isRevmarkOnCritList(sohTarget.getRevmark(), dtdVersion)||RevmarkUtils.isRevmarkOnEffact(sohTarget.getRevmark(), dtdVersion))) {
            		
            		Highlight hl = sohTarget.getHl();
            		
            		if (hl != null) {
            			// When a highlight exists, targets on an AAT path or a crit list get group
            			// "0". Only a change found on the effact revmark alone is analysed
            			// further.
            			if (!RevmarkUtils.isAatPath(sohTarget.getRevPath(), dtdVersion) && !RevmarkUtils.isRevmarkOnCritList(sohTarget.getRevmark(), dtdVersion)) {
	            			int highlightType = hl.getHighlightType();
	            			Automatic automatic = sohTarget.getHl().getAutomatic();
	            			if (highlightType == Highlight.HL_TYPE_AUTOMATIC && automatic != null && automatic instanceof HlEffect) {
	            				HlEffect hlEffect = (HlEffect) automatic;
	            				// A change gets a group here only if it neither deletes nor adds
	            				// all MSNs, and it either deletes none or also adds some; any
	            				// other change gets "0". Example: msnDel 10 with a blank msnAdd
	            				// fails the test and yields "0".
	            				if (!hlEffect.isMsnDelAll() && !hlEffect.isMsnAddAll() && (!StringUtils.isNotBlank(hlEffect.getMsnDel()) || !StringUtils.isBlank(hlEffect.getMsnAdd()))) {
	            					// "all" and "1" both map to the string "all", which later
	            					// sends the highlight to the deferred per-group handling.
	            					if ("all".equals(effectivityGroupId) || "1".equals(effectivityGroupId)) {
	            						currentDUEffectivityGroups = "all";
	            					} else {
	            						// The added MSNs are wrapped as aircraft, passing each MSN
	            						// for both constructor arguments. The effectivity service
	            						// is then asked for the group matching that set among all
	            						// its groups, and that group's identifier becomes the
	            						// highlight's group string.
	            						String[] msnList = hlEffect.getMsnAddList();
	            						if (msnList != null && msnList.length > 0) {
	            							
	            							Set<AircraftImpl> aircraftSet = new HashSet<AircraftImpl>();
	            							for (String msn : msnList) {
	            								AircraftImpl ac = new AircraftImpl(msn, msn);
	            								aircraftSet.add(ac);
	            							}
	            							
	            							currentDUEffectivityGroups  = effectivityService.getEffectivityGroup(aircraftSet, effectivityService.getEffectivityGroups()).getIdentifier();
	            							
	            							
	            						}
	            						else if ("GDU".equals(sohTarget.getBelongIndicator())) {
	            							currentDUEffectivityGroups = effectivityGroupId;
	            						} else {
	            							// Other targets get the string computed from the
	            							// target's group id and the groups selected for
	            							// dynamic publishing.
	            							currentDUEffectivityGroups = calculateDUEffectivityGroups(effectivityGroupId, dynamicEffectGroupsToPublish);
	            						}
	            					}
	            				} else {
	            					currentDUEffectivityGroups = "0";
	            				}
	            			}
            			} else {
            				currentDUEffectivityGroups = "0";
            			}
            		}

            	} else if ("all".equals(effectivityGroupId) || "1".equals(effectivityGroupId)) {
					currentDUEffectivityGroups = "all";
				} else {
					if ("GDU".equals(sohTarget.getBelongIndicator())) {
						currentDUEffectivityGroups = effectivityGroupId;
					} else {
						currentDUEffectivityGroups = calculateDUEffectivityGroups(effectivityGroupId, dynamicEffectGroupsToPublish);
					}
					
				}
            	
                // An invariant whose parent is a PSL overrides every value chosen above with "0".
                if(sohTarget.getRevmark()!=null && sohTarget.getRevmark().getProductElement() instanceof Invariant){
                    Invariant inv = (Invariant)sohTarget.getRevmark().getProductElement();
                    if(inv.getParent() instanceof PSL){
                    	currentDUEffectivityGroups = "0" ;
                    }
                }

            } else {
            	
            	// A comma-separated id list such as 2,5 becomes "all" before the checks below,
            	// which may still replace it with "0".
            	if (effectivityGroupId != null && effectivityGroupId.contains(",")) {
            		effectivityGroupId = "all"; 
            	}

            	// This filter applies only when the configuration flag is set and the type is
            	// SOH_EFFECTIVITY. A "0" set here then decides publication through the group
            	// comparison below.
            	if (PublisherConfigurationLoader.getInstance().getStaticEffectivitySohHideNoFilteringHl() && type == ListAutoService.SOH_EFFECTIVITY) {
            		
            		// AAT-path and crit-list targets are moved to group "0".
            		if (RevmarkUtils.isAatPath(sohTarget.getRevPath(), dtdVersion) || RevmarkUtils.isRevmarkOnCritList(sohTarget.getRevmark(), dtdVersion)) {
            			effectivityGroupId = "0";
            		} 
            		else if (RevmarkUtils.isRevmarkOnEffact(sohTarget.getRevmark(), dtdVersion)){
            			Highlight hl = sohTarget.getHl();
                		
                		if (hl != null) {
                			int highlightType = hl.getHighlightType();
                			Automatic automatic = sohTarget.getHl().getAutomatic();
                			if (highlightType == Highlight.HL_TYPE_AUTOMATIC && automatic != null && automatic instanceof HlEffect) {
                				HlEffect hlEffect = (HlEffect) automatic;
                				// Same change test as in dynamic mode. A change that fails it goes
                				// to group "0"; one that passes with a blank msnAdd keeps its
                				// group id.
                				if (!hlEffect.isMsnDelAll() && !hlEffect.isMsnAddAll() && (!StringUtils.isNotBlank(hlEffect.getMsnDel()) || !StringUtils.isBlank(hlEffect.getMsnAdd()))) {
            						if (StringUtils.isNotBlank(hlEffect.getMsnAdd())) {
            							String[] msnList = hlEffect.getMsnAddList();
            							if (msnList != null && msnList.length > 0) {
            								List<String> list = Arrays.asList(msnList);
            								EffectivityGroupImpl currentEffectivityGroup = effectivityGroupIds.get(currentGroupId);
                    						List<String> sohList = new ArrayList<String>();
                    						for(Object ac : currentEffectivityGroup.getAircrafts()){
                    							sohList.add(((AircraftImpl)ac).getMsn());
                    						}
                    						
            								// When none of the added MSNs belongs to the current
            								// group's aircraft, the target moves to group "0".
            								// Example: added MSNs 101 and 102 against a group
            								// holding only 200 give an empty intersection.
            								if (CollectionUtils.intersection(list, sohList).isEmpty()) {
            									effectivityGroupId = "0";
            								}
            							}
            						}   						
            					} else {
            						effectivityGroupId = "0";
            					}
                			}
                		}
            		}
            	}
            	
            	
                
                // As in dynamic mode, an invariant whose parent is a PSL is moved to group "0".
                if(sohTarget.getRevmark()!=null && sohTarget.getRevmark().getProductElement() instanceof Invariant){
                    Invariant inv = (Invariant)sohTarget.getRevmark().getProductElement();
                    if(inv.getParent() instanceof PSL){
                    	effectivityGroupId = "0";
                    }
                }
            	// Only "all" publishes without further checks. Other ids are compared with the
            	// current group when isWOEffectivity() is false and isAuto() is true; otherwise
            	// the target stays publishable.
            	if ("all".equals(effectivityGroupId) ) {
            		topublish=true;
            	} else if (!isWOEffectivity() && isAuto()) {
            		EffectivityGroupImpl sohEffectivityGroup = effectivityGroupIds.get(effectivityGroupId);
            		EffectivityGroupImpl currentEffectivityGroup = effectivityGroupIds.get(currentGroupId);
            		
            		// A one-element list holding an aircraft whose MSN and ACN are "-1". A target
            		// group containing an equal aircraft skips the intersection test and stays
            		// publishable.
            		List aircraft = new ArrayList();
            		AircraftImpl aircraftImpl = new AircraftImpl();
            		aircraftImpl.setMsn("-1");
            		aircraftImpl.setAcn("-1");
            		aircraft.add(aircraftImpl);
                
            		// A target group id missing from effectivityGroupIds also leaves the target
            		// publishable.
            		if (sohEffectivityGroup != null ) {		
            			if (!CollectionUtils.containsAny(sohEffectivityGroup.getAircrafts(), aircraft)) {
            				if (currentEffectivityGroup != null) {
            					// Published only when the target's group and the current group
            					// share an aircraft. Group "0" against current group "0" is
            					// published even when that intersection is empty.
            					topublish = !(CollectionUtils.intersection(sohEffectivityGroup.getAircrafts(), currentEffectivityGroup.getAircrafts()).isEmpty());
            					if ("0".equals(effectivityGroupId) && "0".equals(currentGroupId)) {
            						topublish = true;
            					}
            				}
            				else {
            					// An unknown current group hides every target whose group is known
            					// and lacks the aircraft described above.
            					topublish = false;
            				}
            			}
            		}
            	}
            }
            // In both modes a target needs a highlight with an authoring part, or with an
            // automatic part while PublisherImpl.isAutomaticHL() is true.
            topublish = topublish && sohTarget.getHl() != null && (sohTarget.getHl().getAuthoring() != null || (null != sohTarget.getHl().getAutomatic() && PublisherImpl.isAutomaticHL()));
            if (topublish) {
                // Variable initialization...
                String funcCode = "";
                // Per-target values are cleared first because path, revPath and the inv* strings
                // are declared outside the loop.
                path = "";
                revPath = "";
                String title = "";
                String keyId = "";
                invGdu  = "";
                invDu = "";
                invPsl = "";
                titlePSL = "";
            	String revType = sohTarget.getRevType();
            	String hlType = sohTarget.getHlType();
            	String productElementType = sohTarget.getProductElementType();
            	 StructuralElement se;
                 
            	String belongIndicator = sohTarget.getBelongIndicator();
                revPath = sohTarget.getRevPath();
                revmark = sohTarget.getRevmark();
                         // The product element type decides how se, title, keyId and the inv*
                         // values are found. For solutions, se is the DU solution's parent, and
                         // the title comes later from the invariant met on the walk up.
                         if ("solution".equals(productElementType)) {
                            solution = (ISolution) revmark.getProductElement();
                            duSolution = (DUSolution) solution;
                            se = duSolution.getParent();
                            // Looking for the subject (which is a functional code) in the operational DU
                            if("DIS".equals(solution.getDuType())) {
                                if (solution instanceof IDispatchItem) {
                                    funcCode = ((IDispatchItem) solution).getFuncCode();
                                } else {
                                    funcCode = solution.getFuncCodeFromDuLinkTable();    
                                }
                            } else if("POP".equals(solution.getDuType())) {
                                XSLTUtils.setSolution(solution);
                                funcCode = XSLTUtils.getFuncCodeOfDurefInvariant(se.getIdentifier());
                            }
                            else if("MOT".equals(solution.getDuType())) {
                                Collection<DuRef> duLinkDurefs = solution.getAllDuRef();                            
                                if(duLinkDurefs != null) {
                                    for (Iterator<DuRef> i = duLinkDurefs.iterator(); i.hasNext(); ) {
                                        DuRef currentDuref = i.next();
                                        if(currentDuref != null) {
                                            if(currentDuref.getDuRefType() == DuRef.DU_REF_TYPE_DISPATCH) { 
                                                funcCode = currentDuref.getFuncCode();
                                                break;
                                            }
                                        }
                                    }     
                                }
                            }         
                        } else if ("invariant".equals(productElementType)) {
                            // Invariant and PSL targets use their identifier as keyId, and a PSL
                            // supplies titlePSL instead of title.
                            Invariant invariant = (Invariant) revmark.getProductElement();
                            se =invariant;
                            keyId = invariant.getIdentifier();
                        } else if ("gdu".equals(productElementType)) {
                            // A GDU supplies title, keyId and invGdu directly, but the walk up can
                            // still overwrite invGdu with an outer GDU.
                            gdu = (GDU) revmark.getProductElement();
                            title = gdu.getTitle();
                            keyId = gdu.getIdentifier();
                            se = gdu;
                            invGdu = gdu.getIdentifier(); 
                        } else if ("psl".equals(productElementType)) {
                            PSL psl = (PSL) revmark.getProductElement();
                            titlePSL = psl.getTitle();
                            
                            se = psl;
                            keyId = se.getIdentifier();
                        } else if ("none".equals(productElementType)) {
                        	// "none" leaves se null, so no path is derived except for LOM items.
                        	se = null;
                        } else {
                            se = (StructuralElement) revmark.getProductElement();
                        }
                
                // Without a structural element the path is empty, except for a LomItem under a LOM
                // target, whose path is its crit id plus "-" and the crit revision. Example: crit
                // id C12 with revision 3 gives C12-3.
                if(se == null) {
                	path = "";
                	if ("LOM".equals(belongIndicator)) {
                		if (revmark.getProductElement() instanceof LomItem) {
                			path = ((LomItem)revmark.getProductElement()).getCritId();
                			if (((LomItem)revmark.getProductElement()).getCritRev() != null) {
                				path += "-" + ((LomItem)revmark.getProductElement()).getCritRev();
                			}
                		}
                		
                	}
                } else {
	                // Find chapter path (and GDU) from the structural element
	                List productPslList = se.getProduct().getPslList();
	                // Walks up the parents until it reaches an element of the product's top-level
	                // PSL list, so each se here needs such an ancestor. Each PSL met prepends its
	                // code and a slash. The first PSL met sets invPsl, which becomes that PSL's
	                // parent when the revmark path starts with //psl. Later GDU and INVARIANT
	                // elements overwrite invGdu, invDu and title, so the outermost ones win.
	                // Example: an invariant under PSL 30 under top PSL 21 gives 21/30/ with invPsl
	                // set to PSL 30.
	                boolean found = false;
	                boolean firstPslFound = false;
	                while (!found) {
	                    if ("PSL".equals(se.getType())) {
	                    	path = ((PSL)se).getCode() + '/' + path;
	                        if (!firstPslFound) {
	                            invPsl = se.getIdentifier();
	                            firstPslFound = true;
	                            if (revmark.getPath().startsWith("//psl") && se.getParent() !=null)
	                            invPsl = se.getParent().getIdentifier();
	                        }
	                    }

	                    if ("GDU".equals(se.getType())) {
	                    	invGdu = se.getIdentifier();
	                    	
	                    }
	                    if ("INVARIANT".equals(se.getType())) {
	                    	invDu = se.getIdentifier();
	        					if (funcCode !=null && !"".equals(funcCode)) {
	        						title = funcCode + ' ' + se.getTitle();
	        					} else {
	        						title = se.getTitle();
	        					}
	                    }
	                    
	                    if (productPslList.contains(se)) {
	                        found = true;
	                    } else {
	                        se = se.getParent();
	                    }
	                }    	
	                // Drops the trailing slash left by the last prepend, turning 21/30/ into
	                // 21/30.
	                path = path.substring(0, path.length() - 1);
                }
                // Get highlight content 
                List<String> hlContents  = RevmarkUtils.getHighlightContent(sohTarget.getHl(), belongIndicator, productElementType, duSolution, duContentPath, inputDirectory, documentBuilder, se, product);
                
                ListAutoService targetedSOH = sohTarget.getTargetedSOH();
                // MANAGE HIGHLIGHT
                if(hlContents.size() > 0){
                	for(String content : hlContents){
	                if ((content != null) && content.length() > 0) {
	                   
	                    Collection<RevDescWrapper> revDes = new ArrayList<RevDescWrapper>(); 
	                    
	                    Highlight currentHighlight = sohTarget.getHl();
	                    // An authoring highlight whose hlid is "None" is handled like an automatic
	                    // one and gets a single ParaHl holding the content text.
	                    boolean isAuthoring = ((Highlight.HL_TYPE_AUTORING == currentHighlight.getHighlightType()) && !"None".equals(currentHighlight.getHlid()));
	                    boolean major = (Highlight.HL_TYPE_AUTORING == currentHighlight.getHighlightType()) ?  "major".equals(currentHighlight.getAuthoring().getType())  : false ;
	                    // Authoring highlights contribute all their revision descriptions, so
	                    // every content string of such a highlight carries the same descriptions;
	                    // the SOH-key merge later removes the repeated texts.
	                    if (isAuthoring) {
	                    	Collection<RevDesc> rdCollection =   currentHighlight.getAuthoring().getRevDescriptions();
	                    	for (RevDesc rd : rdCollection) {
	                    		 revDes.add(new RevDescWrapper(rd,isAuthoring,major,currentHighlight.getHlid()));
	                    	}
	                    	
	                    	
	                    } else 
	                    {
	                    	 
                            // Non-authoring content is wrapped in a fresh ParaHl so that all
                            // content can be compared as RevDesc objects.
                            ParaHl parahl = new  ParaHl();
                            parahl.setHighlightText(content);
                            revDes.add(new RevDescWrapper(parahl,isAuthoring,major,currentHighlight.getHlid()));
	                    } 
	                    if ( ( revDes.size() > 0) && (targetedSOH != null)) {
	                    	
	                    	// Only targets whose targeted SOH equals the type being published
	                    	// produce highlights.
	                    	if (targetedSOH == type) {
	                    		 // Prepare the revision highlight
        			            IRevHighlight highlight;
        			            // When the target is a solution, the DU solution is passed as the
        			            // product element; otherwise the target's own targeted product
        			            // element is used.
        			            if (duSolution!=null){
        			                 highlight =  newRevHighlight(path,revType,hlType,title, keyId,
                                             revPath,revmark,invDu,
                                             invPsl,invGdu,titlePSL,
                                             revDes,isAuthoring,
                                             duSolution,
                                             currentDUEffectivityGroups,currentHighlight, sohTarget.isDuplicatedForOLB7dot1());
        			            }else{
        			                 highlight =  newRevHighlight(path,revType,hlType,title, 
        			                                               keyId,revPath,revmark,invDu,
        			                                               invPsl,invGdu,titlePSL,
        			                                               revDes,
        			                                               isAuthoring,
        			                                               sohTarget.getTargetedProductElement(),
        			                                               currentDUEffectivityGroups,currentHighlight, sohTarget.isDuplicatedForOLB7dot1());    
        			            }
                                highlightsListTemp.add(highlight);   
	                    		
	                    	}
	                    	
	                    }
	                 
                  }
	            }
                }
                          
            }
        }
        
        
        // Delete duplicated content and add in the map
        
        if (highlightsListTemp != null) {
        	// Keys of highlights that hold at least one authoring description; for these keys only
        	// authoring descriptions survive the merge below.
        	ArrayList<String> sohKeyWithHLAuthoring = getSOHKeysWithAuthoringHL(highlightsListTemp);
        	
        	// For the first highlight of each SOH key, its descriptions and those of every later
        	// highlight with that key are merged into one collection. ParaHl and UnList entries
        	// are kept when their text has not been seen yet, and other RevDesc types are dropped.
        	// The condition keeps a description when it is authoring or when the key has no
        	// authoring description at all. Example: a key with authoring text A and automatic
        	// text B keeps only A.
        	for (int i=0; i< highlightsListTemp.size(); i++) {
        		Set<String> sohKeyList = highlightsListTempSecond.keySet();
        		IRevHighlight hl = highlightsListTemp.get(i);
        		
        		 if (!sohKeyList.contains(hl.getSOHKey())) {
        			boolean hasAuthoring = false;
        			if (sohKeyWithHLAuthoring.contains(hl.getSOHKey())) {
         				hasAuthoring = true;
         			
         			}
        			
        			  List<IRevHighlight> sameSohList = getSameSOHKey(highlightsListTemp, hl.getSOHKey(), i);
         			
         			List<String> hlList = new ArrayList<String>();
         			Collection<RevDescWrapper> newCollection = new ArrayList<RevDescWrapper>();
         			if (hl.getHighlightRevDescriptions() != null) {
         				
         				for (RevDescWrapper rdw : hl.getHighlightRevDescriptions()) {
            					if (rdw.revDesc instanceof  ParaHl) {
            						if (!hasAuthoring && rdw.authoring == false || rdw.authoring == true) {
            						
	        							ParaHl tempPara = (ParaHl)rdw.revDesc;
	        							if (!hlList.contains(tempPara.getHighlightText())) {
	        								newCollection.add(new RevDescWrapper(rdw.revDesc,rdw.authoring,rdw.major,rdw.hlId));
	        								hlList.add(tempPara.getHighlightText());
	        							}
            						}
            					} 
            					if (rdw.revDesc  instanceof  UnList) {
            						if (!hasAuthoring && rdw.authoring == false || rdw.authoring == true) {
            							UnList ul =  (UnList)rdw.revDesc;    						
	        							// An UnList is compared by the texts of all its paragraphs
	        							// joined with no separator, so items holding a and b
	        							// compare equal to one item holding ab.
	        							StringBuffer buff = new StringBuffer();
	        							for (Item item : ul.getItemList()){
	        								for (ParaHl tempPara : item.getParaHlList()) {
	        									 buff.append( tempPara.getHighlightText());
	        								}
	        							}
	        							String totalUL = buff.toString();
	        							if (!hlList.contains(totalUL)) {
	        								newCollection.add(new RevDescWrapper(rdw.revDesc,rdw.authoring,rdw.major,rdw.hlId));
	        								hlList.add(totalUL);
	        							}
            						}
            					
            					}
            					
            				}
         				
         				if (sameSohList != null) {	
	         				for (IRevHighlight hl2 : sameSohList) {
	         					
		         				if (hl2.getHighlightRevDescriptions() != null) {
		         				
		         					for (RevDescWrapper rdw : hl2.getHighlightRevDescriptions()) {
		        					if (rdw.revDesc instanceof  ParaHl) {
		        						if (!hasAuthoring && rdw.authoring == false || rdw.authoring == true) {
		        							ParaHl tempPara = (ParaHl)rdw.revDesc;
		        							if (!hlList.contains(tempPara.getHighlightText())) {
		        								newCollection.add(new RevDescWrapper(rdw.revDesc,rdw.authoring,rdw.major,rdw.hlId));
		        								hlList.add(tempPara.getHighlightText());
		        							}
		        						}
		        					} 
		        					if (rdw.revDesc  instanceof  UnList) {
		        						if (!hasAuthoring && rdw.authoring == false || rdw.authoring == true) {
			        						UnList ul =  (UnList)rdw.revDesc;    						
				        					StringBuffer buff = new StringBuffer();
				        					for (Item item : ul.getItemList()){
				        						for (ParaHl tempPara : item.getParaHlList()) {
			        									 buff.append( tempPara.getHighlightText());
			        								}
				        					}
				        					String totalUL = buff.toString();
				        					if (!hlList.contains(totalUL)) {
				        						newCollection.add(new RevDescWrapper(rdw.revDesc,rdw.authoring,rdw.major,rdw.hlId));
				        						hlList.add(totalUL);
				        					}
		        						}
		        					
		        					}
		        					
		        				}
		         					
		         				}
	         				}
	         				
         				}
         				
         				 // The merged descriptions replace the first highlight's own collection in
         				 // place, so that collection must support clear and addAll. Later
         				 // highlights of the key are not emptied; they are dropped at the next
         				 // step.
         				 hl.getHighlightRevDescriptions().clear();
         				 hl.getHighlightRevDescriptions().addAll(newCollection);
         				
                    	
         			}
         				hasAuthoring = false;
        		 } 
        		 // Only the first highlight per SOH key enters the map; later ones with the same
        		 // key were merged into it above.
        		 if (!highlightsListTempSecond.containsKey(hl.getSOHKey())) {
     				highlightsListTempSecond.put(hl.getSOHKey(), hl); 
     			}
        	}
        }
        
        
        // filterDuplicates returns HashMap values, so from here the order is unspecified until the
        // sort below.
        highlightsListTemp = new ArrayList<IRevHighlight>(highlightsListTempSecond.values()) ;
        highlightsListTemp = filterDuplicates(highlightsListTemp, isDynamic);
        if ( highlightsListTemp != null) {
        	for (IRevHighlight hl : highlightsListTemp) {
        		// Dynamic "all" highlights wait until every group-specific highlight has been
        		// stored, because their handling reads the stored keys.
        		if (isDynamic && "all".equals(hl.getEffectGroups())) {
	            	// add highlights with "all" effectivity groups to the end of dynamic list
	            	highlightsListwithAllEffect.add(hl);
        		} else {
	                // handleNewHl adds the highlight only when no equal content is already stored
	                // under its localization key.
	                handleNewHl(highlightsList,
		       			highlightContentsByLocalizationMap,
		       			nbHighlightsByLocalizationMap,
		       			hl,
		       			isDynamic);
        		}
              
	        }
	
      }
        
       

    // if highlightsList doesn't contain a specific highlight  --> add in the highlightsList
      if (isDynamic) {
    	// Highlights with "all" effectivity are handled last, once per matching stored effectivity group
        	for (IRevHighlight highlightAll : highlightsListwithAllEffect) {
        		// A deferred highlight whose content is not stored under its own "all" key gets a
        		// copy for each stored key that contains its static key prefix. Each copy takes
        		// its group from the text after that key's last underscore. With no match, the
        		// highlight is offered once with "all". Example: stored keys 21/30_T_X_3 and
        		// 21/30_T_X_5 give copies for groups 3 and 5.
        		highlightsFound.clear();
        		if (!isAlreadyExistingContent(highlightContentsByLocalizationMap, highlightAll.getPath(), highlightAll.getTitle(), highlightAll.getKeyId(), highlightAll.getHighlightRevDescriptions(), isDynamic, highlightAll.getEffectGroups())) {
        			String currentKey = generateKey(highlightAll.getPath(), highlightAll.getTitle(), highlightAll.getKeyId(), false, highlightAll.getEffectGroups());
        			
        			for (String key : highlightContentsByLocalizationMap.keySet()) {
        				
            			// This is a substring test, so any stored key containing path_title_keyId
            			// matches. All copies share the original's description collection.
            			if (key.contains(currentKey)) {
            				
            				IRevHighlight highlight = new RevHighlight(highlightAll.getRevType(),highlightAll.getHlType(),
		 	 						   highlightAll.getPath(),highlightAll.getHighlightRevDescriptions(),
		 	 						   highlightAll.getTitle(),highlightAll.getInvPsl(),highlightAll.getInvGdu(),
		 	 						   highlightAll.getInvDu(), highlightAll.getKeyId(), key.substring(key.lastIndexOf("_") + 1) , highlightAll.getRevPath(), highlightAll.getRevmark(), highlightAll.getHighlight(), duSolution,highlightAll.isDuplicatedForOLB7dot1());
            			
            				highlightsFound.add(highlight);
            			}
            		}
        		}
        		
        		// Each copy then goes through the normal content check, so a group that already
        		// holds the same content gets no copy.
        		if (!highlightsFound.isEmpty()) {
        			for (IRevHighlight revHighlight : highlightsFound) {
		        		handleNewHl(highlightsList,
				       			highlightContentsByLocalizationMap,
				       			nbHighlightsByLocalizationMap,
				       			revHighlight,
				       			isDynamic);
        			}
		        		
        		} else {
        			// Reached with no matching stored key, or when the content is already stored
        			// under its "all" key; in the second case handleNewHl rejects it.
        			handleNewHl(highlightsList,
			       			highlightContentsByLocalizationMap,
			       			nbHighlightsByLocalizationMap,
			       			highlightAll,
			       			isDynamic);
        		}
        			
        	}
    }
      
    // Sort selected Highlight
    if(highlightsList != null){
        for(IRevHighlight hl :highlightsList ){
        	// Highlights with an invPsl get a position path from the PSL tree, and all others get
        	// [0].
        	if (hl.getInvPsl() != null && !hl.getInvPsl().isEmpty()) {
	        	// getPSLParentList builds a new list, which sortSOH then consumes, so it is
	        	// rebuilt for each highlight.
	        	List<String>  pslList = getPSLParentList(hl.getInvPsl(),product);
	        	
	        	List<Integer>  listOrder = new ArrayList<Integer>();
				
				((RevHighlight)hl).setListOrder(sortSOH(product.getPslList(), hl, pslList,false , listOrder));
        	}
        	
        	else {
	        	List<Integer>  listOrder = new ArrayList<Integer>();
				listOrder.add(0);
				((RevHighlight)hl).setListOrder(listOrder);
        	}
        }
    }
    // Compares listOrder position by position; when both lists end at the same position with equal
    // entries, SOH keys decide. A null highlight sorts before any other. An h2 with a missing or null entry
    // at one of h1's positions sorts after h1.
    Collections.sort(highlightsList,new Comparator<IRevHighlight>(){
    
		@Override
		public int compare(IRevHighlight h1,IRevHighlight h2){
			
			if(h1 != null){
				if(h2 == null){
					return 1;
				}
	    		
				for(int i = 0; i < h1.getListOrder().size(); i++){
					if(h2.getListOrder().size() > i && h2.getListOrder().get(i) != null){
						
						int h1Int = h1.getListOrder().get(i);
						int h2Int = h2.getListOrder().get(i);
						
						if( h1Int < h2Int){
							return -1;
						}
						else if( h1Int > h2Int){
							return 1;
						}else {
							
							
							// SOH keys break a tie only when both paths end at this same position.
							if (i == h1.getListOrder().size() - 1 && i == h2.getListOrder().size() - 1) {
								int compareTo = h1.getSOHKey().compareTo(h2.getSOHKey());
								if (compareTo > 0) {
									return 1;
								}
								if (compareTo < 0) {
									return -1;
								}
							}
						}
						
					
					}else{
						return -1;
					}
					
				}
				// Example: [2, 1] against [2] returns -1 and [2] against [2, 1] returns 1, so a
				// longer path sorts before its prefix; equal paths with equal SOH keys return 0.
				if (h2.getListOrder().size() > h1.getListOrder().size()){
					return 1;
				}
				
				else {
					return 0;
				}
				
			}else{
				if(h2 != null){
					return -1;
				}
				
				return 0;
			}
		}
	
	}
	);
    
     
    // The sorted list and the per-key counts go in together; the counts were built in handleNewHl
    // from the same localization keys.
    sohImpl.setHighlightsList(highlightsList);
    sohImpl.setManualName(manualName);
    sohImpl.setAircraftProgram(acProgram);
    sohImpl.setIndicCssLink(indicCssLink);
    sohImpl.setNbHighlightsByLocalizationMap(nbHighlightsByLocalizationMap);
  
    try {
        // The writer gets the DTD version, SOH type and group map at construction, and the product
        // through setProduct before any write.
        ISummaryOfHighlightsWriter sohWriter = new SummaryOfHighlightsWriterImpl(dtdVersion, type, effectivityGroupIds);
        sohWriter.setProduct(product);
        
        // As with Purpose OEB, a static run writes the per-group copy into the dynamic content
        // folder, and writes the group file under the static path only with STATIC-DYNAMIC layer
        // management.
        if (sohFileNameEffGrp != null) {
			File sohFileDyn = new File(outputDataPath, duDynContentPath + '/' + sohFileNameEffGrp);
			fosDyn = new FileOutputStream(sohFileDyn);
			sohWriter.write(fosDyn, sohImpl, false);
		}
        
        if (isDynamic) {
        	fos = new FileOutputStream(sohFile);
        	sohWriter.write(fos, sohImpl, true);
        } else {
        	
    		if (currentLayerManagement != null && currentLayerManagement.equals("STATIC-DYNAMIC")) {
    			fos = new FileOutputStream(sohFile);
            	sohWriter.write(fos, sohImpl, false);
    		}
        }

	} catch (Exception e) {
            if (FormatterLogger.isLoggable(ITrace.ERROR)) {
                FormatterLogger.log(MessageFormat.format("##   FormatterImpl: Error while writing {0}, Exception = {1}", "list of effective temporary revisions", e.getMessage()), ITrace.ERROR);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new PublisherException(e);
        } finally {
        	// Streams are closed with the same reporting and rethrow rules as in
        	// publishPurposeOEB.
        	if (fos != null) {
	            try {
	                fos.close();
	            } catch (IOException e) {
	                if (FormatterLogger.isLoggable(ITrace.ERROR)) {
	                    FormatterLogger.log(MessageFormat.format("##   FormatterImpl: Error while closing manual view file, Exception = {0}", e.getMessage()), ITrace.ERROR);
	                }
	                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
	                throw new PublisherException(e);
	            }
        	}
        	if (fosDyn != null) {
	            try {
	                fosDyn.close();
	            } catch (IOException e) {
	                if (FormatterLogger.isLoggable(ITrace.ERROR)) {
	                    FormatterLogger.log(MessageFormat.format("##   FormatterImpl: Error while closing manual view file, Exception = {0}", e.getMessage()), ITrace.ERROR);
	                }
	                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
	                throw new PublisherException(e);
	            }
        	}
        }

        
        // The topic is built like the Purpose OEB one, but from the SOH type's own MTD names,
        // topic key and tree title.
        if (isDynamic) {
        	String sohMainMtdDyn = type.getDynamicMtdFileName();
        	StringBuilder builder = new StringBuilder();
        	builder.append(duContentPath);
        	builder.append(File.separator);
        	builder.append(sohMainMtdDyn);
        	String solutionOutputNameDyn = FilenameUtils.separatorsToUnix(builder.toString());
    		referenceDyn = createDuReference(solutionOutputNameDyn);
    		topicNewView = new TopicImpl();
    		builder = new StringBuilder();
    		builder.append(type.getTopicKey());
    		builder.append(manualName);
    		builder.append('_');
    		builder.append(acProgram);
    		topicNewView.setKeyNewView(builder.toString());
        	topicNewView.setTitle(type.getTreeTitle());
        	topicNewView.setEffectivityGroupId("1");
        	topicNewView.setReferenceNewView(referenceDyn);   
        	topicNewView.setDynLiminaryP(true);
        	topics.add(topicNewView);
    		
    	} else {
    		 sohMainMtd = type.getStaticMtdFileName();
    		 // Same regular-expression "<id>" substitution as for the file name.
    		 sohMainMtd = sohMainMtd.replaceAll("<id>", currentGroupId
			            );
    		 StringBuilder builder = new StringBuilder();
    		 builder.append(duContentPath);
    		 builder.append(File.separator);
    		 builder.append(sohMainMtd);
    		 String solutionOutputName = FilenameUtils.separatorsToUnix(builder.toString());
    		 reference = createDuReference(solutionOutputName);
    		 topic = new TopicImpl();
    		 builder = new StringBuilder();
    		 builder.append(type.getTopicKey());
    		 builder.append(manualName);
    		 builder.append('_');
    		 builder.append(acProgram);
    		 builder.append('_');
    		 builder.append(currentGroupId);
    		 topic.setKey(builder.toString());
         	 topic.setTitle(type.getTreeTitle());
         	 topic.setEffectivityGroupId(currentGroupId);
         	 topic.setReference(reference);
         	 topic.setToPublish(false);
         	 topics.add(topic);
        
    	}

        return topics;
      
    }

/**
 * Builds a RevHighlight from the collected target values. The constructor takes them in a
 * different order from this method's parameters (revType, hlType, path, descriptions, title,
 * invPsl, invGdu, invDu, keyId, groups, revPath, revmark, highlight, element, flag), so reordering
 * either list needs care. titlePSL is set afterwards through the RevHighlight cast.
 */
private IRevHighlight newRevHighlight(String path,
		                               String revType,
		                               String hlType,
		                                String title, 
		                                String keyId,
		                                String revPath,
		                                RevMark revmark,
		                                String invDu,
		                                String invPsl,
		                                String invGdu, 
		                                String titlePSL,
		                                Collection<RevDescWrapper> revDes,
		                                boolean isAuthoring, 
		                                IProductElement duSolOrGduSol,
		                                String effectivityGroups,
		                                Highlight hl, 
		                                boolean olbDuplicated) 
{
	IRevHighlight highlight =  new RevHighlight(revType,
                    hlType,
                    path,
                    revDes,
                    title,
                    invPsl,
                    invGdu,
                    invDu,
                    keyId, 
                    effectivityGroups, 
                    revPath, 
                    revmark,
                    hl,
                    duSolOrGduSol,
                    olbDuplicated);   
	 ((RevHighlight)highlight).setTitlePSL(titlePSL);
	 return highlight;
	 
            
        }

/**
 * Returns the identifiers of the element and of every ancestor reachable through getParent, root
 * first, by inserting each one at index 0. Example: P3 under P2 under P1 gives [P1, P2, P3]. When
 * getElement yields null, the list is empty.
 */
public static List<String> getPSLParentList(String pslIdent, IProduct product) {
	
	List<String> listPslIdent = new ArrayList<String>();
	
	IProductElement psl = product. getElement(pslIdent);
	while (psl !=null) {
		listPslIdent.add(0, psl.getIdentifier());
		psl = psl.getParent();
	}
	return listPslIdent;
	
}

/**
 * Builds the 1-based position path of a highlight in the product tree by appending to orderPath
 * and consuming orderedListPSL from its head. While PSL ids remain, the element matching the head
 * is recorded and its children are searched. Next, the GDU given by invGdu is sought, then the DU
 * given by invDu, or 0 when invDu is empty. Example: PSL B second at top level, PSL C third in B,
 * GDU G first in C and DU D fifth in G give [2, 3, 1, 5].
 */
public static List<Integer> sortSOH(List<Object>  listElem, IRevHighlight hl,List<String> orderedListPSL, boolean foundGroup, List<Integer>  orderPath){
	
	if(listElem != null){
		
		for (int i =0; i < listElem.size();i++ ) {
			Object elemObj =  listElem.get(i);
			// Entries that are not IStructuralElement are skipped, but their index still counts
			// toward the positions.
			if(elemObj != null && elemObj instanceof IStructuralElement){
				IStructuralElement elem = (IStructuralElement)elemObj;
				if( orderedListPSL != null &&  orderedListPSL.size() > 0){
					if( elem.getIdentifier().equals(orderedListPSL.get(0))){
						orderPath.add(i+1);
						// The matched head is removed from the caller's list, so each call mutates
						// orderedListPSL.
						orderedListPSL.remove(0);
						// The recursive result is ignored because orderPath is the same list,
						// filled in place.
						sortSOH(elem.getChildren(), hl,orderedListPSL, false, orderPath);
						return orderPath;
					}
				}
				else{
			
						// Until the GDU is found, only GDU matching is tried at a level, and a
						// level without that GDU adds nothing.
						if((!foundGroup && hl.getInvGdu() != null) && !(hl.getInvGdu().equals("")) ){
							
							if(hl.getInvGdu().equals(elem.getIdentifier())){
								orderPath.add(i+1);
								// foundGroup set to true makes the children be searched for the DU
								// rather than the GDU.
								sortSOH(elem.getChildren(), hl,orderedListPSL, true,orderPath);
								return orderPath;
							}
						}else{
							// Without invDu, the first structural element met appends 0 and ends
							// the search.
							if(hl.getInvDu() != null && !hl.getInvDu().equals("")){
								if(hl.getInvDu().equals(elem.getIdentifier())){
									orderPath.add(i+1);
									return orderPath;
								}
							}else {
								orderPath.add(0);
								return orderPath;
							}
							
						}
					
				}			
					
			}
		}
		
	}
	
	// Reached when listElem is null or nothing at this level matched; orderPath is left as built
	// so far.
	return orderPath;
	
}


/**
 * Check Highlight content - if not is already existing - add Highlight to filtered highlight list
 * @param highlightsList The filtered highlights list
 * @param highlightContentsByLocalizationMap The map with current higlight contents
 * @param nbHighlightsByLocalizationMap The map with number of highlights
 * @param hl The current highlight
 * @param isDynamic If the topic is dynamic
 * @return True if current highlight ha a unique content
 */
private boolean handleNewHl (List<IRevHighlight> highlightsList,
		Map<String, List<Collection<RevDescWrapper>>> highlightContentsByLocalizationMap,
		Map<String, Integer> nbHighlightsByLocalizationMap,
		IRevHighlight hl,
		boolean isDynamic) {
	
	
	// Storing the content, adding to the list and updating the count happen together and only for
	// new content, so the counts match the highlights actually listed per key.
	if (!isAlreadyExistingContent(highlightContentsByLocalizationMap, hl.getPath(), hl.getTitle(), hl.getKeyId(), hl.getHighlightRevDescriptions(), isDynamic, hl.getEffectGroups())) {
    	highlightContentsByLocalizationMap = addHighlightContentsByLocalizationMap(highlightContentsByLocalizationMap, hl.getPath(), hl.getTitle(), hl.getKeyId(), hl.getHighlightRevDescriptions(), isDynamic, hl.getEffectGroups());
	    
		highlightsList.add(hl);
    	nbHighlightsByLocalizationMap = addNbHighlightsByLocalizationMap(nbHighlightsByLocalizationMap, hl.getPath(), hl.getTitle(),hl.getKeyId(), isDynamic, hl.getEffectGroups());
    	return true;
    }
	
	return false;
}

/**
 * Get all the SOH keys that have authoring highlights
 * @param highlightsListTemp The highlights to check
 * @return get all the sohKey that have authoring HL
 * 
 */
private ArrayList<String> getSOHKeysWithAuthoringHL ( List<IRevHighlight> highlightsListTemp) {
	// A key is added once per authoring wrapper of the highlight that first has one, so it can
	// repeat; callers only test membership.
	ArrayList<String> sohKeyWithAuthoringHL = new ArrayList<String>();
	
	for (IRevHighlight hl : highlightsListTemp) {
		if (!sohKeyWithAuthoringHL.contains(hl.getSOHKey())) {
			for (RevDescWrapper rdw :  hl.getHighlightRevDescriptions()) {
				if (rdw.authoring) {
					sohKeyWithAuthoringHL.add(hl.getSOHKey());
				}
			}
		}
	}
	
	return sohKeyWithAuthoringHL;
}

/**
 * Filters the duplicated hl of collection param hlList
 * Duplicate check based on highlightText.
 * @param hlList Collection of IRevHighlight
 * 
 */
private List<IRevHighlight> filterDuplicates(Collection<IRevHighlight> hlList, boolean isDynamic) {
	// Groups highlights by localization key. The first highlight per key is kept and receives the
	// descriptions of later ones whose joined text differs from every description it already
	// holds. Static keys ignore effectivity groups, so in static mode highlights that differ only
	// in group are merged. Example: kept [A] and a later [A, B] leave [A, B].
	Map<String, IRevHighlight> sortedMap = new HashMap<String, IRevHighlight>();
	
	for (IRevHighlight hl : hlList) {
		String sohKey = generateKey(hl.getPath(), hl.getTitle(),  hl.getKeyId(), isDynamic, hl.getEffectGroups());
		if (!sortedMap.containsKey(sohKey)) {
			sortedMap.put(sohKey, hl);
		} else {
			
			Collection<RevDescWrapper> revDescs = hl.getHighlightRevDescriptions();
			
			// get the previous inserted highlight
			IRevHighlight sortedHl = sortedMap.get(sohKey);
				
			if (sortedHl != null) {
				Collection<RevDescWrapper> sortedRD = sortedHl.getHighlightRevDescriptions();
				
				// Candidates are gathered first and added afterwards, so each is checked against
				// the kept collection as it stood before this highlight, not against one another.
				List<RevDescWrapper> toAdd = new ArrayList<RevDescWrapper>();
				for (RevDescWrapper rdw : revDescs) {
					boolean canAddTo = canAddTo(sortedRD, rdw);
					if (canAddTo) {
						toAdd.add(rdw); 
					}
				}
				
				sortedRD.addAll(toAdd);
				
			}
			
		}
	}
	
	// HashMap values come back in no defined order.
	return new ArrayList<IRevHighlight>(sortedMap.values());
	
}


/**
 * True when no description in revDescs has the same joined text as toAdd; an empty collection
 * allows the add. The loop stops at the first equal text.
 */
private boolean canAddTo(Collection<RevDescWrapper> revDescs, RevDescWrapper toAdd) {
	boolean canAddTo = true;
	Iterator<RevDescWrapper> iterator = revDescs.iterator();
	while (iterator.hasNext() &&  canAddTo) {
		RevDescWrapper rdw = iterator.next();
		String hlContents1 = concatHlContents(rdw.getRevDesc());
		String hlContents2 = concatHlContents(toAdd.getRevDesc());
		if (hlContents1 != null && hlContents2 != null) {
			canAddTo = !hlContents1.equals(hlContents2);
		}
	}
	
	return canAddTo;
}

/**
 * ParaHl gives its text, and UnList gives the texts of all its items' paragraphs joined with no
 * separator, skipping null items. Any other RevDesc gives an empty string, so such descriptions
 * all compare equal. Example: items [a, b] and [c] give abc. StringBuilder writes a null text as
 * null.
 */
private String concatHlContents(RevDesc rd) {
	StringBuilder builder = new StringBuilder("");
	
	if (rd instanceof ParaHl) {
		ParaHl paraHl = (ParaHl) rd;
		builder.append(paraHl.getHighlightText());
	}
	else if (rd instanceof UnList) {
		UnList unlist = (UnList) rd;
		if (unlist != null) {
			for (Item item : unlist.getItemList()) {
				if (item != null) {
					for (ParaHl paraHl : item.getParaHlList()) {
						builder.append(paraHl.getHighlightText());
					}
				}
			}
		}
	}
	
	return builder.toString();
}



}
