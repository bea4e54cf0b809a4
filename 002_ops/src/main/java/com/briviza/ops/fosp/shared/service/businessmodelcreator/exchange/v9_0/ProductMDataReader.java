/*
 * Turns a product metadata XML file into a Product. createProduct checks that the file exists,
 * builds a validating parser seeded with a Product whose Manual carries the manual attribute, and
 * returns what the parser produces. setManual must be called before createProduct, or
 * createProduct fails. The parser is kept in a field so the triggered invariant and revision
 * getters can read its results after parsing; before any createProduct call, those getters return
 * null.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0;

import com.briviza.ops.common.shared.tools.sax.SimpleErrorHandler;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.Manual;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.manual.TriggeredInvariant;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.IProductMDataReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser.ProductMDataParser;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProductMDataReader implements IProductMDataReader {

	private static Log log = LogFactory.getLog(ProductMDataReader.class);

	private String manualAtt;
	private ProductMDataParser parser;

	@Override
	public IProduct createProduct(String path, String fileName, int msnLength) throws BusinessModelReaderException {

		log.info("Creating Product business object ...");

		File mDataFile = new File(path, fileName);

		// check existence
		if (!mDataFile.exists()) {
			throw new BusinessModelReaderException("File not found " + mDataFile.getAbsolutePath());
		}

		Product product;
		try {
			parser = new ProductMDataParser(path);
			parser.setValidating(true);
			parser.setErrorHandler(new SimpleErrorHandler());

			// This exception is thrown inside the try, so the catch below logs it and passes it on
			// wrapped in another BusinessModelReaderException.
			if (manualAtt == null) {
				String msg = "You must set manual attribute using 'setManual(String manualAtt)'";
				log.error(msg);
				throw new BusinessModelReaderException(msg);
			}
			Manual man = new Manual();
			man.setManual(manualAtt);
			Product prod = new Product();
			prod.setManualWithAircraftPrograms(man);
			parser.setPsProduct(prod);

			log.info("Parse XML file " + mDataFile.getPath());
			// File.toURL does not escape spaces, so each one is replaced with %20 before the URL
			// string reaches the parser. The parser's result is cast to Product.
			product = (Product) parser.fromXML(mDataFile.toURL().toExternalForm().replaceAll(" ", "%20"));

		} catch (Exception e) {
			log.error("Parsing document error", e);
			throw new BusinessModelReaderException(e);
		}

		log.info("Product business object created");

		return product;
	}

	/**
	 * Delegates to the parser from the latest createProduct call, and is null until one has run.
	 */
	@Override
	public Map<String, Invariant> getTriggeredInvs() {
		if (parser == null) {
			return null;
		}
		return parser.getTriggeredInvs();
	}

	@Override
	public Collection<TriggeredInvariant> getAllTriggeredInvs() {
		if (parser == null) {
			return null;
		}
		return parser.getAllTriggeredInvs();
	}

	@Override
	public Collection<RevMark> getRevisions() {
		if (parser == null) {
			return null;
		}
		return parser.getRevisions();
	}

	@Override
	public void setManual(String manualAtt) {
		this.manualAtt = manualAtt;
	}
}
