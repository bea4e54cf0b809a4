/*
 * Builds a Product from a product XML file and can resolve a DU link table file relative to the
 * same base path. The createProduct form without a flag reads the DO-loading switch from the
 * reader resources for exchange 8.0.1 and delegates to the form that takes the flag. That form
 * checks that both files exist and turns the link table into a URL. It then parses the product
 * file with a non-validating parser, passing the product file's parent directory as base URL, the
 * DO flag, the link table URL and the context inherited from AbstractProductReader.
 * setDuLinkTablePath must be called before createProduct for the table to be used.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0;

import com.briviza.ops.common.shared.tools.sax.SimpleErrorHandler;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.AbstractProductReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.IProductReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ReaderResource;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.ProductParser;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProductReader extends AbstractProductReader implements IProductReader {

    private static Log log = LogFactory.getLog(ProductReader.class);

    private ProductParser parser;
    /**
     * Relative to the path argument of createProduct; when null, no table file is checked and the
     * parser gets a null URL.
     */
    private String duLinkTablePath;

    @Override
    public IProduct createProduct(String path, String fileName, int msnLength) throws BusinessModelReaderException {

        // Boolean.valueOf yields true only for "true", ignoring case, so a missing key, which
        // falls back to "false", or any other text disables DO loading.
        boolean loadDo = Boolean.valueOf(ReaderResource.message("bmr.load.do.active.EXCHANGE_8.0.1", "false"));

        return createProduct(path, fileName, loadDo, msnLength);
    }

    @Override
    public IProduct createProduct(String path, String fileName, boolean parseDO, int msnLength)
            throws BusinessModelReaderException {

        log.info("Creating Product business object ...");

        Product product;
        String duLinkTableUrl = null;

        File psFile = new File(path, fileName);

        if (!psFile.exists()) {
            throw new BusinessModelReaderException("File not found " + psFile.getAbsolutePath());
        }

        if (duLinkTablePath != null) { // Resolve the DU link table relative to the product path
            File duLinkFile = new File(path, duLinkTablePath);
            // A configured but absent table aborts the call before the product file is parsed.
            if (!duLinkFile.exists()) {
                throw new BusinessModelReaderException("File not found " + duLinkFile.getAbsolutePath());
            }

            try {
                // The URL form is kept in a local, so the field still holds the relative
                // path passed to setDuLinkTablePath.
                duLinkTableUrl = duLinkFile.toURL().toExternalForm();
            } catch (Exception e) {
                log.error("Parsing document error", e);
                throw new BusinessModelReaderException(e);
            }
        }

        try {

            // The base URL is the parent of path/fileName, which differs from path when fileName
            // holds a subdirectory. duLinkTableUrl may still be null here.
            parser = new ProductParser(psFile.getParentFile().toURL().toExternalForm(), parseDO, duLinkTableUrl);
            // Validation is off for the product file, so structural errors surface only if the
            // parser itself rejects them.
            parser.setValidating(false);
            parser.setErrorHandler(new SimpleErrorHandler());
            // Whatever context was set on the AbstractProductReader base before this call is
            // handed to this parse.
            parser.setContext(getContext());

            log.info("Parse XML file " + psFile.getPath());
            // Only spaces are escaped: "/m/a b/p.xml" becomes "file:/m/a%20b/p.xml"; other
            // characters that need escaping in a URL are passed through unchanged.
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
