package com.briviza.ops.qp.io.image;

import com.briviza.ops.qp.io.FpIoConfigurationLoader;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileNotFoundException;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Converts a TIF image into a colour-inverted JPEG. The file extensions are read from the
 * configuration when the instance is built.
 */
public class Tif2JpegConverter {


    public static final String CLASSNAME = Tif2JpegConverter.class.getName(); //$NON-NLS-1$

	/**
	 * The configuration keys are the class name plus ".extensionTIF" or ".extensionJPEG". The TIF
	 * value can later be replaced by the setter.
	 */
	private String tifExtension = FpIoConfigurationLoader.getInstance().getString(CLASSNAME + '.'
                                        + "extensionTIF");
    private String jpegExtension = FpIoConfigurationLoader.getInstance().getString(CLASSNAME + '.'
                                        + "extensionJPEG");

	/**
	 * Performs tif to jpeg conversion.
	 * 
     * @param relativeTifFile
	 *            the relative path to the TIF file
     * @param inputPath
	 *            the base directory where the relative file is supposed to be located
     * @param outputPath
     *            the output directory where the result JPEG file is to be written
     * @param jpegFileName
     *            the name of the JPEG file to write, relative to the output directory
     * @return the File instance associated to the output JPEG file
	 * 
	 * @throws FileNotFoundException
	 *             if the specified tif does not exist
	 */
    public File convert(File relativeTifFile, File inputPath, File outputPath, String jpegFileName) throws FileNotFoundException {
		// The null check comes before any path use. Each failure here traces the message, reports
		// error level 2, then throws.
		if (relativeTifFile == null || inputPath == null || outputPath == null) {
			final String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3010");
            FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "convert", "relativeTifFile, inputPath, outputPath");
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new NullPointerException(message);
		}

        // The output path must be an existing directory. A missing one is rejected here and never
        // created.
        if (!outputPath.exists() || !outputPath.isDirectory()) {
            final String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3020", new Object[]{outputPath.getPath()});
            FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "convert", "relativeTifFile, inputPath, outputPath");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new IllegalArgumentException(message);
        }

        // The TIF's relative sub-directory is copied under the output directory, so a JPEG name
        // with the same relative path has a folder to land in. A bare file name has no parent, and
        // nothing is created for it.
        final String relativeDir = relativeTifFile.getParent();
        if (relativeDir != null) {
            File relativeDirInOutput = new File(outputPath, relativeDir);
            if (!relativeDirInOutput.exists()) {
                relativeDirInOutput.mkdirs();
            }
        }
        
        final String relativeTifFileStr = relativeTifFile.toString();
        // The relative TIF path is resolved against the input directory, not the working
        // directory.
        final File tifSource = new File(inputPath, relativeTifFile.toString());
        if (!tifSource.exists()) {
			final String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3019", new Object[]{relativeTifFileStr});
            FpIoTracer.trace(message, ITrace.LEVEL3, this.getClass().getName(), "convert", "relativeTifFile, inputPath, outputPath");
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new FileNotFoundException(message);
        }
        
        // jpegFileName is resolved against the output directory. A file already there under that
        // name is deleted before the new image is written.
        final File jpegFile = new File(outputPath, jpegFileName);
        if (jpegFile.exists()) {
            jpegFile.delete();
        }
       
        //Load the TIF image...
        final PlanarImage result = JAI.create("fileload", tifSource.getPath());
        //Invert colour values to pass from a reversed tif image to a normal jpg image...
        final PlanarImage output = JAI.create("invert", (RenderedImage) result);
        //Write the resulting JPEG image to the output file
        JAI.create("filestore", output.getAsBufferedImage(), jpegFile.getPath(), "JPEG");
        
        return jpegFile;
	}

	/**
     * @return the jpegExtension
	 */
    public String getJpegExtension() {
        return this.jpegExtension;
	}
	
	/**
     * @return the tifExtension
	 */
    public String getTifExtension() {
        return this.tifExtension;
	}

	/**
	 * @param tiffExtension the tif extension to set
	 */
	public void setTifExtension(final String tiffExtension) {
        this.tifExtension = tiffExtension;
	}
}
