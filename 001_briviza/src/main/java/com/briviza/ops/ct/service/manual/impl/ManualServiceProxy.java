/*
 * Forwards every IManualService call to a delegate held in one field, so callers can hold this
 * object before the real manual service is wired in. setManualService stores the delegate with no
 * check, and getManualService returns it raw. Every other method first routes the field through
 * checkManualService, which passes it to Utils.checkInitializedMember under the label "Manual
 * service" and casts the result. Return values and checked exceptions from the delegate go
 * straight back to the caller, and the delegate is the only state kept here.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.common.listener.IProgressListener;
import com.briviza.ops.ct.dao.effectivity.IEffectivityGroupsDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinFormulasDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinManagementListDao;
import com.briviza.ops.ct.dao.serviceBulletin.InstalledServiceBulletinListException;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinEffectivitiesException;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinFormulasException;
import com.briviza.ops.ct.dao.serviceBulletin.ServiceBulletinListException;
import com.briviza.ops.ct.domain.library.IReadableManual;
import com.briviza.ops.ct.domain.serviceBulletin.IInstalledServiceBulletinList;
import com.briviza.ops.ct.service.manual.IManualService;
import com.briviza.ops.ct.shared.domain.effectivity.ICrt;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.highlights.Highlight;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedTopicData;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinFormula;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;

import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Implements the same interface it wraps, so it can stand anywhere an IManualService is expected,
 * including as the delegate of another proxy.
 */
public class ManualServiceProxy implements IManualService {

   /**
    * The single target of all forwarded calls. It stays null until setManualService runs, and
    * replacing it sends every later call to the new object. Listeners added before a swap stay
    * registered on the old delegate.
    */
   private IManualService manualService;

   /**
    * Listeners are registered on the delegate, not here, so removeProgressListener only takes
    * effect if it reaches the same delegate that received the addition.
    */
   public void addProgressListener(IProgressListener progressListener) {
      checkManualService().addProgressListener(progressListener);
   }

   /**
    * The search methods return whatever topic-to-SearchedTopicData map the delegate builds; the
    * proxy itself neither filters nor copies it.
    */
   public Map<ITopic, SearchedTopicData> ecamSearch(String ecamCodeRegEx) {
      return checkManualService().ecamSearch(ecamCodeRegEx);
   }

   public Map<ITopic, SearchedTopicData> functionalCodeSearch(String functionalCode) {
      return checkManualService().functionalCodeSearch(functionalCode);
   }

   public Map<ITopic, SearchedTopicData> duCodeSearch(String codeDu) {
      return checkManualService().duCodeSearch(codeDu);
   }

   public ICrt getCrt() {
      return checkManualService().getCrt();
   }

   public String getDispatchAssessmentKey(String key) {
      return checkManualService().getDispatchAssessmentKey(key);
   }

   public Collection getDispatchItems() {
      return checkManualService().getDispatchItems();
   }

   public List getECAM() {
      return checkManualService().getECAM();
   }

   public IEffectivityGroup getEffectivityGroup(String effectivityId) {
      return checkManualService().getEffectivityGroup(effectivityId);
   }

   public Collection getEffectivityGroups() {
      return checkManualService().getEffectivityGroups();
   }

   public IElement getElement(String path) {
      return checkManualService().getElement(path);
   }

   public String getElementBasePath(String path) {
      return checkManualService().getElementBasePath(path);
   }

   public URL getElementUrl(String path) {
      return checkManualService().getElementUrl(path);
   }

   public int getEstimatedTime(String est) {
      return checkManualService().getEstimatedTime(est);
   }

   public IElement getFiltredElement(String path) {
      return checkManualService().getFiltredElement(path);
   }

   public Collection getGdus() {
      return checkManualService().getGdus();
   }

   public Map<String, Highlight> getHighlightsMap() {
      return checkManualService().getHighlightsMap();
   }

   /**
    * Checked exceptions declared here come only from the delegate; the proxy neither catches nor
    * wraps them.
    */
   public IInstalledServiceBulletinList getInstalledServiceBulletinList() throws InstalledServiceBulletinListException {

      return checkManualService().getInstalledServiceBulletinList();
   }

