package com.briviza.ops.preview.fap;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Copies a fixed list of named resources rather than listing folders, then strips the CVS and
 * img_day folders from the toolbar images.
 */
public class EclipseCopyStrategy implements ICopyStrategy {

	private static final String[] CSS_FILES_LIST = new String[]{"shared.css", "preview.css"};
	private static final String CSS_NIGHT_FILE = "fap/fap_night.css";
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
	 * The copied img tree may contain CVS, img_day and img_night/CVS. Each of them that is present
	 * is removed; a missing one is skipped.
	 */
	@Override
	public void copyUsefullFilesToDiretory(final File pOutputDirectory) throws IOException {
		if(!pOutputDirectory.exists()) {
			pOutputDirectory.mkdirs();
		}

		/* Copy preview.xhtml : main html file */
		FileUtils.copyFileToDirectory(FileUtils.toFile(this.getClass().getClassLoader().getResource(HTML_PREVIEW_MAIN_FILE)),
				pOutputDirectory);
		/** Hierarchical architecture of an evolved fap */
		final File cssDirectory = new File(pOutputDirectory, "css");
		// mkdirs on css/fap also creates css. The later mkdir calls for css/img, js and image rely
		// on that and on the output directory already existing.
		final File cssFcomDirectory = new File(pOutputDirectory, "css/fap");
		if(!cssFcomDirectory.exists()) { //mkdirs create cssDirectory if needed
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
		// Names are looked up from the class path root. A name with no matching resource gives a
		// null URL and the copy fails.
		for(int i = 0;i <= CSS_FILES_LIST.length - 1;i++) {
			file = FileUtils.toFile(this.getClass().getClassLoader().getResource(CSS_FILES_LIST[i]));
			FileUtils.copyFileToDirectory(file, cssDirectory);
		}

		// Copy fap night theme css file
		file = FileUtils.toFile(this.getClass().getClassLoader().getResource(CSS_NIGHT_FILE));
		// The night theme file goes into css/fap, not css.
		FileUtils.copyFileToDirectory(file, cssFcomDirectory);

		// Copy the toolbar pictures folder
		FileUtils.copyDirectory(FileUtils.toFile(this.getClass().getClassLoader().getResource(ILLUS_DIRECTORY)), illusDirectory);

		// Remove CVS
		FileUtils.deleteDirectory(new File(illusDirectory, "CVS"));

		// Remove day toolbar
		FileUtils.deleteDirectory(new File(illusDirectory, "img_day"));

		// Remove the CVS folder in the night toolbar
		FileUtils.deleteDirectory(new File(illusDirectory, "img_night/CVS"));

		// Copy the javascript files
		for(int i = 0; i <= JS_FILES_LIST.length - 1; i++) {
			file = FileUtils.toFile(this.getClass().getClassLoader().getResource(JS_FILES_LIST[i]));
			FileUtils.copyFileToDirectory(file, jsDirectory);
		}

		// Copy the images files
		for(int i = 0; i <= IMAGES_FILES_LIST.length - 1; i++) {
			file = FileUtils.toFile(this.getClass().getClassLoader().getResource(IMAGES_FILES_LIST[i]));
			FileUtils.copyFileToDirectory(file, imageDirectory);
		}
	}
}
