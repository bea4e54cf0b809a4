/*
 * Finds the LOM items of a manual whose text matches a query and returns them keyed by topic.
 * search walks the manual elements and keeps each IItem whose key contains "ITEM_LOM". For each
 * one it takes the item's first topic. getLomContents and getLayerMetadataUrl resolve that topic
 * to a file through its document unit metadata, the first layer and that layer's first metadata
 * entry, then read the file and strip its HTML. matchQuery checks the query syntax with a Lucene
 * QueryParser, then applies its own AND/OR/quote rules using case-insensitive whole-word regex
 * matches. The Lucene hooks inherited from the base class return null here.
 */
package com.briviza.ops.ct.service.search;

import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.ct.dao.document.impl.DocumentUnitMetadataDaoHelper;
import com.briviza.ops.ct.dao.document.impl.DocumentUnitMetadataDaoImpl;
import com.briviza.ops.ct.dao.document.impl.LayerMetadataDaoHelper;
import com.briviza.ops.ct.dao.document.impl.LayerMetadataDaoImpl;
import com.briviza.ops.ct.domain.document.ILayer;
import com.briviza.ops.ct.domain.document.ILayerMetadata;
import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;
import com.briviza.ops.ct.service.reporting.CtServiceResource;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedTopicData;
import com.briviza.ops.shared.conf.gui.UserMessageManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.util.Version;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Specific LOM search document content search service.
 */
public class LomSearchService extends AbstractLuceneSearchService
{
   /**
    * Reserved Lucene key words
    */
   private static final String OPERATOR_AND = "AND";
   /**
    * Like OPERATOR_AND, this is only recognised with a single space on each side and in upper
    * case, so " or " is not split.
    */
   private static final String OPERATOR_OR = "OR";
   /**
    * A query that starts and ends with this character is matched as one phrase once the quotes are
    * removed.
    */
   private static final String QUOTES = "\"";

   /** UTF-8 Encoding. */
   private static final String UTF8_ENCODING = "UTF-8";

   /**
    * Search service constructor.
    */
   public LomSearchService(String indexDirectory, IManual manual)
   {
      // The index directory is stored by the base class and read back through getIndexDirectory
      // when each topic's metadata is resolved.
      setLocation(indexDirectory);
      setManual(manual);
   }

   /**
    * Perform LOM searching.
    * @see com.briviza.ops.ct.service.search.ISearchService#search(java.lang.String, boolean)
    */
   public Map<ITopic, SearchedTopicData> search(String query, boolean approximate)
   {
      // Keyed by the first topic of each matching item, so an item that does not match leaves no
      // entry.
      Map<ITopic, SearchedTopicData> find = new HashMap<ITopic, SearchedTopicData>();
      try
      {
         // The element list is cast without a check, so every element must be an IManualElement.
         for (IManualElement manualElement : (List<IManualElement>) getManual().getManualElements())
         {
            // The key test is a substring check, so any key containing "ITEM_LOM" anywhere
            // qualifies.
            if (manualElement instanceof IItem && manualElement.getKey().contains("ITEM_LOM"))
            {
               IItem item = (IItem)manualElement;
               // The topics are copied into a list so the first one can be taken by index, and
               // only that first topic is used for both the content and the map key.
               List<ITopic> topics = new ArrayList<ITopic>(item.getTopics());
               if (!topics.isEmpty())
               {
                  // This is null when no metadata URL can be resolved, and matchQuery then reports
                  // no match, so the item is skipped.
                  String contents = getLomContents(topics.get(0));
                  // The converted query is what matchQuery both parses and splits on its
                  // operators.
                  String lucene = toLuceneQuery(query);
                  // TODO for approximate search
                  if (matchQuery(contents, lucene))
                  {
                     SearchedTopicData data = new SearchedTopicData();
                     data.setContents(contents);
                     data.setItem(item);
                     find.put(topics.get(0), data);
                  }
               }
            }
         }
      }
      catch (ParseException e)
      {
         // A bad query is shown to the user as message FS12, logged as FS2111 with the query, and
         // rethrown unchecked, so no partial results are returned.
         String message = CtServiceResource.getInstance().getMessage("FS12");
         UserMessageManager.getInstance().displayMessage(null, message, UserMessageManager.ERROR_MESSAGE);
         CtServiceLoggerTracer.getInstance().bite("FS2111", null, new Object[] { query }, ILogger.INTERNAL_CONTEXT,
               e);
         String errorMessage = CtServiceResource.getInstance().getMessage("FS2111", new Object[] { query });
         throw new RuntimeException(errorMessage, e);
      }
      return find;
   }

