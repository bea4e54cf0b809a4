/*
 * Moves files and whole directories between the local file system and an FTP server through one
 * Apache Commons Net FTPClient. Every method shares that client and its current working directory.
 * The server address comes from a URL or the setters, and connect() must succeed before any
 * transfer; disconnect() logs out and closes the socket. ASCII or binary transfer type is chosen
 * from a set of registered extensions. Directory copy, upload, delete and existence checks walk
 * the tree by changing the working directory and then restoring it. Failures are logged and
 * rethrown as FileTransferServiceException subtypes, except the delete methods, which return
 * false.
 */
package com.briviza.ops.common.shared.service.file;

import com.briviza.ops.common.shared.service.log.LogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * File transfer service using ftp protocol with Jakarta Commons Net.
 */
public class FTPFileTransferService implements IFileTransferService
{
    /**
     * The one control connection used by every method. The stream methods leave a transfer open on
     * it, so no other command may be sent until the matching close method has run. It is replaced
     * by a fresh client only when disconnect() sees the server reset the connection.
     */
    private FTPClient ftpClient = null;
    private String serverName = null;
    /**
     * Holds 21 until it is overwritten. setServiceUrl(URL) replaces it with the URL's port, or
     * with the protocol default when the URL names none.
     */
    private int serverPort = 21;
    /**
     * False selects active mode. The flag is applied only inside connect(login, password), so
     * changing it on a connected instance takes effect at the next connect.
     */
    private boolean passiveModeActive = false;
    /**
     * Credentials in "login:password" form, as taken from a URL. connect() splits them on ':' and
     * uses element 0 as the login and element 1, if present, as the password.
     */
    private String userInfo = null;
    /**
     * Becomes true only after the server accepts the login. disconnect() sends a logout only while
     * it is true.
     */
    private boolean logon = false;
    /**
     * Stays null until the first setAsciiExtension call, and while it is null every extension
     * counts as binary. Entries are matched exactly as given, so case must agree. Entries carry no
     * dot, because FilenameUtils.getExtension returns "txt" for "a.txt".
     */
    private Set asciiExtensions = null;

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#newInstance()
     */
    @Override
    public IFileTransferService newInstance()
    {
        // Only the server name, port and user info are carried over. The copy starts in active
        // mode with no ASCII extensions and its own unconnected client, so it must call connect()
        // itself.
        FTPFileTransferService service = new FTPFileTransferService();
        service.serverName = this.serverName;
        service.serverPort = this.serverPort;
        service.userInfo = this.userInfo;
        return service;
    }

