package com.briviza.ops.common.shared.tools;

import java.io.File;
import java.io.FileFilter;

/**
 * File utility copy interface
 */
public interface IFileUtilities
{

	/**
	 * File copy interface. Allows to start a file copy,
	 * track its progress and interrupt it if necessary.
	 */
	public interface ICopy
	{

		/**
		 * Returns the buffer size used for copying, in bytes.
		 * @return the buffer size used for copying.
		 */
		public int getBufferSize();

		/**
		 * Returns the source size to copy, in bytes.
		 * @return the source size to copy.
		 */
		public long getSourceSize();

		/**
		 * Returns the current size of source files which have been copied, in bytes.
		 * @return the size of copied source files.
		 */
		public long getCurrentDestinationSize() throws Exception;

		/**
		 * Blocks the calling thread until the copy operation is finished.
		 * @return the current size of copied bytes
		 * @throws Exception
		 */
		public long waitFor() throws Exception;

		/**
		 * Blocks the calling thread until the copy operation is finished or the timeout in milliseconds
		 * has expired.
		 * @param timeout the timeout, in milliseconds
		 * @return the current size of copied bytes
		 * @throws Exception
		 */
		public long waitFor(long timeout) throws Exception;

		/**
		 * Terminates the ongoing asynchronous copy. The copy will remain uncompleted.
		 */
		public void abort();

		/**
		 * Returns true if the copy is finished or has not begun, False otherwise
		 */
		public boolean isFinished();

	}

	/**
	 * Copies 'source' file to 'destination' file.
	 * Copy is synchronous (copy() method is blocked until complete).
	 * 
	 * @param source Source file to copy from.
	 * @param destination Destination file to copy to.
	 * @throws Exception
	 */
	public void copy(File source, File destination) throws Exception;

	/**
	 * Copies 'source' file to 'destination' file.
	 * Copy is synchronous (copy() method is blocked until complete).
	 * 
	 * @param source Source file to copy from.
	 * @param destination Destination file to copy to.
	 * @param bufferSize Buffer size used when copying, in bytes.
	 * @throws Exception
	 */
	public void copy(File source, File destination, int bufferSize) throws Exception;

	/**
	 * Copies 'source' file to 'destination' file.
	 * Copy is synchronous (copy() method is blocked until complete).
	 * 
	 * @param source Source file to copy from.
	 * @param destination Destination file to copy to.
	 * @param filter A file filter to apply on source files.
	 * @throws Exception
	 */
	public void copy(File source, File destination, FileFilter filter) throws Exception;

	/**
	 * Copies 'source' file to 'destination' file.
	 * Copy is synchronous (copy() method is blocked until complete).
	 * 
	 * @param source Source file to copy from.
	 * @param destination Destination file to copy to.
	 * @param filter A file filter to apply on source files.
	 * @param bufferSize Buffer size used when copying, in bytes.
	 * @throws Exception
	 */
	public void copy(File source, File destination, FileFilter filter, int bufferSize) throws Exception;

	/**
	 * Copies 'source' file to 'destination' file.
	 * Copy is started at once in a separate thread.
	 * 
	 * @param source Source file to copy from.
	 * @param destination Destination file to copy to.
	 * @throws Exception
	 */
	public ICopy asynchronousCopy(File source, File destination) throws Exception;

	/**
	 * Copies 'source' file to 'destination' file.
	 * Copy is started at once in a separate thread.
	 * 
	 * @param source Source file to copy from.
	 * @param destination Destination file to copy to.
	 * @param bufferSize Buffer size used when copying, in bytes.
	 * @throws Exception
	 */
	public ICopy asynchronousCopy(File source, File destination, int bufferSize) throws Exception;

	/**
	 * Copies 'source' file to 'destination' file.
	 * Copy is started at once in a separate thread.
	 * 
	 * @param source Source file to copy from.
	 * @param destination Destination file to copy to.
	 * @param filter Filter used to filter on files to copy.
	 * @throws Exception
	 */
	public ICopy asynchronousCopy(File source, File destination, FileFilter filter) throws Exception;

	/**
	 * Copies 'source' file to 'destination' file.
	 * Copy is started at once in a separate thread.
	 * 
	 * @param source Source file to copy from.
	 * @param destination Destination file to copy to.
	 * @param filter Filter used to filter on files to copy.
	 * @param bufferSize Buffer size used when copying, in bytes.
	 * @throws Exception
	 */
	public ICopy asynchronousCopy(File source, File destination, FileFilter filter, int bufferSize) throws Exception;

	/**
	 * Returns the size of the source, in bytes.
	 * @param file
	 * @return the size of the source, in bytes
	 * @throws Exception
	 */
	public long getSize(File file) throws Exception;

	/**
	 * Returns the size of the source, in bytes (filter applied).
	 * @param file
	 * @param filter
	 * @return the size after filtering, in bytes
	 * @throws Exception
	 */
	public long getSize(File file, FileFilter filter) throws Exception;

}
