package com.briviza.ops.qp.io.context;

import java.util.List;

/**
 * Mutable holder of publish options filled through setters; no constructor sets anything, so
 * booleans start false and objects start null until assigned.
 */
public class PublishContext {
	/**
	 * should we set available incremental data 
	 * Should not be set to true with PUBLISH full or no incremental would be produced
	 * (in such case, incremental is taken into account only if empty project)
	 */
	private boolean inputIncremental;
	/**
	 * FULL or INCR 
	 */
	private PublishMode publishMode;
	/**
	 * Null until setEffectivityMode is called, so callers must set it before calling isAuto on it.
	 */
	private EffectivityMode effectivityMode;
	/**
	 * list of files that where previously published but should be removed from the current compilation 
	 */
	private List<String> removedCmpFiles;
	private boolean optimizeIllus;
	private boolean useLinks;
	private boolean techData;
	private String tempLinksFile;
	/**
	 * specified illus repository path, if exists (default behaviour is to search it in input)
	 */
	private String illusRepositoryPath;
	
	
	public boolean isInputIncremental() {
		return inputIncremental;
	}
	public void setInputIncremental(boolean inputIncremental) {
		this.inputIncremental = inputIncremental;
	}
	public PublishMode getPublishMode() {
		return publishMode;
	}
	public void setPublishMode(PublishMode publishMode) {
		this.publishMode = publishMode;
	}
	public EffectivityMode getEffectivityMode() {
		return effectivityMode;
	}
	public void setEffectivityMode(EffectivityMode effectivityMode) {
		this.effectivityMode = effectivityMode;
	}
	
	public List<String> getRemovedCmpFiles() {
		return removedCmpFiles;
	}
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list are seen
	 * here.
	 */
	public void setRemovedCmpFiles(List<String> removedCmpFiles) {
		this.removedCmpFiles = removedCmpFiles;
	}
	public boolean isOptimizeIllus() {
		return optimizeIllus;
	}
	public void setOptimizeIllus(boolean optimizeIllus) {
		this.optimizeIllus = optimizeIllus;
	}
	public boolean isUseLinks() {
		return useLinks;
	}
	public void setUseLinks(boolean useLinks) {
		this.useLinks = useLinks;
	}
	public String getTempLinksFile() {
		return tempLinksFile;
	}
	public void setTempLinksFile(String tempLinksFile) {
		this.tempLinksFile = tempLinksFile;
	}
	public String getIllusRepositoryPath() {
		return illusRepositoryPath;
	}
	public void setIllusRepositoryPath(String illusRepositoryPath) {
		this.illusRepositoryPath = illusRepositoryPath;
	}
	public boolean isTechData() {
		return techData;
	}
	public void setTechData(boolean techData) {
		this.techData = techData;
	}
}
