package com.briviza.ops.common.shared.tools;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.apache.commons.io.FileUtils;
import org.springframework.util.ClassUtils;

/**
 * The copy strategy is chosen by class name through setImplementation, and the default is
 * ClassicCopy. Every copy gets a new instance.
 */
public class FileUtilities implements IFileUtilities
{
  // ///////////////////////////////////////////////////////////////////////////
  // INTERFACE DEFINITION
  // ///////////////////////////////////////////////////////////////////////////
  /**
   * Interface implemented by all classes inheriting {@link ClassicCopy}
   */
  public interface IImplCopy extends ICopy
  {
    /**
     * The setters must be called before copy or asynchronousCopy, which read these fields.
     */
    void setSource(File src);

    void setDestination(File dest);

    void setFilter(FileFilter filter);

    void setBufferSize(int size);

    void asynchronousCopy();

    void copy() throws Exception;
  }

  // ///////////////////////////////////////////////////////////////////////////
  // IFileUtilities IMPLEMENTATION
  // ///////////////////////////////////////////////////////////////////////////
  @Override
  public final void copy(final File src, final File dest) throws Exception
  {
    copy(src, dest, null, getBufferSize());
  }

  @Override
  public final void copy(final File src, final File dest, final int bufSize) throws Exception
  {
    copy(src, dest, null, bufSize);
  }

  @Override
  public final void copy(final File src, final File dest, final FileFilter filter) throws Exception
  {
    copy(src, dest, filter, getBufferSize());
  }

  /**
   * This runs in the caller's thread, and any failure is thrown directly.
   */
  @Override
  public final void copy(final File in, final File out, final FileFilter filter, final int bufSize) throws Exception
    {
    IImplCopy copy = createCopy(in, out, filter, bufSize);
    copy.copy();
  }

  @Override
  public final ICopy asynchronousCopy(final File src, final File dest) throws Exception
  {
    return asynchronousCopy(src, dest, null, getBufferSize());
  }

  @Override
  public final ICopy asynchronousCopy(final File src, final File dest, final int bufSize) throws Exception
  {
    return asynchronousCopy(src, dest, null, bufSize);
  }

  @Override
  public final ICopy asynchronousCopy(final File src, final File dest, final FileFilter filter) throws Exception
  {
    return asynchronousCopy(src, dest, filter, getBufferSize());
  }

  /**
   * This returns while the copy runs in its own thread. Failures surface only through waitFor or
   * getCurrentDestinationSize.
   */
  @Override
  public final ICopy asynchronousCopy(final File src, final File dest, final FileFilter filter, final int bufSize) throws Exception
  {
    IImplCopy copy = createCopy(src, dest, filter, bufSize);
    copy.asynchronousCopy();
    return copy;
  }

  /**
   * Creates a new asynchronous copy object for the given parameters.
   */
  private final IImplCopy createCopy(final File in, File out, final FileFilter filter, final int bufSize) throws Exception
  {
    // A file copied onto an existing directory lands inside it under its own name. A destination
    // that does not exist is taken as the target file path.
    IImplCopy copy = null;

    // the file checked must exist
    if (!in.exists())
    {
      throw new FileNotFoundException(in.getPath());
    }

    // if input is a file
    if (in.isFile())
    {
      // if destination is a directory use the same filename
      if (out.exists() && out.isDirectory())
      {
        out = new File(out, in.getName());
      }
      copy = newImplCopy();
      if (copy == null)
      {
        throw new IOException("Cannot create instance of " + implementation);
      }
      copy.setSource(in);
      copy.setDestination(out);
      copy.setFilter(filter);
      copy.setBufferSize(bufSize);
    } else
    // if input is a directory
    if (in.isDirectory())
    {
      // out must be a directory too (or not already exists)
      if (out.exists() && !out.isDirectory())
      {
        final String message = in.getPath() + " is a directory and " + out.getPath() + " is a file";
        throw new IOException(message);
      }
      copy = newImplCopy();
      if (copy == null)
      {
        throw new IOException("Cannot create instance of " + implementation);
      }
      copy.setSource(in);
      copy.setDestination(out);
      copy.setFilter(filter);
      copy.setBufferSize(bufSize);
    } else
    {
      // This covers a path that exists but is neither a regular file nor a directory.
      final String message = in.getPath() + " is not a file and is not a directory";
      throw new IOException(message);
    }

    return copy;
  }

