package com.briviza.ops.common.shared.service.file;

import com.briviza.ops.common.shared.service.log.LogService;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.webdav.lib.WebdavResource;
import org.springframework.util.ClassUtils;

/**
 * Implements IFileTransferService interface using JakartaCommons Project Slide
 * Webdav library (protocol http)
 */
public class WebDAVFileTransferService implements IFileTransferService {

  /**
   * Shared resource for the current directory. It is null until connect succeeds, and null again
   * after disconnect or a failed connect. Relative names are resolved through it, so they need a
   * prior connect.
   */
  private WebdavResource webdavResource = null;
  private String serverName = null;
  /**
   * setServiceUrl replaces this with URL.getPort(), which is -1 when the URL has no explicit port.
   */
  private int serverPort = 80;
  private String userInfo = null;
  private String rootPath = null;

  @Override
public IFileTransferService newInstance() {
    // Only configuration is copied. The copy has no connection, urlBase or pending transfer, and
    // must connect on its own.
    WebDAVFileTransferService fileTransferService = new WebDAVFileTransferService();
    
    // copy all parameters to the fille Transfer Service
    fileTransferService.serverName = this.serverName;
    fileTransferService.serverPort = this.serverPort;
    fileTransferService.userInfo = this.userInfo;
    fileTransferService.rootPath = this.rootPath;
    return fileTransferService;
  }
    
  /**
   * Base URL built at connect. Server paths starting with "/" and all dedicated resources are
   * resolved against it.
   */
  private HttpURL urlBase = null;
  /**
   * Owner of the stream currently handed out. It is the shared webdavResource, a dedicated
   * WebdavResource opened for one download, or a PutMethodThread for an upload. The close methods
   * use it to decide what to close or join, and clear it afterwards.
   */
  private Object transferObject = null;

  /**
   * Constructor
   */
  public WebDAVFileTransferService() {
    super();

    this.webdavResource = null;
    this.urlBase = null;
  }

  /**
   * Return the service URL in String format
   * 
   * @return Service URL
   */
  @Override
public String getServiceUrl() {
    try {
      URL url = null;

      if (this.userInfo == null) {
        String root;

        if (this.rootPath == null) {
          root = "";
        } else {
          root = this.rootPath;
        }
        url = new URL("http", this.serverName, this.serverPort, root);
      } else {
        String stringUrl = "http://" + this.userInfo + "@" + this.serverName + ":" + this.serverPort;

        if (this.rootPath != null) {
          stringUrl += this.rootPath;
        }
        url = new URL(stringUrl);
      }

      return url.toString();
    } catch (MalformedURLException urlex) {

      urlex.toString();
    }

    // Returns null when the URL could not be built, and that null is what the connection
    // exceptions then carry.
    return null;
  }

  /**
   * Set the service URL
   * 
   * @param serviceUrl
   *          Service URL
   */
  @Override
public void setServiceUrl(String serviceUrl) {
    try {
      setServiceUrl(new URL(serviceUrl));
    } catch (MalformedURLException urlex) {

      urlex.toString();
    }
  }

  /**
   * Set the service URL
   * 
   * @param serviceUrl
   *          Service URL
   */
  @Override
public void setServiceUrl(URL serviceUrl) {
    // Every field is overwritten, so a URL without user info clears userInfo. getPath gives ""
    // rather than null when the URL has no path.
    this.serverName = serviceUrl.getHost();
    this.serverPort = serviceUrl.getPort();
    this.userInfo = serviceUrl.getUserInfo();
    this.rootPath = serviceUrl.getPath();
  }

  /**
   * Set the server name
   * 
   * @param server
   *          server name
   */
  public void setServerName(String server) {
    this.serverName = server;
  }

  /**
   * Set the server port
   * 
   * @param port
   *          server port
   */
  public void setServerPort(int port) {
    this.serverPort = port;
  }

  /**
   * Set the user info
   * 
   * @param userInfo
   *          User info
   */
  public void setUserInfo(String userInfo) {
    this.userInfo = userInfo;
  }

  /**
   * Set the root path
   * 
   * @param root
   *          root path
   */
  public void setRootPath(String root) {
    this.rootPath = root;
  }

  /**
   * Connect to the server
   * 
   * @throws FileTransferServiceException
   *           Connect failed
   */
  @Override
  public void connect() throws FileTransferServiceException {
    try {
      // Both checks throw IOException, so they share the cleanup below and come out as
      // ConnectTransferServiceException.
      if (this.userInfo == null) {
        throw new IOException("userinfo not specified in service URL");
      }

      if (this.rootPath == null) {
        throw new IOException("rootPath not specified in service URL");
      }

      this.urlBase = new HttpURL(this.userInfo, this.serverName, this.serverPort, this.rootPath);

      this.webdavResource = new WebdavResource(this.urlBase);

      // HTTP 401 means the server refused the credentials.
      if (this.webdavResource.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
        throw new IOException("user is unauthorized");
      }

      // The root must be a collection, because relative names are appended to its path.
      if (!this.webdavResource.isCollection()) {
        throw new IOException("rootPath does not point on a directory");
      }
    } catch (IOException ioex) {
      // A failed connect leaves no open resource, so the instance stays disconnected.
      if (this.webdavResource != null) {
        try {
          this.webdavResource.close();
        } catch (IOException ioex2) {

          ioex2.toString();
        }
        this.webdavResource = null;
      }

      throw new ConnectTransferServiceException(getServiceUrl(), ioex);
    }
  }

  /**
   * Connect to the server and authenticate using user information
   * 
   * @param login
   *          Account
   * @param password
   *          Password
   * 
   * @throws FileTransferServiceException
   *           Connect failed
   */
  @Override
  public void connect(String login, String password) throws FileTransferServiceException {
    try {
      if (this.rootPath == null) {
        throw new IOException("rootPath not specified in service URL");
      }

      // Credentials come from the arguments; userInfo is not used here.
      this.urlBase = new HttpURL(login, password, this.serverName, this.serverPort, this.rootPath);

      this.webdavResource = new WebdavResource(this.urlBase);

      if (this.webdavResource.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
        throw new IOException("user is unauthorized");
      }

      if (!this.webdavResource.isCollection()) {
        throw new IOException("rootPath does not point on a directory");
      }

    } catch (IOException ioex) {
      if (this.webdavResource != null) {
        try {
          this.webdavResource.close();
        } catch (IOException ioex2) {

          ioex2.toString();
        }
        this.webdavResource = null;
      }

      throw new ConnectTransferServiceException(getServiceUrl(), ioex);
    }
  }

