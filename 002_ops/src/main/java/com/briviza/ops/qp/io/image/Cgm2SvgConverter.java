package com.briviza.ops.qp.io.image;

import com.briviza.ops.common.io.ResourceLoader;
import com.briviza.ops.qp.io.FpIoConfigurationLoader;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.conf.IConfigurationLoader;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ITrace;

/***************************************************************************
 * Class creating an SVG Preview from a CGM source
 */
public class Cgm2SvgConverter
{
	public static final String CLASSNAME = Cgm2SvgConverter.class.getName();
	
	/**
	 * Fixed at construction. The extensions and DTD path are read from configuration by
	 * initConverter.
	 */
	private final String converterPathName;
	private String svgDtdPathName;
	private String svgExtension;
	private String cgmExtension;
	
	/***************************************************************************
	 * Constructor. Initializes the converter's tools.
	 * 
	 * @throws URISyntaxException thrown if a string cannot be converted into a 
	 * URI object
	 */
	public Cgm2SvgConverter() throws URISyntaxException
	{
		// The configured resource must resolve to a file: URL, because File(URI) throws
		// IllegalArgumentException for any other scheme, such as a resource inside a jar.
		String converterFileName = FpIoConfigurationLoader.getInstance().getString(
                CLASSNAME + '.' + "CGMConverter");
		URL converterPathUrl = ResourceLoader.getResource(converterFileName);
		URI uri = new URI(converterPathUrl.toExternalForm()); 
		converterPathName = new File(uri).getAbsolutePath();				
		initConverter();
	}
	
