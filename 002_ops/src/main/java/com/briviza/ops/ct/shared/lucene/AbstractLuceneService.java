package com.briviza.ops.ct.shared.lucene;

import com.briviza.ops.common.io.Utils;
import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;

import java.text.MessageFormat;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.ru.RussianAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import com.briviza.ops.shared.reporting.AbstractLogger;

/**
 * Abstract class used to retrieve an initialize the good
 * lucene analyzer.
 *
 */
public abstract class AbstractLuceneService {
	private ManualLanguage lang;
	private Analyzer analyzer;

	/**
	 * Constructor that will set the good analyzer. Some language like CJK language
	 * best handled by a specific lucene analyzer.
	 * @param lang the manual language
	 */
	protected AbstractLuceneService(ManualLanguage lang) {
		this.lang = lang;
		// Chinese, Japanese and Korean share the CJK analyzer. Any other value, including a null
		// lang, falls through to StandardAnalyzer.
		if (lang == ManualLanguage.CN || lang == ManualLanguage.JA || lang == ManualLanguage.KO) {
			setAnalyzer(new CJKAnalyzer());
		} else if (lang == ManualLanguage.RU) {
			setAnalyzer(new RussianAnalyzer());
		} else {
			setAnalyzer(new StandardAnalyzer());
		}

		String message = "Using Lucene {0} to compute search index.";
		// The message is formatted even when level 6 is not loggable.
		message = MessageFormat.format(message, getAnalyzer().getClass().getSimpleName());
		if(PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)){
			PublisherLogger.log(message, AbstractLogger.INFO_LEVEL);
		}
	}

	/**
	 * @return the analyzer used by this class. Maybe null.
	 */
	public Analyzer getAnalyzer() {
		return analyzer;
	}

	/**
	 * Setter for analyzer.
	 * @param analyzer the analyzer to use
	 */
	public void setAnalyzer(Analyzer analyzer) {
		this.analyzer = analyzer;
	}

	/**
	 * @return Check that the analyser is initialized
	 */
	protected Analyzer checkAnalyzer() {
		// Delegates the null check to Utils, labelled "Analyzer". Use it where setAnalyzer may
		// have cleared the field.
		return (Analyzer) Utils.checkInitializedMember("Analyzer", getAnalyzer());
	}

	/**
	 * @return the manual language
	 */
	protected ManualLanguage getManualLanguage() {
		return this.lang;
	}
}
