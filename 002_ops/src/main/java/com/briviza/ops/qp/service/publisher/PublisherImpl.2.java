package com.briviza.ops.qp.service.publisher;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.ProductDiff;
import com.briviza.ops.fosp.shared.domain.manual.ProductDiffUtils;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.fosp.shared.domain.manual.StructuralElement;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtDoc;
import com.briviza.ops.fosp.shared.domain.start.ComponentPath;
import com.briviza.ops.hashpack.api.IHash;
import com.briviza.ops.hashpack.api.impl.HashImpl;
import com.briviza.ops.hashpack.hashcodes.HashCodesImpl;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.service.IHashServices;
import com.briviza.ops.hashpack.service.impl.HashServicesImpl;
import com.briviza.ops.qp.io.context.PublishMode;
import com.briviza.ops.qp.service.publisher.hashpack.HashPackServiceImpl;
import com.briviza.ops.qp.service.publisher.hashpack.IHashPackService;
import com.briviza.ops.qp.service.publisher.service.ProcessManager;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.io.FileUtils;

public class PublisherImpl implements IPublisher {

	public static final String PSL = "psl";

	protected static boolean draft = false;

	private static boolean opstd = false;
	private String currentLayerManagement = null;

	protected String cgmExtension;
	protected String dataFormatVersion;
	protected String duContentPath;
	protected String duDynContentPath;

	protected String jpgExtension;
	protected String jpegExtension;

	protected File outputDirectory;

	protected String outputDuFileExtension;
	protected String outputMtdFileExtension;

	protected String pngExtension;

	protected String svgExtension;

	protected String tifExtension;

	protected PublisherWriterFactory writerFactory = new PublisherWriterFactory();

	protected String xmlExtension;

	private ProductDiff productDiff = new ProductDiffUtils();

	private static final String xhtmlExt = "xhtml";
	private static final String mtdExt = "mtd";
	private static final String SOH_NAME = "GENERAL SUMMARY OF HIGHLIGHTS";

	private static String packIssueDisplayFormat;
	private static Boolean automaticHL;

	private enum AutoFitAcProg {
		L("AutoFit_L"), N("AutoFit_N"), F("AutoFit_F"), M("AutoFit_M"), P(
				"AutoFit_P");

		private String strAuto;

		private AutoFitAcProg(final String stringAuto) {
			this.strAuto = stringAuto;
		}

		public String getStrAuto() {
			return this.strAuto;
		}
	}

	/**
	 * Constructor.
	 */
	public PublisherImpl() {

		this.duContentPath = PublisherConfigurationLoader.getInstance()
				.getPublishDuContentPath();
		this.duDynContentPath = PublisherConfigurationLoader.getInstance()
				.getPublishDuDynContentPath();

		this.xmlExtension = PublisherConfigurationLoader.getInstance()
				.getString("FILE_EXTENSION_XML");
		this.cgmExtension = PublisherConfigurationLoader.getInstance()
				.getString("FILE_EXTENSION_CGM");
		this.svgExtension = PublisherConfigurationLoader.getInstance()
				.getString("FILE_EXTENSION_SVG");
		this.jpgExtension = PublisherConfigurationLoader.getInstance()
				.getString("FILE_EXTENSION_JPG");
		this.jpegExtension = PublisherConfigurationLoader.getInstance()
				.getString("FILE_EXTENSION_JPEG");
		this.tifExtension = PublisherConfigurationLoader.getInstance()
				.getString("FILE_EXTENSION_TIF");
		this.pngExtension = PublisherConfigurationLoader.getInstance()
				.getString("FILE_EXTENSION_PNG");

		this.outputMtdFileExtension = ".mtd";
		this.outputDuFileExtension = ".xhtml";

		// Default
		this.dataFormatVersion = "2.9";
		this.writerFactory.setDataVersion(3, "v6_0");

		// Process manager initialisation. overall tasks count equal 16
		ProcessManager.getInstance().setOverallTaskCount(16);

		// Viewer extension lists are loaded for the five reference viewer kinds.
		String extensionsForViewer = PublisherFoctConfigurationLoader.getInstance().getString(
				"DU_REF_VIEWER_EXTENSIONS");
		this.getViewerExtensions(extensionsForViewer, "duRefViewer");

		extensionsForViewer = PublisherFoctConfigurationLoader.getInstance().getString(
				"IMAGE_REF_VIEWER_EXTENSIONS");
		this.getViewerExtensions(extensionsForViewer, "imageRefViewer");

		extensionsForViewer = PublisherFoctConfigurationLoader.getInstance().getString(
				"RTF_REF_VIEWER_EXTENSIONS");
		this.getViewerExtensions(extensionsForViewer, "rtfRefViewer");

		extensionsForViewer = PublisherFoctConfigurationLoader.getInstance().getString(
				"PDF_REF_VIEWER_EXTENSIONS");
		this.getViewerExtensions(extensionsForViewer, "pdfRefViewer");

		extensionsForViewer = PublisherFoctConfigurationLoader.getInstance().getString(
				"VIDEO_AUDIO_REF_VIEWER_EXTENSIONS");
		this.getViewerExtensions(extensionsForViewer, "videoAudioMediaRefViewer");

	}