  /**
   * Disconnect the session
   * 
   * @throws FileTransferServiceException
   *           Disconnect failed
   */
  @Override
  public void disconnect() throws FileTransferServiceException {
    try {
      // Calling this twice, or without connect, does nothing. urlBase is cleared only when a
      // resource was open.
      if (this.webdavResource != null) {
        this.webdavResource.close();
        this.webdavResource = null;
        this.urlBase = null;
      }
    } catch (IOException ioex) {
      throw new DisconnectTransferServiceException(getServiceUrl(), ioex);
    }
  }

  /**
   * Get the size of a file
   * 
   * @param remote
   *          Remote file
   * 
   * @return File size
   * 
   * @throws FileTransferServiceException
   *           getFileSize failed
   */
  @Override
  public synchronized long getSize(String remote) throws FileTransferServiceException {
    // Relative names resolve against the current directory URL, absolute ones against urlBase. The
    // probing resource is closed even when reading the length fails.
    try {
      // Normalize file name
      remote = normalize(remote);
      if (remote == null) {
        throw new IOException("Invalid file name");
      }

      HttpURL httpUrl;
      if (remote.startsWith("/")) {
        httpUrl = new HttpURL(this.urlBase, remote);
      } else {
        httpUrl = new HttpURL(this.webdavResource.getHttpURL(), remote);
      }
      WebdavResource webdavResourceSize = new WebdavResource(httpUrl);
      try {
        return webdavResourceSize.getGetContentLength();
      } finally {
        webdavResourceSize.close();
      }
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not get file size " + remote, ioex);
      throw new GetFileSizeTransferServiceException(remote, ioex);
    }
  }

  /**
   * Add the specified extension to the list of extensions with "ASCII" mode of
   * transfer data.
   * 
   * @param extension
   *          Extension added
   * 
   * @throws IllegalArgumentException
   *           Method not supported
   */
  @Override
  public void setAsciiExtension(String extension) {
    // ASCII transfer is not supported. Both ASCII methods throw for any argument instead of
    // returning.
    throw new IllegalArgumentException("setAsciiExtension(String) method is not supported");
  }

  /**
   * Test an extension to see whether it is to be transfered in ASCII mode
   * 
   * @param extension
   *          Tested extension
   * 
   * @throws IllegalArgumentException
   *           Method not supported
   */
  @Override
  public boolean isAsciiExtension(String extension) {
    throw new IllegalArgumentException("isAsciiExtension(String) method is not supported");
  }

  /**
   * Add the specified extension to the list of extensions with "BINARY-mode"
   * transfer data.
   * 
   * @param extension
   *          Extension added
   */
  @Override
  public void setBinaryExtension(String extension) {
    // Ignore binary extensions
  }

  /**
   * Test an extension to see whether it is to be transfered in "BINARY-mode".
   * 
   * @param extension
   *          Tested extension
   */
  @Override
  public boolean isBinaryExtension(String extension) {
    // All transfers are binary, so every extension counts as binary and setBinaryExtension keeps
    // nothing.
    return true;
  }

  /**
   * Get a InputStream for reading a file from the server
   * 
   * @param remote
   *          Remote file
   * @param offset
   *          restart offset
   * 
   * @return InputStream
   * 
   * @throws FileTransferServiceException
   *           getInputStream failed
   */
  @Override
  public synchronized InputStream getInputStream(String remote, long offset) throws FileTransferServiceException {
    InputStream in = null;

    try {
      // Normalize file name
      remote = normalize(remote);
      if (remote == null) {
        throw new IOException("Invalid file name");
      }

      // Names starting with "/" are used as server paths as they are; others are appended to the
      // current directory path. For example, "/dav/in/" plus "a.txt" gives "/dav/in/a.txt". This
      // needs a trailing slash on the current path, which changeDir adds. The same rule is
      // repeated in the methods below.
      String path;
      if (remote.startsWith("/")) {
        path = remote;
      } else {
        path = this.webdavResource.getPath() + remote;
      }

      // Try to retreive file from actual webdavResource
      try {
        in = this.webdavResource.getMethodData(path);
        if (in != null) {
          this.transferObject = this.webdavResource;
        }
      } catch (IOException ioex) {
        // Cannot retrieve file
        in = null;
      }

      // The shared resource failed or returned nothing. A dedicated resource is opened at urlBase
      // plus path and kept in transferObject until closeInputStream.
      if (in == null) {
        // Try to retreive file from absolute path
        HttpURL httpUrl = new HttpURL(this.urlBase, path);
        this.transferObject = new WebdavResource(httpUrl);

        in = ((WebdavResource) this.transferObject).getMethodData();

        if (in == null) {
          throw new IOException("getMethodData() failed");
        }
      }

      // Skip restart offset
      long totalSkipped = 0;
      // skip may skip fewer bytes than requested, so it is called again for the remainder. For an
      // offset of 1000 and a first skip of 600, the second call asks for 400.
      while (totalSkipped < offset) {
        long skipped = in.skip(offset - totalSkipped);
        if (skipped <= 0) {
          // skip made no progress, so one byte is read to tell a pause from the end of the stream
          if (in.read() < 0) {
            throw new IOException("Restart offset beyond end of file");
          }
          skipped = 1;
        }
        totalSkipped += skipped;
      }

      return in;
    } catch (IOException ioex) {
      // On failure the stream and any dedicated resource are closed; the shared webdavResource is
      // never closed here.
      if (in != null) {
        try {
          in.close();
        } catch (IOException ioex2) {

          ioex2.toString();
        }
      }
      if ((this.transferObject != null) && (this.transferObject != this.webdavResource)) {
        try {
          ((WebdavResource) this.transferObject).close();
        } catch (IOException ioex2) {

          ioex2.toString();
        }
      }

      LogService.getInstance().getTechnicalLog().error("Could not get file " + remote, ioex);
      throw new GetFileTransferServiceException(remote, ioex);
    }
  }

