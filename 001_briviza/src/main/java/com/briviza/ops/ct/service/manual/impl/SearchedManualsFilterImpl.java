/*
 * Turns per-manual search hits (topic-to-SearchedTopicData maps) into pruned copies of the manual
 * trees, keeping only the folders, items and topics that lead to a hit, and counts the displayed
 * units in numberOfDU. getSearchedManualsWithDuCount builds Searched* copies with per-element hit
 * counts, display paths and found keys, after an optional exact-phrase filter; getSearchedManuals
 * builds plain copies without these. Both recurse through the elements and ask
 * getElementOrChildSearchedTopicData whether a subtree holds a hit. The session's AFM mode decides
 * whether an item is examined through all its topics or through the one element
 * ICtService.getDuRef returns.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.service.manual.ISearchedManualsFilter;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.ISearchedElement;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.FolderImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedFolderImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedManualImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedTopicData;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedTopicImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchedManualsFilterImpl implements ISearchedManualsFilter {

   /**
    * Number of units placed in the result by the latest public search call. Both search methods
    * reset it to zero, so the value only holds until the next call on this instance.
    */
   private int numberOfDU;

   /**
    * A single backslash that joins the trimmed titles in the display path stored on each hit. For
    * example, manual key K with folder Engine gives K\Engine.
    */
   private final String PATH_SEPARATOR = "\\";

   /**
    * Compared with the manual's language in the exact-phrase filter. CH and ZH are handled alike,
    * and any other value, null included, falls to the ASCII-only branch.
    */
   private static final String CN_LANG = "CH";
   private static final String ZH_LANG = "ZH";
   private static final String JA_LANG = "JA";
   private static final String KO_LANG = "KO";
   private static final String RU_LANG = "RU";

   public int getNumberOfResultDU() {
      return numberOfDU;
   }

   /**
    * For each manual: copies the header fields, narrows the manual's hit map to the exact phrase
    * when the text is quoted, then rebuilds the element tree from the hits. Keys of the shown
    * items or topics are appended to foundKeys. The filter removes entries from the maps inside
    * searchedManuals, so the caller's maps change too.
    */
   public List getSearchedManualsWithDuCount(
         Map<IManual, Map<ITopic, SearchedTopicData>> searchedManuals, List<String> foundKeys,
         ICtService foctService, String searchedText) {
      List filteredManuals = new ArrayList();
      StringBuilder path = null;
      Map<ITopic, SearchedTopicData> foundTopics = null;

      numberOfDU = 0;

      for (IManual manual : searchedManuals.keySet()) {
         SearchedManualImpl searchedManual = new SearchedManualImpl();

         searchedManual.setTitle(manual.getTitle());
         searchedManual.setKey(manual.getKey());
         searchedManual.setGraphicInfo(manual.getGraphicInfo());
         searchedManual.setAircraftSet(manual.getAircraftSet());
         searchedManual.setDispatchAssessmentsFileName(manual.getDispatchAssessmentsFileName());
         searchedManual.setDispatchItemsFileName(manual.getDispatchItemsFileName());
         searchedManual.setDispatchLinksFileName(manual.getDispatchLinksFileName());
         searchedManual.setDocumentsDirectoryName(manual.getDocumentsDirectoryName());
         searchedManual.setEffectivityGroupsFileName(manual.getEffectivityGroupsFileName());
         searchedManual.setFormatVersion(manual.getFormatVersion());
         searchedManual.setIndexDirectoryName(manual.getIndexDirectoryName());
         searchedManual.setIndexDirectoryRootName(manual.getIndexDirectoryRootName());
         searchedManual.setNote(manual.getNote());
         searchedManual.setRevisionDate(manual.getRevisionDate());
         searchedManual.setSearched(manual.isSearched());
         searchedManual.setNorm(manual.getNorm());
         searchedManual.setAcSetDesignation(manual.getAcSetDesignation());
         searchedManual.setAcSetType(manual.getAcSetType());
         searchedManual.setAcSetValue(manual.getAcSetValue());
         searchedManual.setDocId(manual.getDocId());
         searchedManual.setRestricted(manual.getRestricted());
         searchedManual.setCssDirectoryName(manual.getCssDirectoryName());
         searchedManual.setImgDirectoryName(manual.getImgDirectoryName());
         searchedManual.setHighlightsFileName(manual.getHighlightsFileName());
         foundTopics = searchedManuals.get(manual);
         // The manual key starts the shared path buffer. Its length is the point each top-level
         // element cuts back to before appending its own title.
         path = new StringBuilder(searchedManual.getKey());
         // Must run before the tree is built, because the tree lookup reads this same map: a topic
         // removed here takes its whole branch out of the result.
         filterItemsSearchedForExactPhrase(foundTopics, searchedText, manual.getLang());
         searchedManual.setManualElements(getSearchedElementsWithDuCount(foctService,
               searchedManual, manual.getManualElements(), foundTopics, foundKeys, path,
               path.length(), 0));
         // A manual with no hits left after filtering is dropped.
         if (!searchedManual.getManualElements().isEmpty()) {
            filteredManuals.add(searchedManual);
         }
      }
      return filteredManuals;
   }

   /**
    * This method checks exactSearchText is typed in quotes(") and iterates through all topics found
    * globally through this check array of word and filter those topics which has exact words found
    * as we searched for exact phrase
    *
    * @param foundTopics
    * @param searchText
    * @param lang
    */
   private void filterItemsSearchedForExactPhrase(Map<ITopic, SearchedTopicData> foundTopics,
         String searchText, String lang) {
      // Acts only when the trimmed text is at least two characters long and both starts and ends
      // with a double quote. A lone quote or unquoted text leaves the map untouched.
      String trimmedText = searchText.trim();
      if (trimmedText.length() > 1 && trimmedText.startsWith("\"") && trimmedText.endsWith("\"")) {
         // Strips the two quotes and splits on single spaces. Two quotes with nothing between them
         // give the pattern (?:^|\s+)\W*, which matches any contents, so no topic is removed.
         searchText = trimmedText.substring(1, trimmedText.length() - 1);
         String newTopicData = "";
         String[] tmpWords = searchText.split(" ");
         String tmpRegex = "";
         String regex = "";
         for (String word : tmpWords) {
            tmpRegex = "";
            // Each ASCII punctuation character, which covers every regex metacharacter, is wrapped
            // by Pattern.quote so it matches literally; letters, digits and non-ASCII characters
            // are added as they are. An opening parenthesis also allows non-word characters before
            // it and spaces after it, and a closing one the reverse, so (fire) also matches ( fire
            // ).
            for (char ch : word.toCharArray()) {
               if ("(".equals(String.valueOf(ch))) {
                  tmpRegex = tmpRegex + "\\W*" + Pattern.quote(String.valueOf(ch)) + "\\s*";
               }
               else if (")".equals(String.valueOf(ch))) {
                  tmpRegex = tmpRegex + "\\s*" + Pattern.quote(String.valueOf(ch)) + "\\W*";
               }
               else if (String.valueOf(ch).matches("\\p{Punct}")) {
                  tmpRegex = tmpRegex + Pattern.quote(String.valueOf(ch));
               }
               else {
                  tmpRegex = tmpRegex + ch;
               }

            }

            // Every word after the first must follow at least one whitespace character; the first
            // may also stand at the very start of the contents. Example: the quoted text
            // engine (fire) gives (?:^|\s+)engine\s+\W*\Q(\E\s*fire\s*\Q)\E\W*\W*.
            regex = regex + (regex.isEmpty() ? "(?:^|\\s+)" : "\\s+") + tmpRegex;
         }
         // Matching uses find, and the trailing \W* can match nothing, so no boundary is needed
         // after the phrase. For example, (?:^|\s+)engine\W* finds a hit in "two engines".
         regex = regex + "\\W*";
         // Walks the key set through its iterator so that entries can be removed during the walk.
         for (Iterator iterator = foundTopics.keySet().iterator(); iterator.hasNext();) {
            ITopic topic = (ITopic) iterator.next();
            SearchedTopicData searchedTopicData = foundTopics.get(topic);
            // Every character outside ASCII and the scripts kept for the language becomes a space,
            // so foreign characters act as gaps for the \s+ between words. For example, with a
            // language not listed here, "café" turns into "caf ", so a quoted café can never be
            // found there.
            if (!CN_LANG.equals(lang) && !ZH_LANG.equals(lang)) {
               if (RU_LANG.equals(lang)) {
                  newTopicData = searchedTopicData.getContents().replaceAll(
                        "[^\\p{ASCII}\\p{InCyrillic}]", " ");
               }
               else if (JA_LANG.equals(lang)) {
                  newTopicData = searchedTopicData
                        .getContents()
                        .replaceAll(
                              "[^\\p{ASCII}\\p{InHiragana}\\p{InKatakana}"
                                    + "\\p{InCjkUnifiedIdeographs}\\p{InCjkSymbolsAndPunctuation}"
                                    + "\\p{InHalfwidthAndFullwidthForms}]", " ");
               }
               else if (KO_LANG.equals(lang)) {
                  newTopicData = searchedTopicData.getContents().replaceAll(
                        "[^\\p{ASCII}\\p{InHangulSyllables}]", " ");
               }
               else {
                  newTopicData = searchedTopicData.getContents().replaceAll("[^\\p{ASCII}]", " ");
               }
            }
            else {
               newTopicData = searchedTopicData.getContents().replaceAll(
                     "[^\\p{ASCII}\\p{InCjkUnifiedIdeographs}]", " ");
            }
            // CASE_INSENSITIVE with UNICODE_CASE folds letters of every script, Cyrillic
            // included.
            Pattern userInputPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE
                  | Pattern.UNICODE_CASE);
            Matcher match = userInputPattern.matcher(newTopicData);
            boolean matchFound = match.find();
            // The topic is removed from the caller's own map, not from a copy.
            if (!matchFound) {
               iterator.remove();
            }
         }
      }
   }

   /**
    * Rebuilds one level of the tree as Searched* copies, recursing into folders (and into items in
    * AFM mode), and adds each child's found-DU count to currentSearchedElement. path is one
    * StringBuilder shared by the whole recursion, and pathPosition is where the parent's part
    * ends. Each hit first cuts the buffer back to that point, so siblings never see each other's
    * titles. Example: with key K (position 1), folder Engine makes K\Engine and recurses at 8; a
    * later sibling Fuel cuts back to K and makes K\Fuel.
    */
   private List<IElement> getSearchedElementsWithDuCount(ICtService foctService,
         ISearchedElement currentSearchedElement, Collection<IElement> elements,
         Map<ITopic, SearchedTopicData> foundTopics, List<String> foundKeys, StringBuilder path,
         int pathPosition, int parentImportance) {
      List<IElement> searchedElements = new ArrayList<IElement>();
      SearchedItemImpl searchedItem = null;
      ITopic topic = null;
      SearchedTopicImpl searchedTopic = null;
      IItem item = null;
      // Names the same buffer as path, not a copy, so every append is also seen by the caller.
      StringBuilder localPath = path;
      SearchedTopicData foundTopicData = null;
      SearchedFolderImpl searchedFolder = null;
      IElement contentElement = null;

      for (Iterator it = elements.iterator(); it.hasNext();) {
         contentElement = (IElement) it.next();
         foundTopicData = getElementOrChildSearchedTopicData(contentElement, foundTopics,
               foctService);
         // Elements with no hit anywhere beneath them are skipped, with no copy and no change to
         // the path.
         if (foundTopicData != null) {
            localPath = path.delete(pathPosition, localPath.length());

            // --- Element is a folder ---
            if (contentElement instanceof IFolder) {
               IFolder folder = (IFolder) contentElement;
               localPath.append(PATH_SEPARATOR + folder.getTitle().trim());

               searchedFolder = new SearchedFolderImpl();
               searchedFolder.setTitle(folder.getTitle());
               searchedFolder.setKey(folder.getKey());
               searchedFolder.setManualUniqueKey(folder.getManualUniqueKey());
               searchedFolder.setManualUniqueKey(folder.getManualUniqueKey());
               searchedFolder.setPackImportance(folder.getPackImportance());
               searchedFolder.setAbbreviation(folder.getAbbreviation());
               // The children are built with this folder's own importance. The override to 1 below
               // runs after the recursion, so the children do not see it.
               searchedFolder.setElements(getSearchedElementsWithDuCount(foctService,
                     searchedFolder, folder.getManualElements(), foundTopics, foundKeys,
                     localPath, localPath.length(), searchedFolder.getPackImportance()));
               if (parentImportance == 1) {
                  searchedFolder.setPackImportance(parentImportance);
               }
               // A folder adds the units counted in its whole subtree to its parent.
               currentSearchedElement.incrementFoundDUs(searchedFolder.getFoundDUs());
               searchedElements.add(searchedFolder);
            }
            else {
               // --- Element is an item ---
               if (contentElement instanceof IItem) {
                  item = (IItem) contentElement;

                  searchedItem = new SearchedItemImpl();
                  searchedItem.setTitle(item.getTitle());
                  searchedItem.setKey(item.getKey());
                  searchedItem.setManualUniqueKey(item.getManualUniqueKey());

                  // --- if AFM mode display all topics under item ---
                  if (FoctSession.getCurrentSession().isAfmMode()) {
                     // In AFM mode the item title joins the path and the recursion copies each
                     // topic that has a hit. The topic branch adds nothing to its parent's count,
                     // so the item's count is set from the number of topics kept.
                     localPath.append(PATH_SEPARATOR + item.getTitle().trim());

                     searchedItem.setTopics(getSearchedElementsWithDuCount(foctService,
                           searchedItem, item.getTopics(), foundTopics, foundKeys, localPath,
                           localPath.length(), parentImportance));
                     searchedItem.incrementFoundDUs(searchedItem.getTopics().size());
                  }
                  else {
                     // --- normal (non-AFM) mode display only findable topic ---
                     foundKeys.add(searchedItem.getKey());
                     // Outside AFM mode the item stands for one unit. Its key goes to foundKeys,
                     // and the hit found through getDuRef gets the path without the item's own
                     // title.
                     foundTopicData.setPath(localPath.toString());
                     // Only the item's first topic is shown, paired with the hit data from
                     // getDuRef. An item with no topics makes next() throw NoSuchElementException.
                     topic = (ITopic) item.getTopics().iterator().next();
                     searchedTopic = new SearchedTopicImpl();

                     searchedTopic.setTitle(topic.getTitle());
                     searchedTopic.setKey(topic.getKey());
                     searchedTopic.setReference(topic.getReference());
                     searchedTopic.setSearchedTopicData(foundTopicData);
                     searchedTopic.setManualUniqueKey(topic.getManualUniqueKey());
                     searchedTopic.setNote(topic.getNote());
                     searchedTopic.setEffectivityGroupId(topic.getEffectivityGroupId());
                     if (parentImportance == 1) {
                        searchedTopic.setPackImportance(parentImportance);
                     }
                     List topicList = new ArrayList();
                     topicList.add(searchedTopic);

                     searchedItem.setTopics(topicList);
                     searchedItem.incrementFoundDUs(1);

                     // Counts one unit per item in this mode; in AFM mode the topic branch raises
                     // numberOfDU once per topic instead.
                     numberOfDU++;
                  }
                  // Only an importance of exactly 1 is passed down; any other value leaves the
                  // copy's importance unset here.
                  if (parentImportance == 1) {
                     searchedItem.setPackImportance(parentImportance);
                  }
                  currentSearchedElement.incrementFoundDUs(searchedItem.getFoundDUs());
                  searchedElements.add(searchedItem);
               }
               else {
                  if (contentElement instanceof ITopic) {
                     // A topic reached directly, under an item in AFM mode or loose in a folder,
                     // records its own key. Its hit data gets the parent's path, without the topic
                     // title.
                     topic = (ITopic) contentElement;
                     foundKeys.add(topic.getKey());
                     searchedTopic = new SearchedTopicImpl();

                     searchedTopic.setTitle(topic.getTitle());
                     searchedTopic.setKey(topic.getKey());
                     searchedTopic.setReference(topic.getReference());
                     searchedTopic.setSearchedTopicData(foundTopicData);
                     searchedTopic.setManualUniqueKey(topic.getManualUniqueKey());
                     if (parentImportance == 1) {
                        searchedTopic.setPackImportance(parentImportance);
                     }
                     searchedElements.add(searchedTopic);

                     // The path is written into the SearchedTopicData object held in the hit map,
                     // so the caller's map sees it.
                     foundTopicData.setPath(localPath.toString());
                     numberOfDU++;
                  }
               }
            }
         }
      }

      return searchedElements;
   }

   /**
    * Plainer variant: copies each manual's header into a ManualImpl and rebuilds the tree without
    * exact-phrase filtering, paths, found keys or per-element counts. numberOfDU still counts
    * units, and manuals without hits are dropped.
    */
   public List getSearchedManuals(Map<IManual, Map<ITopic, SearchedTopicData>> searchedManuals,
         ICtService foctService) {
      List filteredManuals = new ArrayList();
      Map<ITopic, SearchedTopicData> foundTopics = null;

      numberOfDU = 0;

      for (IManual manual : searchedManuals.keySet()) {
         ManualImpl searchedManual = new ManualImpl();

         searchedManual.setTitle(manual.getTitle());
         searchedManual.setKey(manual.getKey());
         searchedManual.setGraphicInfo(manual.getGraphicInfo());
         searchedManual.setAircraftSet(manual.getAircraftSet());
         searchedManual.setDispatchAssessmentsFileName(manual.getDispatchAssessmentsFileName());
         searchedManual.setDispatchItemsFileName(manual.getDispatchItemsFileName());
         searchedManual.setDispatchLinksFileName(manual.getDispatchLinksFileName());
         searchedManual.setDocumentsDirectoryName(manual.getDocumentsDirectoryName());
         searchedManual.setEffectivityGroupsFileName(manual.getEffectivityGroupsFileName());
         searchedManual.setFormatVersion(manual.getFormatVersion());
         searchedManual.setIndexDirectoryName(manual.getIndexDirectoryName());
         searchedManual.setIndexDirectoryRootName(manual.getIndexDirectoryRootName());
         searchedManual.setNote(manual.getNote());
         searchedManual.setRevisionDate(manual.getRevisionDate());
         searchedManual.setSearched(manual.isSearched());
         searchedManual.setNorm(manual.getNorm());
         searchedManual.setAcSetDesignation(manual.getAcSetDesignation());
         searchedManual.setAcSetType(manual.getAcSetType());
         searchedManual.setAcSetValue(manual.getAcSetValue());
         searchedManual.setDocId(manual.getDocId());
         searchedManual.setRestricted(manual.getRestricted());
         searchedManual.setCssDirectoryName(manual.getCssDirectoryName());
         searchedManual.setImgDirectoryName(manual.getImgDirectoryName());
         searchedManual.setHighlightsFileName(manual.getHighlightsFileName());
         foundTopics = searchedManuals.get(manual);
         searchedManual.setManualElements(getSearchedElements(manual.getManualElements(),
               foundTopics, foctService, 0));
         if (!searchedManual.getManualElements().isEmpty()) {
            filteredManuals.add(searchedManual);
         }
      }
      return filteredManuals;
   }

   /**
    * Same pruning as getSearchedElementsWithDuCount, but with plain copies. importance is the
    * folder importance handed down; it is set on every topic copy, while folders keep their own
    * and items get none.
    */
   private List getSearchedElements(Collection<IElement> elements,
         Map<ITopic, SearchedTopicData> foundTopics, ICtService foctService, int importance) {
      ArrayList searchedElements = new ArrayList();
      IElement child = null;
      ItemImpl itemImpl = null;
      ITopic topic = null;
      TopicImpl topicImpl = null;
      IItem item = null;
      SearchedTopicData foundTopicData = null;
      FolderImpl folderImpl = null;

      for (Iterator it = elements.iterator(); it.hasNext();) {
         child = (IElement) it.next();
         foundTopicData = getElementOrChildSearchedTopicData(child, foundTopics, foctService);
         if (foundTopicData != null) {
            if (child instanceof IFolder) {
               IFolder folder = (IFolder) child;
               folderImpl = new FolderImpl();
               folderImpl.setTitle(folder.getTitle());
               folderImpl.setKey(folder.getKey());
               folderImpl.setManualUniqueKey(folder.getManualUniqueKey());
               folderImpl.setPackImportance(folder.getPackImportance());
               folderImpl.setElements(getSearchedElements(folder.getManualElements(), foundTopics,
                     foctService, folderImpl.getPackImportance()));
               searchedElements.add(folderImpl);
            }
            else {
               if (child instanceof IItem) {
                  item = (IItem) child;
                  itemImpl = new ItemImpl();
                  itemImpl.setTitle(item.getTitle());
                  itemImpl.setKey(item.getKey());
                  itemImpl.setManualUniqueKey(item.getManualUniqueKey());
                  // In AFM mode the item's topics are pruned to those with hits, and each kept
                  // topic counts one unit. Otherwise the copy takes the item's full topic
                  // collection unfiltered and counts as one unit.
                  if (FoctSession.getCurrentSession().isAfmMode()) {
                     itemImpl
                           .setTopics(getSearchedElements(item.getTopics(), foundTopics, foctService,
                                 importance));
                  }
                  else {
                     itemImpl.setTopics(item.getTopics());
                     numberOfDU++;
                  }
                  searchedElements.add(itemImpl);
               }
               else {
                  if (child instanceof ITopic) {
                     topic = (ITopic) child;
                     topicImpl = new TopicImpl();
                     topicImpl.setTitle(topic.getTitle());
                     topicImpl.setKey(topic.getKey());
                     topicImpl.setManualUniqueKey(topic.getManualUniqueKey());
                     topicImpl.setReference(topic.getReference());
                     topicImpl.setPackImportance(importance);
                     searchedElements.add(topicImpl);
                     numberOfDU++;
                  }
               }
            }
         }
      }

      return searchedElements;
   }

   /**
    * Depth-first search that returns the hit data of the first topic with a hit under the element,
    * or null. Folders, and items in AFM mode, stop at the first child that yields data. Outside
    * AFM mode an item is resolved only through the element foctService.getDuRef returns; a null
    * from it fails every instanceof test and gives null. Each level calls this again for its
    * children, so a subtree is walked once per enclosing level.
    */
   private SearchedTopicData getElementOrChildSearchedTopicData(IElement element,
         Map<ITopic, SearchedTopicData> searchedTopics, ICtService foctService) {
      SearchedTopicData result = null;

      // --- Element is a folder ---
      if (element instanceof IFolder) {
         for (Iterator it = ((IFolder) element).getManualElements().iterator(); (it.hasNext())
               && (result == null);) {
            result = getElementOrChildSearchedTopicData((IElement) it.next(), searchedTopics,
                  foctService);
         }
         // --- Element is an item ---
      }
      else {
         if (element instanceof IItem) {
            // --- in AFM mode look through all topics under the item ---
            if (FoctSession.getCurrentSession().isAfmMode()) {
               for (Iterator it = ((IItem) element).getTopics().iterator(); (it.hasNext())
                     && (result == null);) {
                  result = getElementOrChildSearchedTopicData((IElement) it.next(), searchedTopics,
                        foctService);
               }
            }
            else {
               result = getElementOrChildSearchedTopicData(foctService.getDuRef((IItem) element),
                     searchedTopics, foctService);
            }
         }
         else {
            if (element instanceof ITopic) {
               // The lookup relies on the map's key equality, so a topic removed by the
               // exact-phrase filter is no longer found.
               result = searchedTopics.get(element);
            }
         }
      }

      return result;
   }
}
