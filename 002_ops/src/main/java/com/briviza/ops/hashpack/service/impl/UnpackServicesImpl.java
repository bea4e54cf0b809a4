/*
 * Verifies the entries of an archive against expected digests keyed by entry name and returns a
 * Result for every name seen on either side. It first walks the reader's entry list: a name with
 * an expected digest is read and checked, and a name without one is UNEXPECTED. It then adds
 * NOT_FOUND for each expected name the archive lacked. Per-entry failures are logged and turned
 * into results; an unsupported version raises IllegalArgumentException.
 */
package com.briviza.ops.hashpack.service.impl;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.SecurityToolSet;
import com.briviza.ops.hashpack.archive.dao.IArchiveReader;
import com.briviza.ops.hashpack.service.IUnpackServices;
import com.briviza.ops.hashpack.service.Result;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Title: List of unpackaging services
 * </p>
 * <p>
 * Description: This class contains the services that can be used to unpack and
 * to verify packaged files.
 * </p>
 * 
 */
public class UnpackServicesImpl extends AbstractServices implements IUnpackServices {

    private static Logger LOGGER = Logger.getLogger("log.hashpack");

    public Map<String, Result> verifyHashCodes(Map<String, byte[]> hashCodes, float version, IArchiveReader archiveReader) throws IOException {
        Map<String, Result> results = new HashMap<String, Result>();

        MessageDigest algorithm = getMessageDigest(version);
        // A null digest means the version has no supported algorithm, and the call fails before
        // any entry is read.
        if (algorithm == null) {
            String pattern = Resources.getErrorResource().getString("hashpack-err-026");
            String message = MessageFormat.format(pattern, new Float(version));
            throw new IllegalArgumentException(message);
        }

        // The entry list is fetched outside any try, so an exception from getEntryNameList
        // propagates to the caller.
        for (Iterator<String> i = archiveReader.getEntryNameList().iterator(); i.hasNext();) {
            String fileName = i.next();

            Result result;
            try {
                // A listed name whose expected value is null is treated like a name with no
                // expectation and becomes UNEXPECTED.
                byte[] digest = hashCodes.get(fileName);
                if (digest != null) {
                    // readEntry sits outside the inner try, so a failure to open the entry reaches
                    // the outer catch and yields CANNOT_BE_READ rather than INVALID_HASH_CODE.
                    InputStream in = archiveReader.readEntry(fileName);
                    try {
                        if (SecurityToolSet.verifyDigest(in, algorithm, digest)) {
                            result = Result.VALID_HASH_CODE;
                        } else {
                            result = Result.INVALID_HASH_CODE;
                        }
                    } catch (Exception e) {
                        if (LOGGER.isLoggable(Level.WARNING)) {
                            String pattern = Resources.getMessageResource().getString("hashpack-012");
                            String message = MessageFormat.format(pattern, fileName);
                            LOGGER.log(Level.WARNING, message, e);
                        }

                        // Any exception while comparing the content, checked or runtime, counts as
                        // a mismatch rather than a read failure.
                        result = Result.INVALID_HASH_CODE;
                    } finally {
                        try {
                            // A failing close is logged without its stack trace and leaves the
                            // result unchanged.
                            in.close();
                        } catch (Exception e) {
                            if (LOGGER.isLoggable(Level.WARNING)) {
                                String pattern = Resources.getMessageResource().getString("hashpack-038");
                                String message = MessageFormat.format(pattern, fileName);
                                LOGGER.log(Level.WARNING, message);
                            }
                        }
                    }
                } else {
                    result = Result.UNEXPECTED;
                }
            } catch (Exception e) {
                if (LOGGER.isLoggable(Level.WARNING)) {
                    String pattern = Resources.getMessageResource().getString("hashpack-031");
                    String message = MessageFormat.format(pattern, fileName);
                    LOGGER.log(Level.WARNING, message, e);
                }

                result = Result.CANNOT_BE_READ;
            }

            if (LOGGER.isLoggable(Level.INFO)) {
                String pattern = Resources.getMessageResource().getString("hashpack-021");
                String message = MessageFormat.format(pattern, fileName, result.getValue());
                LOGGER.log(Level.INFO, message);
            }

            // If a name appeared twice in the entry list, the later result overwrites the earlier
            // one.
            results.put(fileName, result);
        }

        // Only expected names never seen in the archive are added. For example, expectations {a,
        // b} against entries {a, c} give a VALID or INVALID, c UNEXPECTED and b NOT_FOUND.
        for (Iterator i = hashCodes.keySet().iterator(); i.hasNext();) {
            String fileName = (String) i.next();
            if (!results.containsKey(fileName)) {
                results.put(fileName, Result.NOT_FOUND);
            }
        }

        return results;
    }

}