  /**
   * The class is created through its no-argument constructor. Failures give null, which the
   * callers turn into "Cannot create instance of" IOExceptions.
   */
  private IImplCopy newImplCopy()
  {
    if (implementationClass != null)
    {
      try
      {
        return (IImplCopy) implementationClass.newInstance();
      } catch (InstantiationException e)
      {
        e.toString();
      } catch (IllegalAccessException e)
      {
        e.toString();
      }
    }
    return null;
  }

  // ///////////////////////////////////////////////////////////////////////////
  // INTERNALS
  // ///////////////////////////////////////////////////////////////////////////
  private final static String DEFAULT_IMPLEMENTATION = ClassicCopy.class.getName();

  private final static int DEFAULT_BUFFER_SIZE = 4096;

  private String implementation = null;

  private Class implementationClass = null;

  private int bufferSize;

  public FileUtilities()
  {
    setImplementation(DEFAULT_IMPLEMENTATION);
    setBufferSize(DEFAULT_BUFFER_SIZE);
  }

  private int getBufferSize()
  {
    return bufferSize;
  }

  /**
   * Sets the current default implementation.
   * 
   * @param impl
   *          Implementation's name. Must be a subclass of {@link IImplCopy}
   */
  public final void setImplementation(final String impl)
  {
    try
    {
      // The name is kept even when the class is missing or does not implement IImplCopy.
      // implementationClass then stays null, and every later copy fails.
      implementation = impl;
      implementationClass = null;
      final Class clazz = Class.forName(impl);
      if (IImplCopy.class.isAssignableFrom(clazz))
      {
        implementationClass = clazz;
      }
    } catch (ClassNotFoundException e)
    {
      e.toString();
    }
  }

  /**
   * Sets the size of buffers. <br/>
   * For {@link ClassicCopy} this means the size of the buffer used for read and write operations.
   * 
   * @param size
   *          The size of each buffer; 0 means max allowed.
   */
  public final void setBufferSize(final int size)
  {
    // NIOCopy treats 0 as "whole file in one transfer", while ClassicCopy uses the value directly
    // as its array length.
    bufferSize = size;
  }

  @Override
  public long getSize(final File file) throws Exception {
    return getSize(file, null);
  }

  @Override
  public long getSize(final File file, final FileFilter filter)
          throws Exception {
    // Source and destination are the same here because only the size computation is used, and
    // nothing is copied. The filter applies as it would for a copy.
    IImplCopy copy = createCopy(file, file, filter, getBufferSize());
    return copy.getSourceSize();
  }

  // ///////////////////////////////////////////////////////////////////////////
  // INNER CLASSES
  // ///////////////////////////////////////////////////////////////////////////
  /**
   * Usual file copy based on {@link FileInputStream} and {@link FileOutputStream}.
   */
  public static class ClassicCopy extends Thread implements IImplCopy
  {
    private File in = null;
    private File out = null;
    private FileFilter filter = null;
    private int bufSize = 0;
    private long sourceSize = 0;
    private long currentDestinationSize = 0;
    private boolean inProgress = false;
    private Exception exception = null;

    public ClassicCopy()
    {
      super();
      // The thread name is the application id followed by the short class name, such as
      // "...ClassicCopy".
      setName(MessageSourceService.getApplicationId() + ClassUtils.getShortName(getClass()));
    }

    // ///////////////////////////////////////////////////////////////
    // IImplCopy IMPLEMENTATION
    // ///////////////////////////////////////////////////////////////
    public int getBufferSize()
    {
      return bufSize;
    }

    public long getSourceSize()
    {
      // 0 means "not computed yet", so an empty source is walked again on every call. Otherwise
      // the first result is cached and later changes to the source are not seen.
      if (sourceSize == 0)
      {
        sourceSize = getTotalSize(in);
      }
      return sourceSize;
    }