  /**
   * Get a InputStream for reading a file from the server
   * 
   * @param remote
   *          Remote file
   * @param ascii
   *          ascii/binary mode (true for ascii mode)
   * @param offset
   *          restart offset
   * 
   * @return InputStream
   * 
   * @throws IllegalArgumentException
   *           Trying to get an InputStream in ascii mode in BINARY mode
   * @throws FileTransferServiceException
   *           getInputStream failed
   */
  @Override
  public synchronized InputStream getInputStream(String remote, boolean ascii, long offset)
      throws FileTransferServiceException {
    // Only binary mode is accepted, and this check runs before the name is normalized.
    if (ascii) {
      throw new IllegalArgumentException("getInputStream(String remote, "
          + "boolean ascii, long offset) method does not support ascii " + "mode (ascii = true)");
    }

    return getInputStream(remote, offset);
  }

  /**
   * Close an InputStream in order to terminate transfer
   * 
   * @param in
   *          InputStream
   * @param abort
   *          Abort mode
   * 
   * @throws FileTransferServiceException
   *           Close of InputStream failed
   */
  @Override
  public synchronized void closeInputStream(InputStream in, boolean abort) throws FileTransferServiceException {
    // A dedicated resource is closed, before the stream on abort and after it otherwise; the shared webdavResource stays open for later
    // calls. If in.close throws, transferObject keeps its value.
    try {
      // Cancel file transfer
      if (abort && ((this.transferObject instanceof WebdavResource)) && (this.transferObject != this.webdavResource)) {
        ((WebdavResource) this.transferObject).close();
      }
      in.close();
      if (!abort && ((this.transferObject instanceof WebdavResource)) && (this.transferObject != this.webdavResource)) {
        ((WebdavResource) this.transferObject).close();
      }

      this.transferObject = null;
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not get file ", ioex);
      throw new GetFileTransferServiceException("from stream", ioex);
    }
  }

  /**
   * Get a GIVEN file from the server
   * 
   * @param remote
   *          Remote file
   * @param local
   *          Local file
   * 
   * @throws FileTransferServiceException
   *           getFile failed
   */
  @Override
  public void getFile(String remote, String local) throws FileTransferServiceException {
    // Both names are normalized here. Below, the normalized remote name is resolved to a path, and
    // the normalized local name becomes the target file.
    try {
      // Normalize file name
      String remoteName = normalize(remote);
      if (remoteName == null) {
        throw new IOException("Invalid file name " + remote);
      }
      String fileName = normalize(local);
      if (fileName == null) {
        throw new IOException("Invalid file name " + local);
      }

      File file = new File(fileName);

      String path;
      if (remoteName.startsWith("/")) {
        path = remoteName;
      } else {
        path = this.webdavResource.getPath() + remoteName;
      }

      // Try to retreive file from actual webdavResource
      boolean done;
      try {
        done = this.webdavResource.getMethod(path, file);
      } catch (IOException ioex) {
        // Cannot retrive file
        done = false;
      }

      // Fallback: a dedicated resource at urlBase plus path, closed in every case. A second
      // failure is raised as an IOException.
      if (!done) {
        // Try to retreive file from absolute path
        HttpURL httpUrl = new HttpURL(this.urlBase, path);
        WebdavResource webdavResource = null;
        try {
          webdavResource = new WebdavResource(httpUrl);

          done = webdavResource.getMethod(file);

          if (!done) {
            throw new IOException("getMethod() failed");
          }
        } finally {
          if (webdavResource != null) {
            webdavResource.close();
          }
        }
      }

    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not get file " + remote, ioex);
      throw new GetFileTransferServiceException(remote, ioex);
    }
  }

  /**
   * Get a GIVEN file from the server
   * 
   * @param remote
   *          Remote file
   * @param local
   *          Local file
   * @param ascii
   *          ascii/binary mode (true for ascii mode)
   * 
   * @throws IllegalArgumentException
   *           Trying to get a file in ascii mode
   * @throws FileTransferServiceException
   *           getFile failed
   */
  @Override
  public void getFile(String remote, String local, boolean ascii) throws FileTransferServiceException {
    if (ascii) {
      throw new IllegalArgumentException("getFile(String remote, String "
          + "local, boolean ascii) method does not support ascii mode " + "(ascii = true)");
    }

    getFile(remote, local);
  }

  /**
   * Thread used for streaming on WebDAV protocol
   */
  static class PutMethodThread extends Thread {
    private WebdavResource webdavResource = null;
    private HttpURL urlBase = null;
    private String remote = null;
    private PipedInputStream in = null;

    /**
     * The resource currently performing a PUT, or null when there is none; abort() closes it.
     */
    private WebdavResource resource = null;
    private boolean succeed = false;

    /**
     * Constructor
     * 
     * @param webdavResource
     *          Webdav Actual resource
     * @param urlBase
     *          Base URL
     * @param remote
     *          Remote file URL to set
     */
    public PutMethodThread(WebdavResource webdavResource, HttpURL urlBase, String remote) {
      super();

      this.webdavResource = webdavResource;
      this.urlBase = urlBase;
      this.remote = remote;

      // The thread name is the application id followed by the short class name.
      setName(MessageSourceService.getApplicationId() + ClassUtils.getShortName(getClass()));
      setInputStream(new PipedInputStream());
    }

    /**
     * Get input stream
     * 
     * @return Input stream
     */
    public synchronized PipedInputStream getInputStream() {
      return this.in;
    }

    /**
     * Get resource
     * 
     * @return Resource
     */
    private WebdavResource getResource() {
      return this.resource;
    }

    /**
     * Operation status
     * 
     * @return true on success; false otherwise
     */
    public boolean isSucceed() {
      return this.succeed;
    }

