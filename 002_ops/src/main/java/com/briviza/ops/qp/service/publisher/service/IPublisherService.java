package com.briviza.ops.qp.service.publisher.service;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;
import com.briviza.ops.ct.shared.domain.ecam.IEcamAlert;
import com.briviza.ops.ct.shared.domain.effectivity.ICrt;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinFormulaImpl;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.service.Result;
import com.briviza.ops.qp.domain.ILink;
import com.briviza.ops.qp.domain.manual.impl.OpsLibraryPublisherFolderImpl;
import com.briviza.ops.qp.domain.thesaurus.IThesaurus;
import com.briviza.ops.qp.service.publisher.PublisherException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;

/**
 * {@link IPublisherService} is the interface to the publisher service.
 */
public interface IPublisherService
{

  /**
   * @return Returns the CRT.
   */
  public ICrt getCrt();

  /**
   * Build the solution directory path
   * 
   * @param solution solution
   * @return the Solution directory Path
   */
  public String buildSolutionDirectoryPath(ISolution solution);

  /**
   * Build a dispatch item without taskcards and conditions.
   * 
   * @param dispatchItem to be cloned, cannot be <code>null</code>
   * @param aircraftModName aircraft mod name
   * @return the cloned item
   */
  public DispatchItemImpl cloneDispatchItem(final DispatchItemImpl dispatchItem, final String aircraftModName);

  /**
   * Copy the duSolution and its taskcards to create an equivalent bmrSolution
   * 
   * @param internalDUSolution to clone
   * @param identifier identifier of the copy
   * @return the equivalent bmrSolution
   */
  public ISolution cloneSolution(final DUSolution internalDUSolution, final String identifier);

  /**
   * Computes and stores gdu titles from top tree up to the lowest in the titlePathMap
   * 
   * @return map
   */
  public Map computeDuTitles();

  /**
   * Convert SessionGraphicsDU list to GraphicsDUList.
   */
  public void computeGdu();

  /**
   * compute Gdu Links.
   * 
   * @return the Gdu links
   */
  public Map<String, ILink> computeGduLinks();

  /**
   * Concat and merge them with a String separator.
   * 
   * @param dispatchBase dispatch item
   * @param dispatchItemToAdd dispatch item to be added and concatenated to the other dispatch item
   */
  public void concatDispatchItems(final DispatchItemImpl dispatchBase, final DispatchItemImpl dispatchItemToAdd);

  /**
   * @return the DocumentBuilder to parse the xml.
   * @throws PublisherException thrown during the build of the document builder
   */
  public DocumentBuilder createDocumentBuilder() throws PublisherException;

  /**
   * Conversion step to get dispatch and cdls alerts.
   * 
   * @param dispatchItemCdl dispatch and Cdl item to be concatenated to dispatch alerts
   * @return new dispatch per aircraft
   */
  public Collection<DispatchItemImpl> getdispatchAndCdlsItems(Map dispatchItemCdl);

  /**
   * @param dispatchAssessments to convert
   * @return the dispatch assessments
   */
  public Collection<IDispatchAssessment> getDispatchAssessements(final Collection<ISolution> dispatchAssessments);

  /**
   * Adds each dispatch assessment (MFA, FAT) to the dispatch items its dispatch item references name.
   */
  public void linkDispatchAssessments(Collection<DispatchItemImpl> dispatchItems, Collection<ISolution> dispatchAssessments);

  /**
   * Get du integrity.
   * 
   * @return Map
   * @throws PublisherException
   */

  public Map getDuIntegrity() throws PublisherException;

  /**
   * Conversion step to get ecam alerts.
   * 
   * @param thesauri thesaurus
   * @param ecamImportances importance of each ECAM code
   * @return the ecam alerts
   */
  public Collection<IEcamAlert> getEcamAlerts(final IThesaurus thesauri, final Map<String, String> ecamImportances);

  /**
   * @return hash code
   */
  public IHashCodes getHashCodes();

  /**
   * @return the set of formulas
   */
  public Set<ServiceBulletinFormulaImpl> getSbFormulas();

  /**
   * @return the list of inventory effectivities
   */
  public List<ServiceBulletinInvEffectivityImpl> getSbInvEffectivityList();

  /**
   * Initialize the publisher service for next DU
   */
  public void initDUTreatement();

  /**
   * Load the hash code.
   * 
   * @param directory to load
   * @param hashCodeFileName to load
   * @throws IOException on loading error
   */
  public void loadHashCodes(final File directory, final String hashCodeFileName) throws IOException;

  /**
   * @param packageFolder
   * @param packageFolders folders in which to search the package folder.
   * @return Folder.
   */
  public OpsLibraryPublisherFolderImpl searchPackageFolder(final String packageFolder, Collection packageFolders);

  /**
   * @param inputpath path of the imported database
   */
  public void setInputDirectory(File inputpath);

  /**
   * @param inputPath path of the imported database
   */
  public void setInputPath(String inputPath);

  /**
   * Verify the integrity of the output element.
   * 
   * @param file the file to verify
   * @param hashCodeFileName name of hashCode file: hash, hash_dyn or hash_dyn_all
   * @return the verification result
   * @throws FileNotFoundException if the file cannot be found
   */
  public Result verifyFile(final File file, final String hashCodeFileName)throws FileNotFoundException;

  /**
   * Publish TDU for the group.
   * 
   * @param invariantId identifier of the TDU invariant
   * @param topicKey key of the topic
   * @param itemKey key of a GDU or invariant item
   * @param solutionId identifier of the solution
   */
  public void publishTDUTreatment(String invariantId, String topicKey, String itemKey, String solutionId);
}
