/*
 * Builds a Product from a product metadata XML file and keeps the parser of the last call so that
 * its side results can be read afterwards. setManual must run first: createProduct wraps the
 * stored manual value in a Manual, attaches it to a new Product and hands that Product to a
 * validating ProductMDataParser, whose parse result is cast to Product and returned. After a call,
 * the three getters read triggered invariants and revision marks from that same parser; before any
 * call they return null. Every failure after the file existence check, including a missing manual
 * value, reaches the caller as a BusinessModelReaderException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0;

import com.briviza.ops.common.shared.tools.sax.SimpleErrorHandler;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.Manual;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.manual.TriggeredInvariant;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.IProductMDataReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.ProductMDataParser;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProductMDataReader implements IProductMDataReader {

    /** Logging for this class */
    private static Log log = LogFactory.getLog(ProductMDataReader.class);

    /**
     * Manual value set through setManual; it stays null until then, and createProduct refuses to
     * parse while it is null.
     */
    private String manualAtt;

    /** The parser used to parse Product file. */
    private ProductMDataParser parser;

    /**
     * {@inheritDoc}
     */
    @Override
    public IProduct createProduct(String path, String fileName, int msnLength) throws BusinessModelReaderException {
        log.info("Creating Product business object ...");
        IProduct product;

        // 1. Check if product file exists
        final File mDataFile = new File(path, fileName);

        // The file name is resolved against the directory; a missing file is reported with its
        // absolute path before any parser is built, so the parser field keeps the one from the
        // previous call.
        if (!mDataFile.exists()) {
            throw new BusinessModelReaderException("File not found " + mDataFile.getAbsolutePath());
        }
        try {
            // 2. Create business XML parser
            parser = new ProductMDataParser(msnLength);
            parser.setValidating(true);
            parser.setErrorHandler(new SimpleErrorHandler());

            // This check runs after the parser field has been replaced, so even a failed check
            // changes what the getters read; the exception thrown here is caught by the handler
            // below and rethrown wrapped in a second BusinessModelReaderException.
            if (this.manualAtt == null) {
                // can't be null > log error throw exception
                String msg = "You must set manual attribute using 'setManual(String manualAtt)'";
                log.error(msg);
                throw new BusinessModelReaderException(msg);
            }
            Manual man = new Manual();
            man.setManual(this.manualAtt);

            Product prod = new Product();
            prod.setManualWithAircraftPrograms(man);

            parser.setPsProduct(prod);

            // 3. Parse product file
            log.info("Parse XML file " + mDataFile.getPath());
            // File.toURL does not escape spaces, so they are encoded by hand: directory "/data/my
            // files" with file "p.xml" gives "file:/data/my%20files/p.xml".
            product = (Product) parser.fromXML(mDataFile.toURL().toExternalForm().replaceAll(" ", "%20"));

        } catch (Exception e) {
            log.error("Parsing document error", e);
            throw new BusinessModelReaderException(e);
        }

        log.info("Product business object created");

        return product;
    }

    @Override
    public Map<String, Invariant> getTriggeredInvs() {
        if (parser == null)
            return null;
        return parser.getTriggeredInvs();
    }

    @Override
    public Collection<TriggeredInvariant> getAllTriggeredInvs() {
        if (parser == null)
            return null;
        return parser.getAllTriggeredInvs();
    }

    @Override
    public Collection<RevMark> getRevisions() {
        if (parser == null)
            return null;
        return parser.getRevisions();
    }

    @Override
    public void setManual(final String manualAtt) {
        this.manualAtt = manualAtt;

    }
}
