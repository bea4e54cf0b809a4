/*
 * Mutable layer-metadata bean whose list getters return the same List reference their setters
 * received. Changes made through a returned list are therefore seen by every holder of that list.
 * The lists start null rather than empty, so callers must check for null before iterating.
 */
package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.ILayerMetadata;

import java.util.List;

public class LayerMetadataImpl extends AbstractBaseDocument implements ILayerMetadata
{
	/**
	 * Raw List, so element types are not checked at compile time.
	 */
	private List subtopics;
	private List whatifs;
	private List unanchoredDocuments;
	private List perfos;
	private List externalapps;
	private List paragraphs;
	private List embeddedMedias;
	/**
	 * Public, so other code can write it directly and skip setID; both paths share this one field.
	 */
	public String ID;
	/**
	 * Public like ID; getOS returns whichever value was last written, by setOS or by direct
	 * assignment.
	 */
	public String OS;
	
	public List getSubTopics()
	{
		return subtopics;
	}

	public void setSubTopics(List subtopics)
	{
		this.subtopics = subtopics;
	}

	public List getWhatifs()
	{
		return whatifs;
	}

	public void setWhatifs(List whatifs)
	{
		this.whatifs = whatifs;
	}

	public List getUnanchoredDocuments()
	{
		return unanchoredDocuments;
	}

	public void setUnanchoredDocuments(List unanchoredDocuments)
	{
		this.unanchoredDocuments = unanchoredDocuments;
	}

	public List getPerfos()
	{
		return perfos;
	}

	public void setPerfos(List perfos)
	{
		this.perfos = perfos;
	}

	public List getExternalApps()
	{
		return externalapps;
	}

	public void setExternalApps(List externalapps)
	{
		this.externalapps = externalapps;
	}

	public List getParagraphs()
	{
		return paragraphs;
	}

	public void setParagraphs(List paragraphs)
	{
		this.paragraphs = paragraphs;
	}

	public List getEmbeddedMedias()
	{
		return embeddedMedias;
	}

	public void setEmbeddedMedias(List embeddedMedias)
	{
		this.embeddedMedias = embeddedMedias;
	}

	public String getID()
	{
		return ID;
	}

	public void setID(String iD)
	{
		ID = iD;
	}

	public String getOS()
	{
		return OS;
	}

	public void setOS(String os)
	{
		this.OS = os;
	}
	
	
}
