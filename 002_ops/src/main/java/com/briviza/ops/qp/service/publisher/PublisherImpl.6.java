package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.common.io.RevmarkUtils;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.impl.FolderImpl;
import com.briviza.ops.formatter.IFormatter;
import com.briviza.ops.formatter.XSLTUtils;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.IStructuralElement;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.qp.domain.manual.impl.OpsLibraryPublisherFolderImpl;
import com.briviza.ops.qp.service.publisher.service.ProcessManager;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.error.ErrorManager;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.SortedMap;

public class PublisherImpl implements IPublisher
{
	public static final String PSL = "psl";
	private IFolder actualFirstLevelFolder;

	private Collection folderCCB = new ArrayList();

	private Collection folderFCBUL = new ArrayList();

	private Collection folderOEB = new ArrayList();

	private Collection folderLMB = new ArrayList();

	protected String aircraftProgram = ""; //$NON-NLS-1$

	protected String manualName = ""; //$NON-NLS-1$

	/**
	 * Builds the folder for one PSL and recurses into child PSLs, so the whole subtree is
	 * published. Returns null when the PSL is excluded or ends up with no elements.
	 */
	private FolderImpl publishPSL(final PSL psl, final String aircraftProgramm, // NOSONAR Complexity
			final IFormatter formatter, 
			final LinkedHashMap solutionTDUMap, final SortedMap<String, List<String>> solutionOEBMap,
			final SortedMap<String, List<String>> solutionCCBMap, final SortedMap<String, List<String>> solutionFCBULMap,
			final SortedMap solutionFCTBULMap, final String indicCssLink, final String GenerateHotspotTooltip,
			final SortedMap<String, List<String>> solutionLMBMap) throws PublisherException
	{
		// do not publish the CP folder located under APPRO
		final PSL pslL2 = (PSL) psl.getParent();
		// The CP folder under APPRO is never published; returning null makes the calling level
		// skip it like an empty folder.
		if ("CP".equalsIgnoreCase(psl.getCode()) && pslL2 != null && "APPRO".equalsIgnoreCase(pslL2.getCode()))
		{
			return null;
		}
		FolderImpl returned = new FolderImpl();
		final boolean externalizedInv = false;

		if (PublisherLogger.isLoggable(6))
		{

			final StringBuffer message = new StringBuffer();

			message.append("--     PublisherImpl: PublisherImpl PSL folder {0}"); //$NON-NLS-1$
			final Object[] arguments =
			{ psl.getIdentifier() };
			PublisherLogger.log(MessageFormat.format(message.toString(), arguments), 6);
		}

		if ("ISA".equals(psl.getCode()) || "ALA".equals(psl.getCode()))
		{
			// For ISA and ALA, the GU invariant list is handed to XSLTUtils before the child loop
			// below runs.
			XSLTUtils.setGuInvList(getGuInvList(psl));
		}

		final OpsLibraryPublisherFolderImpl folder = new OpsLibraryPublisherFolderImpl();
		folder.setHl(RevmarkUtils.getRevOnPsl(psl.getProduct().getAllRevisions(), psl.getIdentifier(), psl.getProduct()));
		folder.setHlTitle(RevmarkUtils.getRevOnPslTitle(psl.getProduct().getAllRevisions(), psl.getIdentifier()));

		// ISA and ALA share the view key "ISA". Other PSLs get
		// manualName_aircraftProgram_identifier, e.g. "FCOM", "A320", "DSC-22" gives
		// "FCOM_A320_DSC-22".
		if (!"ISA".equals(psl.getCode()) && !"ALA".equals(psl.getCode()))
			folder.setKeyNewView(manualName + '_' + aircraftProgram + '_' + psl.getIdentifier());
		else
		{
			folder.setKeyNewView("ISA"); //$NON-NLS-1$
		}
		folder.setKey(manualName + '_' + aircraftProgram + '_' + psl.getIdentifier());

		final String code = psl.getCode();
		PSL parentPsl = null;
		// A PSL without a parent is a root; each root published replaces the stored first-level
		// folder.
		if (psl.getParent() == null) {
			setActualFirstLevelFolder(folder);
		}
		else
			parentPsl = (PSL) psl.getParent();

		folder.setCode(code);

		/* Build the Title */
		final String pslcodetype = psl.getCodeType();
		if (pslcodetype == null)
		{
			folder.setTitle(psl.getTitle());
		}
		else if ("functional".equals(pslcodetype)) //$NON-NLS-1$
		{
			// A functional PSL under a functional parent is prefixed with both codes, e.g. parent
			// "22", code "10", title "Fuel" gives "22 10-Fuel".
			if (parentPsl != null && "functional".equals(parentPsl.getCodeType())) //$NON-NLS-1$
			{
				folder.setTitle(parentPsl.getCode() + " " + code + "-" + psl.getTitle());
			} else {
				folder.setTitle(code + "-" + psl.getTitle());
			}
		}
		else if ("structural".equals(pslcodetype)) //$NON-NLS-1$
		{
			folder.setTitle(psl.getTitle());
		}
		else
		{
			folder.setTitle(psl.getTitle());
		}

		final List elements = new ArrayList();
		folder.setElements(elements);

		getHighlightsList(psl.getProduct(), psl, externalizedInv, formatter.getDtdVersion());

		final Iterator iter = psl.getChildren().iterator();

		while (iter.hasNext())
		{
			// PSL children yield at most one element and GDU children yield a collection.
			// Invariant children may yield null, which is dropped.
			final IStructuralElement structuralElement = (IStructuralElement) iter.next();
			final String type = structuralElement.getType();
			IManualElement manualElement;
			if ("PSL".equals(type))
			{
				manualElement = publishPSL((PSL) structuralElement, aircraftProgramm, formatter, solutionTDUMap,
						solutionOEBMap, solutionCCBMap, solutionFCBULMap, solutionFCTBULMap, indicCssLink, GenerateHotspotTooltip,
						solutionLMBMap);
				if (manualElement != null)
				{
					elements.add(manualElement);
				}

			}
			else if ("GDU".equals(type))
			{
				final Collection manualElements = publishGDU((GDU) structuralElement, aircraftProgramm, formatter, solutionTDUMap,
						solutionOEBMap, solutionCCBMap, solutionFCBULMap, solutionFCTBULMap, indicCssLink, GenerateHotspotTooltip,
						folder, solutionLMBMap);
				elements.addAll(manualElements);
			}
			else if ("INVARIANT".equals(type))
			{
				manualElement = publishInvariant((Invariant) structuralElement, aircraftProgramm, formatter, solutionTDUMap,
						solutionOEBMap, solutionCCBMap, solutionFCBULMap, solutionFCTBULMap, indicCssLink, GenerateHotspotTooltip,
						externalizedInv, folder, solutionLMBMap, PSL);
				if (manualElement != null)
				{
					elements.add(manualElement);
				}
			}
			else
			{
				// Any other type reports error 2 and then throws, which aborts publishing of this
				// whole tree.
				ErrorManager.getInstance().getErrorHandler().processError(2);
				final StringBuffer message = new StringBuffer();
				message.append("Unknown Structural Element type: {0}");
				final Object[] arguments =
				{ new Integer(psl.getType()) };
				throw new RuntimeException(MessageFormat.format(message.toString(), arguments));
			}
			// Progress advances once per child, including children that produced nothing.
			ProcessManager.getInstance().updateCurrentTask();
		}

		// An empty folder becomes null, so empty subtrees are pruned level by level.
		if (elements.size() > 0)
			returned = folder;
		else
			returned = null;
		return returned;
	}

