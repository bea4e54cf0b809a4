/*
 * Builds a Product from a product XML file, optionally together with a DU link table file from the
 * same directory. The short createProduct form takes the DO-loading flag from the reader resources
 * and delegates to the full form. The full form checks that both files exist, turns the link table
 * path into a URL, and builds a non-validating ProductParser from the product file's parent
 * directory URL, the flag, that link table URL and the MSN length, with the context from the base
 * class. Any failure while building URLs or parsing is logged and rethrown as
 * BusinessModelReaderException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0;

import com.briviza.ops.common.shared.tools.sax.SimpleErrorHandler;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.AbstractProductReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.IProductReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ReaderResource;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.ProductParser;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProductReader extends AbstractProductReader implements IProductReader {

    /** Logging for this class */
    private static Log log = LogFactory.getLog(ProductReader.class);

    /** The parser used to parse Product file. */
    private ProductParser parser;

    /**
     * Link table file name, resolved against the product directory; null means no link table, and
     * null is then passed on to the parser.
     */
    private String duLinkTablePath;

    @Override
    public IProduct createProduct(String path, String fileName, int msnLength) throws BusinessModelReaderException {
        // Boolean.valueOf is true only for "true" in any letter case, so an absent key (default
        // "false") or a value such as "yes" turns DO loading off.
        boolean loadDo = Boolean.valueOf(ReaderResource.message("bmr.load.do.active.EXCHANGE_10.0", "false"));
        return this.createProduct(path, fileName, loadDo, msnLength);
    }

    @Override
    public IProduct createProduct(String path, String fileName, boolean parseDO, int msnLength) throws BusinessModelReaderException {
        log.info("Creating Product business object ...");
        IProduct product;

        // 1. Check if product file exists
        final File psFile = new File(path, fileName);

        if (!psFile.exists()) {
            throw new BusinessModelReaderException("File not found " + psFile.getAbsolutePath());
        }
        String duLinkTableUrl = duLinkTablePath;
        if (duLinkTablePath != null) {
            // 1.1 Check if DU link table file exists
            final File duLinkFile = new File(path, duLinkTablePath);
            if (!duLinkFile.exists()) {
                throw new BusinessModelReaderException("File not found " + duLinkFile.getAbsolutePath());
            } else {
                try {
                    // From here on the local variable holds the URL form, and that form is what the
                    // parser receives.
                    duLinkTableUrl = duLinkFile.toURL().toExternalForm();
                } catch (Exception e) {
                    log.error("Parsing document error", e);
                    throw new BusinessModelReaderException(e);
                }
            }
        }

        try {
            // 2. Create business XML parser
            parser = new ProductParser(psFile.getParentFile().toURL().toExternalForm(), parseDO, duLinkTableUrl, msnLength);
            // Validation is off for this parser, while the other readers here switch it on.
            parser.setValidating(false);
            parser.setErrorHandler(new SimpleErrorHandler());
            parser.setContext(getContext());

            // 3. Parse product file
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
    public void setDuLinkTablePath(final String duLinkTablePath) {
        this.duLinkTablePath = duLinkTablePath;

    }

}
