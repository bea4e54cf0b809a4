package com.briviza.ops.qp.service.publisher.service;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;
import com.briviza.ops.ct.shared.domain.ecam.IEcamAlert;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroupSet;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ICdlItem;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.qp.domain.du.TemporaryGDUSolution;
import com.briviza.ops.qp.domain.thesaurus.IInternalCondition;
import com.briviza.ops.qp.io.context.PublishContext;

import java.util.Map;
import java.util.Set;

/**
 * {@link IConverterService} is the interface to the converter service providing methods in order to convert
 * {@link IInternalCondition} in {@link IEcamAlert}, {@link TemporaryGDUSolution} to {@link GDUSolution}
 */
public interface IConverterService
{
  /**
   * Value for empty aircraft name.
   */
  public static final String EMPTY_ACN = "";
  /**
   * Value for empty manufacturer serial number.
   */
  public static final String EMPTY_MSN = "";

  /**
   * Conversion step to get dispatch alerts.
   * 
   * @param bmrAircrafts BMR aircraft to convert
   * @return new dispatch per aircraft
   */
  public Set convertAircrafts(final Set bmrAircrafts);

  /**
   * Convert internal condition to ECAM alert.
   * 
   * @param condition internal condition
   * @param ecamImportance the ECAM importance
   * @return ecam alert
   */
  public IEcamAlert convertConditionToAlert(final IInternalCondition condition, final String ecamImportance);

  /**
   * Convert DU solution to dispatch item.
   * 
   * @param duSolution DU Solution
   * @param solutionDirectoryPath directory of the DU solution's file
   * @param effectivityGroupId effectivity group identifier
   * @return the dispatch item
   */
  public DispatchItemImpl convertDispatchItem(final DUSolution duSolution, final String solutionDirectoryPath, final String effectivityGroupId);

  /**
   * Convert CDL item to dispatch assessment.
   * 
   * @param cdlItem item implementation
   * @param parentId identifier of the item's parent
   * @return dispatch assessment from transformed CDL item
   */
  public IDispatchAssessment convertDispatchCdl(final ICdlItem cdlItem, final String parentId);

  /**
   * Convert dispatch assessment.
   * 
   * @param dispAssessment dispatch assessment
   * @param parentId identifier of the assessment's parent
   * @param effectivityGroup effectivity group identifier
   * @return dispatch assessment
   */
  public IDispatchAssessment convertDispatchAssessment(final com.briviza.ops.fosp.shared.domain.manual.IDispatchAssessment dispAssessment,
      final String parentId, final String effectivityGroup);

  /**
   * Convert effectivities of type GroupMap to Set.
   * 
   * @param groups implementation
   * @param groupMap map of effectivity groups to their converted groups
   * @return {@link EffectivityGroup} item from transformed Group Map to Set
   */
  public Set<IEffectivityGroup> convertEffectivities(final EffectivityGroupSet groups, final Map<EffectivityGroup, IEffectivityGroup> groupMap);

  /**
   * Convert external gdu solution of type TemporaryGDUSolution to the treated gdu solution which is the graphical view of the interactive solution.
   * 
   * @param tmpSolution GDU Solution of type TemporaryGDUSolution
   * @return GDUSolution solution of type GDUSolution
   */
  public GDUSolution convertToGDUSolution(final TemporaryGDUSolution tmpSolution);

  /**
   * Concat items with same task cards.
   * 
   * @param dispatchItem1
   * @param dispatchItem2
   */
  public void concatDispatchItems(final DispatchItemImpl dispatchItem1, final DispatchItemImpl dispatchItem2);

  /**
   * @param product to set
   */
  public void setProduct(final IProduct product);

  /**
   * @param publishContext The publishContext to set.
   */
  public void setPublishContext(final PublishContext publishContext);

  /**
   * set the aircraftProgram.
   * 
   * @param aircraftProgram
   */
  public void setAircraftProgram(final String aircraftProgram);

  /**
   * set isMasterEffectivity for manual.
   * 
   * @param isMasterEffectivityEnable boolean
   */
  public void setManualEffectivityState(final boolean isMasterEffectivityEnable);

  /**
   * set manualName for product.
   * 
   * @param manualName
   */
  public void setManualName(final String manualName);

}
