package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.TriggeredInvariant;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;

import java.util.Collection;
import java.util.Map;

/**
 * This interface is responsible of reading data from a specific physical location.<br>
 */
public interface IProductMDataReader {

    /**
     * path and fileName locate the data; msnLength is passed in just as in
     * IProductReader.
     */
    public IProduct createProduct(String path, String fileName, int msnLength) throws BusinessModelReaderException;
    public void setManual(String manual);

    public Map<String, Invariant> getTriggeredInvs();
    public Collection<TriggeredInvariant> getAllTriggeredInvs();
    public Collection<RevMark> getRevisions();
}
