package com.briviza.ops.ct.dao.manual.impl;

import com.briviza.ops.ct.dao.manual.IGdusDao;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Default adapter implementation for {@link IGdusDao} contract
 * 
 */
public class GdusDaoAdapter implements IGdusDao {

	@Override
	public Collection getGdus() {
		// A new empty list is returned on each call, so a caller changing it does not affect later
		// calls.
		return new ArrayList();
	}
}
