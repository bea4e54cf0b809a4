package com.briviza.ops.fosp.shared.domain.manual;

import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtDoc;

import java.util.Map;
import java.util.Set;

/**
 * Interface use to provide information on differences between 2 products.
 * 
 */
public interface ProductDiff {
	/**
	 * @param product
	 *            the revised product
	 * @return the map of all product element differences
	 */
	Map<String, ProductElement> getAllDiffs(IProduct product);

	/**
	 * Return the list of extDocs which have been created.
	 * 
	 * @param product
	 *            the revised product
	 * @return the list of extDocs which have been created
	 */
	Set<ExtDoc> getCreatedExtDocs(IProduct product);

	/**
	 * Whether the content of the DUSolution has been revised.
	 * 
	 * @param duSolution
	 *            a du solution
	 * @return true if there is a revMark in dupkreference, startexdoc, dusolution.
	 */
	boolean isContentRevisedDUSolution(DUSolution duSolution);

	/**
	 * Whether the M-DATA of the DUSolution has been revised.
	 * 
	 * @param duSolution
	 *            a du solution
	 * @return true if there is a revMark in dupkreference, startexdoc, dusolution, avionics data, body load, SOC data.
	 */
	boolean isMdataRevisedDUSolution(DUSolution duSolution);

}
