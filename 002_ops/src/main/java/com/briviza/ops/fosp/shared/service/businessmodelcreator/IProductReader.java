package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import com.briviza.ops.fosp.shared.domain.manual.IProduct;

/**
 * This interface is responsible of reading data from a specific physical location.<br>
 */
public interface IProductReader extends ContextHolder {

    /**
     * BusinessModelReaderCmd calls this form with the MSN length of the manual path. The overload
     * below also takes parseDO.
     */
    public IProduct createProduct(String path, String fileName, int msnLength) throws BusinessModelReaderException;
    public IProduct createProduct(String path, String fileName, boolean parseDO, int msnLength) throws BusinessModelReaderException;
    public void setDuLinkTablePath(String duLinkTablePath);
}
