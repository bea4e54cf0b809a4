package com.briviza.ops.hashpack.api.impl;

import com.briviza.ops.hashpack.NameValidator;
import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IVerifyUnpack;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.hashcodes.dao.HashCodesReaderFactoryImpl;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesReader;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesReaderFactory;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.report.dao.IReportWriter;
import com.briviza.ops.hashpack.report.dao.IReportWriterFactory;
import com.briviza.ops.hashpack.report.dao.ReportWriterFactoryImpl;
import com.briviza.ops.hashpack.service.IServices;
import com.briviza.ops.hashpack.service.IVerifyServices;
import com.briviza.ops.hashpack.service.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides common behavior for HashPack that verify and unpack.
 * 
 */
abstract class AbstractVerifyUnpack extends AbstractShared implements IVerifyUnpack {

    /**
     * Logger.
     */
    private static Logger LOGGER = Logger.getLogger("log.hashpack");

    private static String OLD_REPORT_FILE_NAME_EXTENSION = "-report-old.xml";

    /**
     * Report Writer factory.
     */
    private IReportWriterFactory reportWriterFactory;

    /**
     * Hash codes reader factory.
     */
    private IHashCodesReaderFactory hashCodesReaderFactory;

    /**
     * Constructor.
     * 
     * @param services services (logic) acting on DOM.
     */
    protected AbstractVerifyUnpack(IServices services) {
        super(services);
    }

    /**
     * Get a {@link IReportWriterFactory}.
     * 
     * @return IReportWriterFactory report writer factory
     */
    private IReportWriterFactory getReportWriterFactory() {
        if (reportWriterFactory == null) {
            reportWriterFactory = new ReportWriterFactoryImpl();
        }
        return reportWriterFactory;
    }

    /**
     * Create a map containing hash codes associated to its file.
     * 
     * @param baseDirectory base directory
     * @param hashCodes hash codes
     * @return Map a map (File, hash code)
     */
    protected Map<File, byte[]> convertHashCodesToMap(File baseDirectory,
        IHashCodes hashCodes) {
        
        Map<File, byte[]> map = new HashMap<File, byte[]>();
        File file;
        String fileName;
        Map.Entry<String, byte[]> entry;

        // Check each hashCodes file.
        for (Iterator<Map.Entry<String, byte[]>> i = hashCodes.getHashCodes().entrySet().iterator(); i.hasNext();) {
            entry = i.next();
            fileName = entry.getKey();
            file = new File(baseDirectory, fileName);
            map.put(file, entry.getValue());
        }
        return map;
    }

