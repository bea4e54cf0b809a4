package com.briviza.ops.hashpack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class.
 * 
 *
 */
public class ToolSet {

    /**
     * Logger.
     */
    private static Logger LOGGER = Logger.getLogger("log.hashpack");

    /**
     * XML file header.
     */
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"{0}\"?>";

    /**
     * UTF-8 character encoding.
     */
    public static final String UTF_8_FILE_ENCODING = "UTF-8";

    /**
     * Transform an array of String in a printable String (files separator is ' ').
     * @param strings an array of String.
     * @return String an printable String.
     */
    public static String arrayToString(String[] strings) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, length = strings.length; i < length; i++) {
            buffer.append(strings[i]).append(' ');
        }
        int length = buffer.length();
        if (length > 0) {
            buffer.deleteCharAt(length - 1);
        }
        return buffer.toString();
    }

    /**
     * Check if a file doesn't exist. If this file exists an exception is
     * thrown.
     *
     * @param file a file.
     * @throws IOException If the file exists.
     */
    public static void checkFileNotExist(File file) throws IOException {

        if (file.exists()) {

            String pattern = Resources.getErrorResource().
                                            getString("hashpack-err-014");
            String message = MessageFormat.format(pattern, getFileName(file));
            
            throw new IOException(message);
        }
    }

    /**
     * Check if a file exists. If this file doesn't exist an exception is
     * thrown.
     *
     * @param file a file.
     * @throws FileNotFoundException If the file doesn't  exist.
     */
    public static void checkFileExist(File file) throws FileNotFoundException {

        if (!file.exists()) {

            String pattern = Resources.getErrorResource().
                                            getString("hashpack-err-033");
            String message = MessageFormat.format(pattern, getFileName(file));

            throw new FileNotFoundException(message);
        }
    }

    /**
     * Check if a file is a file. If this file isn't a file an exception is
     * thrown.
     *
     * @param file a file.
     * @throws FileNotFoundException If the file isn't a file.
     */
    public static void checkIsFile(File file) throws FileNotFoundException {
        if (!file.isFile()) {
            String pattern = Resources.getErrorResource().
                                            getString("hashpack-err-007");
            String pathname = file.getAbsolutePath();
            String message = MessageFormat.format(pattern, pathname);
            
            throw new FileNotFoundException(message);
        }
    }

    /**
     * Check if a file is directory. If this file isn't directory an exception
     * is thrown.
     *
     * @param directory a file.
     * @throws FileNotFoundException If the file isn't a directory.
     */
    public static void checkIsDirectory(File directory)
            throws FileNotFoundException {

        if (!directory.isDirectory()) {

            String pattern = Resources.getErrorResource().
                    getString("hashpack-err-008");
            String pathname = directory.getAbsolutePath();
            String message = MessageFormat.format(pattern, pathname);

            throw new FileNotFoundException(message);
        }
    }

    /**
     * Check if a file is writable. If this file isn't writable an exception
     * is thrown.
     *
     * @param directory a file.
     * @throws FileNotFoundException If the directory isn't writable.
     */
    public static void checkCanWrite(File directory)
            throws FileNotFoundException {

        if (!directory.canWrite()) {

            String pattern = Resources.getErrorResource().
                    getString("hashpack-err-021");
            String pathname = directory.getAbsolutePath();
            String message = MessageFormat.format(pattern, pathname);
            
            throw new FileNotFoundException(message);
        }
    }

    /**
     * Check if a file is readable. If this file isn't readable an exception
     * is thrown.
     *
     * @param file a file.
     * @throws FileNotFoundException If the file isn't readable.
     */
    public static void checkCanRead(File file)
            throws FileNotFoundException {

        if (!file.canRead()) {

            String pattern = Resources.getErrorResource().
                    getString("hashpack-err-029");
            String pathname = file.getAbsolutePath();
            String message = MessageFormat.format(pattern, pathname);
            
            throw new FileNotFoundException(message);
        }
    }

    /**
     * Return file name. If file file is a directory, the directory name ends
     * with separator ( '/' or '\' ).
     * @param file a file.
     * @return File file name.
     */
    public static String getFileName(File file) {
        try {
            String name = file.getCanonicalPath();

            // Add separator character when the file is a directory.
            if (file.isDirectory() && !name.endsWith(File.separator)) {
                name += File.separator;
            }
            
            return name;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Private constructor.
     */
    private ToolSet() {}

    /**
     * Write Document to an OutputStream.
     *
     * @param document The document to write.
     * @param out OutputStream that will contain the document.
     * @param encoding the character encoding like "UTF-8"
     * @throws IOException If a problem occurs during this process.
     */
    public static void writeDocumentToStream(Document document,
                                             OutputStream out, 
                                             String encoding) throws IOException {

        // XML declaration.
        StringBuffer buffer = new StringBuffer();
        buffer.append(MessageFormat.format(XML_HEADER, encoding));

        // Get all nodes, encoded together with the declaration.
        buffer.append(nodeToStringBuffer(document));
        out.write(buffer.toString().getBytes(encoding));

        out.flush();
    }

    /**
     * Return the Node representation.
     *
     * @param node The node to transform.
     * @return StringBuffer The node representation.
     */
    private static StringBuffer nodeToStringBuffer(Node node) {
        StringBuffer buffer = new StringBuffer();

        switch (node.getNodeType()) {

            case Node.ELEMENT_NODE:

                String nodeName = node.getNodeName();
                buffer.append('<').append(nodeName);

                // Get attributes.
                NamedNodeMap attributes = node.getAttributes();
                for (int i = 0; i < attributes.getLength(); i++) {
                	buffer.append(nodeToStringBuffer(attributes.item(i)));
                }

                if (node.hasChildNodes()) {
                    buffer.append('>');

                    // Get children nodes.
                    NodeList nodeList = node.getChildNodes();

                    for (int i = 0; i < nodeList.getLength(); i++) {
                    	buffer.append(nodeToStringBuffer(nodeList.item(i)));
                    }

                    buffer.append("</").append(nodeName).append('>');
                } else {
                    buffer.append("/>");
                }

                break;

            case Node.ATTRIBUTE_NODE:
                buffer.append(' ').append(node.getNodeName()).append('=');
                buffer.append('"').append(replaceHtmlChars(node.getNodeValue()));
                buffer.append('"');
                break;

            case Node.TEXT_NODE:
                buffer.append(replaceHtmlChars(node.getNodeValue().trim()));
                break;

            case Node.DOCUMENT_NODE:
                Document document = (Document) node;
                Element childElement = document.getDocumentElement();
                buffer.append(nodeToStringBuffer(childElement));
                break;

            case Node.CDATA_SECTION_NODE:
                buffer.append("<![CDATA[");
                buffer.append(node.getNodeValue());
                buffer.append("]]>");
                break;
            default:
        }

        return buffer;
    }

    /**
     * Replace each HTML character (&, >, <, ', ") by it code.
     *
     * @param string The String to process.
     * @return String The string processed.
     */
    private static String replaceHtmlChars(String string) {
        String buffer = string;
        buffer = buffer.replaceAll("&", "&amp;");
        buffer = buffer.replaceAll("<", "&lt;");
        buffer = buffer.replaceAll(">", "&gt;");
        buffer = buffer.replaceAll("'", "&apos;");
        buffer = buffer.replaceAll("\"", "&quot;");

        return buffer;
    }

    /**
     * Copy an InputStream contain to an OutputStream.
     *
     * @param in An InputStream.
     * @param out an OutputStream.
     * @throws IOException If a problem occurs during the copy.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        final int DEFAULT_SIZE = 2048;

        byte[] buffer;
        // At least one byte, so that a stream reporting no available bytes is still copied.
        int step = Math.max(1, Math.min(DEFAULT_SIZE, in.available()));
        buffer = new byte[step];

        int size;
        do {
            size = in.read(buffer);
            if (size != -1) {
                out.write(buffer, 0, size);
            }
        } while (size > 0);
    }

    /**
     * Return file relative name. The file relative name is the file name
     * relative to its directory name.
     * 
     * @param baseDirectory base directory location.
     * @param file a file contains in the baseDirectory.
     * @return String the file relative name.
     */
    public static String getRelativeFileName(File baseDirectory, File file) {
        int offset = ToolSet.getFileName(baseDirectory).length();
        return ToolSet.getFileName(file).substring(offset).replace('\\', '/');
    }


    /**
     * Check the validity of the certificate. If the certificate isn't valid,
     * an exception CertificateException is thrown.
     * @param certificate certificate to check.
     */
    public static void checkCertificateValidity(Certificate certificate) throws CertificateException{ 
        
        if (certificate instanceof X509Certificate) {
            X509Certificate x509Certificate = (X509Certificate) certificate; 
            x509Certificate.checkValidity();
        } else {
            // Edge case, a type of certificate hasn't X509 format.
            if (LOGGER.isLoggable(Level.WARNING)) {
                String message = Resources.getMessageResource().getString("hashpack-032");
                LOGGER.log(Level.WARNING, message);
            }
        }
    }

    /**
     * Remove an element from an array. The array is sorted in place.
     * @param files an array.
     * @param target element to remove.
     * @return File[] a new array without the element to remove, or the given
     *         array if the element isn't found.
     */
    public static File[] removeFromArray(File[] files, File target) {

        Arrays.sort(files);

        File[] bufferFiles;
        int position = Arrays.binarySearch(files, target);

        if (position >= 0) {

            if (LOGGER.isLoggable(Level.INFO)) {
                String pattern = Resources.getMessageResource().
                                                    getString("hashpack-037");
                String message = MessageFormat.format(pattern, getFileName(target));
                LOGGER.log(Level.INFO, message);
            }

            //The element has been found.
            int filesSize = files.length;
            bufferFiles = new File[filesSize - 1];
            if (position != 0) {
                // Copy from the first element to the element's position.
                System.arraycopy(files, 0, bufferFiles, 0, position);
            }

            if (position != (filesSize - 1)) {
                // After the element's position copy the rest of the array.
                System.arraycopy(files, position + 1, bufferFiles, position,
                             (filesSize - 1 - position));
            }
        } else {
            // The element hasn't been  found, the array doesn't change.
            bufferFiles = files;
        }

        return bufferFiles;
    }
}
