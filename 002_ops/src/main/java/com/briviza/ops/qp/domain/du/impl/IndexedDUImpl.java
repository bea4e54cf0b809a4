package com.briviza.ops.qp.domain.du.impl;

import com.briviza.ops.qp.domain.du.IIndexedDU;

import java.util.List;
import java.util.Set;

/**
 * Implementation of interface {@link IIndexedDU}: a DU as read for indexing.
 */
public class IndexedDUImpl implements IIndexedDU {

	/** content bytes. */
	private byte[] content;

	/** context ids. */
	private List<String> contextIds;

	/** ECAM ids. */
	private Set<Comparable> ecamIds;

	/** function code ids. */
	private List<String> funcCodeIds;

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public List<String> getContextIds() {
		return contextIds;
	}

	public void setContextIds(List<String> contextIds) {
		this.contextIds = contextIds;
	}

	public Set<Comparable> getEcamIds() {
		return ecamIds;
	}

	public void setEcamIds(Set<Comparable> ecamIds) {
		this.ecamIds = ecamIds;
	}

	public List<String> getFuncCodeIds() {
		return funcCodeIds;
	}

	public void setFuncCodeIds(List<String> funcCodeIds) {
		this.funcCodeIds = funcCodeIds;
	}
}
