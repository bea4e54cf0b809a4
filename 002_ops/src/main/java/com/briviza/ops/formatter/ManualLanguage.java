/*
 * Maps a manual language code to a constant that carries its accepted codes, a name and a CSS
 * class, and holds the process-wide current language. Lookup checks each constant's codes
 * case-insensitively, then the configured non-latin list, and otherwise falls back to EN;
 * selecting OTHER also sets the product manual's language to STD.
 */
package com.briviza.ops.formatter;

import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <strong>Enum</strong> <code>ManualLanguage</code>.
 *
 * <p>Langues de manuel supportées.</p>
 */
public enum ManualLanguage {

	EN(new String[] {"EN"}, "english", "default"),
	CN(new String[] {"CH", "ZH"}, "chinese", "non-latin"),
	JA(new String[] {"JA"}, "japanese", "non-latin"),
	KO(new String[] {"KO"}, "korean", "non-latin"),
	RU(new String[] {"RU"}, "russian", "non-latin"),
	OTHER(new String[] {"OTHER"}, "other", "non-latin"); // placeholder for configurable languages
	
    /** Used when manual language is OTHER. */
    public static final String STD_MANUAL_LANGUAGE = "STD";
	
	private List<String> codes;
	private String name;
	private String cssClass;
	
	private ManualLanguage(String[] code, String name, String cssClass) {
		this.name = name;
		this.codes = new ArrayList<String>();
		for (String s : code) {
			codes.add(s);
		}
		this.cssClass = cssClass;
	}

	public List<String> getCodes() {
		return codes;
	}

	public String getName() {
		return name;
	}
	
	public String getCssClass() {
		return cssClass;
	}
	
	private void setCodes(String[] codes) {
		this.codes = Arrays.asList(codes);
	}
	
	/**
	 * Example: "zh" matches CN through equalsIgnoreCase, while a null code matches nothing and
	 * returns EN.
	 */
	public static ManualLanguage getManualLanguage(String code) {
		for (ManualLanguage ml : values()) {
			for (String mlCode : ml.getCodes()) {
				if (mlCode.equalsIgnoreCase(code)) {
					return ml;
				}
			}
		}
		if (code != null) {
			List<String> nll = PublisherConfigurationLoader.getInstance().getNonLatinLanguages();
			for (int i=0; i<nll.size(); i++) {
				String lang = nll.get(i);
				if (code.equalsIgnoreCase(lang)) {
					// OTHER's codes are replaced by this code, so later lookups of the same code
					// succeed in the first loop; the change is seen by every caller.
					OTHER.setCodes(new String[] {code});
					return OTHER;
				}
			}
		}
		return EN;
	}
	
	private static ManualLanguage current = ManualLanguage.EN;
	
	public static ManualLanguage getCurrentManualLanguage() {
		return current;
	}
	
	/**
	 * The product is used only when current is OTHER, and must then be non-null.
	 */
	public static void setCurrentManualLanguage(ManualLanguage current, IProduct product) {
		ManualLanguage.current = current;
		if (current == ManualLanguage.OTHER) {
			product.getManual().setLang(STD_MANUAL_LANGUAGE);
		}
	}
}