   public String getLocation() {
      return checkManualService().getLocation();
   }

   public IManual getManual() {
      return checkManualService().getManual();
   }

   /**
    * Gets manual service.
    *
    * @return manual service.
    */
   public IManualService getManualService() {
      // Returns the field without the initialization check, so it can yield null.
      // checkManualService reads the delegate through this getter, not through the field.
      return manualService;
   }

   public IItem getParentItem(String path) {
      return checkManualService().getParentItem(path);
   }

   public IServiceBulletinFormula getServiceBulletinFormula(String formulaId)
         throws ServiceBulletinFormulasException {
      return checkManualService().getServiceBulletinFormula(formulaId);
   }

   public Map getServiceBulletinFormulas() throws ServiceBulletinFormulasException {
      return checkManualService().getServiceBulletinFormulas();
   }

   public List getServiceBulletinInvEffectivity() throws ServiceBulletinEffectivitiesException {
      return checkManualService().getServiceBulletinInvEffectivity();
   }

   public IServiceBulletinList getServiceBulletinList() throws ServiceBulletinListException {
      return checkManualService().getServiceBulletinList();
   }

   public IServiceBulletinManagementList getServiceBulletinManagementList()
         throws ServiceBulletinListException {
      return checkManualService().getServiceBulletinManagementList();
   }

   public int getStepNumber(String taskName) {
      return checkManualService().getStepNumber(taskName);
   }

   public Map<ITopic, SearchedTopicData> indexSearch(String indexTerm) {
      return checkManualService().indexSearch(indexTerm);
   }

   public Map<ITopic, SearchedTopicData> interfaceSearch(String interfaceValue) {
      return checkManualService().interfaceSearch(interfaceValue);
   }

   public Map<ITopic, SearchedTopicData> lomSearch(String lomValue) {
      return checkManualService().lomSearch(lomValue);
   }

   public void removeProgressListener(IProgressListener progressListener) {
      checkManualService().removeProgressListener(progressListener);
   }

   /**
    * The DAO setters also go through the check, so setManualService must run before any DAO is
    * injected through this proxy.
    */
   public void setEffectivityGroupsDao(IEffectivityGroupsDao effectivityGroupsDao) {
      checkManualService().setEffectivityGroupsDao(effectivityGroupsDao);
   }

   /**
    * Sets manual service.
    *
    * @param manualService manual service to set.
    */
   public void setManualService(IManualService manualService) {
      // Stores the delegate without validation. A null is accepted here and is what the next
      // forwarded call hands to the initialization check.
      this.manualService = manualService;
   }

   public void setServiceBulletinFormulasDao(
         IServiceBulletinFormulasDao serviceBulletinFormulasDao) {
      checkManualService().setServiceBulletinFormulasDao(serviceBulletinFormulasDao);
   }

   public void setServiceBulletinManagementListDao(
         IServiceBulletinManagementListDao serviceBulletinManagementListDao) {
      checkManualService().setServiceBulletinManagementListDao(serviceBulletinManagementListDao);
   }

   public Map<ITopic, SearchedTopicData> wordSearch(String wordValue) {
      return checkManualService().wordSearch(wordValue);
   }

   /**
    * Every forwarded call passes through here. The label and the current delegate go to
    * Utils.checkInitializedMember, whose result is cast back to IManualService, so that utility
    * decides what happens when no delegate was set.
    */
   private IManualService checkManualService() {
      return (IManualService) Utils.checkInitializedMember("Manual service", getManualService());
   }

   public List<IReadableManual> getReadableManuals() {
      return checkManualService().getReadableManuals();
   }

   public List<IReadableManual> getElementReadableManuals(String elementKey) {
      return checkManualService().getElementReadableManuals(elementKey);
   }

   public ICrt getCrtWithoutMsnAcn() {
      return checkManualService().getCrtWithoutMsnAcn();
   }

   public List<String> getApproximateWords(String searchedText) {
      return checkManualService().getApproximateWords(searchedText);
   }

   public Map<ITopic, SearchedTopicData> duTypeSearch(String duType) {
      return checkManualService().duTypeSearch(duType);
   }
}
