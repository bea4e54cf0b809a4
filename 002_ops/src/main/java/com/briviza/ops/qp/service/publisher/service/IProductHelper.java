package com.briviza.ops.qp.service.publisher.service;

import com.briviza.ops.ct.shared.domain.manual.impl.GduImpl;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroupSet;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.Manual;
import com.briviza.ops.qp.io.context.EffectivityMode;
import com.briviza.ops.qp.service.publisher.PublisherException;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link IProductHelper} helps to load/set the {@link IProduct}
 */
public interface IProductHelper
{

  /**
   * @return Returns the loaded service bulletin service
   */
  public IServiceBulletinService getServiceBulletinService();

  /**
   * @return the manual loaded
   */
  public Manual getManual();

  /**
   * @return the product GDUs
   */
  public Set getProductGdu();

  /**
   * @return the product invariants
   */
  public Set getProductInvariant();

  /**
   * @return the product TDUs
   */
  public Set getProductTdu();

  /**
   * @return the aircraft designations
   */
  public Set getAircrafts();

  /**
   * @return is all aircrafts manual
   */
  public boolean isAllAircrafts();

  /**
   * @return the Dispatch assessments
   */
  public List<ISolution> getDispatchAssessments();

  /**
   * @return the Dispatch and Cdl items
   */
  public Map getDispatchItemsAndCdl();

  /**
   * @return the effectivities to treat
   */
  public EffectivityGroupSet getEffectivities();

  /**
   * @return the number of GDU
   */
  public int getGduCount();

  /**
   * @return the GDUs
   */
  public List<GduImpl> getGdus();
  
  /**
   * Get the gdu from solution id parameter
   * @param solutionId
   * @return the gdu
   */
  public GDU getGduFromSolutionID(String solutionId);

  /**
   * @return the number of Invariant
   */
  public int getInvariantCount();

  /**
   * Get the invariant from solution id parameter
   * @param solutionId
   * @return the invariant
   */
  public Invariant getInvariantFromSolutionID(String solutionId);  
  
  /**
   * @return the Invariants
   */
  public Map getInvariants();

  /**
   * @return the manual code
   */
  public String getManualName();

  /**
   * get some SbData.
   * @return true or false
   */
  public boolean isSbDataExist();

  /**
   * @return the number of PSL
   */
  public int getPslCount();

  /**
   * @return the the aircraft program
   */
  public String getAircraftProgram();

  /**
   * return the AC_SET DESIGNATION to work with, only if MASTER EFFECTIVITY is true.
   * 
   * @return ACSETDesignation
   */
  public String getAcSetDesignation();

  /**
   * Set the current product
   * 
   * @param product current manual
   * @param effectivityMode effectivity mode
   * @param sbManagement whether SB management is activated
   * @throws PublisherException throw in case of load error
   */
  public void setProduct(final IProduct product, final EffectivityMode effectivityMode, boolean sbManagement) throws PublisherException;
  
  /**
   * Get the hash code file path.
   * 
   * @return the hash code file path
   */
  public String getHashCodeFile();
}