	public void cancelProcess() {
		ProcessManager.getInstance().cancelProcess();

	}

	/**
	 * Computes the status state of the manual.
	 * 
	 * @param solution
	 */
	public void computeManualStatus(final ISolution solution) {
		final String duStatusType = solution.getDuStatus().getType();
		if (!"Approved".equalsIgnoreCase(duStatusType)
				&& !"Released".equalsIgnoreCase(duStatusType)) {
			// draft is static and is only ever set to true here, so it stays true for every later
			// publish in the same process. The match is case-insensitive.
			draft = true;
		}// else leave it to false
	}

	@Override
	public void publish(final String inputProductDirectoryPath,
			String outputPath, final IProduct product,
			final String indexFormat, final String version, final String layerManagement,
			final boolean makeHashFile, final boolean sbManagement,
			final boolean oebIntro, final String packIssueDisplayFormat,
			final Boolean automaticHL)
			throws PublisherException {

		// Create the map of the IFIT properties
		this.createIFITMap(product);
		// Static fields, so the last call's values are shared by all instances.
		PublisherImpl.packIssueDisplayFormat = packIssueDisplayFormat;
		PublisherImpl.automaticHL = automaticHL;

		// Init the list of all the DUs marked "Approbation"
		enlistAllApprobationDUs(product);

		final IManual manual = publishFull(inputProductDirectoryPath,
				outputPath, product, indexFormat, version, layerManagement, makeHashFile, sbManagement, oebIntro);

		// The hash decisions follow the layerManagement argument, while the resource copy and view
		// rewrite below follow the currentLayerManagement field.
		final boolean isStaticDynamic = "STATIC-DYNAMIC"
				.equals(layerManagement);

		// copy css and img folder
		if ("STATIC-DYNAMIC".equals(
				this.currentLayerManagement)
				|| "DYNAMIC-ALL".equals(
						this.currentLayerManagement)
				|| "DYNAMIC-DYNAMIC-ALL".equals(
						this.currentLayerManagement)
				|| "DYNAMIC-V9".equals(
						this.currentLayerManagement)) {
			final File destCss = new File(this.outputDirectory
					+ File.separator
					+ PublisherConfigurationLoader.getInstance()
							.getPublishCssPath());
			destCss.mkdirs();

			copyResources("css", "css/css", destCss);//$NON-NLS-1$ //$NON-NLS-2$

			final File destImg = new File(this.outputDirectory
					+ File.separator
					+ PublisherConfigurationLoader.getInstance()
							.getPublishImgPath());
			destImg.mkdirs();

			copyResources("img", "css/img", destImg);//$NON-NLS-1$ //$NON-NLS-2$
		}

		final PublishMode publishMode = this.getContext().getPublishMode();

		// Progress runs against the overall count of 16 set in the constructor. Each
		// updateCurrentTask below advances it.
		ProcessManager.getInstance().setCurrentTaskCount(8);

		Map<String, byte[]> hashCodes = null;
		Map<String, byte[]> hashCodesDynAll = null;
		Map<String, byte[]> hashCodesDynamic = null;
		// Hash files are built only by a full publish with makeHashFile; otherwise all three maps
		// stay null.
		if (publishMode.isFull() && makeHashFile) {
			if (PublisherLogger.isLoggable(6)) {
				PublisherLogger.log("--   PublisherImpl: Computes the full hash file", 6);//$NON-NLS-1$
			}
			ProcessManager.getInstance().updateCurrentTask();

			// For manual key K and aircraft set S, the excluded view names are K_S plus the view
			// extension (for hash and hash_dyn) and K plus the extension (for hash_dyn_all).
			final String excludeViewDynAll = manual.getKey()
					+ "_" + manual.getAircraftSet()//$NON-NLS-1$
					+ PublisherConfigurationLoader.getInstance()
							.getString("PUBLISH_VIEW_EXT");//$NON-NLS-1$
			final String excludeViewStaticDyn = manual.getKey()
					+ PublisherConfigurationLoader.getInstance()
							.getString("PUBLISH_VIEW_EXT");//$NON-NLS-1$

			try {
				if (isStaticDynamic) {
					hashCodes = this.computeHashFile(this.outputDirectory,
							null, "hash",
							excludeViewDynAll);
				}
				if (isStaticDynamic
						|| "DYNAMIC".equals(
								layerManagement)
						|| "DYNAMIC-DYNAMIC-ALL".equals(
								layerManagement)) {
					hashCodesDynamic = this.computeHashFile(
							this.outputDirectory, null,
							"hash_dyn",
							excludeViewDynAll);
				}
				if (isStaticDynamic
						|| "DYNAMIC-ALL".equals(
								layerManagement)
						|| "DYNAMIC-DYNAMIC-ALL".equals(
								layerManagement)) {
					hashCodesDynAll = this.computeHashFile(
							this.outputDirectory, null,
							"hash_dyn_all",
							excludeViewStaticDyn);
				}

				// Clean duplicated illus
				this.removeTempIllus();
				// Illustrations are optimised only when both the optimise and use-links options
				// are set.
				if (this.getContext().isOptimizeIllus()) {
					if (this.getContext().isUseLinks()) {
						this.optimizeIllus(this.getContext().isTechData());
					}
				}
			} catch (final IOException e1) {
				throw new PublisherException(e1);
			}
		}

		if (publishMode.isIncremental()) {
			final String incrOutputDirectoryName = this
					.getOutputDirectoryName(product, "INCR");//$NON-NLS-1$

			// The incremental manual is a sibling of the output directory, named for the product
			// with the INCR tag.
			final File destDir = new File(
					this.outputDirectory.getParentFile(),
					incrOutputDirectoryName);

			if (PublisherLogger.isLoggable(6)) {
				PublisherLogger.log(
						"--   PublisherImpl: Manual name: '" + destDir.getAbsolutePath() + "'", 6);//$NON-NLS-1$//$NON-NLS-2$
			}

			final String[] extensions = { xhtmlExt, mtdExt };
			final Map<String, ProductElement> elems = this.productDiff.getAllDiffs(product);
			final Collection<StructuralElement> groups = this.getAllGroups(product);

			if (publishMode.isFull()) {
				final Set<ExtDoc> extDocs = this.productDiff.getCreatedExtDocs(product);
				final Collection<ComponentPath> extObjPaths = product.getStart().getIllustrationPaths();
				extObjPaths.addAll(product.getStart().getExtObjPaths());

				final FileFilter filter = new FileFilter() {

					@Override
					public boolean accept(final File pathname) {
						// First we check if file is within a directory of external_object or external_documents
						boolean isextdoc = false;
						// Only the parent directory's name is compared with the illustration and
						// external-object directory names, not the full path.
						final String parentName = pathname.getParentFile().getName();
						for (final ComponentPath componentPath : extObjPaths) {
							final File dir = new File(componentPath.getPath());
							if (isextdoc = parentName.equals(dir.getName())) {
								break;
							}
						}

						if (isextdoc) {
							for (final ExtDoc extDoc : extDocs) {
								final File path = new File(extDoc.getFilePath());
								String name = path.getName();
								final int index = name.lastIndexOf(".");//$NON-NLS-1$
								if (index != -1) {
									name = name.substring(0, index);
								}
								// A file there is kept only if it starts with the base name of a
								// created external document. For doc.pdf the prefix is "doc", so
								// both doc.pdf and doc_1.png are kept.
								if (pathname.getName().startsWith(name)) {
									return true;
								}
							}
							return false;
						} else {
							boolean match = false;
							for (final String ext : extensions) {
								if (match = pathname.getName().endsWith(ext)) {
									break;
								}
							}
							// Files outside those directories that are neither xhtml nor mtd are
							// always copied. The suffixes have no dot, so any name ending in those
							// letters counts.
							if (!match) {
								return true;
							}

							return acceptDUFile(elems.values(),
									pathname.getName(), groups);
						}
					}
				};

				// We copy the entire manual
				try {
					ProcessManager.getInstance().updateCurrentTask();
					// With a full publish the full output stays as is, and a filtered copy is made
					// beside it.
					FileUtils.copyDirectory(this.outputDirectory, destDir,
							filter);
				} catch (final IOException e) {
					// The error is reported to the shared error handler before the IOException is
					// rethrown wrapped.
					ErrorManager.getInstance().getErrorHandler()
							.processError(2);
					final String message = "##   PublisherImpl:   Error while copying Directory";//$NON-NLS-1$
					if (PublisherLogger.isLoggable(3)) {
						PublisherLogger.log(message, 3);
					}
					throw new PublisherException(e);
				}
			} else {
				// Without a full publish, the output directory itself becomes the incremental one.
				// Only xhtml/mtd files that acceptDUFile rejects are then deleted from it.
				this.outputDirectory.renameTo(destDir);

				final Iterator it = FileUtils.iterateFiles(destDir, extensions,
						true);
				while (it.hasNext()) {
					final File pathname = (File) it.next();

					if (!acceptDUFile(elems.values(), pathname.getName(),
							groups)) {
						pathname.delete();
					}
				}
			}

			((ManualImpl) manual).setIncremental(true);
			((ManualImpl) manual).setOpStd(opstd);

			// Both view names default to temp.view when the layer mode writes no view file, so the
			// hash steps below always have a name to exclude.
			File manualFileStaticDyn = new File("temp.view");//$NON-NLS-1$$
			File manualFileDynAll = new File("temp.view");//$NON-NLS-1$$
			// Recompute .view files in the incremental
			if ("STATIC-DYNAMIC".equals(
					this.currentLayerManagement)
					|| this.currentLayerManagement
							.equals("DYNAMIC-ALL")
					|| "DYNAMIC-DYNAMIC-ALL".equals(
							this.currentLayerManagement)) {
				manualFileDynAll = this.writeManualFile(manual, destDir, true);
			}
			if ("STATIC-DYNAMIC".equals(
					this.currentLayerManagement)
					|| this.currentLayerManagement
							.equals("DYNAMIC")
					|| "DYNAMIC-DYNAMIC-ALL".equals(
							this.currentLayerManagement)) {
				manualFileStaticDyn = this
						.writeManualFile(manual, destDir, false);
			}
			if (makeHashFile) {
				try {
					if (!isStaticDynamic) {
						if ("DYNAMIC".equals(
								layerManagement)
								&& hashCodesDynamic != null) {
							// Only the rewritten view file is hashed again, and its entry in the
							// full-pass map is overwritten. The null check keeps an
							// incremental-only run out of this step.
							hashCodesDynamic.putAll(this.overrideHashManualFile(
									destDir, manualFileStaticDyn)
									.getHashCodes());
						} else if ("DYNAMIC-ALL".equals(
								layerManagement)
								&& hashCodesDynAll != null) {
							hashCodesDynAll.putAll(this.overrideHashManualFile(
									destDir, manualFileDynAll).getHashCodes());
						}
					} else {
						// Static/Dyn
						if (isStaticDynamic
								&& (hashCodesDynamic != null
										|| hashCodes != null || hashCodesDynAll != null)) {
							if (PublisherLogger.isLoggable(6)) {
								PublisherLogger
										.log("--   PublisherImpl: Overrides the hash for manual file", 6);//$NON-NLS-1$
							}
							ProcessManager.getInstance().updateCurrentTask();
							final IHash hash = new HashImpl();
							final String guDirectoryName = PublisherConfigurationLoader
									.getInstance().getPublishGuPath();
							final IHashPackService hashPackService = new HashPackServiceImpl(
									destDir, guDirectoryName);
							final IHashCodes dynamicHc = hash
									.computeHashCodes(destDir,
											hashPackService.getFilesList(
													"hash_dyn",
													manualFileDynAll.getName(),
													destDir));
							// Static/dynamic recomputes the three file lists over destDir. The
							// dynamic-all view name is excluded from hash and hash_dyn, and the
							// static/dynamic one from hash_dyn_all, the same pairing as in the
							// full pass.
							final IHashCodes staticHc = hash.computeHashCodes(
									destDir, hashPackService.getFilesList(
											"hash",
											manualFileDynAll.getName(),
											destDir));
							final IHashCodes dynAllHc = hash
									.computeHashCodes(
											destDir,
											hashPackService
													.getFilesList(
															"hash_dyn_all",
															manualFileStaticDyn
																	.getName(),
															destDir));

							hashCodesDynamic.putAll(dynamicHc.getHashCodes());
							hashCodes.putAll(staticHc.getHashCodes());
							hashCodesDynAll.putAll(dynAllHc.getHashCodes());
						}
					}

					// Recomputes the hashpack files
					if (PublisherLogger.isLoggable(6)) {
						PublisherLogger.log(
								"--   PublisherImpl: compute the hash file", 6);//$NON-NLS-1$
					}
					ProcessManager.getInstance().updateCurrentTask();

					// Maps filled by the full pass are only pruned and saved again here. Maps
					// still null, as in an incremental-only run, are recomputed from scratch over
					// destDir.
					if (isStaticDynamic) {
						this.computeHashFile(destDir, hashCodes,
								"hash",
								manualFileDynAll.getName());
					}
					if (isStaticDynamic || "DYNAMIC".equals(
									layerManagement)
							|| "DYNAMIC-DYNAMIC-ALL".equals(
									layerManagement)) {
						this.computeHashFile(destDir, hashCodesDynamic,
								"hash_dyn",
								manualFileDynAll.getName());
					}
					if (isStaticDynamic
							|| "DYNAMIC-ALL".equals(layerManagement)
							|| "DYNAMIC-DYNAMIC-ALL".equals(layerManagement)) {
						this.computeHashFile(destDir, hashCodesDynAll, "hash_dyn_all", manualFileStaticDyn.getName());
					}
				} catch (final IOException e) {
					throw new PublisherException(e);
				} catch (final Exception e) {
					throw new PublisherException(e);
				}
			}
		} else {
			if (PublisherLogger.isLoggable(6)) {
				PublisherLogger.log("--   PublisherImpl: Manual name: '" + this.outputDirectory.getAbsolutePath() + "'", 6);//$NON-NLS-1$//$NON-NLS-2$
			}
		}
	}

