/*
 * Verifies files on disk against expected digests, and verifies a single check code over a
 * hash-code map either as a digest or as a signature checked with a certificate. Per-file checking
 * classifies every map key as NOT_FOUND, CANNOT_BE_READ, VALID_HASH_CODE or INVALID_HASH_CODE,
 * retrying a failed open up to ten times. Both check-code variants wrap their algorithm in an
 * IHashCodeValidator and pass it to one private method. That method rebuilds the input with
 * getCheckInputStream(hashCodes) and turns every failure into a Result. An unsupported version in
 * verifyHashCodes raises IllegalArgumentException.
 */
package com.briviza.ops.hashpack.service.impl;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.SecurityToolSet;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.service.IVerifyServices;
import com.briviza.ops.hashpack.service.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Title: List of verification services
 * </p>
 * <p>
 * Description: This class contains the services that can be used to verify
 * generated packaging files.
 * </p>
 *
 */
public class VerifyServicesImpl extends AbstractServices implements IVerifyServices {

    private static Logger LOGGER = Logger.getLogger("log.hashpack");

    public Map<File, Result> verifyHashCodes(Map<File, byte[]> hashCodes, float version) {
        Map<File, Result> results = new HashMap<File, Result>();

        MessageDigest algorithm = getMessageDigest(version);
        // A null digest means the version has no supported algorithm; the call fails before any
        // file is examined.
        if (algorithm == null) {
            String pattern = Resources.getErrorResource().getString("hashpack-err-026");
            String message = MessageFormat.format(pattern, new Float(version));
            throw new IllegalArgumentException(message);
        }

        // Only the map's keys are checked, so files on disk that are absent from the map are
        // ignored; keys and values are cast to File and byte[].
        for (Iterator i = hashCodes.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();

            File file = (File) entry.getKey();

            Result result;
            // A missing path or a directory gives NOT_FOUND without any attempt to open it.
            if (file.exists() && file.isFile()) {
                boolean access = false;
                int nbtry = 0;
                // Preset so the variable is assigned on every path; it is overwritten once a file
                // is opened, or replaced by CANNOT_BE_READ if every open fails.
                result = Result.INVALID_HASH_CODE;

				// Retry opening the file up to 10 times, pausing between attempts
				while ((nbtry < 10) && (!access)) {
					// The inner try catches everything thrown while verifying or closing, so in
					// practice only the FileInputStream constructor reaches the outer catch and
					// triggers a retry.
					try {
						FileInputStream in = new FileInputStream(file);
						// Set straight after a successful open, so a file that opens but fails
						// verification is not re-read; the loop ends after this single pass.
						access=true;						
		                try {
		                    byte[] hashCode = (byte[]) entry.getValue();
		                    if (SecurityToolSet.verifyDigest(in, algorithm, hashCode)) {
		                        result = Result.VALID_HASH_CODE;
		                    } else {
		                        result = Result.INVALID_HASH_CODE;
		                    }
		                } catch (Exception e) {
		                    if (LOGGER.isLoggable(Level.WARNING)) {
		                        String pattern = Resources.getMessageResource().getString("hashpack-012");
		                        String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
		                        LOGGER.log(Level.WARNING, message, e);
		                    }
		
		                    // Any exception during comparison counts as a mismatch; the file was
		                    // opened, so it is not reported as unreadable.
		                    result = Result.INVALID_HASH_CODE;
		                } finally {
		                    try {
		                        in.close();
		                    } catch (Exception e) {
		                        if (LOGGER.isLoggable(Level.WARNING)) {
		                            String pattern = Resources.getMessageResource().getString("hashpack-038");
		                            String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
		                            LOGGER.log(Level.WARNING, message);
		                        }
		                    }
		                }
                        
                    } catch (Exception e) {
                       // Only failed opens are counted. Ten failures with a 100 ms pause after
                       // each bound the wait at about one second per unreadable file.
                       nbtry++;
                       if (LOGGER.isLoggable(Level.WARNING)) {
                           String pattern = Resources.getMessageResource().getString("hashpack-031");
                           String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
                           LOGGER.log(Level.WARNING, "Try " + nbtry + " : " + message,e);
                       }
                      try {
                               // An interrupt during this pause is swallowed, and the retries
                               // continue.
                               Thread.sleep(100);
                      } catch (InterruptedException ex) {
                                // Nothing to do
                      }
                    }
                    
                    
                }
				
               // access is still false only after all ten opens failed.
               if(!access){
                   if (LOGGER.isLoggable(Level.WARNING)) {
                       String pattern = Resources.getMessageResource().getString("hashpack-031");
                       String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
                       LOGGER.log(Level.WARNING, message, file.getName());
                   } 
                   result = Result.CANNOT_BE_READ;
                   
               }
               
			} else {
                // Covers both a path that does not exist and a path that is not a regular file.
                result = Result.NOT_FOUND;
            }

            if (LOGGER.isLoggable(Level.INFO)) {
                String pattern = Resources.getMessageResource().getString("hashpack-021");
                String message = MessageFormat.format(pattern, ToolSet.getFileName(file), result.getValue());
                LOGGER.log(Level.INFO, message);
            }

            // Results are keyed by the same File objects as the input map, one per key.
            results.put(file, result);
        }

        return results;
    }

