/*
 * Checks a packed archive against its stored hash codes and, only when that check passes, extracts
 * its entries into an output directory. The public verify and unpack methods check their
 * directories, wrap the location in a VerifyUnpackUtility and pass it to protected overloads, and
 * unpack runs verify first. The utility loads hash codes through the inherited loadHashCodes and
 * opens the archive as a zip reader. Each archive entry is compared with its hash code through the
 * unpack services, and the check code is tested through the verify services.
 */
package com.briviza.ops.hashpack.api.impl;

import com.briviza.ops.hashpack.NameValidator;
import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IUnpack;
import com.briviza.ops.hashpack.archive.dao.IArchiveReader;
import com.briviza.ops.hashpack.archive.dao.zip.ZipArchiveReader;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.report.ReportImpl;
import com.briviza.ops.hashpack.service.IUnpackServices;
import com.briviza.ops.hashpack.service.IVerifyServices;
import com.briviza.ops.hashpack.service.Result;
import com.briviza.ops.hashpack.service.impl.UnpackServicesImpl;
import com.briviza.ops.hashpack.service.impl.VerifyServicesImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UnpackImpl extends AbstractVerifyUnpack implements IUnpack
{

	private static Logger LOGGER=Logger.getLogger("log.hashpack");
	
	/**
	 * Used only for the check-code test, since the base class holds the unpack services.
	 */
	private IVerifyServices verifyServices;

	public UnpackImpl()
	{
		this(new UnpackServicesImpl(), new VerifyServicesImpl());
	}
	
	/**
	 * Unpack services go to the base class, which getUnpackServices casts back; a null
	 * verifyServices argument fails at once with NullPointerException.
	 */
	public UnpackImpl(IUnpackServices unpackServices, IVerifyServices verifyServices)	
	{
		super(unpackServices);
		setVerifyServices(verifyServices);
	}
	
	private IUnpackServices getUnpackServices()
	{
		return (IUnpackServices) getServices();
	}

	private IVerifyServices getVerifyServices()
	{
		return verifyServices;
	}

	private void setVerifyServices(IVerifyServices verifyServices)
	{
		if (verifyServices==null) throw new NullPointerException();
		this.verifyServices = verifyServices;
	}
	
	/**
	 * Whether loading or comparing fails, the failure is rethrown as FileNotFoundException with
	 * the original as its cause, so callers see that one checked type.
	 */
	protected IReport verify(IVerifyUnpackUtility verifyUnpackUtility) throws FileNotFoundException
	{
		IHashCodes hashCodes;
		try
		{
			hashCodes = verifyUnpackUtility.getHashCodes();
		}
		catch (IOException e)
		{
			FileNotFoundException fnfe=new FileNotFoundException(e.getMessage());
			fnfe.initCause(e);
			throw fnfe;
		}
		
		if (LOGGER.isLoggable(Level.INFO)) { String message=Resources.getMessageResource().getString("hashpack-023"); LOGGER.log(Level.INFO, message); }
		IReport report;
		try
		{
			IArchiveReader archiveReader = verifyUnpackUtility.getArchiveReader();
			try
			{
				report = verify(hashCodes, archiveReader);	
			}
			finally
			{
				// Closing in finally releases the archive even when the comparison throws.
				archiveReader.close();	
			}
		}
		catch (Exception e)
		{
			// Catching Exception also turns runtime failures from the archive reader into
			// FileNotFoundException.
			FileNotFoundException fnfe=new FileNotFoundException(e.getMessage());
			fnfe.initCause(e);
			throw fnfe;
		}
		
		if (report.isSuccessfull())
		{
			if (LOGGER.isLoggable(Level.INFO)) {String pattern=Resources.getMessageResource().getString("hashpack-034"); String message=MessageFormat.format(pattern, report.isSuccessfull()); LOGGER.log(Level.INFO, message);}
		}
		else
		{
			if (LOGGER.isLoggable(Level.SEVERE)) {String message=Resources.getErrorResource().getString("hashpack-err-032"); LOGGER.log(Level.SEVERE, message);}
		}
		return report;
	}
	
	@Override
	public IReport verify(File directory, String name) throws FileNotFoundException
	{
		ToolSet.checkIsDirectory(directory);
		ToolSet.checkCanRead(directory);
		
		IVerifyUnpackUtility verifyUnpackUtility=new VerifyUnpackUtility(directory, name);
		return verify(verifyUnpackUtility);
	}

	/**
	 * Entry hash codes are compared using the tool version recorded with them, and the report
	 * carries the per-entry map and the check-code result together.
	 */
	private IReport verify(IHashCodes hashCodes, IArchiveReader archiveReader) throws IOException
	{
		Map<String,Result> results=getUnpackServices().verifyHashCodes(hashCodes.getHashCodes(), hashCodes.getToolVersion(), archiveReader);
		Result result=verifyCheckCode(hashCodes, getVerifyServices());
		
		ReportImpl report=new ReportImpl();
		report.setDetail(results);
		report.setCheckCodeResult(result);
		
		return report;
	}

	protected IReport unpack(IVerifyUnpackUtility verifyUnpackUtility, File outDirectory, boolean force) throws IOException
	{
		
		// Nothing is written unless verification succeeds; a failing report is returned unchanged.
		// The archive is opened again because verify closed its reader.
		IReport report=verify(verifyUnpackUtility);
		if (report.isSuccessfull())
		{
			if (LOGGER.isLoggable(Level.INFO)) {String message=Resources.getMessageResource().getString("hashpack-027"); LOGGER.log(Level.INFO, message);}
			IArchiveReader archiveReader=verifyUnpackUtility.getArchiveReader();
			try
			{
				// Without force, every target path is checked before any file is written.
				if (!force)
				{
					for (String filename:archiveReader.getEntryNameList())
					{
						File file=new File(outDirectory, filename);
						ToolSet.checkFileNotExist(file);
					}
				}
				
				for (String filename:archiveReader.getEntryNameList())
				{
					if (LOGGER.isLoggable(Level.INFO)) {String pattern=Resources.getMessageResource().getString("hashpack-028"); String message=MessageFormat.format(pattern, filename); LOGGER.log(Level.INFO, message);}
					File file=new File(outDirectory, filename);
					// reject entries that would be written outside the output directory
					String outPath=outDirectory.getCanonicalPath()+File.separator;
					// The separator is appended so a sibling directory does not pass: with output
					// /out, entry ../out2/a resolves to /out2/a, which starts with /out but not
					// /out/.
					if (!file.getCanonicalPath().startsWith(outPath)) throw new IOException(filename);
					// Entry names use '/' as separator: for a/b/c.txt the index is 3, so a/b is
					// created with any missing levels before the file is opened.
					int lastPathIndex=filename.lastIndexOf('/');
					if (lastPathIndex>=0)
					{
						String lastPathName=filename.substring(0, lastPathIndex);
						File lastPath=new File(outDirectory, lastPathName);
						if (!lastPath.exists()) lastPath.mkdirs();
					}
					// Nested finally blocks close both streams even when copying fails.
					OutputStream out=new FileOutputStream(file);
					try
					{
						InputStream in=archiveReader.readEntry(filename);
						try
						{
							ToolSet.copy(in, out);
						}
						finally
						{
							in.close();
						}
					}
					finally
					{
						out.close();
					}
				}
			}
			finally
			{
				archiveReader.close();
			}
		}
		
		return report;
	}
	
	@Override
	public IReport unpack(File directory, String name, File outDirectory, boolean force) throws IOException
	{
		// check parameters
		if (directory==null||name==null||outDirectory==null) throw new NullPointerException();
		
		ToolSet.checkIsDirectory(directory);
		
		ToolSet.checkIsDirectory(outDirectory);
		ToolSet.checkCanWrite(outDirectory);
		
		ToolSet.checkCanRead(directory);
		
		(new NameValidator()).check(name);
		
		IVerifyUnpackUtility verifyUnpackUtility=new VerifyUnpackUtility(directory, name);
		return unpack(verifyUnpackUtility, outDirectory, force);
	}
	
	/**
	 * Protected so subclasses can feed their own hash codes and archive into the protected
	 * overloads; getArchiveReader must return a new reader on each call, as both overloads close
	 * the one they get.
	 */
	protected static interface IVerifyUnpackUtility
	{
		IHashCodes getHashCodes() throws IOException;
		IArchiveReader getArchiveReader() throws IOException;
	}
	
	/**
	 * Not static, so it can call loadHashCodes on the enclosing instance.
	 */
	private class VerifyUnpackUtility implements IVerifyUnpackUtility
	{
		private final File directory;
		private final String name;

		public VerifyUnpackUtility(File directory, String name)
		{
			this.directory = directory;
			this.name = name;
		}

		@Override
		public IHashCodes getHashCodes() throws IOException
		{
			return UnpackImpl.this.loadHashCodes(directory, name);
		}

		@Override
		public IArchiveReader getArchiveReader() throws IOException
		{
			// The archive lies beside the hash codes: name pkg gives pkg.dat.
			File archiveFile=new File(directory, name+".dat");
			ToolSet.checkCanRead(archiveFile);
			return new ZipArchiveReader(archiveFile);
		} 
		
	}

	/**
	 * Reads the tool name from the -name key of a class-path properties resource; a read failure
	 * is logged and leaves the properties empty, so null is returned.
	 */
	public static String getName()
	{
		Properties properties=new Properties();

		try
		{
			InputStream in=UnpackImpl.class.getClassLoader().getResourceAsStream("META-INF/service/unpacker.cfg");
			try
			{
				properties.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			if (LOGGER.isLoggable(Level.SEVERE)) { String pattern=Resources.getErrorResource().getString("hashpack-err-022"); String message=MessageFormat.format(pattern, "META-INF/service/unpacker.cfg"); LOGGER.log(Level.SEVERE, message);}
		}
		
		return properties.getProperty("-name");
	}
	
}