	private boolean acceptDUFile(final Collection<ProductElement> pdtElems,
			final String filename, final Collection<StructuralElement> groups) {
		StructuralElement parentGroup = null;

		boolean match = filename.matches("([0-9]{8})\\.([0-9]{7}).*");//$NON-NLS-1$
		if (!match) {
			for (final StructuralElement elem : groups) {
				if (match = filename.startsWith(elem.getIdentifier())) {
					break;
				}
			}
		}

		if (!match) {
			return true;
		}

		for (final ProductElement elem : pdtElems) {
			if (elem instanceof DUSolution) {
				parentGroup = this.getParentGroup((DUSolution) elem);
				if (parentGroup != null) {
					if (filename.startsWith(parentGroup.getIdentifier())) {
						return true;
					}
				} else if (filename.startsWith(elem.getIdentifier())) {
					return true;
				}
			} else if (elem instanceof Invariant) {
				final StructuralElement sElem = elem.getParent();

				if ("GDU".equals(sElem.getType())) {//$NON-NLS-1$
					parentGroup = sElem;
				}

				if (parentGroup != null) {
					if (filename.startsWith(parentGroup.getIdentifier())) {
						return true;
					}
				} else if (filename.startsWith(elem.getIdentifier())) {
					return true;
				}
			} else if (elem instanceof GDU && filename.startsWith(elem.getIdentifier())) {
				return true;
			}
		}

		return false;
	}

