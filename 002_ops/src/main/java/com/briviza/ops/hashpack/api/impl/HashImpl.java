/*
 * Computes per-file hash codes for a set of files under a base directory, seals them with a check
 * code, and writes the result as a list file. Both compute paths first check the base directory
 * and the files. They then ask the hash services for a file-to-hash map, derive a check code from
 * that whole map, and convert it into hash codes. The keyed path signs the check code with the
 * keystore's private key and attaches the keystore's certificate to the result. saveHashCodes
 * stores any such result as "<name>.lst" in a writable directory, using the inherited hash-codes
 * writer.
 */
package com.briviza.ops.hashpack.api.impl;

import com.briviza.ops.hashpack.NameValidator;
import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IHash;
import com.briviza.ops.hashpack.hashcodes.HashCodesImpl;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.keystore.IKeyStore;
import com.briviza.ops.hashpack.service.IHashServices;
import com.briviza.ops.hashpack.service.impl.HashServicesImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hash object.
 */
public class HashImpl extends AbstractHashPack implements IHash {

    private static Logger LOGGER = Logger.getLogger("log.hashpack");

    public HashImpl() {
        // Without explicit services, a fresh HashServicesImpl is used.
        this(new HashServicesImpl());
    }

    public HashImpl(final IHashServices hashServices) {
        super(hashServices);
    }

    private IHashServices getHashServices() {
        // Narrows the inherited services to the hash interface; the constructors only ever pass an
        // IHashServices to the superclass.
        return (IHashServices) getServices();
    }


    @Override
    public IHashCodes computeHashCodes(final File baseDirectory, final File[] files) throws IOException {

        ToolSet.checkIsDirectory(baseDirectory);
        ToolSet.checkCanRead(baseDirectory);
        checkFiles(baseDirectory, files);
        final Map map = getHashServices().computeHashCodes(files);
        // The check code covers the whole map, so it can only be computed after every file has
        // been hashed.
        final byte[] checkCode = getHashServices().computeCheckCode(map);
        return convertMapToHashCodes(baseDirectory, map, checkCode);
    }


    @Override
    public IHashCodes computeHashCodes(final File baseDirectory, final File[] files, final IKeyStore keyStore) throws IOException, InvalidKeyException, CertificateException {

        ToolSet.checkIsDirectory(baseDirectory);
        ToolSet.checkCanRead(baseDirectory);
        checkFiles(baseDirectory, files);
        // The certificate is checked before any file is read, so a keystore without one fails
        // early with an empty CertificateException and no hashing work is done.
        if (keyStore.getCertificate() == null) {
            throw new CertificateException();
        }
        final Map map = getHashServices().computeHashCodes(files);
        final byte[] checkCode = getHashServices().computeCheckCode(map, keyStore.getPrivateKey());
        final HashCodesImpl hashCodes = convertMapToHashCodes(baseDirectory, map, checkCode);
        hashCodes.setCertificate(keyStore.getCertificate());
        return hashCodes;
    }

    
    @Override
    public void saveHashCodes(final IHashCodes hashCodes, final File directory, final String name) throws IOException {

        ToolSet.checkIsDirectory(directory);
        ToolSet.checkCanWrite(directory);
        new NameValidator().check(name);
        
        // For example, the name "dist" gives "dist.lst"; FileOutputStream overwrites an existing
        // file of that name.
        final File file = new File(directory, name + ".lst");

        final OutputStream out = new FileOutputStream(file);
        try {
            getHashCodesWriter().write(out, hashCodes);
            if (LOGGER.isLoggable(Level.INFO)) {
                final String pattern = Resources.getMessageResource().getString("hashpack-035");
                final String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
                LOGGER.log(Level.INFO, message);
            }
        } finally {
            out.close();
        }
    }
}