    /**
     * Set input stream
     * 
     * @param in
     *          InputStream to set
     */
    public synchronized void setInputStream(PipedInputStream in) {
      // Replacing the stream closes the previous one, so setInputStream(null) is how the pipe gets
      // released.
      if (this.in != null) {
        try {
          this.in.close();
        } catch (IOException ioex) {
          ioex.toString();
        }
      }
      this.in = in;
    }

    /**
     * Set resource
     * 
     * @param resource
     *          Resource to set
     */
    private void setResource(WebdavResource resource) {
      this.resource = resource;
    }

    /**
     * Set operation status
     * 
     * @param succeed
     *          true on success; false otherwise
     */
    private void setSucceed(boolean succeed) {
      this.succeed = succeed;
    }

    /**
     * Execute the job
     */
    @Override
    public void run() {
      // Failures are only logged; callers read the outcome through isSucceed.
      try {
        transfer();
      } catch (Exception ex) {
        LogService.getInstance().getTechnicalLog().error("Could not put file " + this.remote, ex);
      }
    }

    /**
     * Execute transfer
     * 
     * @throws IOException
     *           Job failed
     */
    public void transfer() throws IOException {
      // The fields are read under the lock, but the PUT itself runs outside it. This lets abort(),
      // which is synchronized, get in and close the resource while the upload is blocked reading
      // the pipe.
      boolean succeed = false;
      boolean exception = false;

      WebdavResource webdavResource;
      String remote;
      InputStream in;
      synchronized (this) {
        setSucceed(false);
        setResource(this.webdavResource);

        webdavResource = this.webdavResource;
        remote = this.remote;
        in = getInputStream();
      }

      try {
        // When this putMethod returns without throwing, the flag named exception becomes true and
        // no second attempt is made. Only an IOException leads to the retry below.
        succeed = webdavResource.putMethod(remote, in);
        exception = true;
      } catch (IOException ioex) {
        ioex.toString();
      }

      synchronized (this) {
        setSucceed(succeed);
        setResource(null);

        // After a completed first attempt, setInputStream(null) closes the pipe. Otherwise a
        // dedicated resource is opened at urlBase plus remote and registered with setResource, so
        // abort() can close it.
        if (exception) {
          setInputStream(null);
        } else {
          HttpURL httpUrl = new HttpURL(this.urlBase, this.remote);
          try {
            webdavResource = new WebdavResource(httpUrl);
            setResource(webdavResource);
          } catch (IOException ioex) {
            ioex.toString();
          }
        }
      }

      // The retry reads from the same pipe, so it continues after whatever bytes the first attempt
      // already consumed. It is skipped when the dedicated resource could not be built.
      if (!exception) {
        if (webdavResource != null) {
          try {
            succeed = webdavResource.putMethod(getInputStream());
            exception = true;
          } catch (IOException ioex) {
            ioex.toString();
          }

          // The dedicated resource is closed and the pipe released under the lock, so a concurrent
          // abort() finds resource already null.
          synchronized (this) {
            setSucceed(succeed);
            webdavResource.close();
            setResource(null);

            setInputStream(null);
          }
        }
      }
    }

    /**
     * Cancel transfer
     * 
     * @throws IOException
     *           Abort operation failed
     */
    public synchronized void abort() throws IOException {
      // Closing the resource that performs the PUT is what interrupts a transfer blocked in
      // putMethod. If that resource is the service's shared one, its URL is reset to urlBase, so
      // after an abort the current directory is the root again.
      WebdavResource webdavResource = getResource();

      if (webdavResource != null) {
        webdavResource.close();
      }
      if (webdavResource == this.webdavResource) {
        webdavResource.setHttpURL(this.urlBase);
      }
      setResource(null);
    }
  }

  /**
   * Get an OutputStream for writing a GIVEN file to the server
   * 
   * @param remote
   *          Remote file
   * @param offset
   *          restart offset
   * 
   * @return OutputStream
   * 
   * @throws IllegalArgumentException
   *           Trying to get an OutputStream with RESTART Mode
   * @throws FileTransferServiceException
   *           getOutputStream failed
   */
  @Override
  public synchronized OutputStream getOutputStream(String remote, long offset) throws FileTransferServiceException {
    // Uploads always start at byte 0; there is no restart.
    if (offset != 0) {
      throw new IllegalArgumentException("getOutputStream(String remote, "
          + "long offset) method does not support restart offset (offset != " + "0)");
    }
    PutMethodThread thread = null;
    PipedInputStream in = null;
    PipedOutputStream out = null;

    try {
      // Normalize file name
      remote = normalize(remote);
      if (remote == null) {
        throw new IOException("Invalid file name");
      }

      String path;
      if (remote.startsWith("/")) {
        path = remote;
      } else {
        path = this.webdavResource.getPath() + remote;
      }

      thread = new PutMethodThread(this.webdavResource, this.urlBase, path);

      in = thread.getInputStream();
      if (in == null) {
        throw new IOException("thread.getInputStream() failed");
      }
      // The write end is connected before start(), because reading an unconnected PipedInputStream
      // fails with an IOException.
      out = new PipedOutputStream(in);
      thread.start();

      // Stored so closeOutputStream can abort and join this thread.
      this.transferObject = thread;

      return out;
    } catch (IOException ioex) {
      // A failed setup aborts the thread if it started and closes both pipe ends.
      if ((thread != null) && thread.isAlive()) {
        try {
          thread.abort();
        } catch (IOException ioex2) {
          ioex2.toString();
        }
      }

      if (out != null) {
        try {
          out.close();
        } catch (IOException ioex2) {
          ioex2.toString();
        }
      }

      if (in != null) {
        try {
          in.close();
        } catch (IOException ioex2) {
          ioex2.toString();
        }
      }

      LogService.getInstance().getTechnicalLog().error("Could not put file " + remote, ioex);
      throw new PutFileTransferServiceException(remote, ioex);
    }
  }

