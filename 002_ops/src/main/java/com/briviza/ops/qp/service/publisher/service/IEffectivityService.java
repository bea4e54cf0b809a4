package com.briviza.ops.qp.service.publisher.service;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.qp.domain.du.TemporaryGDUSolution;

import java.util.List;
import java.util.Set;

/**
 * {@link IEffectivityService}is the interface to the method to manage the effectivity (for aircraft, or for Solution group).
 */
public interface IEffectivityService
{

  /**
   * Retrieve the effectivity from the Graphics DU.
   * 
   * @param gdu graphics DU
   * @return the Set of effectivities
   */
  public Set getEffectivityFromGDU(final GDU gdu);

  /**
   * Retrieve the effectivity from the Temporary Graphics DU Solution.
   * 
   * @param gduSolutionList the list of Temporary Graphics DU solutions
   * @return the Set of Group of effectivities
   */
  public Set getEffectivityFromGDUSolutions(final List gduSolutionList);

  /**
   * @param effGroup {@link EffectivityGroup} to find
   * @return the {@link IEffectivityGroup} corresponding to the effectivity
   */
  public IEffectivityGroup getEffectivityGroup(final EffectivityGroup effGroup);

  /**
   * Retrieve the {@link IEffectivityGroup} with the given id.
   * 
   * @param groupId id of the {@link IEffectivityGroup} to retrieve
   * @return Effectivity group
   */
  public IEffectivityGroup getEffectivityGroup(int groupId);

  /**
   * get effectivity group referred to this solution, by applying eventual Filtering.
   * 
   * @param sol solution
   * @return effectivity group
   */
  public IEffectivityGroup getEffectivityGroup(ISolution sol);

  /**
   * get effectivity group referred to this solution, without applying eventual Filtering.
   * 
   * @param sol solution
   * @return effectivity group
   */
  public IEffectivityGroup getEffectivityGroupNoFilteringMode(ISolution sol);

  /**
   * @param effectivities to find the corresponding group
   * @param groups list of effectivity groups
   * @return the {@link IEffectivityGroup} corresponding to the list
   */
  public IEffectivityGroup getEffectivityGroup(final Set effectivities, final Set<IEffectivityGroup> groups);

  /**
   * @return the set of effectivityGroup of the manual
   */
  public Set<IEffectivityGroup> getEffectivityGroups();

  /**
   * @return the set of all effectivityGroup of the manual but without applying Filtering mode
   */
  public Set<IEffectivityGroup> getEffectivityGroupsNoFiltering();

  /**
   * Update GDU solutions with the Effectivity groups from the list. No effectivity groups duplications Creation of the {@link IEffectivityGroup}
   * 
   * @param newGroups of the {@link IEffectivityGroup} to add optimized
   * @param temporaryGduSolution Temporary Graphics DU solution
   * @param gduSolution treated Graphics DU solution
   */
  public void updateEffectivityGroups(final Set<IEffectivityGroup> newGroups, final TemporaryGDUSolution temporaryGduSolution,
      final GDUSolution gduSolution);

  /**
   * Retrieve or create the {@link IEffectivityGroup} corresponding to the Set of Effectivities without applying filtering mode.
   * 
   * @param effectivities
   * @return the corresponding effectivityGroup
   */
  public IEffectivityGroup updateEffectivityGroup(final Set effectivities);

  /**
   * Update the effectivity group of a BMR Solution.
   * 
   * @param sol BMR solution
   * @param aircrafts aircraft of the effectivity group
   */
  public void updateBMRSolutionEffectivityGroup(ISolution sol, Set aircrafts);

  /**
   * @return whether the manual is a WO effectivity manual
   */
  public boolean isWOEffectivityManual();

  /**
   * @param prefixCode The prefixCode to set.
   */
  public void setPrefixCode(final String prefixCode);

  /**
   * @param sbInvEffectivityList The sbInvEffectivityList to set.
   */
  public void setSbInvEffectivityList(List<ServiceBulletinInvEffectivityImpl> sbInvEffectivityList);
}