	private Collection<StructuralElement> getAllGroups(final IProduct product) {
		final Collection<StructuralElement> groups = new ArrayList<StructuralElement>();
		final List<PSL> psls = product.getPslList();
		for (final PSL psl : psls) {
			groups.addAll(this.getAllGroups(psl));
		}

		return groups;
	}

	private Collection<StructuralElement> getAllGroups(final PSL psl) {
		final Collection<StructuralElement> groups = new ArrayList<StructuralElement>();
		// Walks nested PSLs recursively and collects only elements of type GDU. An element typed
		// "PSL" must be a PSL instance, or the cast fails.
		final List<ProductElement> children = psl.getChildren();
		for (final ProductElement child : children) {
			if (child instanceof StructuralElement) {
				final StructuralElement elem = (StructuralElement) child;

				if ("GDU".equals(elem.getType())) {//$NON-NLS-1$
					groups.add(elem);
				} else if ("PSL".equals(elem.getType())) {//$NON-NLS-1$
					groups.addAll(this.getAllGroups((PSL) elem));
				}
			}
		}

		return groups;
	}

	private StructuralElement getParentGroup(final DUSolution duSol) {
		StructuralElement result = null;

		// Be carefull : getParent().getParent() can lead to a GrouPP
		// structure...
		final StructuralElement elem = duSol.getParent().getParent();

		if ("GDU".equals(elem.getType())) {
			result = elem;
		}

		return result;
	}