    /**
     * Constructor.
     */
    public FTPFileTransferService()
    {
        // Each instance owns its client, so two instances never share a connection or a working
        // directory.
        this.ftpClient = new FTPClient();
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#getServiceUrl()
     */
    @Override
    public String getServiceUrl()
    {
        try
        {
            URL url = null;
            if (this.userInfo == null)
                url = new URL("ftp", this.serverName, this.serverPort, "");
            else
                url = new URL("ftp://" + this.userInfo + "@" + this.serverName + ":" + this.serverPort);
            return url.toString();
        }
        catch (MalformedURLException e)
        {
            e.toString();
            // A malformed URL yields null instead of an exception, so callers that build error
            // messages from this value may receive null.
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#setServiceUrl(java.lang.String)
     */
    @Override
    public void setServiceUrl(String serviceUrl)
    {
        try
        {
            // Any malformed string leaves the server name, port and user info exactly as they
            // were, because the URL overload is never reached.
            this.setServiceUrl(new URL(serviceUrl));
        }
        catch (MalformedURLException e)
        {
            e.toString();
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#setServiceUrl(java.net.URL)
     */
    @Override
    public void setServiceUrl(URL serviceUrl)
    {
        // All three settings are replaced together. A URL without user info sets userInfo to null,
        // which makes the no-argument connect() fail later.
        this.serverName = serviceUrl.getHost();
        // URL.getPort() returns -1 when the URL names no port, and the protocol's default port is
        // used then.
        int port = serviceUrl.getPort();
        this.serverPort = port == -1 ? serviceUrl.getDefaultPort() : port;
        this.userInfo = serviceUrl.getUserInfo();
    }

    /**
     * Set server name (or address).
     * 
     * @param serverName
     *            server name (or address)
     */
    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    /**
     * Set server port.
     * 
     * @param serverPort
     *            server port
     */
    public void setServerPort(int serverPort)
    {
        this.serverPort = serverPort;
    }

    /**
     * Check passive mode.
     * 
     * @return true if passive mode is active, false if active mode is active
     */
    public boolean isPassiveModeActive()
    {
        return this.passiveModeActive;
    }

    /**
     * Set passive mode.
     * @param passiveModeActive set to true to activate passive mode; set to false to activate active mode
     */
    public void setPassiveModeActive(boolean passiveModeActive)
    {
        this.passiveModeActive = passiveModeActive;
    }

    /**
     * Set user info.
     * 
     * @param userInfo
     *            user info
     */
    public void setUserInfo(String userInfo)
    {
        this.userInfo = userInfo;
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#connect()
     */
    @Override
    public void connect() throws FileTransferServiceException
    {
        try
        {
            // The credentials come from the service URL. "user:pw" gives login "user" and password
            // "pw", while "user" alone gives a null password.
            if (this.userInfo == null)
                throw new IOException("userinfo not specified in service URL");

            // String.split drops trailing empty strings. Userinfo ":" therefore splits into an
            // empty array and is rejected below, while "" splits into one empty element and is
            // passed on as an empty login.
            String[] info = this.userInfo.split(":");
            if (info == null || info.length == 0)
                throw new IOException("invalid userinfo in service URL");

            String login = info[0];
            String password = null;
            if (info.length > 1)
                password = info[1];

            this.connect(login, password);
        }
        catch (IOException e)
        {
            // The exception carries the service URL, so the log shows which server refused. Both
            // handlers wrap with the same exception type.
            throw new ConnectTransferServiceException(this.getServiceUrl(), e);
        }
        catch (PatternSyntaxException e)
        {
            throw new ConnectTransferServiceException(this.getServiceUrl(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#connect(java.lang.String, java.lang.String)
     */
    @Override
    public void connect(String login, String password) throws FileTransferServiceException
    {
        try
        {
            // The socket is opened before the login. If the login is refused, the client stays
            // connected, and disconnect() can still close it because it checks isConnected().
            this.ftpClient.connect(this.serverName, this.serverPort);
            this.logon = this.ftpClient.login(login, password);
            if (!this.logon)
                throw new IOException("login failed");

            // The data connection mode is set after the login and governs every later transfer on
            // this client.
            if (this.isPassiveModeActive())
                this.ftpClient.enterLocalPassiveMode();
            else
                this.ftpClient.enterLocalActiveMode();
        }
        catch (IOException e)
        {
            throw new ConnectTransferServiceException(this.getServiceUrl(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#disconnect()
     */
    @Override
    public void disconnect() throws FileTransferServiceException
    {
        try
        {
            // logon is cleared only when the server accepts the logout. The socket is then closed
            // whatever the logout returned or threw.
            try
            {
                if (this.logon)
                    this.logon = !this.ftpClient.logout();
            }
            finally
            {
                if (this.ftpClient.isConnected())
                    this.ftpClient.disconnect();
            }
        }
        catch (IOException e)
        {
            // Only a SocketException whose message is exactly "Connection reset" clears logon and
            // swaps in a new FTPClient, so the next connect() starts from a clean client. Any
            // other IOException keeps the old client, and both cases still throw.
            if (e instanceof SocketException && "Connection reset".equals(e.getMessage()))
            {
                //connection explicitly reset by server
                this.logon = false;
                this.ftpClient = new FTPClient();
            }
            throw new DisconnectTransferServiceException(this.getServiceUrl(), e);
        }
    }

    /**
     * Get size of a file.
     * 
     * @param remote
     *            remote file to get size
     * @return size of the file
     * @throws FileTransferServiceException
     */
    @Override
    public synchronized long getSize(String remote) throws FileTransferServiceException
    {
        try
        {
            // FilenameUtils.normalize converts separators to the local system's. It returns null
            // for a path that climbs above its root, such as "../x", and that case is rejected
            // here.
            remote = FilenameUtils.normalize(remote);
            if (remote == null)
                throw new IOException("Invalid file name");

            // The size of the first listed entry is returned. If listing the path yields nothing,
            // the current directory is listed instead and an entry whose name equals the whole
            // normalized path is searched for. A bare name such as "a.txt" can match there, but
            // "dir/a.txt" never equals an entry name.
            FTPFile[] files = this.ftpClient.listFiles(remote);
            if (files == null || files.length == 0)
            {
                files = this.ftpClient.listFiles();
                for (int i = 0; i < files.length; i++)
                    if (files[i].getName().equals(remote))
                        return files[i].getSize();
                throw new IOException("File not found");
            }

            return files[0].getSize();
        }
        catch (IOException e)
        {
            // The logged name is the normalized path, or null when normalization failed.
            LogService.getInstance().getTechnicalLog().error("Could not get file size " + remote, e);
            throw new GetFileSizeTransferServiceException(remote, e);
        }
    }

    /**
     * Add extension to be transfered in ascii format.
     * 
     * @param extension
     *            ascii extension to add
     */
    @Override
    public void setAsciiExtension(String extension)
    {
        // The set is created lazily, and adding an extension that is already registered changes
        // nothing.
        if (asciiExtensions == null)
            asciiExtensions = new HashSet();
        asciiExtensions.add(extension);
    }

    /**
     * Test if the given extension is an ascii extension.
     * 
     * @param extension
     *            extension to check
     * @return True if the extension is an ascii extension
     */
    @Override
    public boolean isAsciiExtension(String extension)
    {
        // This method and isBinaryExtension always give opposite answers for the same extension.
        if (asciiExtensions != null)
            return asciiExtensions.contains(extension);
        return false;
    }

    /**
     * Remove extension from the ascii extensions. File with this extension will be transfered in binary format.
     * 
     * @param extension
     *            extension to remove
     */
    @Override
    public void setBinaryExtension(String extension)
    {
        // Removing an extension that was never registered, or removing one before any was
        // registered, does nothing.
        if (asciiExtensions != null)
            asciiExtensions.remove(extension);
    }

    /**
     * Test that the given extension is a binary extension.
     * 
     * @param extension
     *            extension to check
     * @return True if the extension is not an ascii extension
     */
    @Override
    public boolean isBinaryExtension(String extension)
    {
        if (asciiExtensions != null)
            return !asciiExtensions.contains(extension);
        //by default all extension are binary
        return true;
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#getInputStream(java.lang.String, long)
     */
    @Override
    public synchronized InputStream getInputStream(String remote, long offset) throws FileTransferServiceException
    {
        // The extension is taken without its dot, so "report.TXT" is transferred as ASCII only if
        // "TXT" itself was registered.
        String extension = FilenameUtils.getExtension(remote);
        return this.getInputStream(remote, this.isAsciiExtension(extension), offset);
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#getInputStream(java.lang.String, boolean, long)
     */
    @Override
    public synchronized InputStream getInputStream(String remote, boolean ascii, long offset) throws FileTransferServiceException
    {
        try
        {
            remote = FilenameUtils.normalize(remote);
            if (remote == null)
                throw new IOException("Invalid file name");

            // The type is set on every call because FTPClient keeps the last type used. Without
            // this, a binary read could run in ASCII mode left over from an earlier transfer.
            int type = FTP.BINARY_FILE_TYPE;
            if (ascii)
                type = FTP.ASCII_FILE_TYPE;
            if (!this.ftpClient.setFileType(type))
                throw new IOException("setType() failed");

            // The restart offset applies only to the next transfer command. An offset of 0 reads
            // from the start of the file.
            this.ftpClient.setRestartOffset(offset);
            // The returned stream keeps the transfer open. The caller must pass it to
            // closeInputStream before issuing any other call on this service.
            InputStream in = this.ftpClient.retrieveFileStream(remote);
            if (in == null)
                throw new IOException("retrieveFileStream() failed");

            return in;
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not get file " + remote, e);
            throw new GetFileTransferServiceException(remote, e);
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#closeInputStream(java.io.InputStream, boolean)
     */
    @Override
    public synchronized void closeInputStream(InputStream in, boolean abort) throws FileTransferServiceException
    {
        try
        {
            //the stream must be closed before a new command can be sent over the ftp socket
            in.close();
            // completePendingCommand reads the server's final reply for the finished transfer.
            // False means the server reported that the transfer failed. The abort flag is not
            // consulted; the transfer is always completed the same way.
            if (!this.ftpClient.completePendingCommand())
                throw new IOException("completePendingCommand() failed");
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not get file ", e);
            throw new GetFileTransferServiceException("from stream", e);
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#getFile(java.lang.String, java.lang.String)
     */
    @Override
    public void getFile(String remote, String local) throws FileTransferServiceException
    {
        // The transfer type follows the remote file's extension.
        String extension = FilenameUtils.getExtension(remote);
        this.getFile(remote, local, this.isAsciiExtension(extension));
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#getFile(java.lang.String, java.lang.String, boolean)
     */
    @Override
    public void getFile(String remote, String local, boolean ascii) throws FileTransferServiceException
    {
        try
        {
            // Each path is checked separately, so the error names the original text of whichever
            // path failed to normalize.
            String normalizedRemote = FilenameUtils.normalize(remote);
            if (normalizedRemote == null)
                throw new IOException("Invalid file name " + remote);
            String normalizedLocal = FilenameUtils.normalize(local);
            if (normalizedLocal == null)
                throw new IOException("Invalid file name " + local);
            // A false result means the server rejected the transfer. That case is turned into an
            // IOException so it is logged and wrapped like any I/O failure.
            boolean retrieved = this.retrieveFile(normalizedRemote, normalizedLocal, ascii);
            if (!retrieved)
                throw new IOException("retrieveFile() failed");
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not get file " + remote, e);
            throw new GetFileTransferServiceException(remote, e);
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#getOutputStream(java.lang.String, long)
     */
    @Override
    public synchronized OutputStream getOutputStream(String remote, long offset) throws FileTransferServiceException
    {
        // The transfer type follows the remote file's extension, as in getInputStream.
        String extension = FilenameUtils.getExtension(remote);
        return this.getOutputStream(remote, this.isAsciiExtension(extension), offset);
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#getOutputStream(java.lang.String, boolean, long)
     */
    @Override
    public synchronized OutputStream getOutputStream(String remote, boolean ascii, long offset) throws FileTransferServiceException
    {
        try
        {
            remote = FilenameUtils.normalize(remote);
            if (remote == null)
                throw new IOException("Invalid file name");

            int type = FTP.BINARY_FILE_TYPE;
            if (ascii)
                type = FTP.ASCII_FILE_TYPE;
            if (!this.ftpClient.setFileType(type))
                throw new IOException("setType() failed");

            this.ftpClient.setRestartOffset(offset);
            // The returned stream keeps the upload open until it is passed to closeOutputStream.
            // The server's final reply is read only there.
            OutputStream out = this.ftpClient.storeFileStream(remote);
            if (out == null)
                throw new IOException("storeFileStream() failed");

            return out;
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not put file " + remote, e);
            throw new PutFileTransferServiceException(remote, e);
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#closeOutputStream(java.io.OutputStream, boolean)
     */
    @Override
    public synchronized void closeOutputStream(OutputStream out, boolean abort) throws FileTransferServiceException
    {
        try
        {
            //the stream must be closed before a new command can be sent over the ftp socket
            out.close();
            if (!this.ftpClient.completePendingCommand())
                throw new IOException("completePendingCommand() failed");
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not put file ", e);
            throw new PutFileTransferServiceException("to stream", e);
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#putFile(java.lang.String, java.lang.String)
     */
    @Override
    public void putFile(String local, String remote) throws FileTransferServiceException
    {
        // The type is chosen by the remote name's extension, not the local one, so "a.dat"
        // uploaded as "a.txt" goes as ASCII when "txt" is registered.
        String extension = FilenameUtils.getExtension(remote);
        this.putFile(local, remote, this.isAsciiExtension(extension));
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#putFile(java.lang.String, java.lang.String, boolean)
     */
    @Override
    public void putFile(String local, String remote, boolean ascii) throws FileTransferServiceException
    {
        try
        {
            String normalizedRemote = FilenameUtils.normalize(remote);
            if (normalizedRemote == null)
                throw new IOException("Invalid file name " + remote);
            String normalizedLocal = FilenameUtils.normalize(local);
            if (normalizedLocal == null)
                throw new IOException("Invalid file name " + local);
            // When the normalized remote path contains File.separator, its parent is created. With
            // "/" as separator, "out/day/x.txt" gives "out/day", which is created before the upload.
            int sep = normalizedRemote.lastIndexOf(File.separator);
            if (sep >= 0)
            {
                String dir = normalizedRemote.substring(0, sep);
                // makeDir either creates the missing parent levels or walks through them when they
                // already exist, so an existing parent is not an error.
                this.makeDir(dir);
            }
            // storeFile opens the local file itself, so a missing local file surfaces as an
            // IOException here.
            boolean stored = this.storeFile(normalizedLocal, normalizedRemote, ascii);
            if (!stored)
                throw new IOException("storeFile() failed");
        }
        catch (IOException e)
        {
            // Upload failures are logged and wrapped under the local file name, unlike downloads,
            // which use the remote name.
            LogService.getInstance().getTechnicalLog().error("Could not put file " + local, e);
            throw new PutFileTransferServiceException(local, e);
        }
    }

    // ----------------------------------------------------------------------

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#delDir(java.lang.String)
     */
    @Override
    public boolean delDir(String remote)
    {
        // Deletion proceeds depth first: the method enters the directory, deletes its files,
        // recurses into its subdirectories, then leaves and removes the directory itself. A failed
        // delete of one entry does not stop the loop; it only makes the final result false. Errors
        // are logged and reported as false rather than thrown.
        try
        {
            remote = FilenameUtils.normalize(remote);
            if (remote == null)
                throw new IOException("Invalid file name");

            // The working directory is recorded so it can be restored. If the server does not
            // report it, the code falls back to going up one level, which returns to the right
            // place only when remote is a single level deep.
            String initialWrkDir = this.ftpClient.printWorkingDirectory();
            //clean all files before removing directory
            this.changeDir(remote);
            boolean res = true;
            FTPFile[] files = this.ftpClient.listFiles();
            if (files != null)
            {
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i] != null)
                    {
                        if (files[i].isFile())
                        {
                            // Names from the listing are relative to the current directory, which
                            // is why the method enters the target before deleting entries.
                            boolean deleted = this.ftpClient.deleteFile(files[i].getName());
                            res = res && deleted;
                        }
                        else if (files[i].isDirectory())
                        {
                            boolean deleted = this.delDirRec(files[i].getName());
                            res = res && deleted;
                        }
                    }
                }
            }
            // The directory is removed only after leaving it. A relative remote path is then
            // resolved against the directory that was current before.
            if (initialWrkDir != null)
                this.changeDir(initialWrkDir);
            else
                this.changeToParentDir();
            // The server accepts the removal only if the directory is empty, so any entry that
            // failed to delete also makes this step fail.
            boolean deleted = this.ftpClient.removeDirectory(remote);
            return res && deleted;
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not delete directory " + remote, e);
            return false;
        }
        catch (FileTransferServiceException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not delete directory " + remote, e);
            return false;
        }
    }

    /**
     * Delete directory with remove dir recursively.
     * @param remote directory to delete
     * @return operation status
     */
    private boolean delDirRec(String remote)
    {
        // Here remote is a single name relative to the current working directory. The recursion
        // descends one level per call and climbs back with changeToParentDirectory, so on return
        // the caller is again in the directory it was listing.
        try
        {
            //clean all files before removing directory
            this.changeDir(remote);
            boolean res = true;
            FTPFile[] files = this.ftpClient.listFiles();
            if (files != null)
            {
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i] != null)
                    {
                        if (files[i].isFile())
                        {
                            boolean deleted = this.ftpClient.deleteFile(files[i].getName());
                            res = res && deleted;
                        }
                        else if (files[i].isDirectory())
                        {
                            boolean deleted = this.delDirRec(files[i].getName());
                            res = res && deleted;
                        }
                    }
                }
            }
            // The method steps back to the parent before removal so that the relative name
            // resolves to the directory just emptied.
            this.ftpClient.changeToParentDirectory();
            boolean deleted = this.ftpClient.removeDirectory(remote);
            return res && deleted;
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not delete directory " + remote, e);
            return false;
        }
        catch (FileTransferServiceException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not delete directory " + remote, e);
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#delFile(java.lang.String)
     */
    @Override
    public boolean delFile(String remote)
    {
        try
        {
            remote = FilenameUtils.normalize(remote);
            if (remote == null)
                throw new IOException("Invalid file name");
            // The server's reply decides the result. A missing file, a refusal or an invalid name
            // all give false, with nothing thrown.
            return this.ftpClient.deleteFile(remote);
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not delete file " + remote, e);
            return false;
        }
    }

    // ----------------------------------------------------------------------

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#getDir(java.lang.String, java.lang.String)
     */
    @Override
    public void getDir(String remote, String local) throws FileTransferServiceException
    {
        try
        {
            String normalizedRemote = FilenameUtils.normalize(remote);
            if (normalizedRemote == null)
                throw new IOException("Invalid file name " + remote);
            String normalizedLocal = FilenameUtils.normalize(local);
            if (normalizedLocal == null)
                throw new IOException("Invalid file name " + local);

            // The method first enters the remote directory. getDirRec then lists the current
            // working directory, not its remote argument, so the order of these two calls matters.
            this.changeDir(normalizedRemote);
            String currentDir = normalizedRemote;

            this.getDirRec(currentDir, normalizedLocal);
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could get directory " + remote, e);
            throw new GetFileTransferServiceException(remote, e);
        }
    }

    /**
     * Get directory content recursively.
     * @param remote remote directory to copy
     * @param local local directory destination
     * @throws FileTransferServiceException file transfer service exception
     */
    private void getDirRec(String remote, String local) throws FileTransferServiceException
    {
        // A trailing separator is added so that entry names can be appended directly. The local
        // directory and any missing parents are created before the copy.
        if (!local.endsWith(File.separator))
            local += File.separator;

        File dir = new File(local);
        if (!dir.exists())
            dir.mkdirs();

        try
        {
            FTPFile[] files = this.ftpClient.listFiles();
            String ascii;
            if (files != null)
            {
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i] != null)
                    {
                        if (files[i].isFile())
                        {
                            ascii = FilenameUtils.getExtension(files[i].getName());
                            // checkInsideDir compares canonical paths, so a listed name such as
                            // "../x" that would land outside the local directory is rejected
                            // before anything is written. The result of retrieveFile is not
                            // checked.
                            checkInsideDir(local, local + files[i].getName());
                            this.retrieveFile(files[i].getName(), local + files[i].getName(), this.isAsciiExtension(ascii));
                        }
                        else if (files[i].isDirectory())
                        {
                            // The method enters the subdirectory and takes the last element of the
                            // server's working path. "/data/in/sub" gives "sub", and that
                            // subdirectory is copied into local + "sub" by a nested getDir.
                            this.changeDir(files[i].getName());
                            String wrkDir = this.ftpClient.printWorkingDirectory();
                            String normalizedWrkDir = FilenameUtils.normalize(this.ftpClient.printWorkingDirectory());
                            if (normalizedWrkDir == null)
                                throw new IOException("Invalid file name " + wrkDir);
                            String[] dirs = normalizedWrkDir.split(Pattern.quote(File.separator));
                            String dirName = dirs[dirs.length - 1];

                            this.getDir(this.ftpClient.printWorkingDirectory(), local + dirName);
                            // Going back to the parent restores the directory being listed, so the
                            // remaining relative names in this loop still resolve.
                            this.ftpClient.changeToParentDirectory();
                        }
                    }
                }
            }
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not get directory " + remote, e);
            throw new GetFileTransferServiceException(remote, e);
        }

    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#putDir(java.lang.String, java.lang.String)
     */
    @Override
    public void putDir(String local, String remote) throws FileTransferServiceException
    {
        try
        {
            // The target must not exist yet. The method creates it, enters it, uploads each file
            // by its bare name and recurses into subdirectories, then steps back up one level.
            // Both paths receive a trailing separator so child names can be appended.
            String normalizedRemote = FilenameUtils.normalize(remote);
            if (normalizedRemote == null)
                throw new IOException("Invalid file name " + remote);
            String normalizedLocal = FilenameUtils.normalize(local);
            if (normalizedLocal == null)
                throw new IOException("Invalid file name " + local);

            //test if contains a separator at the end
            if (!normalizedRemote.endsWith(File.separator))
                normalizedRemote += File.separator;
            if (!normalizedLocal.endsWith(File.separator))
                normalizedLocal += File.separator;

            // existsDir returns to the working directory it started from, so the checks that
            // follow still run from the caller's location.
            if (this.existsDir(normalizedRemote))
            {
                LogService.getInstance().getTechnicalLog().error(normalizedRemote + " already exists on server");
                throw new PutFileTransferServiceException(normalizedRemote);
            }

            File dir = new File(normalizedLocal);
            // File.listFiles returns null when the local path is not a directory or cannot be
            // read.
            File[] files = dir.listFiles();
            if (files == null)
                throw new IOException("Invalid directory " + local);

            //create a new empty directory
            this.makeDir(normalizedRemote);
            this.changeDir(normalizedRemote);

            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isFile())
                {
                    String ascii = FilenameUtils.getExtension(files[i].getName());
                    // The type is set per file because FTPClient keeps the previous setting. A
                    // binary file after an ASCII one would otherwise be sent as text.
                    if (this.isAsciiExtension(ascii))
                        this.ftpClient.setFileType(FTP.ASCII_FILE_TYPE);
                    else
                        this.ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                    FileInputStream fs = new FileInputStream(files[i].getPath());
                    try
                    {
                        if (!this.ftpClient.storeFile(files[i].getName(), fs))
                            throw new IOException("storeFile() failed");
                    }
                    finally
                    {
                        fs.close();
                    }
                }
                else if (files[i].isDirectory())
                {
                    // The recursive call receives only the child's name as its remote path, so it
                    // is created inside the directory entered above. Its closing
                    // changeToParentDirectory brings the working directory back here for the next
                    // entry.
                    this.putDir(normalizedLocal + files[i].getName(), files[i].getName());
                }
            }
            // Only one level is climbed. When remote named several levels, the working directory
            // ends below its starting point.
            this.ftpClient.changeToParentDirectory();
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not put directory " + local, e);
            throw new PutFileTransferServiceException(local, e);
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#listDir(java.lang.String)
     */
    @Override
    public String[] listDir(String remote) throws FileTransferServiceException
    {
        try
        {
            remote = FilenameUtils.normalize(remote);
            if (remote == null)
                throw new IOException("Invalid file name");

            FTPFile[] files = this.ftpClient.listFiles(remote);
            if (files == null || files.length == 0)
            {
                //listing may be empty, try to list from inside the directory
                String cwd = this.ftpClient.printWorkingDirectory();
                this.changeDir(remote);
                files = this.ftpClient.listFiles();
                //change back to current directory
                this.changeDir(cwd);
            }

            // Null is returned only when the listing itself returned null. An empty directory
            // yields an empty array.
            if (files == null)
                return null;

            // Entries that are neither files nor directories, such as links reported as such, are
            // left out of the result.
            ArrayList fileNames = new ArrayList(files.length);
            for (int i = 0; i < files.length; i++)
            {
                if (files[i] != null)
                {
                    if (files[i].isFile())
                    {
                        String fileName = FilenameUtils.normalize(files[i].getName());
                        if (fileName == null)
                            throw new IOException("Invalid file name " + files[i].getName());
                        fileNames.add(fileName);
                    }
                    else if (files[i].isDirectory())
                    {
                        String fileName = FilenameUtils.normalize(files[i].getName());
                        if (fileName == null)
                            throw new IOException("Invalid file name " + files[i].getName());
                        // Directories get a trailing separator so callers can tell them apart from
                        // files; "sub" becomes "sub/" on a "/" system.
                        fileName += File.separatorChar;
                        fileNames.add(fileName);
                    }
                }
            }

            return (String[]) fileNames.toArray(new String[fileNames.size()]);
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not list files of directory" + remote, e);
            throw new ListDirectoryTransferServiceException(remote, e);
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#makeDir(java.lang.String)
     */
    @Override
    public void makeDir(String remote) throws FileTransferServiceException
    {
        try
        {
            remote = FilenameUtils.normalize(remote);
            if (remote == null)
                throw new IOException("Invalid file name");

            // One MKD of the full path is tried first. It fails both when intermediate levels are
            // missing and when the directory already exists, and either case falls through to the
            // walk below.
            boolean done = this.ftpClient.makeDirectory(remote);
            if (done)
                return;

            //else make all directories recursively
            String initialWrkDir = this.ftpClient.printWorkingDirectory();
            // split takes a regex, so the separator is quoted. With a backslash separator
            // the pattern matches one backslash, and a\b yields a and b.
            String[] dirs = remote.split(Pattern.quote(File.separator));

            // Each component is entered, and created first if it cannot be entered. For "out/day"
            // with "out" missing, the walk runs CWD out (fails), MKD out, CWD out, and then the
            // same three steps for day. An existing path is only walked through, so no error is
            // raised.
            for (int i = 0; i < dirs.length; i++)
            {
                //check if the directory exists
                if (!this.ftpClient.changeWorkingDirectory(dirs[i]))
                {
                    if (!this.ftpClient.makeDirectory(dirs[i]))
                        throw new IOException("Could not create directory " + dirs[i]);
                    if (!this.ftpClient.changeWorkingDirectory(dirs[i]))
                        throw new IOException("Could not change current directory to " + dirs[i]);
                }
            }

            // If the server did not report the starting directory, the method returns to
            // File.separator, which is the root only where the separator is "/".
            if (initialWrkDir == null)
                initialWrkDir = File.separator;
            this.changeDir(initialWrkDir);
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not create directory " + remote, e);
            throw new MakeDirectoryTransferServiceException(remote, e);
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#changeDir(java.lang.String)
     */
    @Override
    public void changeDir(String remote) throws FileTransferServiceException
    {
        try
        {
            remote = FilenameUtils.normalize(remote);
            if (remote == null)
                throw new IOException("Invalid file name");

            // The full path is tried in one CWD first. The fallback enters its split components
            // one after another, relative to wherever the previous step left off.
            boolean changed = this.ftpClient.changeWorkingDirectory(remote);
            if (changed)
                return;

            // The pattern is the separator doubled. With a backslash separator this is the regex
            // for one backslash, so "a\b" yields "a" and "b".
            String[] dirs = remote.split(File.separator + File.separator);
            for (int i = 0; i < dirs.length; i++)
            {
                if (!this.ftpClient.changeWorkingDirectory(dirs[i]))
                    throw new IOException("Could not change current directory to " + dirs[i]);
            }

        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not change directory " + remote, e);
            throw new ChangeDirectoryTransferServiceException(remote, e);
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#changeToParentDir()
     */
    @Override
    public void changeToParentDir() throws FileTransferServiceException
    {
        try
        {
            // CDUP is tried first, and CWD ".." is tried only if the server refuses it. The
            // exception names ".." as the target in both failure cases.
            boolean changed = this.ftpClient.changeToParentDirectory();
            if (changed)
                return;

            changed = this.ftpClient.changeWorkingDirectory("..");
            if (!changed)
                throw new IOException("Could not change to parent directory");
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not change to parent directory ", e);
            throw new ChangeDirectoryTransferServiceException("..", e);
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#renameDir(java.lang.String, java.lang.String)
     */
    @Override
    public void renameDir(String currentName, String newName) throws FileTransferServiceException
    {
        try
        {
            // Both names are normalized before either is checked. The rename is a single
            // server-side rename, so it also moves files and can move between directories if the
            // server allows.
            currentName = FilenameUtils.normalize(currentName);
            newName = FilenameUtils.normalize(newName);

            if (currentName == null)
                throw new IOException("Invalid file name");
            if (newName == null)
                throw new IOException("Invalid new name");

            if (!this.ftpClient.rename(currentName, newName))
                throw new IOException("rename() failed");
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not change the name of the directory " + currentName + " to "
                    + newName, e);
            // Failures are wrapped in the base exception type, not a rename-specific subtype.
            throw new FileTransferServiceException(e);
        }

    }

    // ----------------------------------------------------------------------

    /**
     * Retrieve file.
     * 
     * @param remote
     *            remote file name
     * @param local
     *            local file path
     * @param ascii
     *            transfer in ascii mode
     * @return transfer operation status
     * @throws IOException
     */
    private boolean retrieveFile(String remote, String local, boolean ascii) throws IOException
    {
        //set transfer mode
        if (ascii)
            this.ftpClient.setFileType(FTP.ASCII_FILE_TYPE);
        else
            this.ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        // The local file is created or truncated before the transfer starts, so a refused transfer
        // still leaves an empty or partial file behind.
        File localFile = new File(local);
        //make directory if needed
        FileUtils.forceMkdir(localFile.getParentFile());
        FileOutputStream fs = new FileOutputStream(localFile);
        boolean result = false;
        try
        {
            // The result reflects the server's final reply for the transfer.
            result = ftpClient.retrieveFile(remote, fs);
        }
        finally
        {
            // The local stream is closed on every path so the file handle is released even when
            // the transfer throws.
            fs.close();
        }
        return result;
    }

    /**
     * Check that a local path lies inside the given local directory.
     * 
     * @param dir
     *            local directory
     * @param path
     *            local path to check
     * @throws IOException
     *             if the path is outside the directory
     */
    private static void checkInsideDir(String dir, String path) throws IOException
    {
        // Canonical paths resolve ".." and symbolic links. The separator is appended so "/tmp/out"
        // does not accept "/tmp/outside/x" just because it shares the prefix.
        String base = new File(dir).getCanonicalPath();
        if (!base.endsWith(File.separator))
            base += File.separator;
        String target = new File(path).getCanonicalPath();
        if (!target.startsWith(base))
            throw new IOException("Invalid file name " + path);
    }

    /**
     * Store (put) file.
     * 
     * @param local
     *            local file name
     * @param remote
     *            remote file name
     * @param ascii
     *            file transfer mode
     * @return transfer operation status
     * @throws IOException
     */
    private boolean storeFile(String local, String remote, boolean ascii) throws IOException
    {
        //set transfer mode
        if (ascii)
            this.ftpClient.setFileType(FTP.ASCII_FILE_TYPE);
        else
            this.ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

        // Opening the local file before the transfer means a missing file fails with
        // FileNotFoundException, which is an IOException, and nothing is sent.
        FileInputStream fs = new FileInputStream(local);
        boolean stored = false;
        try
        {
            // The result reflects the server's final reply for the upload.
            stored = this.ftpClient.storeFile(remote, fs);
        }
        finally
        {
            fs.close();
        }
        return stored;
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.common.shared.service.file.IFileTransferService#existsDir(java.lang.String)
     */
    @Override
    public boolean existsDir(String remote) throws FileTransferServiceException
    {
        try
        {
            remote = FilenameUtils.normalize(remote);
            if (remote == null)
                throw new IOException("Invalid file name");

            // Components are entered one at a time from the current directory. The first one that
            // cannot be entered ends the walk with false, after returning to the starting
            // directory. The split uses the same doubled-separator pattern as changeDir.
            String initialWrkDir = this.ftpClient.printWorkingDirectory();
            String[] dirs = remote.split(File.separator + File.separator);

            for (int i = 0; i < dirs.length; i++)
            {
                if (!this.ftpClient.changeWorkingDirectory(dirs[i]))
                {
                    if (initialWrkDir == null)
                        initialWrkDir = File.separator;
                    // Restoring the starting directory before answering means a probe never moves
                    // the caller, whichever way it ends.
                    this.changeDir(initialWrkDir);
                    return false;
                }
            }

            if (initialWrkDir == null)
                initialWrkDir = File.separator;
            this.changeDir(initialWrkDir);

            return true;
        }
        catch (IOException e)
        {
            LogService.getInstance().getTechnicalLog().error("Could not test directory " + remote + " existence", e);
            throw new FileTransferServiceException(e);
        }
    }

}