    public Result verifyCheckCode(Map hashCodes, byte[] checkCode, float version) {
        // Final so the anonymous validator can capture it.
        final MessageDigest algorithm = getMessageDigest(version);

        IHashCodeValidator hashCodeValidator = new IHashCodeValidator() {
            public boolean verifyHashCode(InputStream in, byte[] hashCode) throws IOException {
                return SecurityToolSet.verifyDigest(in, algorithm, hashCode);
            }
        };

        return verifyCheckCode(hashCodes, checkCode, hashCodeValidator);
    }

    /**
     * Signature variant: the check stream is verified against checkCode with the given certificate
     * instead of being hashed.
     */
    public Result verifyCheckCode(Map hashCodes, byte[] checkCode, final Certificate certificate, float version) {
        final Signature algorithm = getSignature(version);

        IHashCodeValidator hashCodeValidator = new IHashCodeValidator() {
            public boolean verifyHashCode(InputStream in, byte[] hashCode) throws InvalidKeyException, SignatureException, IOException {
                return SecurityToolSet.verifySignature(in, algorithm, certificate, hashCode);
            }
        };

        return verifyCheckCode(hashCodes, checkCode, hashCodeValidator);
    }

    /**
     * A false comparison yields INVALID_HASH_CODE. Any exception, from building the stream or from
     * the validator (including InvalidKeyException and SignatureException), yields CANNOT_BE_READ.
     * Nothing is thrown to the caller.
     */
    private Result verifyCheckCode(Map hashCodes, byte[] checkCode, IHashCodeValidator hashCodeValidator) {
        Result result = Result.INVALID_HASH_CODE;

        if (LOGGER.isLoggable(Level.INFO)) {
            String message = Resources.getMessageResource().getString("hashpack-022");
            LOGGER.log(Level.INFO, message);
        }

        try {
            InputStream in = getCheckInputStream(hashCodes);
            try {
                if (hashCodeValidator.verifyHashCode(in, checkCode)) {
                    result = Result.VALID_HASH_CODE;
                } else {
                    result = Result.INVALID_HASH_CODE;
                }
            } finally {
                try {
                    // A failed close is only logged and does not change the outcome already
                    // decided.
                    in.close();
                } catch (Exception e) {
                    if (LOGGER.isLoggable(Level.WARNING)) {
                        String message = Resources.getMessageResource().getString("hashpack-039");
                        LOGGER.log(Level.WARNING, message);
                    }
                }
            }
        } catch (Exception e) {
            // The exception itself is not logged; only the final result is reported below.
            result = Result.CANNOT_BE_READ;
        }

        if (LOGGER.isLoggable(Level.INFO)) {
            String pattern = Resources.getMessageResource().getString("hashpack-024");
            String message = MessageFormat.format(pattern, result.getValue());
            LOGGER.log(Level.INFO, message);
        }

        return result;
    }

    /**
     * Strategy that checks the check stream against expected bytes, letting digest and signature
     * verification share the handling above.
     */
    private static interface IHashCodeValidator {

        public boolean verifyHashCode(InputStream in, byte[] hashCode) throws InvalidKeyException, SignatureException, IOException;

    }
}