    /**
     * Return the default report writer.
     * 
     * @return IReportWriter writer
     */
    private IReportWriter getReportWriter() {
        final float version = 1.1f;
        try {
            return getReportWriterFactory().getReportWriter(version);
        } catch (InstantiationException e) {
            // Should never occur.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void saveReport(IReport report, File directory, String name) throws IOException {

        ToolSet.checkIsDirectory(directory);
        ToolSet.checkCanWrite(directory);
        (new NameValidator()).check(name);

        File file = new File(directory, name + "-report.xml");

        if (LOGGER.isLoggable(Level.INFO)) {
            String pattern = Resources.getMessageResource().getString("hashpack-025");
            String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
            LOGGER.log(Level.INFO, message);
        }

        // Save the old report with a special name if it exists.
        if (file.exists()) {
            File fileOld = new File(directory, name + OLD_REPORT_FILE_NAME_EXTENSION);
            if (LOGGER.isLoggable(Level.INFO)) {
                String pattern = Resources.getMessageResource().getString("hashpack-029");
                String message = MessageFormat.format(pattern, ToolSet.getFileName(fileOld));
                LOGGER.log(Level.INFO, message);
            }

            // Delete old old report.
            if (fileOld.exists()) {
                if (!fileOld.delete()) {
                    throw new IOException("Cannot delete " + ToolSet.getFileName(fileOld));
                }
            }
            if (!file.renameTo(fileOld)) {
                throw new IOException("Cannot rename " + ToolSet.getFileName(file));
            }
            file = new File(directory, name + "-report.xml");
        }

        OutputStream out = new FileOutputStream(file);
        try {
            getReportWriter().write(out, report);
        } finally {
            out.close();
        }
    }

    /**
     * Get a {@link IHashCodesReaderFactory}.
     * 
     * @return IHashCodesReaderFactory reader factory
     */
    protected IHashCodesReaderFactory getHashCodesReaderFactory() {
        if (hashCodesReaderFactory == null) {
            hashCodesReaderFactory = new HashCodesReaderFactoryImpl();
        }
        return hashCodesReaderFactory;
    }

    /**
     * Verify check code.
     * 
     * @param hashCodes hash codes
     * @param verifyServices the service
     * 
     * @return Result result of the verification.
     */
    protected Result verifyCheckCode(IHashCodes hashCodes, IVerifyServices verifyServices) {

        float version = hashCodes.getToolVersion();
        byte[] checkCode = hashCodes.getCheckCode();
        Map map = hashCodes.getHashCodes();
        Certificate certificat = hashCodes.getCertificate();

        Result result;

        if (certificat == null) {
            result = verifyServices.verifyCheckCode(map, checkCode, version);
        } else {
            result = verifyServices.verifyCheckCode(map, checkCode, certificat, version);
        }

        return result;
    }

    /**
     * Load a Hashcodes file (".lst").
     * 
     * @param directory directory containing the Hashcodes file
     * @param name Hashcodes file name without extension
     * @return IHashCodes hash codes loaded from the file
     * @throws IOException if the Hashcodes file cannot be read.
     * @throws NullPointerException if directory or name is null.
     * @throws java.io.FileNotFoundException if directory doesn't exist or is not readable.
     * @throws java.io.FileNotFoundException if the Hashcode file doesn't exist or is not readable.
     * @throws IllegalArgumentException if the name is not valid.
     */
    public IHashCodes loadHashCodes(final File directory, final String name) throws IOException {

        if ((directory == null) || (name == null)) {
            throw new NullPointerException();
        }

        ToolSet.checkIsDirectory(directory);
        ToolSet.checkCanRead(directory);
        (new NameValidator()).check(name);

        final File file = new File(directory, name + ".lst");

        ToolSet.checkFileExist(file);
        ToolSet.checkCanRead(file);

        InputStreamCreator inputStreamCreator = new InputStreamCreator() {

            @Override
            public InputStream createInputStream() throws IOException {
                return new FileInputStream(file);
            }
        };

        return loadHashCodes(inputStreamCreator);
    }

    /**
     * Load hash codes from the input stream creator.
     * The loading is a two steps process :
     * <ol>
     *   <li>HashCodes version</li>
     *   <li>Hash codes (using HashCodes version information)</li>
     * </ol>
     * @param inputStreamCreator creator creating a new input 
     *                           stream on each call to hand read.
     * @return HashCodes hash codes
     * @throws IOException 
     *      if any I/O errors occur during HashCodes version loading.
     */
    protected IHashCodes loadHashCodes(InputStreamCreator inputStreamCreator) throws IOException {

        IHashCodes hashCodes = null;

        InputStream in = inputStreamCreator.createInputStream();

        // Hash code file.
        try {
            // Read version.
            IHashCodesReader reader = getHashCodesReaderFactory().getHashCodesReader(in);
            in.close();

            // Read hashcodes file.
            in = inputStreamCreator.createInputStream();
            hashCodes = reader.read(in);
        } catch (Exception e) {
            String pattern = Resources.getErrorResource().getString("hashpack-err-025");
            Object[] arguments = new Object[] { e.getMessage() };
            String message = MessageFormat.format(pattern, arguments);

            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, message);
            }

            IOException ioe = new IOException(message);
            ioe.initCause(e);
            throw ioe;
        } finally {
            in.close();
        }

        Certificate certificate = hashCodes.getCertificate();
        if (certificate != null) {
           try {
                // Check validity of certificate.
                ToolSet.checkCertificateValidity(certificate);
            } catch (Exception e) {
                if (LOGGER.isLoggable(Level.WARNING)) {
                    //Edge case. The certification is not valid.
                    String message = Resources.getMessageResource().getString("hashpack-033");
                    LOGGER.log(Level.WARNING, message);
                }
            }
        }

        return hashCodes;
    }

    /**
     * Creates a new input stream on each call.
     *
     */
    protected interface InputStreamCreator {

        InputStream createInputStream() throws IOException;
    }
}