    /**
     * This is synchronized with incCurrentDestinationSize, so other threads see the count written
     * by the copy thread. A failure recorded by run() is rethrown here.
     */
    public synchronized long getCurrentDestinationSize() throws Exception
    {
      // if exception, throw it!
      Exception exception = getException();
      if (exception != null)
      {
        throw exception;
      }
      return currentDestinationSize;
    }

    public long waitFor() throws Exception
    {
      return waitFor(0);
    }

    /**
     * join(0) waits until the thread ends. After a synchronous copy the thread was never started,
     * so this returns at once.
     */
    public long waitFor(final long millis) throws Exception
    {
      // if exception, throw it!
      Exception exception = getException();
      if (exception != null)
      {
        throw exception;
      }
      // wait for natural end of thread.
      if (super.isAlive())
      {
        super.join(millis);
      }
      return getCurrentDestinationSize();
    }

    /**
     * The interrupt is checked between reads and between directory entries, so a read or transfer
     * already under way completes first.
     */
    public void abort()
    {
      interrupt();
    }

    public boolean isFinished()
    {
      return !isInProgress();
    }

    public void setSource(final File in)
    {
      this.in = in;
    }

    public void setDestination(final File out)
    {
      this.out = out;
    }

    public void setFilter(final FileFilter filter)
    {
      this.filter = filter;
    }

    public void setBufferSize(final int size)
    {
      bufSize = size;
    }

    /**
     * Launches a copy without Thread support !
     */
    public void copy() throws Exception
    {
      // The flag is cleared even on failure, so isFinished() is true after an error too. Callers
      // need getException to tell the two apart.
      setInProgress(true);
      try
      {
        if (in.isFile())
        {
          copyFile(in, out);
        } else if (in.isDirectory())
        {
          copyDirectory(in, out);
        }
      } finally
      {
        setInProgress(false);
      }
    }

    /**
     * Launches a copy in a separate Thread.
     */
    public void asynchronousCopy()
    {
      // The flag is set before start so isFinished() is already false when this returns, before
      // run() begins. As a Thread, an instance can be started only once.
      setInProgress(true);
      start();
    }

    /** Run method for {@link Thread} */
    public void run()
    {
      // The exception is stored for waitFor and getCurrentDestinationSize rather than ending the
      // thread silently.
      setException(null);
      try
      {
        copy();
      } catch (Exception e)
      {
        setException(e);
      }
    }

    // ///////////////////////////////////////////////////////////////
    // INTERNAL USE
    // ///////////////////////////////////////////////////////////////
    /**
     * Recursive method which compute total size for a file or a directory
     * 
     * @param src
     *          Can be a file or a directory
     */
    protected long getTotalSize(final File src)
    {
      // The filter also applies to directories, so a rejected directory excludes everything
      // beneath it.
      long totalSize = 0;
      // if we have a filter and filtered the file
      if (filter != null && !filter.accept(src))
      {
        // do not count: return 0;
        return 0;
      }
      // simple case, the source is a file, get length of it
      if (src.isFile())
      {
        totalSize = src.length();
      } else
      // or for a directory recurse (call function for each sub files or directories)
      if (src.isDirectory())
      {
        File[] entries = src.listFiles();
        if (entries != null)
        {
          for (int i = 0; i < entries.length; i++)
          {
            File source = entries[i];
            totalSize += getTotalSize(source);
          }
        }
      }
      return totalSize;
    }

