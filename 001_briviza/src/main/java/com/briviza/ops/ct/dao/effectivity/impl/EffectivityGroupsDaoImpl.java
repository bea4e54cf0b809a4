package com.briviza.ops.ct.dao.effectivity.impl;

import com.briviza.ops.common.dao.AbstractStreamSourceDao;
import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.dao.effectivity.IEffectivityGroupsDao;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.dao.reporting.CtDaoResource;
import com.briviza.ops.ct.io.effectivity.IEffectivityGroupsReader;

import java.io.InputStream;
import java.util.Collection;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Gives access to the effectivity group data.
 */
public class EffectivityGroupsDaoImpl extends AbstractStreamSourceDao implements IEffectivityGroupsDao {

    /**
     * The effectivity groups cache.
     */
    private Collection effectivityGroups;

    /**
     * The reader for effectivity groups.
     */
    private final IEffectivityGroupsReader effectivityGroupsReader;

    /**
     * Creates an instance
     * 
     * @param effectivityGroupsReader The effectivity groups reader.
     * @param effectivityGroupsStreamSource The effectivity groups stream source.
     */
    public EffectivityGroupsDaoImpl(IEffectivityGroupsReader effectivityGroupsReader, IStreamSource effectivityGroupsStreamSource) {
        setStreamSource(effectivityGroupsStreamSource);
        this.effectivityGroupsReader = effectivityGroupsReader;
    }

    /**
     * Creates an instance
     * 
     * @param effectivityGroupsReader The effectivity groups reader.
     * @param effectivityGroupsStreamSource The effectivity groups stream source.
     * @param uniquekey The unique key set on the reader.
     */
    public EffectivityGroupsDaoImpl(IEffectivityGroupsReader effectivityGroupsReader, IStreamSource effectivityGroupsStreamSource,
            String uniquekey) {
        setStreamSource(effectivityGroupsStreamSource);
        this.effectivityGroupsReader = effectivityGroupsReader;
        // The key is set on the passed reader instance itself, so any other holder of that same
        // reader sees it as well.
        this.effectivityGroupsReader.setUniquekey(uniquekey);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ops.ct.dao.effectivity.IEffectivityGroupsDao#getEffectivityGroups()
     */
    @Override
    public Collection getEffectivityGroups() {
        // The first non-null read is kept for the life of this instance. A null result is not
        // cached and causes another read on the next call, and a failed read throws and leaves the
        // cache empty.
        if (effectivityGroups == null) {
            effectivityGroups = read();
        }

        return effectivityGroups;
    }

    /**
     * Reads and returns the effectivity groups.
     * 
     * @return The effectivity groups.
     */
    private Collection read() {
        Collection result = null;

        // The reader is checked before the stream is opened, so if the check fails there is
        // nothing to close.
        IEffectivityGroupsReader reader = checkEffectivityGroupsReader();

        InputStream stream = null;
        try {
            stream = getStreamSource().getInputStream();
            result = reader.read(stream);
        } catch (Exception e) {
            Object[] args = new Object[] { getStreamSource().getName() };
            CtDaoLoggerTracer.getInstance().bite("FD2007", null, args, ILogger.INTERNAL_CONTEXT, e);
            // Here the arguments go to getMessage directly, while the XML-based DAOs format the
            // message with MessageFormat.
            String message = CtDaoResource.getInstance().getMessage("FD2007", args);
            throw new RuntimeException(message, e);
        } finally {
            IOUtils.closeQuietly(stream);
        }
        return result;
    }

    /**
     * Checks the effectivity groups reader.
     * 
     * @return The checked effectivity groups reader.
     */
    protected IEffectivityGroupsReader checkEffectivityGroupsReader() {
        return (IEffectivityGroupsReader) Utils.checkInitializedMember("Effectivity group reader", effectivityGroupsReader);
    }
}
