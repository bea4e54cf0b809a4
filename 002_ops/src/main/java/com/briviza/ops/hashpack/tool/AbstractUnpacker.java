package com.briviza.ops.hashpack.tool;

import com.briviza.ops.hashpack.api.IUnpack;
import com.briviza.ops.hashpack.api.impl.UnpackImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * This abstract class serves as a root for unpacker command line tools.
 */
public abstract class AbstractUnpacker extends AbstractUnpack {

    /**
     * Constructor.
     * @param unpack the unpack.
     */
    public AbstractUnpacker(IUnpack unpack) {
        super(unpack);
    }

    /**
     * Returns a map of default values for command line arguments.
     * Default arguments are used when an argument was not set in the
     * command line.
     * @return a map of default values for command line arguments.
     */
    protected Map getDefaultArguments() {
        // Replaces rather than extends the base defaults. Unpackers get only -outdir, and -name,
        // -include and -certype have no default here.
        Map defaultArguments = new HashMap();
        defaultArguments.put("-outdir", new String[] { "." });
        return defaultArguments;
    }

    /**
     * Returns the name part of the name of pack's manifest and/or data
     * files.
     * @return a <code>String</code> corresponding to the name part of
     *         pack's manifest and/or data files.
     */
    public String getName() {
        // The name comes from UnpackImpl, not from the command line.
        return UnpackImpl.getName();
    }
}