  /**
   * Get an OutputStream for writing a GIVEN file to the server
   * 
   * @param remote
   *          Remote file
   * @param ascii
   *          ascii/binary mode (true for ascii mode)
   * @param offset
   *          restart offset
   * 
   * @return OutputStream
   * 
   * @throws IllegalArgumentException
   *           Trying to get an OutputStream in ascii mode
   * @throws FileTransferServiceException
   *           getOutputStream failed
   */
  @Override
  public synchronized OutputStream getOutputStream(String remote, boolean ascii, long offset)
      throws FileTransferServiceException {
    if (ascii) {
      throw new IllegalArgumentException("getOutputStream(String remote, "
          + "boolean ascii, long offset) method does not support ascii " + "mode (ascii = true)");
    }

    return getOutputStream(remote, offset);
  }

  /**
   * Close an OutputStream in order to terminate transfer
   * 
   * @param out
   *          OutputStream
   * @param abort
   *          Abort mode
   * 
   * @throws FileTransferServiceException
   *           Close of OutputStream failed
   */
  @Override
  public synchronized void closeOutputStream(OutputStream out, boolean abort) throws FileTransferServiceException {
    // Order matters here. Abort first closes the resource performing the PUT. Closing out then
    // gives the reading side end of stream so putMethod can return, and join waits for the thread.
    // The service lock stays held during join, so every other synchronized method waits until the
    // upload ends. Only a PutMethodThread is aborted or joined; any other transferObject is just
    // cleared.
    try {
      // Cancel transfer
      if (abort && (this.transferObject instanceof PutMethodThread)) {
        ((PutMethodThread) this.transferObject).abort();
      }

      out.close();
      if (this.transferObject instanceof PutMethodThread) {
        ((PutMethodThread) this.transferObject).join();
      }

      this.transferObject = null;
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not put file ", ioex);
      throw new PutFileTransferServiceException("to stream", ioex);
    } catch (InterruptedException ieex) {
      LogService.getInstance().getTechnicalLog().error("Could not put file ", ieex);
      throw new PutFileTransferServiceException("to stream", ieex);
    }
  }

  /**
   * Put a GIVEN file on the server
   * 
   * @param local
   *          Local file
   * @param remote
   *          Remote file
   * 
   * @throws FileTransferServiceException
   *           putFile failed
   */
  @Override
  public void putFile(String local, String remote) throws FileTransferServiceException {
    try {
      // Normalize file name & folder
      remote = normalize(remote);
      if (remote == null) {
        throw new IOException("Invalid file name");
      }
      local = normalize(local);
      if (local == null) {
        throw new IOException("Invalid file name");
      }

      // The parent folder is cut at the last File.separator, so "out/data/a.bin" gives "out/data"
      // where the separator is "/". makeDir creates that folder before the PUT. A name with no
      // separator has no folder part and goes into the current directory without makeDir.
      int separatorIndex = remote.lastIndexOf(File.separator);

      // Make sur that remote folder exist
      if (separatorIndex >= 0) {
        String remoteFolder = remote.substring(0, separatorIndex);
        makeDir(remoteFolder);
      }

      String path;
      if (remote.startsWith("/")) {
        path = remote;
      } else {
        path = this.webdavResource.getPath() + remote;
      }

      File localFile = new File(local);

      // Try to put the file on the actual webdavResource
      boolean done;
      try {
        done = this.webdavResource.putMethod(path, localFile);
      } catch (IOException ioex) {
        // Cannot put the file
        done = false;
      }

      if (!done) {
        // Try to put file on absolute path
        HttpURL httpUrl = new HttpURL(this.urlBase, path);
        WebdavResource webdavResource = null;
        try {
          webdavResource = new WebdavResource(httpUrl);

          done = webdavResource.putMethod(localFile);
          if (!done) {
            throw new IOException("putMethod() failed");
          }
        } finally {
          if (webdavResource != null) {
            webdavResource.close();
          }
        }
      }
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not put file " + local, ioex);
      throw new PutFileTransferServiceException(local, ioex);
    }
  }

  /**
   * Put a GIVEN file on the server
   * 
   * @param local
   *          Local file
   * @param remote
   *          Remote file
   * @param ascii
   *          ascii/binary mode (true for ascii mode)
   * 
   * @throws IllegalArgumentException
   *           Trying to put a file in ascii mode
   * @throws FileTransferServiceException
   *           putFile failed
   */
  @Override
  public void putFile(String local, String remote, boolean ascii) throws FileTransferServiceException {
    if (ascii) {
      throw new IllegalArgumentException("putFile(String local, String "
          + "remote, boolean ascii) method does not support ascii mode " + "(ascii = true)");
    }

    putFile(local, remote);
  }

  /**
   * Delete a GIVEN directory from the server
   * 
   * @param remote
   *          Remote directory
   * 
   * @return execution status; false on error
   */
  @Override
  public boolean delDir(String remote) {
    try {
      // Normalize file name
      remote = normalize(remote);
      if (remote == null) {
        throw new IOException("Invalid file name");
      }

      return delDirRec(remote);
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not delete directory " + remote, ioex);
      return false;
    }
  }

  /**
   * Delete a GIVEN directory from the server
   * 
   * @param remote
   *          Remote directory
   * 
   * @return execution status; false on error
   */
  private boolean delDirRec(String remote) {
    // Deletion is depth first: children go before the folder. A failed child does not stop the
    // others; its result is folded into res. The listing resource is closed before any child is
    // touched, and each child is closed after its delete.
    boolean res;
    boolean done;

    try {
      String path;
      if (remote.startsWith("/")) {
        path = remote;
      } else {
        path = this.webdavResource.getPath() + remote;
      }

      res = true;

      // List elements of folder
      HttpURL httpUrl = new HttpURL(this.urlBase, path);
      WebdavResource deleteWebdavResource = null;
      WebdavResource[] files = null;
      try {
        deleteWebdavResource = new WebdavResource(httpUrl);

        files = deleteWebdavResource.listWebdavResources();
      } finally {
        if (deleteWebdavResource != null) {
          deleteWebdavResource.close();
        }
      }

      // Delete recursively elements
      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          if (files[i] != null) {
            if (!files[i].isCollection()) {
              // Delete the file
              done = false;
              try {
                done = files[i].deleteMethod();
              } finally {
                files[i].close();
              }
              res = res && done;
            } else {
              done = delDirRec(files[i].getPath());
              res = res && done;
            }
          }
        }
      }

