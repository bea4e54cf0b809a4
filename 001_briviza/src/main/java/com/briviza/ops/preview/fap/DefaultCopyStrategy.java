package com.briviza.ops.preview.fap;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;

/**
 * Default copy strategy for FAP.
 *	Files are copied to output directory before generation of preview
 * the default one is to copy only useful files embedded in <code>com.briviza.
 * ops.preview</code> plugin.
 */
public class DefaultCopyStrategy implements ICopyStrategy {

	/** The Constant CLASSNAME. */
	public static final String CLASSNAME = DefaultCopyStrategy.class.getName();

	/**
	 * @param pOutputDirectory full path to output directory of the preview
	 */
	@Override
	public void copyUsefullFilesToDiretory(final File pOutputDirectory) throws IOException {
		/** If output directory doesn't exist we create dirs*/
		if(!pOutputDirectory.exists()) {
			pOutputDirectory.mkdirs();
		}

		// Resources are resolved through this class's own loader, so they must be on the same
		// class path as this class.
		final ClassLoader classLoader = this.getClass().getClassLoader();

		/** Copy the preview.xhtml html entry file to preview render into WebBrowser of eclipse*/
		final URL previewMainPageUrl = classLoader.getResource(HTML_PREVIEW_MAIN_FILE);
		// Each resource URL is turned into a File, which only works for a file: URL. A resource
		// packed in a jar, or a missing one (null URL), makes this step fail.
		FileUtils.copyFileToDirectory(new File(URI.create(previewMainPageUrl.toExternalForm())),
				pOutputDirectory);

		/** Copy the preview css files */
		final String cssDirectoryName = "css";
		final File cssInputdirectory = new File(URI.create(classLoader.getResource(cssDirectoryName).toExternalForm()));
		// A null directory filter keeps listFiles at the top level. The suffix filter matches
		// names ending in "css" with no dot check, e.g. a.css.
		final Collection<File> previewCssFiles = FileUtils.listFiles(cssInputdirectory,
				FileFilterUtils.suffixFileFilter("css"), null);
		final File cssOutputdirectory = new File(pOutputDirectory, cssDirectoryName);
		final Iterator<File> iter = previewCssFiles.iterator();
		while(iter.hasNext()) {
			// copyFileToDirectory creates css under the output directory on first use.
			FileUtils.copyFileToDirectory(iter.next(), cssOutputdirectory);
		}
		/** Copy css resources subdirectories of fap.css */
		final String fapDirectoryName = "fap";
		final String cssImagesDirectoryName = "img";
		// The fap and img subfolders are skipped by the listing above, so they are copied here
		// whole; copyDirectory creates the target folders.
		FileUtils.copyDirectory(new File(cssInputdirectory, fapDirectoryName),
				new File(cssOutputdirectory, fapDirectoryName));
		FileUtils.copyDirectory(new File(cssInputdirectory, cssImagesDirectoryName),
				new File(cssOutputdirectory, cssImagesDirectoryName));


		/** Copy the preview javascript files */
		final String jsDirectoryName = "js";
		final File jsInputdirectory = new File(URI.create(classLoader.getResource(jsDirectoryName).toExternalForm()));
		// Only top-level files whose names start with fap- are copied; other scripts in js stay
		// behind.
		final Collection<File> previewJsFiles = FileUtils.listFiles(jsInputdirectory,
				FileFilterUtils.prefixFileFilter("fap-"), null);
		final File jsOutputdirectory = new File(pOutputDirectory, jsDirectoryName);
		final Iterator<File> iter1 = previewJsFiles.iterator();
		while(iter1.hasNext()) {
			FileUtils.copyFileToDirectory(iter1.next(), jsOutputdirectory);
		}

		/** Copy the preview image files */
		final String imageDirectoryName = "image";
		final File imageInputdirectory = new File(URI.create(classLoader.getResource(imageDirectoryName).toExternalForm()));
		// Directories are excluded and, with no directory filter, not descended into, so nested
		// image folders are not copied.
		final Collection<File> previewImageFiles = FileUtils.listFiles(imageInputdirectory,
				FileFilterUtils.notFileFilter(FileFilterUtils.directoryFileFilter()), null);
		final File imageOutputdirectory = new File(pOutputDirectory, imageDirectoryName);
		final Iterator<File> iter2 = previewImageFiles.iterator();
		while(iter2.hasNext()) {
			FileUtils.copyFileToDirectory(iter2.next(), imageOutputdirectory);
		}
	}
}