	private IHashCodes overrideHashManualFile(final File destDir,
			final File manualFile) throws IOException {
		if (PublisherLogger.isLoggable(6)) {
			PublisherLogger.log("--   PublisherImpl: Overrides the hash for manual file", 6);//$NON-NLS-1$
		}
		ProcessManager.getInstance().updateCurrentTask();
		final IHash hash = new HashImpl();
		// Hashes the single manual file, so the caller can merge just that entry.
		return hash.computeHashCodes(destDir, new File[] { manualFile });
	}

	protected Map<String, byte[]> computeHashFile(final File dir,
			Map<String, byte[]> hashCodes, final String hashCodeFileName,
			final String excludeView) throws IOException {
		Map<String, byte[]> result = null;

		// A null map means a fresh hash pack is computed over the whole of dir. A given map is
		// pruned of entries whose file no longer exists in dir, gets a new check code and is
		// written out under hashCodeFileName.
		if (hashCodes == null) {
			final String guDirectoryName = PublisherConfigurationLoader
					.getInstance().getPublishGuPath();

			final IHashPackService hashPackService = new HashPackServiceImpl(
					dir, guDirectoryName);
			result = hashPackService
					.computeHash(hashCodeFileName, excludeView).getHashCodes();
		} else {

			if (PublisherLogger.isLoggable(6)) {
				PublisherLogger.log("--   PublisherImpl: Delete entries for non-existing files", 6);//$NON-NLS-1$
			}
			// Delete hashCodes for non-existing files
			final HashCodesImpl hc = new HashCodesImpl();

			final Iterator<Map.Entry<String, byte[]>> fileIt = hashCodes
					.entrySet().iterator();
			while (fileIt.hasNext()) {
				final Map.Entry<String, byte[]> entry = fileIt.next();
				final File f = new File(dir, entry.getKey());
				if (f.exists()) {
					hc.addHashCode(entry.getKey(), entry.getValue());
				}
			}

			if (PublisherLogger.isLoggable(6)) {
				PublisherLogger
						.log("--   PublisherImpl: Re-computes the global check code", 6);//$NON-NLS-1$
			}
			final IHashServices hashServices = new HashServicesImpl();
			final byte[] checkCode = hashServices.computeCheckCode(hc
					.getHashCodes());
			hc.setCheckCode(checkCode);
			result = hc.getHashCodes();

			if (PublisherLogger.isLoggable(6)) {
				PublisherLogger.log("--   PublisherImpl: Writes on the file system", 6);//$NON-NLS-1$
			}
			final IHash hash = new HashImpl();
			hash.saveHashCodes(hc, dir, hashCodeFileName);

		}

		// The result is returned as a new HashMap, which the incremental pass later extends with
		// putAll.
		return new HashMap<String, byte[]>(result);
	}

}