      // Delete current folder
      try {
        done = this.webdavResource.deleteMethod(path);
      } catch (IOException ioex) {
        // Cannot delete folder
        done = false;
      }

      if (!done) {
        // Delete the folder
        httpUrl = new HttpURL(this.urlBase, path);
        deleteWebdavResource = new WebdavResource(httpUrl);

        try {
          done = deleteWebdavResource.deleteMethod();
        } finally {
          deleteWebdavResource.close();
        }
      }

    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not delete directory " + remote, ioex);
      return false;
    }
    // Returns true only when every child and the folder itself were deleted.
    return res && done;
  }

  /**
   * Delete a GIVEN file from the server
   * 
   * @param remote
   *          Remote file
   * 
   * @return execution status; false on error
   */
  @Override
  public boolean delFile(String remote) {
    // Errors give false, never an exception.
    boolean done = false;
    try {
      // Normalize file name
      remote = normalize(remote);
      if (remote == null) {
        throw new IOException("Invalid file name");
      }

      String path;
      if (remote.startsWith("/")) {
        path = remote;
      } else {
        path = this.webdavResource.getPath() + remote;
      }

      try {
        done = this.webdavResource.deleteMethod(path);
      } catch (IOException ioex) {
        // Cannot delete the file
        done = false;
      }

      if (!done) {
        HttpURL httpUrl = new HttpURL(this.urlBase, path);
        WebdavResource deleteWebdavResource = null;
        try {
          deleteWebdavResource = new WebdavResource(httpUrl);

          done = deleteWebdavResource.deleteMethod();
        } finally {
          if (deleteWebdavResource != null) {
            deleteWebdavResource.close();
          }
        }
      }
      return done;
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not delete file " + remote, ioex);
      return false;
    }
  }

  /**
   * Get recursively a GIVEN directory from the server
   * 
   * @param remote
   *          Remote directory
   * @param local
   *          Local directory
   * 
   * @throws FileTransferServiceException
   *           getDir failed
   */
  @Override
  public void getDir(String remote, String local) throws FileTransferServiceException {
    try {
      // Normalize file name
      String remoteName = normalize(remote);
      if (remoteName == null) {
        throw new IOException("Invalid file name " + remote);
      }
      String fileName = normalize(local);
      if (fileName == null) {
        throw new IOException("Invalid file name " + local);
      }

      getDirRec(remoteName, fileName);
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could get directory " + remote, ioex);
      throw new GetFileTransferServiceException(remote, ioex);
    }
  }

  /**
   * Get recursively a GIVEN directory from the server
   * 
   * @param remote
   *          Remote directory
   * @param local
   *          Local directory
   * 
   * @throws FileTransferServiceException
   *           getDir failed
   */
  private void getDirRec(String remote, String local) throws FileTransferServiceException {
    // The trailing separator lets local plus a child name form a path inside this folder.
    if (!local.endsWith(File.separator)) {
      local += File.separator;
    }

    // Create local folder
    File dir = new File(local);
    if (!dir.exists()) {
      dir.mkdirs();
    }

    String path;
    if (remote.startsWith("/")) {
      path = remote;
    } else {
      path = this.webdavResource.getPath() + remote;
    }

    try {
      // List elements of folder
      HttpURL httpUrl = new HttpURL(this.urlBase, path);
      // The listing resource is closed before any download, and each child resource is closed
      // after its GET.
      WebdavResource webdavResource = new WebdavResource(httpUrl);

      WebdavResource[] files = null;
      try {
        files = webdavResource.listWebdavResources();
      } finally {
        webdavResource.close();
      }

      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          if (files[i] != null) {
            if (!files[i].isCollection()) {
              // Get the file
              File localFile = new File(local, files[i].getName());
              FileUtils.forceMkdir(localFile.getParentFile());

              boolean done = false;
              try {
                done = files[i].getMethod(localFile);
              } finally {
                files[i].close();
              }

              // One failed download ends the whole walk with an exception; delDir carries on
              // instead.
              if (!done) {
                throw new IOException("getMethod() failed");
              }
            } else {
              // Get recursively the folder
              String wrkDir = files[i].getPath();

              // Normalize file name
              String fileName = normalize(wrkDir);
              if (fileName == null) {
                throw new IOException("Invalid file name " + wrkDir);
              }

              // Get sub dir
              String[] dirs = fileName.split("/");
              String dirName = dirs[dirs.length - 1];

              // Get the folder
              getDirRec(wrkDir, local + dirName);
            }
          }
        }
      }
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not get directory " + remote, ioex);
      throw new GetFileTransferServiceException(remote, ioex);
    }
  }

  /**
   * Put recursively a GIVEN directory on the server
   * 
   * @param local
   *          Local directory
   * @param remote
   *          Remote directory
   * 
   * @throws FileTransferServiceException
   *           putDir failed
   */
  @Override
  public void putDir(String local, String remote) throws FileTransferServiceException {
    // An existing remote directory makes putDir fail instead of merging into it. Subfolders
    // recurse through putDir and get the same check. The trailing separators let path plus a file
    // name form a child path.
    try {
      // Normalize file name & folder
      remote = normalize(remote);
      if (remote == null) {
        throw new IOException("Invalid file name");
      }
      local = normalize(local);
      if (local == null) {
        throw new IOException("Invalid file name");
      }

      if (!remote.endsWith(File.separator)) {
        remote += File.separator;
      }
      if (!local.endsWith(File.separator)) {
        local += File.separator;
      }

      // Make sur that this folder does not exist on the server
      if (existsDir(remote)) {
        LogService.getInstance().getTechnicalLog().error(remote + " already exists on server");
        throw new PutFileTransferServiceException(remote);
      }

      // Get local files
      File dir = new File(local);
      File[] files = dir.listFiles();
      if (files == null) {
        throw new IOException("Could not list local directory " + local);
      }

      // Make sur that remote folder exist
      makeDir(remote);

      String path;
      if (remote.startsWith("/")) {
        path = remote;
      } else {
        path = this.webdavResource.getPath() + remote;
      }

      // Put recursively files on the server
      for (int i = 0; i < files.length; i++) {
        if (files[i].isFile()) {
          boolean done;

          // Try to put file on the actual webdavResource
          try {
            done = this.webdavResource.putMethod(path + files[i].getName(), files[i]);
          } catch (IOException ioex) {
            // Cannot put the file
            done = false;
          }

          if (!done) {
            // Try to put file on absolute path
            HttpURL httpUrl = new HttpURL(this.urlBase, path + files[i].getName());
            WebdavResource webdavResource = null;
            try {
              webdavResource = new WebdavResource(httpUrl);

              done = webdavResource.putMethod(files[i]);
              if (!done) {
                throw new IOException("putMethod() failed");
              }
            } finally {
              if (webdavResource != null) {
                webdavResource.close();
              }
            }
          }
        } else if (files[i].isDirectory()) {
          // Put the folder
          putDir(local + files[i].getName(), remote + files[i].getName());
        }
      }
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not put directory " + local, ioex);
      throw new PutFileTransferServiceException(local, ioex);
    }
  }

  /**
   * List files of a GIVEN remote directory
   * 
   * @param remote
   *          remote directory
   * 
   * @return List of files
   * 
   * @throws FileTransferServiceException
   *           Operation failed
   */
  @Override
  public String[] listDir(String remote) throws FileTransferServiceException {
    try {
      // Normalize file name
      remote = normalize(remote);
      if (remote == null) {
        throw new IOException("Invalid file name");
      }

      String path;
      if (remote.startsWith("/")) {
        path = remote;
      } else {
        path = this.webdavResource.getPath() + remote;
      }

      // List files
      HttpURL httpUrl = new HttpURL(this.urlBase, path);
      WebdavResource listWebdavResource = new WebdavResource(httpUrl);

      WebdavResource[] files = null;
      try {
        files = listWebdavResource.listWebdavResources();
      } finally {
        listWebdavResource.close();
      }
      // A null listing is passed on as null, not as an empty array.
      if (files == null) {
        return null;
      }

      ArrayList fileNames = new ArrayList(files.length);
      for (int i = 0; i < files.length; i++) {
        if (files[i] != null) {
          if (!files[i].isCollection()) {
            String fileName = normalize(files[i].getName());
            if (fileName == null) {
              throw new IOException("Invalid file name " + files[i].getPath());
            }

            fileNames.add(fileName);
          } else {
            // Directories get File.separatorChar appended so callers can tell them from files;
            // "reports" becomes "reports/" where the separator is '/'. One invalid entry name
            // fails the whole listing.
            String fileName = normalize(files[i].getName());
            if (fileName == null) {
              throw new IOException("Invalid file name " + files[i].getPath());
            }

            // Add file separator for directories
            fileName = fileName + File.separatorChar;

            fileNames.add(fileName);
          }
        }
      }

      return (String[]) fileNames.toArray(new String[fileNames.size()]);
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not list files of directory" + remote, ioex);
      throw new ListDirectoryTransferServiceException(remote, ioex);
    }
  }

  /**
   * Create a GIVEN folder on the server
   * 
   * @param remote
   *          Remote directory
   * 
   * @throws FileTransferServiceException
   *           makeDir failed
   */
  @Override
  public void makeDir(String remote) throws FileTransferServiceException {
    // A single MKCOL on the full path is tried first. If it fails, the path is split and missing
    // folders are created one at a time.
    try {
      // Normalize file name
      remote = normalize(remote);
      if (remote == null) {
        throw new IOException("Invalid file name");
      }

      String path;
      if (remote.startsWith("/")) {
        path = remote;
      } else {
        path = this.webdavResource.getPath() + remote;
      }

      // Try to create the folder on the actual webdavResource
      boolean done;
      try {
        done = this.webdavResource.mkcolMethod(path);
      } catch (IOException ioex) {
        // Cannot create folder
        done = false;
      }

      if (done) {
        // Folder is created
        return;
      }

      // Reaches folder from absolue path
      HttpURL currentUrl;
      if (remote.startsWith("/")) {
        currentUrl = this.urlBase;
      } else {
        currentUrl = this.webdavResource.getHttpURL();
      }

      // Create folder by step
      String[] dirs = remote.split("/");
      for (int i = 0; i < dirs.length; i++) {
        // Test if folder exist
        boolean exist = false;
        WebdavResource listWebdavResource = null;
        try {
          HttpURL httpUrl = new HttpURL(currentUrl, dirs[i]);
          listWebdavResource = new WebdavResource(httpUrl);

          exist = listWebdavResource.exists();
        } catch (IOException ioex) {
          exist = false;
        } finally {
          if (listWebdavResource != null) {
            listWebdavResource.close();
            listWebdavResource = null;
          }
        }

        if (!exist) {
          // Create the folder
          listWebdavResource = new WebdavResource(currentUrl);

          try {
            path = currentUrl.getPath() + dirs[i];
            done = listWebdavResource.mkcolMethod(path);

            if (!done) {
              // Make directory failed
              throw new IOException("Could not create directory " + dirs[i]);
            }
          } finally {
            listWebdavResource.close();
          }
        }

        // Go to the next folder, existing or created; the trailing slash makes the next step
        // resolve inside it
        currentUrl = new HttpURL(currentUrl, dirs[i] + "/");
      }
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not create directory " + remote, ioex);
      throw new MakeDirectoryTransferServiceException(remote, ioex);
    }
  }

  /**
   * Change the current folder
   * 
   * @param remote
   *          directory name
   * 
   * @throws FileTransferServiceException
   *           Change current directory failed
   */
  @Override
  public void changeDir(String remote) throws FileTransferServiceException {
    try {
      // Normalize file name
      remote = normalize(remote);
      if (remote == null) {
        throw new IOException("Invalid file name");
      }

      // A trailing slash is added after resolving. For example, current "/dav/" and "in" give
      // "/dav/in", stored as "/dav/in/", so later relative names append cleanly.
      String path;
      if (remote.startsWith("/")) {
        path = remote;
      } else {
        path = this.webdavResource.getPath() + remote;
      }

      // Make sure that path end with a slash
      if (!path.endsWith("/")) {
        path += "/";
      }

      // Check if folder exist from the absolute path
      WebdavResource listWebdavResource = null;
      // A missing target leaves the current directory as it was and raises nothing. A target that
      // is a file raises an IOException.
      try {
        listWebdavResource = new WebdavResource(this.urlBase, path);
        boolean exist = listWebdavResource.exists();

        if (exist) {
          if (!listWebdavResource.isCollection()) {
            // This is a file
            throw new IOException(remote + " is not a directory");
          }

          // Set the new absolute path
          this.webdavResource.close();
          // The shared object is closed and repointed rather than replaced, so the identity checks
          // against webdavResource in the transfer methods still hold.
          this.webdavResource.setHttpURL(listWebdavResource.getHttpURL());
        }
      } finally {
        if (listWebdavResource != null) {
          listWebdavResource.close();
        }
      }
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not change directory " + remote, ioex);
      throw new ChangeDirectoryTransferServiceException(remote, ioex);
    }
  }

  /**
   * Change the current folder to the parent folder
   * 
   * @throws FileTransferServiceException
   *           Change current directory failed
   */
  @Override
  public void changeToParentDir() throws FileTransferServiceException {
    try {
      // Parent dir
      String parentdir = "../";

      // Appends "../" to the current path, so "/dav/in/" gives "/dav/in/../". As in changeDir, a
      // missing target leaves the current directory unchanged.
      String path = this.webdavResource.getPath() + parentdir;

      // Check if folder exist from the absolute path
      WebdavResource listWebdavResource = null;
      try {
        listWebdavResource = new WebdavResource(this.urlBase, path);
        boolean exist = listWebdavResource.exists();

        if (exist) {
          if (!listWebdavResource.isCollection()) {
            // This is a file
            throw new IOException(path + " is not a directory");
          }

          // Set the new absolute path
          this.webdavResource.close();
          this.webdavResource.setHttpURL(listWebdavResource.getHttpURL());
        }
      } finally {
        if (listWebdavResource != null) {
          listWebdavResource.close();
        }
      }
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not change to parent directory", ioex);
      throw new ChangeDirectoryTransferServiceException("..", ioex);
    }
  }

  /**
   * Check existence of a GIVEN folder
   * 
   * @param remote
   *          Remote directory
   * 
   * @throws FileTransferServiceException
   *           Operation failed
   */
  @Override
  public boolean existsDir(String remote) throws FileTransferServiceException {
    // Returns true only for an existing collection. A file at the path, or any error while
    // probing, gives false; only an invalid name raises an exception.
    try {
      // Normalize file name
      remote = normalize(remote);
      if (remote == null) {
        throw new IOException("Invalid file name");
      }

      String path;
      if (remote.startsWith("/")) {
        path = remote;
      } else {
        path = this.webdavResource.getPath() + remote;
      }

      // Check if folder exist from the absolute path
      boolean exist = false;
      WebdavResource listWebdavResource = null;
      try {
        listWebdavResource = new WebdavResource(this.urlBase, path);
        exist = listWebdavResource.exists() && listWebdavResource.isCollection();
      } catch (IOException ioex) {
        exist = false;
      } finally {
        if (listWebdavResource != null) {
          listWebdavResource.close();
        }
      }

      return exist;
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog().error("Could not test directory " + remote + " existence", ioex);
      throw new FileTransferServiceException(ioex);
    }
  }

  /**
   * Rename a GIVEN folder
   * 
   * @param currentName
   *          Current name
   * @param newName
   *          New name
   * 
   * @throws FileTransferServiceException
   *           Operation failed
   */
  @Override
  public void renameDir(String currentName, String newName) throws FileTransferServiceException {
    // Both names are normalized before either null check, so the message says which one was
    // invalid.
    try {
      // Normalize file name
      currentName = normalize(currentName);
      newName = normalize(newName);

      if (currentName == null) {
        throw new IOException("Invalid file name");
      }
      if (newName == null) {
        throw new IOException("Invalid new name");
      }

      String currentPath;
      if (currentName.startsWith("/")) {
        currentPath = currentName;
      } else {
        currentPath = this.webdavResource.getPath() + currentName;
      }

      String newPath;
      if (newName.startsWith("/")) {
        newPath = newName;
      } else {
        newPath = this.webdavResource.getPath() + newName;
      }

      // Try to move the folder on the actual webdavResource
      boolean done;
      try {
        done = this.webdavResource.moveMethod(currentPath, newPath);
      } catch (IOException ioex) {
        // Cannot move the folder
        done = false;
      }

      if (!done) {
        // Try to move the folder from absolute path
        HttpURL httpUrl = new HttpURL(this.urlBase, currentPath);
        WebdavResource webdavResource = null;
        try {
          webdavResource = new WebdavResource(httpUrl);

          done = webdavResource.moveMethod(newPath);
          if (!done) {
            throw new IOException("moveMethod() failed");
          }
        } finally {
          if (webdavResource != null) {
            webdavResource.close();
          }
        }
      }
    } catch (IOException ioex) {
      LogService.getInstance().getTechnicalLog()
          .error("Could not change the name of " + currentName + " to " + newName, ioex);
      throw new FileTransferServiceException(ioex);
    }
  }

  /**
   * Normalize file path
   * 
   * @param filename
   *          File name/path
   * 
   * @return Nzormalized file name/path; null if the path is invalid
   */
  private static String normalize(String filename) {
    // FilenameUtils.normalize removes "." and ".." segments and doubled separators. It gives null
    // for null input, or when ".." would climb above the start: "a/./b/../c.txt" becomes
    // "a/c.txt", and "../x" becomes null. Backslashes are then turned into '/', so the result
    // always uses '/'. Every public method treats null as an invalid name.
    String normalized;

    normalized = FilenameUtils.normalize(filename);
    if (normalized != null) {
      normalized = normalized.replace('\\', '/');
    }

    return normalized;
  }
}
