package com.briviza.ops.preview.service.interfaces;

/**
 * Builds the manual (manual.xml, its metadata and DU link table) of the DUs to preview.
 */
public interface IManualManager {

	void createManual(String manual, String inputDuContentDirectory,
			String[] inputDuContentFilenames, String inputDuMetadataPath,
			String[] inputDuMetadataFilenames, String aircraftSet,
			long timestamp) throws Exception;
}
