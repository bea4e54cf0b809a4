/*
 * Reads a product metadata XML file into a Product and keeps the parser that produced it, so
 * triggered invariants and revision marks can be queried after the call returns. setManual has to
 * be called before createProduct. createProduct checks that path/fileName exists and builds a
 * validating parser rooted at path. It then seeds the parser with a Product bound to a new Manual
 * carrying the manual attribute, and parses the file. The parser field is replaced on each
 * createProduct call, so the three getters report on the most recent call and return null until a
 * call has got past the file check.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0;

import com.briviza.ops.common.shared.tools.sax.SimpleErrorHandler;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.Manual;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.manual.TriggeredInvariant;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.IProductMDataReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.ProductMDataParser;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProductMDataReader implements IProductMDataReader {

    private static Log log = LogFactory.getLog(ProductMDataReader.class);
    /**
     * Copied into the Manual attached to every new Product; while it is null, createProduct throws
     * after the parser field has already been replaced.
     */
    private String manualAtt;
    /**
     * Parser of the latest createProduct call; the getters delegate to it, which is how parse
     * results stay reachable after createProduct returns.
     */
    private ProductMDataParser parser;

    /*
     * (non-Javadoc)
     * @see
     * com.briviza.ops.fosp.shared.service.businessmodelcreator.IProductMDataReader#createProduct(java.lang.String,
     * java.lang.String, int)
     */
    @Override
    public IProduct createProduct(String path, String fileName, int msnLength) throws BusinessModelReaderException {

        log.info("Creating Product business object ...");

        Product product;

        File mDataFile = new File(path, fileName);

        if (!mDataFile.exists()) {
            throw new BusinessModelReaderException("File not found " + mDataFile.getAbsolutePath());
        }

        try {

            // Assigned before the manual check, so a call that fails there still leaves the
            // getters pointing at this new parser, which has parsed nothing.
            parser = new ProductMDataParser(path);
            parser.setValidating(true);
            parser.setErrorHandler(new SimpleErrorHandler());

            // Manual
            if (manualAtt == null) {
                String msg = "You must set manual attribute using 'setManual(String manualAtt)'";
                log.error(msg);
                // Thrown inside the try, so the catch below wraps this exception again in a second
                // BusinessModelReaderException.
                throw new BusinessModelReaderException(msg);
            }

            Manual man = new Manual();
            man.setManual(manualAtt);

            // Set manual
            Product prod = new Product();
            prod.setManualWithAircraftPrograms(man);

            parser.setPsProduct(prod);

            log.info("Parse XML file " + mDataFile.getPath());
            // File.toURL does not escape spaces, so "/data/my dir/p.xml" becomes
            // "file:/data/my%20dir/p.xml" only through this replace. A result that is not a
            // Product raises ClassCastException, which the catch wraps.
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
        // Null only when no createProduct call has reached parser construction; callers must
        // handle it.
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

    /**
     * @return Revisions
     */
    @Override
    public Collection<RevMark> getRevisions() {
        if (parser == null) {
            return null;
        }
        return parser.getRevisions();
    }

    /**
     * @param manualAtt The manual attribute to read product metadata for
     */
    @Override
    public void setManual(String manualAtt) {
        this.manualAtt = manualAtt;
    }
}