    /**
     * Called by {@link #run()}, copy one file to another destination.
     * 
     * @param src
     *          the source file
     * @param dest
     *          the destination file
     */
    protected void copyFile(final File src, final File dest) throws Exception
    {
      // the file checked must exist
      if (!src.exists())
      {
        throw new FileNotFoundException(src.getPath());
      }

      // if we have a filter and filtered the file
      if (filter != null && !filter.accept(src))
      {
        // do not copy
        return;
      }

      // ensure the parent directory of dest file is created
      if (dest.getParentFile() != null)
        FileUtils.forceMkdir(dest.getParentFile());
      // Throw an exception if the destination file exists and cannot be written onto.
      if (dest.exists() && !dest.canWrite())
      {
        final String message = "Unable to open file " + dest + " for writing.";
        throw new IOException(message);
      }
      // Throw an exception if there is a request to copy the file on itself
      if (src.getCanonicalPath().equals(dest.getCanonicalPath()))
      {
        // Comparing canonical paths catches the same file reached two ways, such as "x/../b.txt"
        // and "b.txt".
        final String message = "Unable to write file " + src + " on itself.";
        throw new IOException(message);
      }

      FileInputStream fis = null;
      FileOutputStream fos = null;
      try
      {
        // FileOutputStream truncates an existing destination before the copy.
        fis = new FileInputStream(src);
        fos = new FileOutputStream(dest);
        copyFile(fis, fos);
      } finally
      {
        if (fis != null)
        {
          fis.close();
        }
        if (fos != null)
        {
          fos.flush();
          fos.close();
        }
      }

      // The timestamp is set after the streams close, because writing would otherwise update it
      // again.
      if (!dest.setLastModified(src.lastModified()))
      {
        final String message = "Unable to set modification date of " + dest;
        throw new IOException(message);
      }

      /* make the dest file read only if the source is read only */
      if (!src.canWrite() && !dest.setReadOnly())
      {
        // A read-only destination left by an earlier copy fails the canWrite check on the next
        // copy to the same path.
        final String message = "Unable to set " + dest + " read only.";
        throw new IOException(message);
      }
    }

    /**
     * Called by {@link #copyFile(File, File)}, copy one source stream to a destination stream. This method is dependant of the
     * implementation (use {@link FileInputStream#read(byte[])} by default).
     * 
     * @param in
     *          the source stream
     * @param out
     *          the destination stream
     */
    protected void copyFile(final FileInputStream in, final FileOutputStream out) throws Exception
    {
      // buffer used to transfer
      final byte buf[] = new byte[bufSize > 0 ? bufSize : DEFAULT_BUFFER_SIZE];
      // bytes read
      int i = 0;
      // once thread interrupted, halt the waiting
      while (!isInterrupted())
      {
        // Read some byte
        i = in.read(buf);
        // An interrupt ends the loop without an error. The destination keeps only the bytes copied
        // so far and still receives the source timestamp.
        if (i == -1)
        {
          break;
        }
        out.write(buf, 0, i);
        // The counter grows per written chunk toward getSourceSize(), so the two can be used to
        // report progress.
        incCurrentDestinationSize(i);
      }
    }

    /**
     * Called by {@link #run()}, copy one directory to another destination.
     * 
     * @param src
     *          the source file
     * @param dest
     *          the destination directory
     */
    protected void copyDirectory(final File src, final File dest) throws Exception
    {
      // the file checked must exist
      if (!src.exists())
      {
        throw new FileNotFoundException(src.getPath());
      }

      // if we have a filter and filtered the file
      if (filter != null && !filter.accept(src))
      {
        // do not copy
        return;
      }

      // create directory if it does not already exist
      FileUtils.forceMkdir(dest);

      // Throw an exception if the destination directory cannot be written to
      if (!dest.canWrite())
      {
        final String message = "Unable to open directory " + dest + " for writing.";
        throw new IOException(message);
      }

      // Throw an exception if there is a request to copy the directory onto itself
      if (src.getCanonicalPath().equals(dest.getCanonicalPath()))
      {
        final String message = "Unable to write directory " + src + " on itself.";
        throw new IOException(message);
      }
      File[] entries = src.listFiles();
      if (entries != null)
      {
        // After an interrupt, the remaining entries are skipped silently.
        for (int i = 0; i < entries.length && !isInterrupted(); i++)
        {
          File source = entries[i];
          // The destination path mirrors the source name at each level. If listFiles returns null,
          // nothing below that level is copied.
          File destination = new File(dest, source.getName());
          // recursive iteration : copy the File or the Directory
          if (source.isFile())
          {
            copyFile(source, destination);
          } else if (source.isDirectory())
          {
            copyDirectory(source, destination);
          }
        }
      }
    }