	/**
	 * @param folder The actualFirstLevelFolder to set.
	 */
	private void setActualFirstLevelFolder(final OpsLibraryPublisherFolderImpl folder)
	{
		this.actualFirstLevelFolder = folder;
	}

	private void setFirstLevelFolder(final boolean b)
	{
	}

	/**
	 * A folder is added only if no folder with the same key is already held, so the first folder
	 * for a key is kept.
	 */
	private void addFolderOEB(final IFolder folder)
	{
		if (!isKeyPresent(folderOEB, folder.getKey()))
		{
			folderOEB.add(folder);
			setFirstLevelFolder(true);
		}
	}

	private void addFolderCCB(final IFolder folder)
	{
		if (!isKeyPresent(folderCCB, folder.getKey()))
		{
			folderCCB.add(folder);
			setFirstLevelFolder(true);
		}
	}

	private void addFolderFCBUL(final IFolder folder)
	{
		if (!isKeyPresent(folderFCBUL, folder.getKey()))
		{
			folderFCBUL.add(folder);
			setFirstLevelFolder(true);
		}
	}

	private void addFolderLMB(final IFolder folder)
	{
		if (!isKeyPresent(folderLMB, folder.getKey()))
		{
			folderLMB.add(folder);
			setFirstLevelFolder(true);
		}
	}

	/**
	 * Every element must be an OpsLibraryPublisherFolderImpl with a non-null key, or the cast or
	 * equals call throws. The whole collection is scanned even after a match.
	 */
	private boolean isKeyPresent(final Collection collection, final String key)
	{
		boolean isPresent = false;
		final Iterator iter = collection.iterator();
		OpsLibraryPublisherFolderImpl folderOeb;

		while (iter.hasNext())
		{
			folderOeb = (OpsLibraryPublisherFolderImpl) iter.next();
			if (folderOeb.getKey().equals(key))
			{
				isPresent = true;
			}
		}
		return isPresent;

	}

}
