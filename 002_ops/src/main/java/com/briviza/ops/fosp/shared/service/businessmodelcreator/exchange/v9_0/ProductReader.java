/*
 * Reads a product XML file into a Product with a non-validating parser. The parser takes the
 * product file's directory as its base URL, a flag for parsing DO content, and an optional link
 * table URL. The three-argument createProduct reads that flag from configuration.
 * setDuLinkTablePath must be called before createProduct for the link table to be used. A new
 * parser is built and kept in a field on every call.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0;

import com.briviza.ops.common.shared.tools.sax.SimpleErrorHandler;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.AbstractProductReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.IProductReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ReaderResource;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser.ProductParser;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProductReader extends AbstractProductReader implements IProductReader {

	private static Log log = LogFactory.getLog(ProductReader.class);

	private ProductParser parser;
	private String duLinkTablePath;

	@Override
	public IProduct createProduct(String path, String fileName, int msnLength) throws BusinessModelReaderException {
		
		// Boolean.valueOf is true only for the text true in any letter case. The default false, or
		// any other value, leaves DO parsing off.
		boolean loadDo = Boolean.valueOf(ReaderResource.message("bmr.load.do.active.EXCHANGE_9.0", "false"));
		
		return createProduct(path, fileName, loadDo, msnLength);
	}

	@Override
	public IProduct createProduct(String path, String fileName, boolean parseDO, int msnLength) throws BusinessModelReaderException {

		log.info("Creating Product business object ...");

		File psFile = new File(path, fileName);
		if (!psFile.exists()) {
			throw new BusinessModelReaderException("File not found " + psFile.getAbsolutePath());
		}

		// The link table is resolved against the same base path as the product file. Its URL form,
		// kept in a local, is what the parser receives.
		String duLinkUrl = duLinkTablePath;
		// With no link table set, duLinkUrl stays null and the parser is built without one. A
		// missing table file fails before any parsing starts.
		if (duLinkTablePath != null) {
			File duLinkFile = new File(path, duLinkTablePath);
			if (!duLinkFile.exists()) {
				throw new BusinessModelReaderException("File not found " + duLinkFile.getAbsolutePath());
			}
			try {
				duLinkUrl = duLinkFile.toURL().toExternalForm();
			} catch (Exception e) {
				log.error("Parsing document error", e);
				throw new BusinessModelReaderException(e);
			}
		}

		Product product;
		try {
			// The base URL comes from the product file's parent directory, which is path itself
			// unless fileName contains a directory part. The parser also gets the context that
			// getContext returns.
			parser = new ProductParser(psFile.getParentFile().toURL().toExternalForm(), parseDO, duLinkUrl);
			parser.setValidating(false);
			parser.setErrorHandler(new SimpleErrorHandler());
			parser.setContext(getContext());
			log.info("Parse XML file " + psFile.getPath());
			product = (Product) parser.fromXML(psFile.toURL().toExternalForm().replaceAll(" ", "%20"));
		} catch (Exception e) {
			log.error("Parsing document error", e);
			throw new BusinessModelReaderException(e);
		}

		log.info("Product business object created");

		return product;
	}
	
	@Override
	public void setDuLinkTablePath(String duLinkTablePath) {
		this.duLinkTablePath = duLinkTablePath;
	}

}