    // ///////////////////////////////////////////////////////////////
    // INTERNAL SYNCHRO
    // ///////////////////////////////////////////////////////////////
    protected synchronized long incCurrentDestinationSize(long nbBytes)
    {
      // This is called from the copying thread and read by others, hence the lock.
      currentDestinationSize += nbBytes;
      return currentDestinationSize;
    }

    protected synchronized boolean isInProgress()
    {
      return inProgress;
    }

    protected synchronized Exception getException()
    {
      return exception;
    }

    protected synchronized void setInProgress(boolean inProgress)
    {
      this.inProgress = inProgress;
    }

    protected synchronized void setException(Exception exception)
    {
      this.exception = exception;
    }

  }

  /**
   * File copy based on {@link FileChannel} (NEW INPUT OUTPUT).
   */
  public static class NIOCopy extends ClassicCopy
  {
    /**
     * Overriden by the usage of {@link FileChannel}.
     * 
     * @see ClassicCopy#copyFile(java.io.FileInputStream, java.io.FileOutputStream)
     */
    protected void copyFile(final FileInputStream in, final FileOutputStream out) throws Exception
    {
      FileChannel sourceChannel = null;
      FileChannel destinationChannel = null;
      try
      {
        // Getting file channels
        sourceChannel = in.getChannel();
        destinationChannel = out.getChannel();

        // We now can do the actual file copy.
        long srcSize = sourceChannel.size();
        // The chunk size is the buffer size, or the whole file when the buffer is 0 or larger than
        // the file. An empty file gives count 0 and skips the loop, so the modulo below never
        // divides by 0.
        long maxCount = getBufferSize();
        if (maxCount > srcSize || maxCount == 0)
          maxCount = srcSize;
        long count = maxCount;
        long dstSize = 0;
        long res = 0;
        // With 10000 bytes and a 4096-byte chunk, the requests are 4096, 4096 and 1808. If a call
        // returns only 1000 of 4096, the next request is 3096 so chunks realign on multiples of
        // 4096. A return of 0 ends the loop.
        while (count > 0 && (res = destinationChannel.transferFrom(sourceChannel, dstSize, count)) != 0)
        {
          // increase the size of chunk transferred
          incCurrentDestinationSize(res);
          // destSize
          dstSize += res;
          // move count to the next bufferSize
          long mod = dstSize % maxCount;
          if (mod != 0)
            count = maxCount - mod;
          else if (count != maxCount)
            count = maxCount;
          // check if new count is not upper the remaining characters to copy
          if ((srcSize - dstSize) < count)
          {
            count = srcSize - dstSize;
          }
        }
      } catch (Exception e) // NOSONAR
      {
        throw e;
      } finally
      {
        // Closing the streams
        if (sourceChannel != null)
        {
          // Closing a channel from getChannel also closes its stream, so the later close in
          // copyFile(File, File) has no further effect.
          sourceChannel.close();
        }
        if (destinationChannel != null)
        {
          // You must call force else not everything is sent to the stream. Do not write metadata (false)
          destinationChannel.force(false);
          destinationChannel.close();
        }
      }
    }
  }

  /**
   * Quietly delete a directory or a file and all children of a directory (no exception thrown).
   * 
   * @param fileOrDirectory
   *          file or directory deleted
   */
  public static void deleteQuietly(File fileOrDirectory)
  {
      // Errors are swallowed, and a null argument is ignored.
      FileUtils.deleteQuietly(fileOrDirectory);
  }

  /**
   * Create a directory with all parents directories necessary
   * 
   * @param directory
   *          to create
   * @throws ServiceException
   */
  public static void forceMkdir(File directory) throws ServiceException
  {
    try
    {
        // This fails when the directory cannot be created or when a regular file already exists at
        // the path.
        FileUtils.forceMkdir(directory);
    } catch (IOException e)
    {
      throw new ServiceException(e);
    }
  }

}
