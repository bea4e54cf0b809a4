package com.briviza.ops.common.shared.service.file;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * File transfer service interface
 */
public interface IFileTransferService {

    /**
     * Gets the URL string of the source
     * @return URL string of the source
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    String getServiceUrl() throws FileTransferServiceException;

    /**
     * Sets the source URL string
     * @param serviceUrl
     *            source URL string
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    void setServiceUrl(String serviceUrl) throws FileTransferServiceException;

    /**
     * Sets the source URL
     * @param serviceUrl
     *            source URL
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    void setServiceUrl(URL serviceUrl) throws FileTransferServiceException;

    /**
     * Make new instance of File transfer provider
     * @return new instance
     */
    IFileTransferService newInstance();

    /**
     * Connect service
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    void connect() throws FileTransferServiceException;

    /**
     * Connect service
     * @param user
     *            user name to connect
     * @param password
     *            password for connection
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    void connect(final String user, final String password) throws FileTransferServiceException;

    /**
     * Disconnects from current service
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    void disconnect() throws FileTransferServiceException;

    /**
     * Define the file extension to transfer in ASCII mode when no mode is explicitly defined
     * @param extension
     *            file extension
     */
    void setAsciiExtension(String extension);

    /**
     * Returns true if the extension is in the list of the ASCII extension
     * @param extension
     *            to test
     * @return true if the extension is an ASCII one
     */
    boolean isAsciiExtension(String extension);

    /**
     * Define the file extension to transfer in BINARY mode when no mode is explicitly defined
     * @param extension
     *            file extension
     */
    void setBinaryExtension(String extension);

    /**
     * Returns true if the extension is in the list of the BINARY extension
     * @param extension
     *            to test
     * @return true if the extension is a BINARY one
     */
    boolean isBinaryExtension(String extension);

    /**
     * @param path
     *            path of the file (must be absolute or absolute from current dir)
     * @return Size of remote file in bytes
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    long getSize(String path) throws FileTransferServiceException;

    /**
     * Gets an input stream to the remote file using "transfer type" property
     * @param remoteFileName
     *            remote file name
     * @param offset
     *            offset in bytes to start transfer
     * @return InputStream to remote file
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    InputStream getInputStream(String remoteFileName, long offset) throws FileTransferServiceException;

    /**
     * Gets an input stream to the remote file
     * @param remoteFileName
     *            remote file name
     * @param ascii
     *            ascii/binary mode (true for ascii mode)
     * @param offset
     *            offset in bytes to start transfer
     * @return InputStream to remote file
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    InputStream getInputStream(String remoteFileName, boolean ascii, long offset) throws FileTransferServiceException;

    /**
     * Closes opened stream to issue pending commands on it and eventually abort transfert
     * @param inputStream
     *            stream to close
     * @param abort
     *            must transfert be aborted
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    void closeInputStream(final InputStream inputStream, final boolean abort) throws FileTransferServiceException;

    /**
     * Gets a remote file to local storage
     * @param remoteFileName
     *            remote file name
     * @param localFileName
     *            local file name
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    void getFile(String remoteFileName, String localFileName) throws FileTransferServiceException;

    /**
     * Gets a remote file to local storage
     * @param remoteFileName
     *            remote file name
     * @param localFileName
     *            local file name
     * @param ascii
     *            ascii/binary mode (true for ascii mode)
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    void getFile(final String remoteFileName, final String localFileName, final boolean ascii)
            throws FileTransferServiceException;

    /**
     * Returns an output stream to put a remote file
     * @param remoteFileName
     *            remote file name
     * @param offset
     *            offset in bytes to start transfer
     * @return OutputStream to remote file
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    OutputStream getOutputStream(String remoteFileName, long offset) throws FileTransferServiceException;

    /**
     * Returns an output stream to put a remote file using or not BINARY transfer flag
     * @param remoteFileName
     *            remote file name
     * @param ascii
     *            ascii/binary mode (true for ascii mode)
     * @param offset
     *            offset in bytes to start transfer
     * @return OutputStream to remote file
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    OutputStream getOutputStream(final String remoteFileName, final boolean ascii, final long offset)
            throws FileTransferServiceException;

    /**
     * Closes opened stream to issue pending commands on it and eventually abort transfert
     * @param outputStream
     *            stream to close
     * @param abort
     *            must transfert be aborted
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    void closeOutputStream(final OutputStream outputStream, final boolean abort) throws FileTransferServiceException;

    /**
     * Puts a local file to remote storage
     * @param localFileName
     *            local file name
     * @param remoteFileName
     *            remote file name
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    void putFile(String localFileName, String remoteFileName) throws FileTransferServiceException;

    /**
     * Put a local file to remote storage
     * @param localFileName
     *            local file name
     * @param remoteFileName
     *            remote file name
     * @param ascii
     *            ascii/binary mode (true for ascii mode)
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    void putFile(String localFileName, String remoteFileName, final boolean ascii)
            throws FileTransferServiceException;

    /**
     * Suppress the directory. If the directory contains files or directory, they are also suppressed
     * @param s
     *            directory name to suppress
     * @return true if directory is successfully removed
     */
    boolean delDir(String s);

    /**
     * Suppress the remote file
     * @param s
     *            File name to suppress
     * @return true if file is successfully removed
     */
    boolean delFile(String s);

    /**
     * Gets a folder to local storage
     * @param remoteDirName
     *            remote file name
     * @param localDirName
     *            local file name
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    void getDir(String remoteDirName, String localDirName) throws FileTransferServiceException;

    /**
     * Puts a local folder to remote storage
     * @param localDirName
     *            local file name
     * @param remoteDirName
     *            remote file name
     * @throws FileTransferServiceException
     *             if problem occurs
     */
    void putDir(String localDirName, String remoteDirName) throws FileTransferServiceException;

    /**
     * List files for current directory by default
     * @param remote
     *            remote directory to list
     * @return A String array of file names. Never returns null. An empty array is returned if there are no files in the
     * directory.
     * @throws FileTransferServiceException
     *             in case of error
     */
    String[] listDir(String remote) throws FileTransferServiceException;

    /**
     * Create a directory under current directory
     * @param d
     *            name of the new directory
     * @throws FileTransferServiceException
     *             in case of error
     */
    void makeDir(String d) throws FileTransferServiceException;

    /**
     * change current working directory
     * @param d
     *            destination directory
     * @throws FileTransferServiceException
     *             in case of error
     */
    void changeDir(String d) throws FileTransferServiceException;

    /**
     * Change working directory to parent directory
     * @throws FileTransferServiceException
     *             in case of error
     */
    void changeToParentDir() throws FileTransferServiceException;

    /**
     * verifies that the directory exists
     * @param d
     *            directory to verify
     * @return true if the directory exists
     * @throws FileTransferServiceException
     *             in case of error
     */
    boolean existsDir(String d) throws FileTransferServiceException;

    /**
     * Rename a directory. The old directory must exist
     * @param oldName
     *            current directory name
     * @param newName
     *            new directory name
     * @throws FileTransferServiceException
     *             in case of error
     */
    void renameDir(String oldName, String newName) throws FileTransferServiceException;

}