	/***************************************************************************
	 * Constructor. Initializes the converter's tools.
	 * 
	 * @param newConverterPath path to the CGM converter executable
	 * 
	 * @throws FileNotFoundException thrown if the CGM converter cannot be found
	 */
	public Cgm2SvgConverter(String newConverterPath) throws FileNotFoundException
	{
		File CGMFile = new File(newConverterPath);

		// Only this constructor checks that the converter exists. The no-arg constructor relies on
		// the resource lookup.
		if (!CGMFile.exists())
		{
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3012", 
					new Object[] {newConverterPath});
			FpIoTracer.trace(message, ITrace.LEVEL3, getClass().getName(), 
					"Cgm2SvgConverter", "newConverterPath");
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new FileNotFoundException(message);
		}
		converterPathName = newConverterPath;	
		initConverter();
	}
	
	/**
	 * Reads the file extensions and the SVG DTD path from the configuration.
	 */
	private void initConverter()
	{
		IConfigurationLoader configurationLoader = FpIoConfigurationLoader.getInstance();
		cgmExtension = configurationLoader.getString(
				CLASSNAME + '.' + "extensionCGM");
		svgExtension = configurationLoader.getString(
				CLASSNAME + '.' + "extensionSVG");
		svgDtdPathName = configurationLoader.getString(
				CLASSNAME + '.' + "dtd");
	}
	
	/***************************************************************************
	 * Creates an SVG Preview from a CGM source
	 * 
	 * @param relativeCgmFile CGM file, relative to the input directory
	 * @param inputPath directory containing the CGM file
	 * @param outputPath directory receiving the SVG file
	 * 
	 * @return the file object
	 * 
	 * @throws FileNotFoundException thrown if the CGM source file 
	 * cannot be found
	 * @throws IOException thrown if execution of the conversion failed
	 * @throws InterruptedException thrown if the CGM converter process is 
	 * canceled
	 */
	public File convert(File relativeCgmFile, File inputPath, File outputPath) 
			throws FileNotFoundException, IOException, 
			       InterruptedException
	{
		if (relativeCgmFile == null || inputPath == null || outputPath == null)
		{
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3010");
			FpIoTracer.trace(message, ITrace.LEVEL3, getClass().getName(), 
					"convert", "relativeCgmFile, inputPath, outputPath"); 
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new NullPointerException(message);
		}
		if (!outputPath.exists())
		{
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3013",
					new Object[] {outputPath.getPath()});
			FpIoTracer.trace(message, ITrace.LEVEL3, getClass().getName(), 
					"convert", "relativeCgmFile, inputPath, outputPath"); 
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new IllegalArgumentException(message);
		}
		
		if (!outputPath.isDirectory())
		{
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3014",
					new Object[] {outputPath.getPath()});
			FpIoTracer.trace(message, ITrace.LEVEL3, getClass().getName(), 
					"convert", "relativeCgmFile, inputPath, outputPath"); 
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new IllegalArgumentException(message);
		}
		
		// Recreates the CGM's subdirectory under the output directory so the SVG keeps the same
		// relative location.
		String relativeDir = relativeCgmFile.getParent();
		if (relativeDir != null)
		{
			File relativeDirInOutput = new File(outputPath,relativeDir);			
			if (!relativeDirInOutput.exists())
			{
				relativeDirInOutput.mkdirs();
			}
		}
		
		String relativeCgmFileStr = relativeCgmFile.getPath();
		File cgmSource = new File(inputPath, relativeCgmFileStr);

		if (!cgmSource.exists()) {
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3012", 
					new Object[] {relativeCgmFileStr});
			FpIoTracer.trace(message, ITrace.LEVEL3, getClass().getName(),
					"convert", "relativeCgmFile, inputPath, outputPath");
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new FileNotFoundException(message);
		}
		// A case-sensitive suffix test, so the name must end with exactly the configured
		// extension.
		if (!relativeCgmFileStr.endsWith(cgmExtension)) {
			String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3011",
					new Object[] {relativeCgmFileStr});
			FpIoTracer.trace(message, ITrace.LEVEL3, getClass().getName(),
					"convert", "relativeCgmFile, inputPath, outputPath");
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new IllegalArgumentException(message);
		}
		// Replaces the last occurrence of the CGM extension. For example, with ".cgm" and ".svg",
		// "fig/a.cgm" becomes "fig/a.svg".
		String svgFileName = relativeCgmFileStr.substring(0, relativeCgmFileStr
			    .lastIndexOf(cgmExtension))
			            + svgExtension;
		File svgFile = new File(outputPath, svgFileName);

		// Removing an earlier result means that if the converter writes nothing, addDoctype fails
		// instead of reprocessing stale output.
		if (svgFile.exists())
		{
			svgFile.delete();
		}

		String pattern = FpIoConfigurationLoader.getInstance().getString(
                CLASSNAME + '.' + "command");
		// The configured pattern receives {0} as the converter path, {1} as the CGM source and {2}
		// as the SVG target. Single quotes in the pattern act as MessageFormat escapes.
		String command = MessageFormat.format(pattern, converterPathName,
				cgmSource, svgFile.toString());

		Process process = Runtime.getRuntime().exec(command);
		// The converter's output streams are consumed so it cannot block on a full pipe.
		final InputStream errorStream = process.getErrorStream();
		Thread errorDrainer = new Thread()
		{
			public void run()
			{
				drain(errorStream);
			}
		};
		errorDrainer.start();
		drain(process.getInputStream());
		// Wait for the process to end before reading the file
		int exitCode = process.waitFor();
		errorDrainer.join();
		if (exitCode != 0)
		{
			throw new IOException("CGM converter exited with status " + exitCode);
		}
		// Runs only after the converter process has ended, so the SVG is complete before it is
		// rewritten.
		addDoctype(svgFile.getPath());
		
		return svgFile;
	}
	
	/**
	 * Adds the SVG DOCTYPE after the first line of the file. The DOCTYPE is
	 * necessary to pick the file's compliance level
	 */
	private void addDoctype(String svgDestination) throws IOException
	{
		File svgFile = new File(svgDestination);
		// The rewrite goes to a temporary file that later replaces the SVG. The source file cannot
		// be read and written in place.
		File tmpFile = File.createTempFile("Preview", ".tmp",
				svgFile.getAbsoluteFile().getParentFile());
		boolean rewritten = false;
		FileInputStream in = null;
		InputStreamReader inputReader = null;
		BufferedReader reader = null;
		FileOutputStream out = null;
		OutputStreamWriter outputWriter = null;
		BufferedWriter writer = null;
		try
		{
		    in = new FileInputStream(svgFile);
			out = new FileOutputStream(tmpFile);
			// ISO-8859-1 maps each byte to one char, so the lines are copied byte for byte
			// whatever the SVG's encoding.
			inputReader = new InputStreamReader(in, "ISO-8859-1");
			reader = new BufferedReader(inputReader);
			outputWriter = new OutputStreamWriter(out, "ISO-8859-1");
			writer = new BufferedWriter(outputWriter);
			
			// The first line is kept above the DOCTYPE, since an XML declaration must come first.
			// An empty SVG makes this null and the write throws NullPointerException.
			String buffer = reader.readLine();
			writer.write(buffer);
			writer.newLine();
			writer.flush();
			writer.write("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"" + svgDtdPathName + "\">\n");
			writer.flush();


			// Copy the other line of the svg file
			buffer = reader.readLine();

			while (buffer != null)
			{
				writer.write(buffer);
				writer.newLine();
				writer.flush();
				buffer = reader.readLine();
			}
			rewritten = true;
		} finally {
			// Writers close before their streams so buffered output is flushed first. closeQuietly
			// discards errors raised while closing.
			IOUtils.closeQuietly(writer);
			IOUtils.closeQuietly(outputWriter);
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(reader);
			IOUtils.closeQuietly(inputReader);
			IOUtils.closeQuietly(in);
			if (!rewritten)
			{
				tmpFile.delete();
			}
		}
		
		// The original is deleted first because renameTo onto an existing file fails on some
		// platforms.
		svgFile.delete();
		tmpFile.renameTo(new File(svgDestination));
	}

	/**
	 * Reads a stream to its end, discarding the data, then closes it.
	 */
	private static void drain(InputStream stream)
	{
		byte[] buf = new byte[4096];
		try
		{
			while (stream.read(buf) != -1)
			{
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			IOUtils.closeQuietly(stream);
		}
	}
	/**
	 * @return Returns the cgmExtension.
	 */
	public String getCgmExtension()
	{
		return cgmExtension;
	}
	
	/**
	 * @return Returns the svgExtension.
	 */
	public String getSvgExtension()
	{
		return svgExtension;
	}
}
