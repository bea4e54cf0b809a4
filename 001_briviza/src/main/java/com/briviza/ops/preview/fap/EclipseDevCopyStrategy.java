package com.briviza.ops.preview.fap;

import com.briviza.ops.preview.utils.IOFlowUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * FAP In Eclipse DEV MODE copy strategy.
 * Files are copied as is to output directory.
 */
public class EclipseDevCopyStrategy implements ICopyStrategy {

	private static final String[] CSS_FILES_LIST = new String[]{"shared.css", "preview.css"};
	/**
	 * Unlike the non-dev strategy, the night theme is read from css/, yet it is still written into
	 * css/fap.
	 */
	private static final String CSS_NIGHT_FILE = "css/fap_night.css";
	private static final String ILLUS_DIRECTORY = "img";
	private static final String[] JS_FILES_LIST = new String[]{"fap-shared.js",
			"fap-toolbar.js",
			"fap-tree.js",
			"fap-viewer.js",
			"fap-preview.js",
			"fap-hotspot.js",
			"fap-revmark.js"};

	private static final String[] IMAGES_FILES_LIST = new String[]{"fap_grid.png",
			"grid_selected.png",
			"grid.png",
			"1.png",
			"1_selected.png",
			"2.png",
			"2_selected.png",
			"2_disabled.png",
			"3.png",
			"3_selected.png",
			"3_disabled.png",
			"collapse_disabled.png",
			"collapse.png",
			"collapse_selected.png",
			"expand_disabled.png",
			"expand_selected.png",
			"expand.png",
			"info.png",
			"info_selected.png",
			"tree.png",
			"tree_selected.png",
			"zoom.png",
			"zoom_selected.png",
			"bottom.png",
			"bottom_disabled.png",
			"top.png",
			"top_disabled.png",
			"left_disabled.png",
			"left.png",
			"right_disabled.png",
			"right.png",
			"revmarks_disabled.png",
			"revmarks_selected.png",
			"revmarks.png",
			"crmfc_disabled.png",
			"crmfc_selected.png",
			"crmfc.png"};

	/**
	 * Copy useful ressources to output directory.
	 */
	@Override
	public void copyUsefullFilesToDiretory(final File pOutputDirectory) throws IOException {
		// This uses the same layout as the non-dev strategy, but the img tree is copied without
		// removing any subfolder. The night css, scripts and images go through copyResToDir.
		if(!pOutputDirectory.exists()) {
			pOutputDirectory.mkdirs();
		}

		FileUtils.copyFileToDirectory(FileUtils.toFile(this.getClass().getClassLoader().getResource(HTML_PREVIEW_MAIN_FILE)),
				pOutputDirectory);
		// adequation architecture
		final File cssDirectory = new File(pOutputDirectory, "css");
		final File cssFcomDirectory = new File(pOutputDirectory, "css/fap");
		// css/img, js and image are made with mkdir, which needs css and the output directory to
		// exist already, so this mkdirs must come first.
		if(!cssFcomDirectory.exists()) {//mkdirs create cssDirectory if needed
			cssFcomDirectory.mkdirs();
		}
		final File illusDirectory = new File(pOutputDirectory, "css/img");
		if(!illusDirectory.exists()) {
			illusDirectory.mkdir();
		}
		final File jsDirectory = new File(pOutputDirectory, "js");
		if(!jsDirectory.exists()) {
			jsDirectory.mkdir();
		}
		final File imageDirectory = new File(pOutputDirectory, "image");
		if(!imageDirectory.exists()) {
			imageDirectory.mkdir();
		}

		// Copy the css files
		File file;
		for(int i = 0;i <= CSS_FILES_LIST.length - 1;i++) {
			// CSS files still go through File paths, so they must be plain files on disk, unlike
			// the files written by copyResToDir.
			file = FileUtils.toFile(this.getClass().getClassLoader().getResource(CSS_FILES_LIST[i]));
			FileUtils.copyFileToDirectory(file, cssDirectory);
		}

		// Copy fap night css
		copyResToDir(CSS_NIGHT_FILE, cssFcomDirectory);

		// Copy the toolbar pictures folder
		FileUtils.copyDirectory(FileUtils.toFile(this.getClass().getClassLoader().getResource(ILLUS_DIRECTORY)), illusDirectory);

		// Copy the javascript files
		for(int i = 0; i <= JS_FILES_LIST.length - 1; i++) {
			// Each listed name must exist on the class path, otherwise the lookup in copyResToDir
			// fails.
			copyResToDir(JS_FILES_LIST[i], jsDirectory);
		}

		// Copy the images files
		for(int i = 0; i <= IMAGES_FILES_LIST.length - 1; i++) {
			copyResToDir(IMAGES_FILES_LIST[i], imageDirectory);
		}
	}

	/**
	 * Writes the content of a class path resource into the given directory, keeping its file name.
	 *
	 * @param pResFilePath class path of the resource to copy
	 * @param pDir target directory
	 */
	private void copyResToDir(final String pResFilePath, final File pDir) throws IOException {
		// The resource is looked up twice: by URL for the file name and as a stream for the bytes.
		// Reading a stream also works for resources inside a jar, and writeByteArrayToFile creates
		// pDir if it is absent.
		FileUtils.writeByteArrayToFile(new File(pDir.getPath() + File.separator + com.briviza.ops.preview.utils.FileUtils.getBasenameWithExt(this.getClass().getClassLoader().getResource(pResFilePath))),
				IOFlowUtils.inputStreamToByteArray(this.getClass().getClassLoader().getResourceAsStream(pResFilePath)));
	}
}
