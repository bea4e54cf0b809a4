/*
 * Runs Lucene searches against a field named at construction, on an index located through the base
 * class. Each search builds its query with an analyzer chosen from the manual's language, or from
 * a null language when there is no manual. performSearch parses ordinary query syntax.
 * performSearchWithRegEx builds a regex term query on the "title" field. performApproximateWords
 * rewrites the parsed query against the index and collects the resulting term texts. The two
 * searches return at most 32767 hits.
 */
package com.briviza.ops.ct.service.search;

import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.shared.domain.manual.IManual;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.regex.RegexQuery;
import org.apache.lucene.util.Version;

/**
 * Specific Lucene document content search service.
 */
public class LuceneSearchService extends AbstractLuceneSearchService
{
   /** Search field. */
   private String searchField;

   /**
    * Search service constructor.
    */
   public LuceneSearchService(String searchField, String indexDirectory, IManual manual)
   {
      // The field is stored here, and checkSearchField passes it through
      // Utils.checkInitializedMember each time a query is built.
      setSearchField(searchField);
      setLocation(indexDirectory);
      setManual(manual);
   }

   /**
    * Get the search field.
    * @return the search field.
    */
   public String getSearchField()
   {
      return searchField;
   }

   /**
    * Set the search field.
    * @param searchField the search field.
    */
   public void setSearchField(String searchField)
   {
      this.searchField = searchField;
   }

   /**
    * Check the searchField.
    * @return the search field.
    */
   protected String checkSearchField()
   {
      return (String)Utils.checkInitializedMember("Search field", getSearchField());
   }

   /** {@inheritDoc} */
   @Override
   protected TopDocs performSearch(Searcher searcher, String query) throws Exception
   {
      // 0x7FFF is 32767, the most hits a single search returns.
      final int maximumDocumentByQuery = 0x7FFF;
      final String language = getManual() != null ? getManual().getLang() : null;
      final QueryParser queryParser = new QueryParser(Version.LUCENE_24, checkSearchField(),
            checkAnalyzer(language));
      // A null filter means every document in the index is eligible.
      return searcher.search(queryParser.parse(query), null, maximumDocumentByQuery);
   }

   /** {@inheritDoc} */
   @Override
   protected TopDocs performSearchWithRegEx(Searcher searcher, String query) throws Exception
   {
      final String language = getManual() != null ? getManual().getLang() : null;
      // This parser uses LUCENE_30 and allows leading wildcards, unlike the LUCENE_24 parsers in
      // the other two methods, but the regex query below is built directly and does not go through
      // it.
      final QueryParser queryParser = new QueryParser(Version.LUCENE_30, checkSearchField(),
            checkAnalyzer(language));
      queryParser.setAllowLeadingWildcard(true);
      RegexQuery regExQuery = null;
      // The language sets come from the base class, and both non-default branches build the same
      // pattern. The default pattern also needs a "." after the query. For example, with the query
      // "pump", "pump.html" matches in every case, but "pump manual" matches only for the listed
      // languages.
      if (NON_LATIN_LANGS.contains(language))
      {
         // "[^\.]*" allows no dot before the query text. The query is inserted as a regex without
         // escaping.
         regExQuery = new RegexQuery(new Term("title", "[^\\.]*" + query + ".*"));
      }
      else if (RUSSIAN_LANGS.contains(language))
      {
         regExQuery = new RegexQuery(new Term("title", "[^\\.]*" + query + ".*"));
      }
      else
      {
         regExQuery = new RegexQuery(new Term("title", "[^\\.]*" + query + ".*\\..*"));
      }
      return searcher.search(regExQuery, null, 0x7FFF);
   }

   /** {@inheritDoc} */
   @Override
   protected List<String> performApproximateWords(Searcher searcher, String query) throws ParseException, IOException
   {
      final List<String> words = new ArrayList<String>();
      final String language = getManual() != null ? getManual().getLang() : null;
      final QueryParser queryParser = new QueryParser(Version.LUCENE_24, checkSearchField(),
            checkAnalyzer(language));
      // Rewriting against the searcher turns the parsed query into its primitive form, so the
      // words returned are the ones that form takes.
      final Query rewritenQy = searcher.rewrite(queryParser.parse(query));
      if (rewritenQy instanceof BooleanQuery)
      {
         termFromBooleanQuery((BooleanQuery)rewritenQy, words);
      }
      else if (rewritenQy instanceof TermQuery)
      {
         final TermQuery termQuery = (TermQuery)rewritenQy;
         words.add(termQuery.getTerm().text());
      }
      else
      {
         // If the rewrite gives any other query type, the raw query string is returned as the only
         // word.
         words.add(query);
      }
      return words;
   }

   /**
    * Terms extraction from a boolean query.
    * @param query the boolean query.
    * @param words words extracted from the query.
    */
   private void termFromBooleanQuery(BooleanQuery query, List<String> words)
   {
      // Nested boolean clauses are walked recursively, in clause order. Term texts are appended,
      // duplicates included, and clauses that are neither boolean nor term queries add nothing.
      for (BooleanClause clause : query.getClauses())
      {
         if (clause.getQuery() instanceof BooleanQuery)
         {
            termFromBooleanQuery((BooleanQuery)clause.getQuery(), words);
         }
         else if (clause.getQuery() instanceof TermQuery)
         {
            TermQuery termQuery = (TermQuery)clause.getQuery();
            words.add(termQuery.getTerm().text());
         }
      }
   }
}
