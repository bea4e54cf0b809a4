/*
 * Base for Lucene services that picks a text analyzer from a language code. CH, ZH, JA and KO
 * select a CJKAnalyzer, RU selects a RussianAnalyzer, and any other code selects a
 * StandardAnalyzer. The constructor builds all three analyzers and fills the shared static
 * language sets, so subclasses then call checkAnalyzer. The chosen analyzer is passed through
 * Utils.checkInitializedMember with a label before being returned.
 */
package com.briviza.ops.ct.shared.lucene;

import com.briviza.ops.common.io.Utils;

import java.util.HashSet;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.ru.RussianAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.util.Version;

public abstract class AbstractLuceneService {

	/**
	 * Static and filled again by every constructor call. Because it is a Set, repeated adds still
	 * leave one entry per code.
	 */
	protected static final Set<String> NON_LATIN_LANGS = new HashSet<String>();

	private static final String CN_LANG = "CH";
	private static final String ZH_LANG = "ZH";
	private static final String JA_LANG = "JA";
	private static final String KO_LANG = "KO";
	protected static final Set<String> RUSSIAN_LANGS = new HashSet<String>();

	private static final String RU_LANG = "RU";

	private Analyzer stdAnalyzer;
	private Analyzer cjkAnalyzer;
	private Analyzer russianAnalyzer;

	protected AbstractLuceneService() {
		super();
		// All three analyzers use Lucene 2.4 behaviour. Setters can replace them later, and
		// checkAnalyzer reads through the getters, so replacements take effect.
		setStdAnalyzer(new StandardAnalyzer(Version.LUCENE_24));
		setCjkAnalyzer(new CJKAnalyzer(Version.LUCENE_24));
		setRussianAnalyzer(new RussianAnalyzer(Version.LUCENE_24));

		NON_LATIN_LANGS.add(CN_LANG);
		NON_LATIN_LANGS.add(ZH_LANG);
		NON_LATIN_LANGS.add(JA_LANG);
		NON_LATIN_LANGS.add(KO_LANG);

		RUSSIAN_LANGS.add(RU_LANG);
	}

	public Analyzer getStdAnalyzer() {
		return stdAnalyzer;
	}

	public void setStdAnalyzer(Analyzer stdAnalyzer) {
		this.stdAnalyzer = stdAnalyzer;
	}

	public Analyzer getCjkAnalyzer() {
		return cjkAnalyzer;
	}

	public void setCjkAnalyzer(Analyzer cjkAnalyzer) {
		this.cjkAnalyzer = cjkAnalyzer;
	}

	public Analyzer getRussianAnalyzer() {
		return russianAnalyzer;
	}

	public void setRussianAnalyzer(Analyzer russianAnalyzer) {
		this.russianAnalyzer = russianAnalyzer;
	}

	/**
	 * Matching is exact and case-sensitive. For example, "ja" or null falls through to the
	 * standard analyzer, because only upper-case codes are stored.
	 */
	protected Analyzer checkAnalyzer(String lang) {
		if (NON_LATIN_LANGS.contains(lang)) {
			return (Analyzer) Utils.checkInitializedMember("CjkAnalizer", getCjkAnalyzer());
		} else if (RUSSIAN_LANGS.contains(lang)) {
			return (Analyzer) Utils.checkInitializedMember("RussianAnalizer", getRussianAnalyzer());
		} else {
			return (Analyzer) Utils.checkInitializedMember("StdAnalizer", getStdAnalyzer());
		}
	}

}
