/*
 * Computes a digest for each of a set of files, and computes a single check code over a map of
 * hash codes, either as a plain digest or as a signature made with a private key. Every algorithm
 * comes from the inherited getMessageDigest or getSignature for getVersion(). Both check-code
 * variants wrap their algorithm in an IHashCodeGenerator and hand it to one private method. That
 * method builds the input with getCheckInputStream(hashCodes) and closes the stream after
 * generation.
 */
package com.briviza.ops.hashpack.service.impl;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.SecurityToolSet;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.service.IHashServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Title: List of hash packaging services
 * </p>
 * <p>
 * Description: This class contains the services that can be used to hash file.
 * </p>
 *
 */
public class HashServicesImpl extends AbstractServices implements IHashServices {

    private static Logger LOGGER = Logger.getLogger("log.hashpack");

    /**
     * Every file passes through ToolSet.checkIsFile before any file is opened, so a bad entry is
     * reported before any hashing starts; a duplicate File in the array overwrites its earlier
     * digest in the map.
     */
    public Map computeHashCodes(File[] files) throws IOException {
        for (int i = files.length - 1; i >= 0; i--) {
            File file = files[i];
            ToolSet.checkIsFile(file);
        }

        if (LOGGER.isLoggable(Level.INFO)) {
            String message = Resources.getMessageResource().getString("hashpack-007");
            LOGGER.log(Level.INFO, message);
        }

        // TreeMap keys are ordered by File path, so iteration order depends on the paths and not
        // on the array order.
        SortedMap hashCodes = new TreeMap();

        // One MessageDigest instance is reused for every file in the loop below.
        MessageDigest algorithm = getMessageDigest(getVersion());

        for (int i = files.length - 1; i >= 0; i--) {
            File file = files[i];
            if (LOGGER.isLoggable(Level.INFO)) {
                String pattern = Resources.getMessageResource().getString("hashpack-008");
                String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
                LOGGER.log(Level.INFO, message);
            }

            // The open happens before the try, so a file that cannot be opened propagates its
            // IOException and the partly filled map is dropped.
            InputStream in = new FileInputStream(file);
            try {
                byte[] code = SecurityToolSet.computeDigest(in, algorithm);
                hashCodes.put(file, code);
            } finally {
                in.close();
            }
        }

        return hashCodes;
    }

    public byte[] computeCheckCode(Map hashCodes) throws IOException {
        // Final so the anonymous generator below can capture it.
        final MessageDigest algorithm = getMessageDigest(getVersion());

        IHashCodeGenerator hashCodeGenerator = new IHashCodeGenerator() {
            public byte[] generateHashCode(InputStream in) throws IOException {
                return SecurityToolSet.computeDigest(in, algorithm);
            }
        };

        // The digest generator never throws InvalidKeyException; the catch exists only because the
        // shared method declares it, and checkCode would stay null if it were reached.
        byte[] checkCode = null;
        try {
            checkCode = computeCheckCode(hashCodes, hashCodeGenerator);
        } catch (InvalidKeyException e) {
            // should never happen
        }

        return checkCode;
    }

    /**
     * Signature variant of the check code: the private key signs the same check stream that the
     * digest variant hashes.
     */
    public byte[] computeCheckCode(Map hashCodes, final PrivateKey privateKey) throws IOException, InvalidKeyException {
        final Signature algorithm = getSignature(getVersion());

        IHashCodeGenerator hashCodeGenerator = new IHashCodeGenerator() {
            public byte[] generateHashCode(InputStream in) throws IOException, InvalidKeyException {
                try {
                    return SecurityToolSet.computeSignature(in, algorithm, privateKey);
                } catch (SignatureException e) {
                    // IHashCodeGenerator declares only IOException and InvalidKeyException, so a
                    // SignatureException reaches the caller wrapped as an unchecked
                    // RuntimeException.
                    throw new RuntimeException(e);
                }
            }
        };

        return computeCheckCode(hashCodes, hashCodeGenerator);
    }

    /**
     * A null map is rejected with a message-less IOException; otherwise the stream is closed in
     * the finally block even when the generator throws.
     */
    private byte[] computeCheckCode(Map hashCodes, IHashCodeGenerator hashCodeGenerator) throws IOException, InvalidKeyException {
        if (hashCodes == null) {
            throw new IOException();
        }

        InputStream in = getCheckInputStream(hashCodes);
        byte[] checkCode = null;
        try {
            checkCode = hashCodeGenerator.generateHashCode(in);
        } finally {
            in.close();
        }

        return checkCode;
    }

    /**
     * Strategy that turns the check stream into bytes, letting digest and signature share the
     * stream handling above.
     */
    private static interface IHashCodeGenerator {

        public byte[] generateHashCode(InputStream in) throws IOException, InvalidKeyException;

    }
}