   /** {@inheritDoc} */
   @Override
   protected TopDocs performSearch(Searcher searcher, String query) throws Exception
   {
      // not used
      return null;
   }

   /** {@inheritDoc} */
   @Override
   protected TopDocs performSearchWithRegEx(Searcher searcher, String query) throws Exception
   {
      // not used
      return null;
   }

   /** {@inheritDoc} */
   @Override
   protected List<String> performApproximateWords(Searcher searcher, String query) throws ParseException, IOException
   {
      // not used
      return null;
   }

   /**
    * Check a query match in a content using Lucene standard query syntax.
    * @param content The content.
    * @param query The query.
    * @return true if the query matches the given content.
    * @throws org.apache.lucene.queryParser.ParseException when query is not syntactically correct.
    */
   private boolean matchQuery(String content, String query) throws ParseException
   {
      // Null content never matches, whatever the query.
      if (content != null)
      {
         String language = getManual() != null ? getManual().getLang() : null;
         QueryParser queryParser = new QueryParser(Version.LUCENE_24, "contents", checkAnalyzer(language));
         // The parsed query is discarded; the call only checks the syntax, and a ParseException
         // propagates to search.
         queryParser.parse(query);
         // AND is tested before OR, so a mixed query splits on AND only. For example, "a AND b OR
         // c" gives "a" and "b OR c", and the second part must appear literally as that phrase.
         if (StringUtils.contains(query, " " + OPERATOR_AND + " "))
         {
            for (String word : StringUtils.splitByWholeSeparator(query, " " + OPERATOR_AND + " "))
            {
               String cleaned = word.trim();
               // Blank parts are skipped, and any non-blank part missing as a whole word makes the
               // whole query fail.
               if (StringUtils.isNotBlank(cleaned) && !containsCompleteWord(content, cleaned))
               {
                  return false;
               }
            }
            // Every non-blank part was found.
            return true;
         }
         else if (StringUtils.contains(query, " " + OPERATOR_OR + " "))
         {
            for (String word : StringUtils.splitByWholeSeparator(query, " " + OPERATOR_OR + " "))
            {
               String cleaned = word.trim();
               // The first non-blank part found as a whole word is enough to match.
               if (StringUtils.isNotBlank(cleaned) && containsCompleteWord(content, cleaned))
               {
                  return true;
               }
            }
            // No part was found.
            return false;
         }
         else if (query.startsWith(QUOTES) && query.endsWith(QUOTES))
         {
            // exact search
            return containsCompleteWord(content, query.substring(1, query.length() - 1));
         }
         else
         {
            // An unquoted query without operators is matched as one phrase. For example, "oil
            // pump" needs those two words separated by exactly one space.
            return containsCompleteWord(content, query);
         }
      }
      // Reached only when the content is null.
      return false;
   }

