/*
 * Declares the preparation contract that PrepareFactory instantiates from a configured class name.
 * It prepares from a start XML or a single DU, post-processes a revised product, cleans up, writes
 * a time stamp, and reports output paths and removed files.
 */
package com.briviza.ops.qp.service.prepare;

import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.start.IStart;
import com.briviza.ops.pm.IProcessMonitoring;
import com.briviza.ops.qp.io.context.PublishMode;

import java.util.List;

public interface IPrepare extends IProcessMonitoring{



	void prepare(String startXMLDirectoryAddress, String startXMLName, IStart start, PublishMode publishMode) throws PrepareException;
	/**
	 * Variant taking a prepare prefix path and a temporary directory value, which the shorter form does not receive.
	 */
	void prepare(String startXMLDirectoryAddress, String startXMLName, String preparePrefixPath, IStart start, PublishMode publishMode, String tempDirValue) throws PrepareException;

	void prepareSingleDu(String inputDuContentPath, String duContentFileName, String inputDuMetadataPath, String duMetadataFilename, String outputPath) throws PrepareException;

	void postPrepare(IProduct revisedProduct) throws PrepareException;

	void clean();
	void createTimeStamp() throws PrepareException;

	/**
	 * Accessors for the prepare output locations: one general path, plus one each for DU content
	 * and DU metadata.
	 */
	String getPrepareOutputPath();
	String getPrepareOutputDuContentPath();
	String getPrepareOutputDuMetadataPath();

	List<String> getRemovedCmpFiles();



}
