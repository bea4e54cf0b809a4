package com.briviza.ops.ct.dao.ecam.impl;

import com.briviza.ops.ct.dao.ecam.IEcamDao;

import java.util.ArrayList;
import java.util.List;

/**
 * ECAM DAO adapter returning an empty list.
 */
public class EcamDaoAdapter implements IEcamDao {

    /**
     * Creates a adapter.
     */
    public EcamDaoAdapter() {
        super();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ops.ct.dao.ecam.IEcamDao#getECAM()
     */
    @Override
    public List getECAM() {
        // Always a new, mutable, empty list, so callers may change it without affecting later
        // calls.
        return new ArrayList();
    }

}