   /**
    * Retrieves the LOM content using this search service configuration, i.e. LOM search directory (Lucene indexed).
    * @param topic A topic.
    * @return LOM content.
    */
   private String getLomContents(ITopic topic)
   {
      try
      {
         // A null URL means the topic has no resolvable LOM file, and the content is then null.
         String url = getLayerMetadataUrl(topic);
         if (url == null)
         {
            return null;
         }
         // URL.getFile keeps percent-encoding, so only "%20" is turned back into a space before
         // the file is read. Other escapes are left as they are.
         String filePath = StringUtils.replace(new File(url).getCanonicalPath(), "%20", " ");
         // The whole file is read into memory as UTF-8 text.
         String content = FileUtils.readFileToString(new File(filePath), UTF8_ENCODING);
         // The HTML is cleaned before matching so that markup cannot produce or break whole-word
         // matches.
         return com.briviza.ops.shared.util.StringUtils.getHTMLCleaned(content);
      }
      catch (IOException e)
      {
         // Read failures are logged as FS2111 and rethrown unchecked. Because search catches only
         // ParseException, one unreadable file ends the whole search.
         CtServiceLoggerTracer.getInstance().bite("FS2111", null, new Object[] {}, ILogger.INTERNAL_CONTEXT, e);
         String message = CtServiceResource.getInstance().getMessage("FS2111", new Object[] {});
         throw new RuntimeException(message, e);
      }
   }

   /**
    * Get the layer metadata URL.
    * @param topic A topic.
    * @return The URL of the layer metadata where the LOM is defined.
    * @throws IOException
    */
   private String getLayerMetadataUrl(ITopic topic) throws IOException
   {
      // This comes from the location set in the constructor, through the base class.
      final File indexDirectory = getIndexDirectory();
      // A missing index directory or topic is logged as FS2110. A missing reference, layer or
      // metadata further down returns null without logging.
      if (indexDirectory != null && topic != null)
      {
         // The canonical index path serves as the base folder for both metadata lookups below.
         String lomIndexPath = indexDirectory.getCanonicalPath();
         IReference topicReference = topic.getReference();
         if (topicReference != null)
         {
            DocumentUnitMetadataDaoImpl duDao = new DocumentUnitMetadataDaoImpl();
            duDao.setXmlParserFactory(DocumentUnitMetadataDaoHelper.getDocumentUnitMetadataXmlParserFactory());
            // The document unit metadata is read from the index path joined with the topic
            // reference parameter.
            duDao.setStreamSource(new ClasspathStreamSource(com.briviza.ops.common.io.FileUtils.getPath(lomIndexPath,
                  topicReference.getParameter())));
            // document unit metadata complete reference is the folder + reference parameter;
            // retrieve the first LOM layer
            final ILayer layer = duDao.getDocumentUnitMetadata(topicReference.getParameter(), lomIndexPath)
                  .getLayer1();
            // Only the first layer is consulted, and without one there is no URL.
            if (layer != null)
            {
               LayerMetadataDaoImpl layerDao = new LayerMetadataDaoImpl();
               layerDao.setXmlParserFactory(LayerMetadataDaoHelper.getLayerMetadataXmlParserFactory());
               // The layer metadata stream is opened from the layer's own reference, not from a
               // path under the index folder.
               layerDao.setStreamSource(new ClasspathStreamSource(layer.getReference()));
               List<ILayerMetadata> layerMetadata = layerDao.getLayerMetadata(layer.getReference(), lomIndexPath);
               // Only the first metadata entry of the layer is used.
               if (layerMetadata != null && !layerMetadata.isEmpty())
               {
                  ILayerMetadata itemLM = layerMetadata.get(0);
                  if (itemLM != null)
                  {
                     // getFile returns the URL path together with any query part, and
                     // getLomContents then treats this as a file path.
                     return itemLM.getURL().getFile();
                  }
               }
            }
         }
      }
      else
      {
         // This is logged with no exception attached, since none was thrown.
         CtServiceLoggerTracer.getInstance().bite("FS2110", null, new Object[] {}, ILogger.INTERNAL_CONTEXT, null);
         return null;
      }
      return null;
   }

   /**
    * Check whether a string contains a word.
    * @param content The content.
    * @param word The word to be checked in the content.
    * @return true if at least one occurrence of the word is found in the string.
    */
   private boolean containsCompleteWord(String content, String word)
   {
      // The match is case-insensitive and needs word boundaries on both ends. The word is inserted
      // into the pattern unescaped, so regex characters keep their meaning; for example, "a.c"
      // also matches "abc".
      return Pattern.compile("(?i)\\b" + word + "\\b").matcher(content).find();
   }
}
