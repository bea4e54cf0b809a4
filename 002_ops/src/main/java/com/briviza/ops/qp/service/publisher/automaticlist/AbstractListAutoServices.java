/*
 * Collects automatic-list targets per list kind and publishes each kind as XHTML files, topics and
 * tree items. Callers set paths, layer mode and effectivity, add targets with addTarget, may run
 * calcGblApprSts, then call publish once per ListAutoService type. publish picks static and
 * dynamic passes from currentLayerManagement and splits overlapping effectivity groups. For each
 * group it calls a per-kind writer that filters targets, builds elements, writes files and adds a
 * topic, and publishMTD then formats the result. The flags draft, integrityListAutoAssured and
 * modified are raised per DU by updateListAutoStatus, read when a list status is computed and
 * reset after each list is written.
 */
package com.briviza.ops.qp.service.publisher.automaticlist;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.effectivity.impl.EffectivityGroupImpl;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ReferenceImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.formatter.IFormatter;
import com.briviza.ops.formatter.XSLTUtils;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.DuRef;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.IDispatchItem;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.LomItem;
import com.briviza.ops.fosp.shared.domain.manual.ModificationCriterion;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.StructuralElement;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.ServiceBulletin;
import com.briviza.ops.fosp.shared.domain.revision.Automatic;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.qp.domain.automaticlist.ILeDu;
import com.briviza.ops.qp.domain.automaticlist.element.EffectiveTemporaryRevisionComparator;
import com.briviza.ops.qp.domain.automaticlist.element.IEffectiveTemporaryRevision;
import com.briviza.ops.qp.domain.automaticlist.element.ILeDuElement;
import com.briviza.ops.qp.domain.automaticlist.element.ILoDfElement;
import com.briviza.ops.qp.domain.automaticlist.element.ILoarElement;
import com.briviza.ops.qp.domain.automaticlist.element.ILomElement;
import com.briviza.ops.qp.domain.automaticlist.element.LoarItemComparator;
import com.briviza.ops.qp.domain.automaticlist.element.LomItemComparator;
import com.briviza.ops.qp.domain.automaticlist.element.impl.EffectiveTemporaryRevision;
import com.briviza.ops.qp.domain.automaticlist.element.impl.LeDuElement;
import com.briviza.ops.qp.domain.automaticlist.element.impl.LoDfElement;
import com.briviza.ops.qp.domain.automaticlist.element.impl.LoarElement;
import com.briviza.ops.qp.domain.automaticlist.element.impl.LomElement;
import com.briviza.ops.qp.domain.automaticlist.impl.LeDuImpl;
import com.briviza.ops.qp.domain.automaticlist.impl.LeTrImpl;
import com.briviza.ops.qp.domain.automaticlist.impl.LoDfImpl;
import com.briviza.ops.qp.domain.automaticlist.impl.LoarImpl;
import com.briviza.ops.qp.domain.automaticlist.impl.LomImpl;
import com.briviza.ops.qp.domain.automaticlist.target.ILEDUTarget;
import com.briviza.ops.qp.domain.automaticlist.target.ILETRTarget;
import com.briviza.ops.qp.domain.automaticlist.target.ILOARTarget;
import com.briviza.ops.qp.domain.automaticlist.target.ILODFTarget;
import com.briviza.ops.qp.domain.automaticlist.target.ILOMTarget;
import com.briviza.ops.qp.domain.automaticlist.target.IListAutoTarget;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.highlight.HighlightContent;
import com.briviza.ops.qp.domain.highlight.IHighlightUtils;
import com.briviza.ops.qp.domain.highlight.impl.HighlightUtilsImpl;
import com.briviza.ops.qp.io.automaticlist.ILeDuWriter;
import com.briviza.ops.qp.io.automaticlist.ILeTrWriter;
import com.briviza.ops.qp.io.automaticlist.ILoDfWriter;
import com.briviza.ops.qp.io.automaticlist.ILoarWriter;
import com.briviza.ops.qp.io.automaticlist.ILomWriter;
import com.briviza.ops.qp.io.automaticlist.impl.LeDuWriterImpl;
import com.briviza.ops.qp.io.automaticlist.impl.LeTrWriterImpl;
import com.briviza.ops.qp.io.automaticlist.impl.LoDfWriterImpl;
import com.briviza.ops.qp.io.automaticlist.impl.LoarWriterImpl;
import com.briviza.ops.qp.io.automaticlist.impl.LomWriterImpl;
import com.briviza.ops.qp.service.publisher.HighlightAttributesList;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import com.briviza.ops.qp.service.publisher.PublisherException;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;
import com.briviza.ops.shared.error.IErrorHandler;

/**
 * Base class of the automatic list services of the publisher.
 */
public abstract class AbstractListAutoServices implements IListAutoServices
{

	/**
	 * Marker id for aircraft sets that come from splitting overlapping effectivity groups. publish
	 * swaps it for a new numeric id equal to the current group count plus one, so with three
	 * groups the first split piece becomes "4" and the next "5".
	 */
	private final static String TEMPORARY_EFFECTIVITY_GROUP = "-2";

	/**
	 * Counter appended after the group id in static LEDU, LEODU and LADU file names, in mtd
	 * solution ids and in static item keys; group "4" with value 0 gives "4_0". This class only
	 * reads it.
	 */
	public int leduCompt = 0;

	/**
	 * Counter used like leduCompt, but for LOAR file names, mtd ids and item keys.
	 */
	public int loarCompt = 0;

	/**
	 * Counter used like leduCompt, but for LODF file names, mtd ids and item keys.
	 */
	public int lodfCompt = 0;

	public int leoduCompt = 0;

	/**
	 * Raised by updateListAutoStatus when a published DU's status type is neither Released nor
	 * Approved. While set, computeListAutoStatus returns the draft status and the LADU status
	 * stays blank. It is cleared after a LEDU, LODF, LETR, LEODU or LADU list is written.
	 */
	private boolean draft = false;

	/**
	 * Raw map from an aircraft collection to a group id. calculateEffectivityGroup builds it on
	 * the first auto-effectivity publish, and every later call reuses it. publish rewrites
	 * temporary ids in place, so later calls see the numeric ids.
	 */
	private Map effectivityGroupToPublish = null;

	/**
	 * Group id to group, read only on the dynamic pass, where calculateDUEffectivityGroups matches
	 * a DU's aircraft against it. publish fills it when it is empty. The non-auto path clears it
	 * for every type except the SOH effectivity and automatic ones.
	 */
	protected Map<String, EffectivityGroupImpl> dynamicEffectGroupsToPublish = new HashMap<String, EffectivityGroupImpl>();

	/**
	 * Cleared by updateListAutoStatus when a DU's entry in duIntegrityMap is missing or false.
	 * While it is false, computeListAutoStatus returns the modified status.
	 */
	private boolean integrityListAutoAssured = true;

	/**
	 * LEDU targets registered by addTarget. calcGblApprSts also reads this list, so it has to run
	 * before publish(LEDU) replaces the list with an empty one.
	 */
	private Collection<IListAutoTarget> LEDUTargetList;

	/**
	 * LODF targets; publish(LODF) ends by replacing this with an empty list.
	 */
	private Collection<IListAutoTarget> LODFTargetList;

	/**
	 * LETR targets. The list is final and publish does not empty it, so a second LETR publish sees
	 * the same targets again.
	 */
	private final Collection<IListAutoTarget> LETRTargetList;

	/**
	 * LOM targets; replaced by an empty list at the end of publish(LOM).
	 */
	private Collection<IListAutoTarget> LOMTargetList;

	/**
	 * LEODU targets; replaced by an empty list at the end of publish(LEODU), and cast to
	 * ILEDUTarget when read.
	 */
	private Collection<IListAutoTarget> LEODUTargetList;

	/**
	 * LADU targets, cast to ILEDUTarget when read; unlike LEDU, LODF, LOM, LEODU and LOAR, publish
	 * does not reset this list.
	 */
	private Collection<IListAutoTarget> LADUTargetList;

	/**
	 * Read by computeListAutoStatus together with integrityListAutoAssured; within this class it
	 * is only ever reset to false.
	 */
	private boolean modified = false;

	/**
	 * One final list per SOH type, chosen by getSOHTargetList and handed to the subclass's
	 * publishSOHXHTML through the shared accessors.
	 */
	private final Collection<IListAutoTarget> sohAuthMajorTargetList;

	private final Collection<IListAutoTarget> sohAuthOtherTargetList;

	private final Collection<IListAutoTarget> sohEffectivityTargetList;

	private final Collection<IListAutoTarget> sohAutomaticTargetList;

	/**
	 * Parser that publishLETRXHTML uses to read each DU content file for its approval date and
	 * cancelled-by value.
	 */
	protected DocumentBuilder documentBuilder;

	/**
	 * Data Content Path.
	 */
	protected String duContentPath;

	/**
	 * DU integrity map.
	 */
	protected Map<String, Boolean> duIntegrityMap;

	/**
	 * Id to group lookup, filled by calculateEffectivityGroup and extended with every numeric
	 * group publish creates. The static filters and calculateDUEffectivityGroups look up both the
	 * target's group and the current group here, so every id they use must be registered first.
	 */
	protected final Map<String, EffectivityGroupImpl> effectivityGroupIds = new HashMap<String, EffectivityGroupImpl>();

	/**
	 * Service whose groups become effectivityGroups when setListAutoServicesMembers runs.
	 */
	protected IEffectivityService effectivityService;

	/**
	 * Effectivity Groups.
	 */
	protected Collection<IEffectivityGroup> effectivityGroups;

	/**
	 * HL attributes.
	 */
	protected HighlightAttributesList highlightAttributesList;

	/**
	 * Input Directory.
	 */
	protected File inputDirectory;

	/**
	 * Effectivity Mode.
	 */
	protected boolean isWOEffectivity;

	/**
	 * isOnlyOneLEDU.
	 */
	protected boolean isOnlyOneLEDU;

	/**
	 * isOnlyOneLODF.
	 */
	protected boolean isOnlyOneLODF;

	/**
	 * isAuto.
	 */
	protected boolean isAuto;

	/**
	 * Output Data Directory.
	 */
	protected File outputDataDirectory;

	/**
	 * Output Data Path.
	 */
	protected String outputDataPath;

	/**
	 * Output mtd extension filename.
	 */
	protected String outputMtdFileExtension;

	/**
	 * Current layer management.
	 */
	protected String currentLayerManagement;

	/**
	 * Dynamic DU content path.
	 */
	protected String duDynContentPath;

	/**
	 * AFM Manual Name.
	 */
	protected static final String AFM_MANUAL_NAME = "AFM";

	/**
	 * CDL Manual Name.
	 */
	protected static final String CDL_MANUAL_NAME = "CDL";

	/**
	 * Approbation solutions that calcGblApprSts searches for a match to each approved LEDU DU,
	 * through hasMtchgApprobDU.
	 */
	private List<ISolution> ApproDUList = new ArrayList<ISolution>();

	/**
	 * Result of calcGblApprSts, false until it runs. It reaches the LEDU, LODF and LADU models
	 * through setApproToBe, and computeListAutoStatus receives it as useTOBELayout, where true
	 * yields "APPROVED".
	 */
	public boolean gblApprToBeLayout = false;

	/**
	 * LOAR targets; publish(LOAR) replaces the list with an empty one once the list is written.
	 */
	private Collection<IListAutoTarget> LOARTargetList;

	/**
	 * When true, LEDU elements can carry approbation reference and authority, LADU to-be
	 * Approbation DUs carry their own, and the LADU status can become "APPROVED" if no draft DU
	 * was seen.
	 */
	private boolean leduTobeLayout = false;

	/**
	 * LODF counterpart of leduTobeLayout, read only by fetchingApprobationRefAndAuthority when it
	 * picks the element form.
	 */
	private boolean lodfTobeLayout = false;

	public List<ISolution> getApproDUList()
	{
		return ApproDUList;
	}

	public void setApproDUList( List<ISolution> approDUList )
	{
		ApproDUList = approDUList;
	}

	/**
	 * Sets gblApprToBeLayout to true only if every LEDU target that is not itself an Approbation
	 * has an Approved or Released status and a matching entry in ApproDUList. An empty LEDU list
	 * therefore gives true. Call it after the LEDU targets are added and before publish(LEDU)
	 * empties that list.
	 */
	public void calcGblApprSts()
	{
		boolean bGblAppToBeLayout = true;

		Iterator<IListAutoTarget> iter = getLEDUTargetList().iterator();
		while( iter.hasNext() )
		{
			// Every LEDU target is cast to ILEDUTarget and its solution to DUSolution, so
			// addTarget must be given matching objects for this type.
			ILEDUTarget targetDuInv = (ILEDUTarget) iter.next();
			ISolution solution = targetDuInv.getSolution();
			DUSolution duSolution = (DUSolution) solution;

			// Approbation targets neither pass nor fail the check; only ordinary DUs decide the
			// result.
			if( solution instanceof Approbation )
			{
				continue;
			}

			boolean bApprvdDU = isApprovedDU( duSolution );
			if( !bApprvdDU )
			{
				// The first DU that is not approved settles the result, so the loop stops there.
				bGblAppToBeLayout = false;
				break;
			}

			// Need to check the approbation matching with du
			boolean bHasMtchngAppro = hasMtchgApprobDU( ApproDUList, duSolution );

			if( !bHasMtchngAppro )
			{
				// Likewise, the first approved DU with no matching approbation ends the scan with
				// false.
				bGblAppToBeLayout = false;
				break;
			}
		}

		gblApprToBeLayout = bGblAppToBeLayout;
	}

	public AbstractListAutoServices()
	{
		// Every target list is allocated here, so addTarget and the isXxxEmpty checks work before
		// any setter runs; the parameterised constructor chains here for the same reason.
		LEDUTargetList = new ArrayList<IListAutoTarget>();
		LODFTargetList = new ArrayList<IListAutoTarget>();
		LETRTargetList = new ArrayList<IListAutoTarget>();
		LOMTargetList = new ArrayList<IListAutoTarget>();
		LEODUTargetList = new ArrayList<IListAutoTarget>();
		LADUTargetList = new ArrayList<IListAutoTarget>();
		sohAuthMajorTargetList = new ArrayList<IListAutoTarget>();
		sohAuthOtherTargetList = new ArrayList<IListAutoTarget>();
		sohEffectivityTargetList = new ArrayList<IListAutoTarget>();
		sohAutomaticTargetList = new ArrayList<IListAutoTarget>();
		LOARTargetList = new ArrayList<IListAutoTarget>();
	}

	/**
	 * Constructor.
	 * 
	 * @param outputDataDirectoryParam
	 *            Output Data Directory
	 * @param outputDataPathParam
	 *            Output Data Path
	 * @param duContentPathParam
	 *            du Content Path
	 * @param isWOEffectivityParam
	 *            Effectivity Mode
	 * @param effectivityGroupsParam
	 *            Effectivity Groups
	 * @param inputDirectoryParam
	 *            input Directory
	 * @param documentBuilderParam
	 *            Document Builder
	 * @param outputMtdFileExtensionParam
	 *            Output mtd extension filename
	 */

	public AbstractListAutoServices( File outputDataDirectoryParam, String outputDataPathParam, String duContentPathParam, boolean isWOEffectivityParam, Collection<IEffectivityGroup> effectivityGroupsParam, File inputDirectoryParam, DocumentBuilder documentBuilderParam, String outputMtdFileExtensionParam )
	{
		// This constructor leaves currentLayerManagement and duDynContentPath unset. publish
		// dereferences currentLayerManagement, so setCurrentLayerManagement or
		// setListAutoServicesMembers must be called before publishing.
		this();
		setOutputDataDirectory( outputDataDirectoryParam );
		setOutputDataPath( outputDataPathParam );
		setDuContentPath( duContentPathParam );
		setWOEffectivity( isWOEffectivityParam );
		setEffectivityGroups( effectivityGroupsParam );
		setInputDirectory( inputDirectoryParam );
		setDocumentBuilder( documentBuilderParam );
		setOutputMtdFileExtension( outputMtdFileExtensionParam );
	}

	/**
	 * Add the Automatic List Target to the corresponding List Autos collection.
	 * 
	 * @param target
	 *            List Automatics Target.
	 * @param type
	 *            List Autos type.
	 */
	public void addTarget( IListAutoTarget target, ListAutoService type )
	{
		// Each type is tested on its own, so at most one branch matches a given type; types with
		// no branch, such as OEB, are dropped without error.
		if( type == ListAutoService.LEDU )
		{
			getLEDUTargetList().add( target );
		}
		if( type == ListAutoService.LODF )
		{
			getLODFTargetList().add( target );
		}
		if( type == ListAutoService.LETR )
		{
			getLETRTargetList().add( target );
		}
		if( type == ListAutoService.LOM )
		{
			getLOMTargetList().add( target );
		}
		if( type == ListAutoService.LEODU )
		{
			getLEODUTargetList().add( target );
		}
		if( type == ListAutoService.LOAR )
		{
			getLOARTargetList().add( target );
		}
		if( ( type == ListAutoService.SOH_AUTH_MAJOR ) || ( type == ListAutoService.SOH_AUTH_OTHER ) || ( type == ListAutoService.SOH_EFFECTIVITY ) || ( type == ListAutoService.SOH_AUTOMATIC ) )
		{
			// The guard above lists exactly the four SOH types, so getSOHTargetList cannot throw
			// IllegalArgumentException from here.
			getSOHTargetList( type ).add( target );
		}
		if( type == ListAutoService.LADU )
		{
			getLADUTargetList().add( target );
		}

	}

	/**
	 * @see com.briviza.ops.qp.service.publisher.automaticlist.IListAutoServices#getPSLsParent(DUSolution)
	 */
	@Override
	public String getPSLsParent( DUSolution duSolution )
	{
		// Walks from the DU's parent up to the root and prepends every PSL or GDU code, so the
		// codes come out root first. For parents GDU G1, PSL B and PSL A the string grows "G1-",
		// "B-G1-", "A-B-G1-" and ends as "A-B-G1"; with more than four codes only the first four
		// are kept. If no ancestor is a PSL or GDU the string stays empty, and the final substring
		// throws StringIndexOutOfBoundsException.
		StructuralElement se = duSolution.getParent();
		String pslCodes = "";
		boolean found = false;
		int i = 0;
		while( !found )
		{
			if( "PSL".equals( se.getType() ) )
			{
				pslCodes = ( (PSL) se ).getCode() + '-' + pslCodes;
				i++;
			}
			if( "GDU".equals( se.getType() ) )
			{
				pslCodes = ( (GDU) se ).getCode() + '-' + pslCodes;
				i++;
			}

			// A node is examined before the walk moves up, so the topmost ancestor, whose parent
			// is null, is still checked.
			se = se.getParent();
			if( se == null )
			{
				found = true;
			}
		}

		// split drops the trailing empty field left by the final dash, so codes holds only real
		// codes and the count above four is accurate.
		String[] codes = pslCodes.split( "-" );
		if( codes.length > 4 )
		{
			pslCodes = codes[0] + '-' + codes[1] + '-' + codes[2] + '-' + codes[3];
		}
		else
		{
			pslCodes = pslCodes.substring( 0, pslCodes.length() - 1 );
		}

		return pslCodes;
	}

	/**
	 * @see com.briviza.ops.qp.service.publisher.automaticlist.IListAutoServices#isLeDuEmpty()
	 */
	@Override
	public boolean isLeDuEmpty()
	{
		return getLEDUTargetList().size() > 0 ? false : true;
	}

	/**
	 * @see com.briviza.ops.qp.service.publisher.automaticlist.IListAutoServices#isLeTrEmpty()
	 */
	@Override
	public boolean isLeTrEmpty()
	{
		return getLETRTargetList().size() > 0 ? false : true;
	}

	/**
	 * Check for adding LOAR in automatic list.
	 * 
	 * @return boolean
	 */
	public boolean isLoarEmpty()
	{
		return getLOARTargetList().size() > 0 ? false : true;
	}

	/**
	 * @see com.briviza.ops.qp.service.publisher.automaticlist.IListAutoServices#isLomEmpty()
	 */
	@Override
	public boolean isLomEmpty()
	{
		return getLOMTargetList().size() > 0 ? false : true;
	}

	/**
	 * @see com.briviza.ops.qp.service.publisher.automaticlist.IListAutoServices#isLoDfEmpty()
	 */
	@Override
	public boolean isLoDfEmpty()
	{
		return getLODFTargetList().size() > 0 ? false : true;
	}

	/**
	 * @see com.briviza.ops.qp.service.publisher.automaticlist.IListAutoServices#isSohEmpty(ListAutoService)
	 */
	@Override
	public boolean isSohEmpty( ListAutoService typeOfSOH )
	{
		// Goes through getSOHTargetList, so passing a type that is not one of the four SOH types
		// throws IllegalArgumentException.
		return getSOHTargetList( typeOfSOH ).size() > 0 ? false : true;
	}

	/**
	 * Check for adding LEODU in automatic list.
	 * 
	 * @return boolean
	 */
	public boolean isLeoDuEmpty()
	{
		return getLEODUTargetList().size() > 0 ? false : true;
	}

	/**
	 * check for adding LADU in automatic list.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isLaDuEmpty()
	{
		return getLADUTargetList().isEmpty();
	}

	/**
	 * @see com.briviza.ops.qp.service.publisher.automaticlist.IListAutoServices#publish(IFormatter,
	 *      ListAutoService, String, String, String, String, IProduct, boolean, boolean, String)
	 */
	@Override
	public List<ItemImpl> publish( IFormatter formatter, ListAutoService type, String manualName, String acProgram, String indicCssLink, final String GenerateHotspotTooltip, IProduct product, boolean oebIntro, final boolean effectivityMode, String dtdVersion )
		throws PublisherException
	{
		if( PublisherLogger.isLoggable( AbstractLogger.INFO_LEVEL ) )
		{
			PublisherLogger.log( "--   PublisherImpl: Publishing " + type, AbstractLogger.INFO_LEVEL );
		}
		// One topic set serves every pass of this call. Static topics for each group and the
		// dynamic topic accumulate here, and the same set is attached to both returned items.
		Set<TopicImpl> topics = new HashSet<TopicImpl>();
		// oldSize lets each pass tell whether its writer added a topic. publishMTD runs only then,
		// so a writer that produced nothing gets no formatted mtd.
		int oldSize = 0;
		String staticFileName = null;
		String dynamicFileName = null;
		String title = null;
		boolean isStatic = Boolean.FALSE;
		boolean isDynamic = Boolean.FALSE;

		title = type.getTitle();

		// The dynamic pass runs for STATIC-DYNAMIC, DYNAMIC-ALL, DYNAMIC-DYNAMIC-ALL and
		// DYNAMIC-V9; the static pass runs for STATIC-DYNAMIC, DYNAMIC and DYNAMIC-DYNAMIC-ALL.
		// Any other value runs neither pass, so publish returns an empty list while still
		// resetting the type's target list. A null value throws NullPointerException here.
		if( currentLayerManagement.equals( "STATIC-DYNAMIC" ) || ( currentLayerManagement.equals( "DYNAMIC-ALL" ) ) || ( currentLayerManagement.equals( "DYNAMIC-DYNAMIC-ALL" ) ) || ( currentLayerManagement.equals( "DYNAMIC-V9" ) ) )
		{
			isDynamic = Boolean.TRUE;
			dynamicFileName = type.getDynamicFileName();
		}

		if( currentLayerManagement.equals( "STATIC-DYNAMIC" )
			|| ( currentLayerManagement.equals( "DYNAMIC" ) )
			|| ( currentLayerManagement.equals( "DYNAMIC-DYNAMIC-ALL" ) ) )
		{
			isStatic = Boolean.TRUE;
			staticFileName = type.getStaticFileName();
		}

		String fleet = PublisherConfigurationLoader.getInstance().getString( "FLEET_DOCTYPE" );
		String aib = PublisherConfigurationLoader.getInstance().getString( "AIB_CUSCODE" );
		// isAuto mirrors effectivityMode for this call and is read later by the writers' static
		// filters.
		setAuto( effectivityMode );
		// Single-LEDU mode applies only to LEDU. It is set when the product is a fleet document
		// for the configured customer code, or when effectivity mode is off. It skips per-group
		// splitting and turns off the static LEDU filter, so every target is kept. The parentheses
		// make the fleet test and the effectivity test alternatives, and both are then combined
		// with the LEDU check.
		if( ( ( fleet.equals( product.getDocType() ) ) && ( aib.equals( product.getManual().getCusCode() ) ) || !effectivityMode ) && ( type == ListAutoService.LEDU ) )
		{
			setOnlyOneLEDU( true );
		}
		else
		{
			setOnlyOneLEDU( false );
		}
		// Per-group publishing needs effectivity on (isWOEffectivity false), auto mode, a type
		// other than LOM and no single-LEDU mode. LOM therefore always takes the branch below,
		// which publishes one list with group "1".
		if( !isWOEffectivity() && ( type != ListAutoService.LOM ) && !isOnlyOneLEDU() && isAuto() )
		{
			// The split groups are computed once per instance and reused by every later publish
			// call, so groups added to the service afterwards are not considered.
			if( effectivityGroupToPublish == null )
			{
				effectivityGroupToPublish = calculateEffectivityGroup( getEffectivityGroups() );
			}

			if( isStatic )
			{
				// Each split aircraft set gets its own static list. A set still marked temporary
				// first becomes a real group: with five groups it becomes group "6", holding a
				// copy of the aircraft. It is registered in effectivityGroups and
				// effectivityGroupIds, and its map entry is rewritten so later calls reuse "6".
				// Rewriting the value of an existing key is not a structural change, so the key
				// iteration continues.
				Iterator<Collection> iter2 = effectivityGroupToPublish.keySet().iterator();
				while( iter2.hasNext() )
				{
					Collection aircrafts = iter2.next();
					String currentGroupId = (String) effectivityGroupToPublish.get( aircrafts );
					if( currentGroupId.equalsIgnoreCase( TEMPORARY_EFFECTIVITY_GROUP ) )
					{
						int id = getEffectivityGroups().size() + 1;
						EffectivityGroupImpl effectivity = new EffectivityGroupImpl();
						effectivity.setIdentifier( Integer.toString( id ) );
						effectivity.setAircrafts( new HashSet( aircrafts ) );
						getEffectivityGroups().add( effectivity );
						effectivityGroupIds.put( effectivity.getIdentifier(), effectivity );
						currentGroupId = Integer.toString( id );
						effectivityGroupToPublish.put( aircrafts, currentGroupId );
					}
					// Measured again before each writer call because the shared set keeps growing
					// from one group to the next.
					oldSize = topics.size();
					if( type == ListAutoService.LEDU )
					{
						topics = publishLEDUXHTML( staticFileName, currentGroupId, title, topics, manualName, acProgram, indicCssLink, product, false );
					}
					else
						if( type == ListAutoService.LODF )
						{
							topics = publishLODFXHTML( staticFileName, currentGroupId, title, topics, manualName, acProgram, indicCssLink, product, false );
						}
						else
							if( type == ListAutoService.LETR )
							{
								topics = publishLETRXHTML( staticFileName, currentGroupId, title, topics, manualName, acProgram, indicCssLink, product, false );
							}
							else
								if( ( type == ListAutoService.SOH_AUTH_MAJOR ) || ( type == ListAutoService.SOH_AUTH_OTHER ) || ( type == ListAutoService.SOH_EFFECTIVITY ) || ( type == ListAutoService.SOH_AUTOMATIC ) )
								{
									topics = publishSOHXHTML( staticFileName, currentGroupId, topics, manualName, acProgram, indicCssLink, product, false, type, dtdVersion );
								}
								else
									if( type == ListAutoService.LOAR )
									{
										topics = publishLOARXHTML( staticFileName, currentGroupId, title, topics, manualName, acProgram, indicCssLink, product, false );
									}
									else
										if( type == ListAutoService.OEB )
										{
											// The OEB purpose is written only when oebIntro is
											// set; otherwise no topic is added and no mtd is
											// formatted for this group.
											if( oebIntro )
											{
												topics = publishPurposeOEB( staticFileName, currentGroupId, title, topics, manualName, acProgram, indicCssLink, false );
											}
										}
										else
											if( type == ListAutoService.LEODU )
											{
												topics = publishLEODUXHTML( staticFileName, currentGroupId, title, topics, manualName, acProgram, indicCssLink, product, false );
											}
											else
												if( type == ListAutoService.LADU )
												{
													topics = publishLADUXHTML( staticFileName, currentGroupId, title, topics, manualName, acProgram, indicCssLink, product, false );
												}

					if( topics.size() > oldSize )
					{
						publishMTD( formatter, currentGroupId, type, false );
					}
				}
			}
			if( isDynamic )
			{
				// The dynamic group table is built only on the first dynamic pass of this
				// instance. If the static pass already ran in this call, it has replaced every
				// temporary id, so every set takes the else branch and is stored under its
				// existing id.
				boolean computeGroups = false;
				if( dynamicEffectGroupsToPublish.isEmpty() )
				{
					computeGroups = true;
				}
				if( effectivityGroupToPublish == null )
				{
					effectivityGroupToPublish = calculateEffectivityGroup( getEffectivityGroups() );
				}
				if( computeGroups )
				{
					Iterator<Collection> iterDynEffct = effectivityGroupToPublish.keySet().iterator();
					while( iterDynEffct.hasNext() )
					{
						Collection aircrafts = iterDynEffct.next();
						String groupKey = (String) effectivityGroupToPublish.get( aircrafts );
						if( groupKey.equalsIgnoreCase( TEMPORARY_EFFECTIVITY_GROUP ) )
						{
							// Same numbering as the static pass: the new id is the group count
							// plus one, and the group is registered in all three tables.
							int id = effectivityGroups.size() + 1;
							EffectivityGroupImpl effectivity = new EffectivityGroupImpl();
							effectivity.setIdentifier( Integer.toString( id ) );
							effectivity.setAircrafts( new HashSet( aircrafts ) );
							effectivityGroups.add( effectivity );
							effectivityGroupIds.put( effectivity.getIdentifier(), effectivity );
							dynamicEffectGroupsToPublish.put( effectivity.getIdentifier(), effectivity );
							effectivityGroupToPublish.put( aircrafts, effectivity.getIdentifier() );
						}
						else
						{
							// A real group is stored in the dynamic table as a new group object
							// that holds a copy of its aircraft set.
							EffectivityGroupImpl effectivity = new EffectivityGroupImpl();
							effectivity.setIdentifier( groupKey );
							effectivity.setAircrafts( new HashSet( aircrafts ) );
							dynamicEffectGroupsToPublish.put( effectivity.getIdentifier(), effectivity );
						}
					}
				}
				oldSize = topics.size();
				// Dynamic LEDU and LODF lists are skipped for products marked isAatAll. These
				// calls pass a null group id because the writers' dynamic path groups DUs by their
				// own effectivity labels.
				if( ( type == ListAutoService.LEDU ) && !product.isAatAll() )
				{
					topics = publishLEDUXHTML( dynamicFileName, null, title, topics, manualName, acProgram, indicCssLink, product, true );
				}
				else
					if( ( type == ListAutoService.LODF ) && !product.isAatAll() )
					{
						topics = publishLODFXHTML( dynamicFileName, null, title, topics, manualName, acProgram, indicCssLink, product, true );
					}
					else
						if( type == ListAutoService.LETR )
						{
							topics = publishLETRXHTML( dynamicFileName, null, title, topics, manualName, acProgram, indicCssLink, product, true );
						}
						else
							if( ( type == ListAutoService.SOH_AUTH_MAJOR ) || ( type == ListAutoService.SOH_AUTH_OTHER ) || ( type == ListAutoService.SOH_EFFECTIVITY ) || ( type == ListAutoService.SOH_AUTOMATIC ) )
							{
								topics = publishSOHXHTML( dynamicFileName, null, topics, manualName, acProgram, indicCssLink, product, true, type, dtdVersion );
							}
							else
								if( type == ListAutoService.LEODU )
								{
									topics = publishLEODUXHTML( dynamicFileName, null, title, topics, manualName, acProgram, indicCssLink, product, true );
								}
								else
									if( type == ListAutoService.LOAR )
									{
										topics = publishLOARXHTML( dynamicFileName, null, title, topics, manualName, acProgram, indicCssLink, product, true );
									}
									else
										if( type == ListAutoService.OEB )
										{
											if( oebIntro )
											{
												topics = publishPurposeOEB( dynamicFileName, null, title, topics, manualName, acProgram, indicCssLink, true );
											}
										}
										else
											if( type == ListAutoService.LADU )
											{
												topics = publishLADUXHTML( dynamicFileName, null, title, topics, manualName, acProgram, indicCssLink, product, true );
											}

				// Formats the single dynamic mtd, whose solution id is the type's id without group
				// or counter.
				if( topics.size() > oldSize )
				{
					publishMTD( formatter, null, type, true );
				}

			}
		}
		else
		{
			// This branch publishes one list per layer without splitting. Static lists use group
			// "1", which calculateDUEffectivityGroups and the dynamic topics treat as all
			// aircraft.
			oldSize = topics.size();
			if( isDynamic )
			{

				if( ( type != ListAutoService.SOH_EFFECTIVITY ) && ( type != ListAutoService.SOH_AUTOMATIC ) )
				{
					// Emptying the table makes calculateDUEffectivityGroups return "all" for every
					// DU, so dynamic LEDU, LODF, LETR, LEODU and LADU entries share the single key
					// "all". The two SOH types excluded here keep the table for the subclass.
					dynamicEffectGroupsToPublish.clear();
				}
				if( ( type == ListAutoService.LEDU ) && !product.isAatAll() )
				{
					topics = publishLEDUXHTML( dynamicFileName, null, title, topics, manualName, acProgram, indicCssLink, product, true );
				}
				else
					if( ( type == ListAutoService.LODF ) && !product.isAatAll() )
					{
						topics = publishLODFXHTML( dynamicFileName, null, title, topics, manualName, acProgram, indicCssLink, product, true );
					}
					else
						if( type == ListAutoService.LETR )
						{
							topics = publishLETRXHTML( dynamicFileName, null, title, topics, manualName, acProgram, indicCssLink, product, true );
						}
						else
							if( ( type == ListAutoService.SOH_AUTH_MAJOR ) || ( type == ListAutoService.SOH_AUTH_OTHER ) || ( type == ListAutoService.SOH_EFFECTIVITY ) || ( type == ListAutoService.SOH_AUTOMATIC ) )
							{
								topics = publishSOHXHTML( dynamicFileName, null, topics, manualName, acProgram, indicCssLink, product, true, type, dtdVersion );
							}
							else
								if( type == ListAutoService.LEODU )
								{
									topics = publishLEODUXHTML( dynamicFileName, null, title, topics, manualName, acProgram, indicCssLink, product, true );
								}
								else
									if( type == ListAutoService.LOM )
									{
										// LOM, LOAR and OEB pass "1" even on the dynamic pass. LOM
										// and LOAR use the group id only when they build static
										// names.
										topics = publishLOMXHTML( dynamicFileName, product, "1", title, topics, manualName, acProgram, indicCssLink, product.isAatAll(), true );
									}
									else
										if( type == ListAutoService.LOAR )
										{
											topics = publishLOARXHTML( dynamicFileName, "1", title, topics, manualName, acProgram, indicCssLink, product, true );
										}
										else
											if( type == ListAutoService.OEB )
											{
												if( oebIntro )
												{
													topics = publishPurposeOEB( dynamicFileName, "1", title, topics, manualName, acProgram, indicCssLink, true );
												}
											}
											else
												if( type == ListAutoService.LADU )
												{
													topics = publishLADUXHTML( dynamicFileName, null, title, topics, manualName, acProgram, indicCssLink, product, true );
												}

				if( topics.size() > oldSize )
				{
					publishMTD( formatter, null, type, true );
				}

			}
			// Here the static pass runs after the dynamic one, the reverse of the auto branch, and
			// it does not exclude isAatAll products for LEDU and LODF.
			if( isStatic )
			{
				if( type == ListAutoService.LEDU )
				{
					topics = publishLEDUXHTML( staticFileName, "1", title, topics, manualName, acProgram, indicCssLink, product, false );
				}
				else
					if( type == ListAutoService.LODF )
					{
						topics = publishLODFXHTML( staticFileName, "1", title, topics, manualName, acProgram, indicCssLink, product, false );
					}
					else
						if( type == ListAutoService.LETR )
						{
							topics = publishLETRXHTML( staticFileName, "1", title, topics, manualName, acProgram, indicCssLink, product, false );
						}
						else
							if( ( type == ListAutoService.SOH_AUTH_MAJOR ) || ( type == ListAutoService.SOH_AUTH_OTHER ) || ( type == ListAutoService.SOH_EFFECTIVITY ) || ( type == ListAutoService.SOH_AUTOMATIC ) )
							{
								topics = publishSOHXHTML( staticFileName, "1", topics, manualName, acProgram, indicCssLink, product, false, type, dtdVersion );
							}
							else
								if( type == ListAutoService.LEODU )
								{
									topics = publishLEODUXHTML( staticFileName, "1", title, topics, manualName, acProgram, indicCssLink, product, false );
								}
								else
									if( type == ListAutoService.LOM )
									{
										topics = publishLOMXHTML( staticFileName, product, "1", title, topics, manualName, acProgram, indicCssLink, product.isAatAll(), false );
									}
									else
										if( type == ListAutoService.LOAR )
										{
											topics = publishLOARXHTML( staticFileName, "1", title, topics, manualName, acProgram, indicCssLink, product, false );
										}
										else
											if( type == ListAutoService.LODF )
											{
												topics = publishLODFXHTML( staticFileName, "1", title, topics, manualName, acProgram, indicCssLink, product, false );
											}
											else
												if( type == ListAutoService.OEB )
												{
													if( oebIntro )
													{
														topics = publishPurposeOEB( staticFileName, "1", title, topics, manualName, acProgram, indicCssLink, false );
													}
												}
												else
													if( type == ListAutoService.LADU )
													{
														topics = publishLADUXHTML( staticFileName, "1", title, topics, manualName, acProgram, indicCssLink, product, false );

													}

				if( topics.size() > oldSize )
				{
					// The static mtd is formatted with group "1", the same id that went into the
					// static file name.
					publishMTD( formatter, "1", type, false );
				}
			}

		}
		// Up to two tree items are returned, one per layer that ran. Both hold the shared topic
		// set built above.
		final List<ItemImpl> elements = new ArrayList<ItemImpl>();

		final ItemImpl itemDyn = new ItemImpl();
		final ItemImpl itemStatic = new ItemImpl();
		if( isDynamic )
		{
			if( type != null )
			{
				// The dynamic item is keyed through setKeyNewView with no counter, so item key K,
				// manual M and program P give "KM_P".
				itemDyn.setKeyNewView( type.getItemKey() + manualName + '_' + acProgram );
			}
			itemDyn.setTitle( type.getTreeTitle() );
			itemDyn.setTopics( topics );
			itemDyn.setDynLiminaryP( true );
			elements.add( itemDyn );
		}
		if( isStatic )
		{

			if( type != null )
			{
				String key = type.getItemKey() + manualName + '_' + acProgram;
				// Static keys get the same counter the file names use: leduCompt for LEDU and
				// LEODU, loarCompt for LOAR, lodfCompt for LODF. With K, M, P and leduCompt 0 a
				// LEDU key is "KM_P_0"; other types keep "KM_P".
				if( ( ( type == ListAutoService.LEDU ) || ( type == ListAutoService.LEODU ) ) )
				{
					key = key + "_" + leduCompt;
				}
				else
					if( type == ListAutoService.LOAR )
					{
						key = key + "_" + loarCompt;
					}
					else
						if( type == ListAutoService.LODF )
						{
							key = key + "_" + lodfCompt;
						}
				itemStatic.setKey( key );
			}

			// The static item is flagged not to be published on its own, as each static topic is.
			itemStatic.setToPublish( false );
			itemStatic.setTitle( type.getTreeTitle() );
			itemStatic.setTopics( topics );
			elements.add( itemStatic );
		}

		// Emptying object related to LEDU
		if( type == ListAutoService.LEDU )
		{
			// Fresh lists make a later publish of the same type start empty. LETR, LADU and SOH
			// targets are not reset here and remain for later calls.
			LEDUTargetList = new ArrayList<IListAutoTarget>();
		}
		// Emptying object related to LOM
		if( type == ListAutoService.LOM )
		{
			LOMTargetList = new ArrayList<IListAutoTarget>();
		}
		// Emptying object related to LEODU
		if( type == ListAutoService.LEODU )
		{
			LEODUTargetList = new ArrayList<IListAutoTarget>();
		}
		// Emptying object related to LOAR
		if( type == ListAutoService.LOAR )
		{
			LOARTargetList = new ArrayList<IListAutoTarget>();
		}
		// Emptying object related to LODF
		if( type == ListAutoService.LODF )
		{
			LODFTargetList = new ArrayList<IListAutoTarget>();
		}
		return elements;
	}

	/**
	 * @see com.briviza.ops.qp.service.publisher.automaticlist.IListAutoServices#setDuIntegrityMap(Map)
	 */
	@Override
	public void setDuIntegrityMap( Map duIntegrityMapParam )
	{
		// A null map makes computeListAutoStatus log and return an empty status. It also makes
		// every DU fail the integrity check in updateListAutoStatus.
		duIntegrityMap = duIntegrityMapParam;
	}

	/**
	 * setHighlightAttributesList.
	 * 
	 * @param highlightAttributesListParam
	 *            highlightAttributesList
	 */
	public void setHighlightAttributesList( final HighlightAttributesList highlightAttributesListParam )
	{
		highlightAttributesList = highlightAttributesListParam;
	}

	/**
	 * Set List Autos Services members.
	 * 
	 * @param outputDataDirectoryParam
	 *            Output Data Directory
	 * @param outputDataPathParam
	 *            Output Data Path
	 * @param duContentPathParam
	 *            du Content Path
	 * @param isWOEffectivityParam
	 *            Effectivity Mode
	 * @param effectivityService
	 *            Effectivity service
	 * @param inputDirectoryParam
	 *            input Directory
	 * @param documentBuilderParam
	 *            Document Builder
	 * @param outputMtdFileExtensionParam
	 *            Output mtd extension filename
	 * @param currentLayerManagement
	 *            layerManagement
	 * @param duContentPath
	 *            dynamic du content path
	 */
	public void setListAutoServicesMembers( File outputDataDirectoryParam, String outputDataPathParam, String duContentPathParam, boolean isWOEffectivityParam, IEffectivityService effectivityService, File inputDirectoryParam, DocumentBuilder documentBuilderParam, String outputMtdFileExtensionParam, String currentLayerManagement, String duContentPath )
	{
		// Full initialiser. Unlike the constructor, it also sets the layer mode and the dynamic
		// content path that publish needs, and it takes the effectivity groups from the service.
		// The last parameter, though named duContentPath, becomes duDynContentPath.
		setOutputDataDirectory( outputDataDirectoryParam );
		setOutputDataPath( outputDataPathParam );
		setDuContentPath( duContentPathParam );
		setWOEffectivity( isWOEffectivityParam );
		this.effectivityService = effectivityService;
		setEffectivityGroups( effectivityService.getEffectivityGroups() );
		setInputDirectory( inputDirectoryParam );
		setDocumentBuilder( documentBuilderParam );
		setOutputMtdFileExtension( outputMtdFileExtensionParam );
		setCurrentLayerManagement( currentLayerManagement );
		setDuDynContentPath( duContentPath );

	}

	/**
	 * Calculate all effectivity group possible for List Autos effectivity.
	 * 
	 * @param effectivityGroupsParam
	 *            Effectivity Groups
	 * @return Map
	 */
	private Map calculateEffectivityGroup( Collection<IEffectivityGroup> effectivityGroupsParam )
	{
		// Splits possibly overlapping groups into disjoint aircraft sets, each mapped to a real
		// group id or to the temporary marker. Each group is compared only with groups visited
		// after it, since temporaryGroup loses each group as it is reached. Example: G1 {A,B} and
		// G2 {B,C} overlap on {B}. G1's pass yields temporary {A}, {B} and {C}, and G2's pass,
		// merged by computeEffectivity, finds these already present, so publish later numbers
		// three sets.
		Map listAutoEffectivityGroups = new HashMap();
		// set of temporary effectivity groups
		Collection<IEffectivityGroup> temporaryGroup = new HashSet<IEffectivityGroup>( effectivityGroupsParam );

		Iterator<IEffectivityGroup> iter1 = effectivityGroupsParam.iterator();
		while( iter1.hasNext() )
		{
			EffectivityGroupImpl group = (EffectivityGroupImpl) iter1.next();
			// Every input group is registered by id here, and the static filters rely on this
			// lookup later.
			effectivityGroupIds.put( group.getIdentifier(), group );
			Collection aircrafts = group.getAircrafts();
			temporaryGroup.remove( group );
			boolean isUnique = true;

			Iterator<IEffectivityGroup> iter2 = temporaryGroup.iterator();
			// The inner loop stops at the first real split, because isUnique turns false once that
			// group's pieces have been merged.
			while( iter2.hasNext() && isUnique )
			{
				EffectivityGroupImpl group2 = (EffectivityGroupImpl) iter2.next();
				Collection temporaryGroupAircrafts = group2.getAircrafts();
				// intersection and disjunction from Commons Collections return new collections.
				// Because the intersection lies inside aircrafts, their disjunction is exactly
				// what aircrafts has beyond the overlap.
				Collection intersection = CollectionUtils.intersection( aircrafts, temporaryGroupAircrafts );

				if( !intersection.isEmpty() )
				{
					Map newTemporaryGroups = new HashMap();
					Collection temp = CollectionUtils.disjunction( intersection, aircrafts );
					// If this group lies wholly inside the other, the shared part keeps this
					// group's id; otherwise this group's leftover is stored as temporary.
					if( temp.isEmpty() )
					{
						newTemporaryGroups.put( intersection, group.getIdentifier() );
					}
					else
					{
						newTemporaryGroups.put( temp, TEMPORARY_EFFECTIVITY_GROUP );
					}
					Collection temp2 = CollectionUtils.disjunction( intersection, temporaryGroupAircrafts );
					// If the other group lies wholly inside this one, the shared part takes the
					// other's id and overrides the entry above. If both leftovers are non-empty,
					// the shared part is temporary.
					if( temp2.isEmpty() )
					{
						newTemporaryGroups.put( intersection, group2.getIdentifier() );
					}
					else
					{
						newTemporaryGroups.put( temp2, TEMPORARY_EFFECTIVITY_GROUP );
						if( newTemporaryGroups.get( intersection ) == null )
						{
							newTemporaryGroups.put( intersection, TEMPORARY_EFFECTIVITY_GROUP );
						}
					}
					// Equal aircraft sets are recorded once under this group's id and the
					// comparison goes on. Any real split ends comparison for this group and merges
					// its pieces into the result.
					if( temp.isEmpty() && temp2.isEmpty() )
					{
						listAutoEffectivityGroups.put( aircrafts, group.getIdentifier() );
					}
					else
					{
						isUnique = false;
						computeEffectivity( newTemporaryGroups, listAutoEffectivityGroups );
					}
				}

			}
			// A group that overlapped nothing after it is added as it is, except the last group.
			// The last group has no later peers, so computeEffectivity merges it to check it
			// against pieces made by earlier groups.
			if( isUnique )
			{
				if( temporaryGroup.isEmpty() )
				{
					Map newTemporaryGroups = new HashMap();
					newTemporaryGroups.put( aircrafts, group.getIdentifier() );
					computeEffectivity( newTemporaryGroups, listAutoEffectivityGroups );
				}
				else
				{
					Iterator<Collection> iter3 = listAutoEffectivityGroups.keySet().iterator();
					boolean found = false;
					Collection temp;
					while( iter3.hasNext() && !found )
					{
						temp = iter3.next();
						found = CollectionUtils.isEqualCollection( aircrafts, temp );
					}
					// A set already present as a key keeps the id it was first given.
					if( !listAutoEffectivityGroups.containsKey( aircrafts ) )
					{
						listAutoEffectivityGroups.put( aircrafts, group.getIdentifier() );
					}
				}
			}
		}

		return listAutoEffectivityGroups;
	}

	/**
	 * Computes the comma separated list of effectivity groups of a DU.
	 * 
	 * @param effectivityGroupId
	 *            Effectivity GroupId
	 * @param effectGroups
	 *            Effectivity groups to publish
	 * @return String
	 */

	protected String calculateDUEffectivityGroups( String effectivityGroupId, Map<String, EffectivityGroupImpl> effectGroups )
	{
		// Returns the label under which a DU is grouped in dynamic lists. An empty table gives
		// "all", an id containing a comma is returned unchanged, and "1" gives "all". Any other id
		// is looked up in effectivityGroupIds and matched against every table group except "1".
		// With DU group {A,B} and table groups 4 {A}, 5 {C} and 6 {B,D}, the result is "4,6", in
		// the table's iteration order. No overlap gives "", and the writers then leave the DU out.
		StringBuffer listEffectivityGroups = new StringBuffer();

		List<String> listEffctGroupsIdentifiers = new ArrayList<String>();
		if( ! effectGroups.isEmpty() )
		{
			if( ( effectivityGroupId.contains( "," ) ) )
			{
				return effectivityGroupId;
			}
			else
				if( "1".equals( effectivityGroupId ) )
				{
					return "all";
				}
				else
				{
					Iterator<EffectivityGroupImpl> iter = effectGroups.values().iterator();
					while( iter.hasNext() )
					{
						EffectivityGroupImpl group = iter.next();
						// The DU's own group must be registered in effectivityGroupIds; table
						// group "1" is skipped so that a specific label never also lists it.
						if( !group.getIdentifier().equals( "1" ) && !CollectionUtils.intersection( effectivityGroupIds.get( effectivityGroupId ).getAircrafts(), group.getAircrafts() ).isEmpty() )
						{
							if( !listEffctGroupsIdentifiers.contains( group.getIdentifier() ) )
							{
								listEffctGroupsIdentifiers.add( group.getIdentifier() );
							}
						}

					} // end while
				}
		}
		else
		{
			listEffctGroupsIdentifiers.add( "all" );
		}
		if( !listEffctGroupsIdentifiers.isEmpty() )
		{
			for( String identifier : listEffctGroupsIdentifiers )
			{
				listEffectivityGroups.append( identifier );
				listEffectivityGroups.append( "," );
			}
		}

		// Strips the comma added after the last id, so one id "4" comes back as "4" rather than
		// "4,".
		if( listEffectivityGroups.toString().endsWith( "," ) )
		{
			return listEffectivityGroups.toString().substring( 0, listEffectivityGroups.length() - 1 );
		}
		else
		{
			return listEffectivityGroups.toString();
		}

	}

	/**
	 * Compute all effectivity group possible for List Autos effectivity.
	 * 
	 * @param temporaryGroup
	 *            Effectivity Group
	 * @param listAutoEffectivityGroups
	 *            List Autos effectivity Group
	 * @return Map
	 */
	private Map computeEffectivity( Map temporaryGroup, Map listAutoEffectivityGroups )
	{
		// Merges each aircraft set of temporaryGroup into the accumulator
		// listAutoEffectivityGroups, which is changed in place and also returned. A set that
		// overlaps no key is added with its own id. Otherwise only the first overlapping key is
		// handled: both sides are split into the shared part and leftovers, and those pieces are
		// merged again recursively. Example: accumulator {A,B,C}:"2" and incoming {B}:"3" end as
		// {A,C} temporary and {B}:"3".
		Collection temporaryGroupAircrafts;
		Collection temporaryLAaircrafts;
		Iterator<Collection> iter1 = temporaryGroup.keySet().iterator();
		while( iter1.hasNext() )
		{
			temporaryGroupAircrafts = iter1.next();
			boolean found = false;

			Iterator<Collection> iter2 = listAutoEffectivityGroups.keySet().iterator();
			while( iter2.hasNext() && !found )
			{
				Map newTemporaryGroups;

				temporaryLAaircrafts = iter2.next();
				Collection intersection = CollectionUtils.intersection( temporaryGroupAircrafts, temporaryLAaircrafts );

				if( !intersection.isEmpty() )
				{
					found = true;
					newTemporaryGroups = new HashMap();
					Collection temp = CollectionUtils.disjunction( intersection, temporaryLAaircrafts );
					// If the accumulated key lies wholly inside the incoming set, it stays and the
					// shared part keeps its id. Otherwise that key is removed and replaced by two
					// temporary pieces.
					if( temp.isEmpty() )
					{
						newTemporaryGroups.put( intersection, listAutoEffectivityGroups.get( temporaryLAaircrafts ) );
					}
					else
					{
						newTemporaryGroups.put( temp, TEMPORARY_EFFECTIVITY_GROUP );
						newTemporaryGroups.put( intersection, TEMPORARY_EFFECTIVITY_GROUP );
						listAutoEffectivityGroups.remove( temporaryLAaircrafts );
					}

					Collection temp2 = CollectionUtils.disjunction( intersection, temporaryGroupAircrafts );
					// If the incoming set lies wholly inside the key, the shared part takes the
					// incoming set's id and overrides the entry above; otherwise its leftover is
					// temporary.
					if( temp2.isEmpty() )
					{
						newTemporaryGroups.put( intersection, temporaryGroup.get( temporaryGroupAircrafts ) );
					}
					else
					{
						newTemporaryGroups.put( temp2, TEMPORARY_EFFECTIVITY_GROUP );
					}
					// An exact match needs no split. A real incoming id replaces a temporary id on
					// the accumulated side, and this set is then done.
					if( temp.isEmpty() && temp2.isEmpty() )
					{

						String idValue = (String) temporaryGroup.get( temporaryGroupAircrafts );
						String idValue2 = (String) listAutoEffectivityGroups.get( temporaryLAaircrafts );
						if( !idValue.equalsIgnoreCase( TEMPORARY_EFFECTIVITY_GROUP ) && idValue2.equalsIgnoreCase( TEMPORARY_EFFECTIVITY_GROUP ) )
						{
							listAutoEffectivityGroups.remove( temporaryLAaircrafts );
							listAutoEffectivityGroups.put( temporaryGroupAircrafts, idValue );
						}

						continue;

					}
					else
					{
						computeEffectivity( newTemporaryGroups, listAutoEffectivityGroups );
					}

				}

			}
			// A set that overlaps nothing in the accumulator is added with its own id, temporary
			// or real.
			if( !found )
			{
				listAutoEffectivityGroups.put( temporaryGroupAircrafts, temporaryGroup.get( temporaryGroupAircrafts ) );
			}
		}
		return listAutoEffectivityGroups;
	}

	/**
	 * Compute Status for List Autos effectivity.
	 * 
	 * @param manualName
	 *            manual Name.
	 * @param nbApprobMil
	 * @param nbApprobCivil
	 * @return String
	 */
	private String computeListAutoStatus( String manualName, String prodType, String authoMil, String authoCivil, int nbApprobMil, int nbApprobCivil, boolean useTOBELayout )
	{
		// Decision order: a manual other than the configured AFM one gives "", and a null
		// duIntegrityMap gives "" with an info log. Then draft gives the draft status, and
		// modified or failed integrity gives the modified status. Otherwise useTOBELayout gives
		// "APPROVED", more than one approbation DU gives "", a null authority gives the draft
		// status, and anything else the approved status. For military products the approved status
		// is the authority plus " APPROVED", e.g. "AUTH APPROVED".
		String empty = "";
		String manualAFM = PublisherConfigurationLoader.getInstance().getAfmManual();
		String draftStatus = PublisherConfigurationLoader.getInstance().getDraftStatus();
		String inApprobationStatus = PublisherConfigurationLoader.getInstance().getInApprobationStatus();
		String approvedStatus = PublisherConfigurationLoader.getInstance().getApprovedStatus();
		String approvedMilitaryStatus = authoMil + " " + "APPROVED";
		String modifiedStatus = PublisherConfigurationLoader.getInstance().getModifiedStatus();
		String listAutoStatus = "";

		if( manualAFM.equals( manualName ) )
		{
			/** Compute List Auto Status to be added in the automatic List **/
			if( duIntegrityMap != null )
			{
				// The flags read here describe the DUs passed to updateListAutoStatus since the
				// last reset, so callers compute the status after their element loop and before
				// clearing the flags.
				if( draft )
				{
					listAutoStatus = draftStatus;
				}
				else
				{

					if( !modified && integrityListAutoAssured )
					{
						// A null prodType, or any value other than "military", takes the civil
						// branch with the civil count and authority.
						if( ( prodType != null ) && prodType.equals( "military" ) )
						{
							if( useTOBELayout )
							{
								listAutoStatus = "APPROVED";
							}
							else
							{
								if( nbApprobMil > 1 )
								{
									listAutoStatus = empty;
								}
								else
								{
									if( authoMil == null )
									{
										listAutoStatus = draftStatus;
									}
									else
									{
										listAutoStatus = approvedMilitaryStatus;
									}
								}
							}
						}
						else
						{
							if( useTOBELayout )
							{
								listAutoStatus = "APPROVED";
							}
							else
							{
								if( nbApprobCivil > 1 )
								{
									listAutoStatus = empty;
								}
								else
								{
									if( authoCivil == null )
									{
										listAutoStatus = draftStatus;
									}
									else
									{
										listAutoStatus = approvedStatus;
									}
								}
							}
						}
					}
					else
					{

						listAutoStatus = modifiedStatus;
					}

				}

			}
			else
			{
				if( PublisherLogger.isLoggable( AbstractLogger.INFO_LEVEL ) )
				{
					String message = "##   PublisherImpl: Approbation status can't be calculated because hashcode isn't present in entry manual";
					PublisherLogger.log( "##   PublisherImpl: Approbation status can't be calculated because hashcode isn't present in entry manual", AbstractLogger.INFO_LEVEL );
				}
			}
		}
		return listAutoStatus;
	}

	/**
	 * Returns the Document Builder.
	 * 
	 * @return DocumentBuilder
	 */
	private DocumentBuilder getDocumentBuilder()
	{
		return documentBuilder;
	}

	/**
	 * Returns the content Path.
	 * 
	 * @return DataContentPath
	 */
	private String getDuContentPath()
	{
		return duContentPath;
	}

	/**
	 * Returns the Effectivity Groups.
	 * 
	 * @return Effectivity Groups
	 */
	private Collection<IEffectivityGroup> getEffectivityGroups()
	{
		return effectivityGroups;
	}

	/**
	 * Returns the List Target.
	 * 
	 * @return Target List
	 */
	private Collection<IListAutoTarget> getLEDUTargetList()
	{
		return LEDUTargetList;
	}

	/**
	 * Returns the List Target.
	 * 
	 * @return Target List
	 */
	private Collection<IListAutoTarget> getLETRTargetList()
	{
		return LETRTargetList;
	}

	/**
	 * Returns the List Target.
	 * 
	 * @return Target List
	 */
	private Collection<IListAutoTarget> getLOMTargetList()
	{
		return LOMTargetList;
	}

	/**
	 * Returns the List Target.
	 * 
	 * @return Target List
	 */
	private Collection<IListAutoTarget> getLODFTargetList()
	{
		return LODFTargetList;
	}

	/**
	 * Returns the List Target.
	 * 
	 * @return Target List
	 */
	private Collection<IListAutoTarget> getLEODUTargetList()
	{
		return LEODUTargetList;
	}

	/**
	 * Returns the List Target.
	 * 
	 * @return Target List
	 */
	private Collection<IListAutoTarget> getLADUTargetList()
	{
		return LADUTargetList;
	}

	/**
	 * Returns the Output Data Directory.
	 * 
	 * @return FileDir
	 */
	private File getOutputDataDirectory()
	{
		return outputDataDirectory;
	}

	/**
	 * Returns the Output Data Path.
	 * 
	 * @return DataPath
	 */
	private String getOutputDataPath()
	{
		return outputDataPath;
	}

	/**
	 * publishing the LOAR.
	 * 
	 * @param loarFileName
	 *            LOAR file name
	 * @param currentGroupId
	 *            group id
	 * @param loarTitle
	 *            LOAR title
	 * @param topics
	 *            topic
	 * @param manualName
	 *            manual name
	 * @param acProgram
	 *            ACProgram
	 * @param indicCssLink
	 *            CSSLink
	 * @param product
	 *            Product
	 * @param isDynamic
	 *            isDynamic
	 * @return set of topics
	 * @throws PublisherException
	 *             Publisher Exception
	 */
	private Set<TopicImpl> publishLOARXHTML( String loarFileName, String currentGroupId, String loarTitle, Set<TopicImpl> topics, String manualName, String acProgram, String indicCssLink, IProduct product, boolean isDynamic )
		throws PublisherException
	{

		String loarFileNameEffGrp = null;
		List<ILoarElement> loarList = new ArrayList<ILoarElement>();
		IReference referenceDyn = null;
		IReference reference = null;
		TopicImpl topicNewView = null;
		TopicImpl topic = null;
		String loarMainMtdDyn = "";
		String funcCode = "";
		String CurrentDUEffectivityGroups = "";
		Format formatter = new SimpleDateFormat( "dd MMM yy", new Locale( "EN" ) );
		FileOutputStream fos = null;
		FileOutputStream fosDyn = null;
		String sPackId = "";
		String sPackIssue = "";
		String sPackageCode = "";
		File loarFile;
		if( isDynamic )
		{
			// Dynamic files keep the given name under duDynContentPath. Static names have "<id>"
			// replaced by the group id and loarCompt, so group "4" with counter 0 puts "4_0" in
			// its place, under duContentPath. Both files sit below outputDataDirectory.
			loarFile = new File( getOutputDataDirectory(), this.duDynContentPath + "/" + loarFileName );
		}
		else
		{
			loarFileNameEffGrp = loarFileName.replaceAll( "<id>", currentGroupId + "_" + loarCompt );
			loarFile = new File( getOutputDataDirectory(), getDuContentPath() + "/" + loarFileNameEffGrp );
		}
		//
		// Iterating over LOAR DU list
		for( Iterator<IListAutoTarget> iter = getLOARTargetList().iterator(); iter.hasNext(); )
		{
			ILOARTarget targetDuInv = (ILOARTarget) iter.next();
			ISolution solution = targetDuInv.getSolution();
			// The casts assume every LOAR target holds an Approbation whose parent is an Invariant
			// whose parent is a PSL.
			final Invariant invariant = (Invariant) solution.getParent();
			// Approbation need to consider only CP(Certification policy) approbations
			// of type DEFAPP or DUAPP (Dual Application Approbation)
			boolean bApproCPDU = false;
			PSL pslL2 = null;

			final PSL pslL3 = (PSL) invariant.getParent();
			// The PSL above the invariant's PSL is taken only when it is itself a PSL; without it
			// the check below fails and the target is skipped.
			if( pslL3.getParent() != null && ( "PSL".equals( pslL3.getParent().getType() ) ) )
			{
				pslL2 = (PSL) pslL3.getParent();
			}
			if( ( pslL3 != null ) && ( pslL2 != null ) && ( "CP".equalsIgnoreCase( pslL2.getCode() ) ) && ( ( "DEFAPP".equalsIgnoreCase( pslL3.getCode() ) ) || ( "DUAPP".equalsIgnoreCase( pslL3.getCode() ) ) ) )
			{
				bApproCPDU = true;
			}

			if( !bApproCPDU )
			{
				continue;
			}

			// Dynamic LOAR lists are not split by group, so every kept target is published. In
			// static auto mode a target is kept only when its group's aircraft overlap those of
			// the current group: {A,B} against {B,C} is kept, against {C} dropped.
			String effectivityGroupId = targetDuInv.getEffectivityGroupId();
			boolean topublish = true;

			if( isDynamic )
			{
				if( "1".equals( effectivityGroupId ) )
				{
					CurrentDUEffectivityGroups = "all";
				}
				else
				{
					CurrentDUEffectivityGroups = calculateDUEffectivityGroups( effectivityGroupId, dynamicEffectGroupsToPublish );
				}
			}
			else
				if( !isWOEffectivity() && isAuto() )
				{
					EffectivityGroupImpl loarEffectivityGroup = effectivityGroupIds.get( effectivityGroupId );
					EffectivityGroupImpl currentEffectivityGroup = effectivityGroupIds.get( currentGroupId );
					topublish = !CollectionUtils.intersection( loarEffectivityGroup.getAircrafts(), currentEffectivityGroup.getAircrafts() ).isEmpty();
				}
			if( topublish )
			{
				Approbation approbation = (Approbation) solution;

				// Reset for each approbation so that the package values of the previous one do not
				// carry over.
				sPackId = "";
				sPackIssue = "";
				sPackageCode = "";

				final Set<DUPack> duPackSet = approbation.getDuPacks();
				if( duPackSet != null )
				{
					// If an approbation has several packs, the last one iterated supplies the id
					// and issue.
					for( final DUPack duPackData : duPackSet )
					{
						sPackId = duPackData.getId();
						sPackIssue = duPackData.getIssue();
					}
					if( sPackId == null )
					{
						sPackId = "";
					}
					if( sPackIssue == null )
					{
						sPackIssue = "";
					}

					// Package code rules: both values blank gives "", a blank issue gives the id
					// alone, and otherwise id P1 with issue 2 gives "P1 Issue 2".
					if( ( sPackId.trim().length() == 0 ) && ( sPackIssue.trim().length() == 0 ) )
					{
						sPackageCode = "";
					}
					else
						if( sPackIssue.trim().length() == 0 )
						{
							sPackageCode = sPackId;
						}
						else
						{
							sPackageCode = sPackId + " Issue " + sPackIssue;
						}
				}

				String sApproRef = approbation.getApprobReference();
				String sApproAuth = approbation.getApprobAuthority();

				String sApprovalDate = "";

				final Date approvalDate = approbation.getApprovalDate();
				if( approvalDate != null )
				{
					// Formatted as a two-digit day, an English month abbreviation and a two-digit
					// year; a missing date leaves "".
					sApprovalDate = formatter.format( approvalDate );
				}

				// Calculating the Effectivity Info
				String effectivity;

				if( product.isAatAll() )
				{
					effectivity = "all".toUpperCase();
				}
				else
				{
					effectivity = XSLTUtils.getMsnText( approbation );
				}
				if( effectivity == null )
				{
					effectivity = " ";
				}

				// Fill the LOAR List with which the velocity template is
				// going to be processed
				ILoarElement element;

				// Each kept approbation adds one element with its package code, approval date,
				// reference and authority.
				element = new LoarElement( sPackageCode, sApprovalDate, sApproRef, sApproAuth );
				loarList.add( element );
			}
		}
		// Sort the LOAR List
		Collections.sort( loarList, new LoarItemComparator() );
		// Publish XHTML only if we have at least one
		// solution to...
		if( !loarList.isEmpty() )
		{
			final LoarImpl loarImpl = new LoarImpl();
			loarImpl.setLoarList( loarList );
			loarImpl.setManualName( manualName );
			loarImpl.setIndicCssLink( indicCssLink );
			// Filling the velocity context for the
			// template
			try
			{
				final ILoarWriter loarWriter = new LoarWriterImpl();
				loarWriter.setProduct( product );
				// The static pass first writes a copy, with the writer flag false, under
				// outputDataPath plus duDynContentPath. It writes the static file under
				// duContentPath only in STATIC-DYNAMIC mode. The dynamic pass writes its file with
				// the flag true.
				if( loarFileNameEffGrp != null )
				{
					final File loarFileDyn = new File( this.outputDataPath, this.duDynContentPath + "/" + loarFileNameEffGrp );
					fosDyn = new FileOutputStream( loarFileDyn );
					loarWriter.write( fosDyn, loarImpl, false );
				}
				if( isDynamic )
				{
					fos = new FileOutputStream( loarFile );
					loarWriter.write( fos, loarImpl, true );

				}
				else
					if( currentLayerManagement != null && currentLayerManagement.equals( "STATIC-DYNAMIC" ) )
					{
						fos = new FileOutputStream( loarFile );
						loarWriter.write( fos, loarImpl, false );

					}

			}
			catch( final Exception e )
			{
				// Any failure while opening or writing is reported to the error handler and
				// rethrown as PublisherException by setOPLPublisherError. The finally block still
				// closes both streams, and a failure to close also ends in PublisherException.
				if( FormatterLogger.isLoggable( ITrace.ERROR ) )
				{
					final String pattern = "##   Error while writing List of Effective Documentary Units, Exception = {0}";
					final Object[] arguments =
						{ e.getMessage() };
					FormatterLogger.log( MessageFormat.format( "##   Error while writing List of Effective Documentary Units, Exception = {0}", arguments ), ITrace.ERROR );
				}
				setOPLPublisherError( e );
			}
			finally
			{
				if( fos != null )
				{
					try
					{
						fos.close();
					}
					catch( final IOException e )
					{
						if( FormatterLogger.isLoggable( ITrace.ERROR ) )
						{
							final String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
							final Object[] arguments =
								{ e.getMessage() };
							FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while closing manual view file, Exception = {0}", arguments ), ITrace.ERROR );
						}
						ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
						throw new PublisherException( e );
					}
				}
				if( fosDyn != null )
				{
					try
					{
						fosDyn.close();
					}
					catch( final IOException e )
					{
						if( FormatterLogger.isLoggable( ITrace.ERROR ) )
						{
							final String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
							final Object[] arguments =
								{ e.getMessage() };
							FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while closing manual view file, Exception = {0}", arguments ), ITrace.ERROR );
						}
						ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
						throw new PublisherException( e );
					}
				}
			}
			//
			// Creating and adding the DU to the
			// TopicList
			if( isDynamic )
			{
				// The dynamic topic is keyed through setKeyNewView, bound to group "1" and pointed
				// at the dynamic mtd name. createDuReference swaps that name's extension for
				// outputMtdFileExtension.
				loarMainMtdDyn = ListAutoService.LOAR.getDynamicMtdFileName();
				final String solutionOutputNameDyn = FilenameUtils.separatorsToUnix( this.duContentPath + File.separator + loarMainMtdDyn );
				referenceDyn = createDuReference( solutionOutputNameDyn );
				topicNewView = new TopicImpl();
				topicNewView.setKeyNewView( ListAutoService.LOAR.getTopicKey() + manualName + '_' + acProgram );
				topicNewView.setTitle( loarTitle );
				topicNewView.setEffectivityGroupId( "1" );

				topicNewView.setReferenceNewView( referenceDyn );
				topicNewView.setDynLiminaryP( true );
				topics.add( topicNewView );
			}
			else
			{
				String loarMainMtd = ListAutoService.LOAR.getStaticMtdFileName();
				// The static mtd name gets the same "<id>" replacement as the file, so the
				// reference and the written file stay paired. The topic key ends with the group
				// id, giving one topic per group.
				loarMainMtd = loarMainMtd.replaceAll( "<id>", currentGroupId + "_" + loarCompt );
				final String solutionOutputName = FilenameUtils.separatorsToUnix( this.duContentPath + File.separator + loarMainMtd );
				reference = createDuReference( solutionOutputName );
				topic = new TopicImpl();
				topic.setKey( ListAutoService.LOAR.getTopicKey() + manualName + '_' + acProgram + '_' + currentGroupId );
				topic.setTitle( loarTitle );
				topic.setEffectivityGroupId( currentGroupId );
				topic.setReference( reference );
				topic.setToPublish( false );
				topics.add( topic );
			}
		}
		return topics;
	}

	/**
	 * publishing the LEDU.
	 * 
	 * @param leduFileName
	 *            LEDU file name
	 * @param currentGroupId
	 *            group id
	 * @param leduTitle
	 *            LEDU title
	 * @param topics
	 *            topic
	 * @param manualName
	 *            manual name
	 * @param acProgram
	 *            ACProgram
	 * @param indicCssLink
	 *            CSSLink
	 * @param product
	 *            Product
	 * @param isDynamic
	 *            isDynamic
	 * @return set of topics
	 * @throws PublisherException
	 *             Publisher Exception
	 */
	private Set<TopicImpl> publishLEDUXHTML( String leduFileName, String currentGroupId, String leduTitle, Set<TopicImpl> topics, String manualName, String acProgram, String indicCssLink, IProduct product, boolean isDynamic )
		throws PublisherException
	{

		String leduFileNameEffGrp = null;
		List<ILeDuElement> staticEffectiveDUList = new ArrayList<ILeDuElement>();
		LinkedHashMap<String, List<ILeDuElement>> dynamicEffectiveDUList = new LinkedHashMap<String, List<ILeDuElement>>();
		IReference referenceDyn = null;
		IReference reference = null;
		TopicImpl topicNewView = null;
		TopicImpl topic = null;
		String leduMainMtdDyn = "";
		String stringDate = "";
		String CurrentDUEffectivityGroups = "";
		Format formatter = new SimpleDateFormat( "dd MMM yy", new Locale( "EN" ) );
		FileOutputStream fos = null;
		FileOutputStream fosDyn = null;
		File leduFile;
		if( isDynamic )
		{
			leduFile = new File( getOutputDataDirectory(), this.duDynContentPath + "/" + leduFileName );
		}
		else
		{
			// Static LEDU names follow the LOAR pattern, with leduCompt as the counter after the
			// group id.
			leduFileNameEffGrp = leduFileName.replaceAll( "<id>", currentGroupId + "_" + leduCompt );
			leduFile = new File( getOutputDataDirectory(), getDuContentPath() + "/" + leduFileNameEffGrp );
		}
		//
		// Iterating over LEDU DU list
		for( Iterator<IListAutoTarget> iter = getLEDUTargetList().iterator(); iter.hasNext(); )
		{
			ILEDUTarget targetDuInv = (ILEDUTarget) iter.next();
			String effectivityGroupId = targetDuInv.getEffectivityGroupId();
			boolean topublish = true;
			// On the dynamic pass the target's group label picks the sub-list it joins. On the
			// static pass, filtering by aircraft overlap runs only with effectivity on and
			// single-LEDU mode off; unlike LOAR, isAuto is not checked here.
			if( isDynamic )
			{
				if( effectivityGroupId.equals( "1" ) )
				{
					CurrentDUEffectivityGroups = "all";
				}
				else
				{
					CurrentDUEffectivityGroups = calculateDUEffectivityGroups( effectivityGroupId, dynamicEffectGroupsToPublish );
				}
			}
			else
				if( !isWOEffectivity() && !isOnlyOneLEDU() )
				{
					EffectivityGroupImpl leduEffectivityGroup = effectivityGroupIds.get( effectivityGroupId );
					EffectivityGroupImpl currentEffectivityGroup = effectivityGroupIds.get( currentGroupId );
					topublish = !CollectionUtils.intersection( leduEffectivityGroup.getAircrafts(), currentEffectivityGroup.getAircrafts() ).isEmpty();
				}
			if( topublish )
			{
				// updateListAutoStatus runs for each kept DU before its element is built, so the
				// status computed after the loop reflects these DUs.
				ISolution solution = targetDuInv.getSolution();
				DUSolution duSolution = (DUSolution) solution;
				String targetDuInvId = targetDuInv.getInvId();
				// the func code of this DU only
				String funcCode = "";

				// compute the approbation status.
				updateListAutoStatus( solution );
				// Calculating the Func code for Dispatch,Info(Pop) and Manufacturer of Tools ( MOT )
				if( "DIS".equals( solution.getDuType() ) )
				{
					// Dispatch DUs take the func code from the item itself, or else from the DU
					// link table. POP DUs take it from the referenced invariant, and MOT DUs from
					// their first dispatch reference.
					if( solution instanceof IDispatchItem )
					{
						funcCode = ( (IDispatchItem) solution ).getFuncCode();
					}
					else
					{
						funcCode = solution.getFuncCodeFromDuLinkTable();
					}
				}

				else
					if( "POP".equals( solution.getDuType() ) )
					{
						funcCode = getFunccodeDispcondLabel( solution, targetDuInvId );
					}
					else
						if( "MOT".equals( solution.getDuType() ) )
						{
							Collection<DuRef> duLinkDurefs = solution.getAllDuRef();
							funcCode = searchFirstDispatch( funcCode, duLinkDurefs );

						}

				final String title;
				// Du Title, prefixed by the func code or framed for ONP
				if( ( funcCode != null ) && ( !"".equals( funcCode ) ) )
				{
					// With func code F and title T the entry reads "F T"; an ONP DU without a func
					// code reads "<< T >>".
					title = funcCode + " " + solution.getTitle();

				}
				else if( "ONP".equals(solution.getDuType()))
				{
					title ="<< " + solution.getTitle() + " >>";
				}else{
					title = solution.getTitle();
				}
				String effectivity = XSLTUtils.getMsnText( duSolution );
				if( effectivity == null )
				{
					effectivity = " ";
				}

				// The content revision code is the change code of the first prod-orig revision
				// mark, and the effectivity code that of the last effect-rev mark. Either is ""
				// when no such mark exists.
				final String revisionCode = getTrContentRevCode( duSolution );
				final String effectivityRevisionCode = getTrEffectivityRevCode( duSolution );
				final Date contentRevDate = solution.getContentRevDate();
				if( contentRevDate != null )
				{
					stringDate = formatter.format( contentRevDate );
				}
				else
				{
					stringDate = "";
				}
				boolean isReferenced;
				// A DU counts as referenced when its solution extension exists and carries a TDU
				// link.
				if( ( ExtensionLoader.getInstance().getSolutionExtension( solution ) != null ) && ( ExtensionLoader.getInstance().getSolutionExtension( solution ).getTduLink() != null ) )
				{
					isReferenced = true;
				}
				else
				{
					isReferenced = false;
				}

				ILeDuElement element;
				ISolution mtchgApproDU = duSolution.getMatchingApproDu();
				// Element choice: a matching approbation DU adds its reference and authority, but
				// only when leduTobeLayout is set. Failing that, an Approbation DU flagged for the
				// to-be layout adds its own; otherwise the element has no approbation data. All
				// three forms include the code path from getPSLsParent.
				if( ( null != mtchgApproDU ) && leduTobeLayout )
				{
					String approReference = ( (Approbation) mtchgApproDU ).getApprobReference();
					String approAuthority = ( (Approbation) mtchgApproDU ).getApprobAuthority();

					element = new LeDuElement( revisionCode, title, solution.getIdentifier(), targetDuInvId, stringDate, effectivity, effectivityRevisionCode, solution.isTempDu(), isReferenced, getPSLsParent( duSolution ), approReference, approAuthority );

				}
				else
					if( duSolution instanceof Approbation && leduTobeLayout == true && ( (Approbation) duSolution ).isbTobeLayout() )
					{
						Approbation appro = (Approbation) duSolution;
						element = new LeDuElement( revisionCode, title, solution.getIdentifier(), targetDuInvId, stringDate, effectivity, effectivityRevisionCode, solution.isTempDu(), isReferenced, getPSLsParent( duSolution ), appro.getApprobReference(), appro.getApprobAuthority() );

					}
					else
					{
						element = new LeDuElement( revisionCode, title, solution.getIdentifier(), targetDuInvId, stringDate, effectivity, effectivityRevisionCode, solution.isTempDu(), isReferenced, getPSLsParent( duSolution ) );
					}

				if( isDynamic )
				{
					// DUs whose label is "" (no overlapping dynamic group) are dropped. The others
					// are appended under their label, and the LinkedHashMap keeps labels in the
					// order they were first met.
					if( !"".equals( CurrentDUEffectivityGroups ) )
					{
						if( dynamicEffectiveDUList.containsKey( CurrentDUEffectivityGroups ) )
						{
							dynamicEffectiveDUList.get( CurrentDUEffectivityGroups ).add( element );
						}
						else
						{
							List<ILeDuElement> effectiveDUList = new ArrayList<ILeDuElement>();
							effectiveDUList.add( element );
							dynamicEffectiveDUList.put( CurrentDUEffectivityGroups, effectiveDUList );

						}
					}
				}
				else
				{
					staticEffectiveDUList.add( element );
				}
			}
		}

		// The status comes from lodfStatusAttribute, which LODF shares, and it is computed before
		// the flags are reset below.
		String leduStatus = lodfStatusAttribute( manualName, product );
		// Publish XHTML only if we have at least one
		// solution to...
		if( !dynamicEffectiveDUList.values().isEmpty() || !staticEffectiveDUList.isEmpty() )
		{
			// Reached only when at least one element exists; otherwise no file is written and no
			// topic is added, so publish skips publishMTD.
			final LeDuImpl leduImpl = new LeDuImpl();
			if( isDynamic )
			{
				leduImpl.setDynamicEffectiveDUList( dynamicEffectiveDUList );
			}
			else
			{
				leduImpl.setEffectiveDUList( staticEffectiveDUList );

			}
			leduImpl.setLeduStatus( leduStatus );

			leduImpl.setManualName( manualName );
			leduImpl.setAircraftProgram( acProgram );
			leduImpl.setIndicCssLink( indicCssLink );
			leduImpl.setListType( ILeDu.ListType.LEDU );
			leduImpl.setApproToBe( gblApprToBeLayout );

			// Filling the velocity context for the
			// template
			try
			{
				final ILeDuWriter leDuWriter = new LeDuWriterImpl();
				leDuWriter.setProduct( product );
				// Same file layout as LOAR: a copy with the flag false under outputDataPath plus
				// duDynContentPath on the static pass, and the static file under duContentPath
				// only in STATIC-DYNAMIC mode.
				if( leduFileNameEffGrp != null )
				{
					final File leduFileDyn = new File( this.outputDataPath, this.duDynContentPath + "/" + leduFileNameEffGrp );
					fosDyn = new FileOutputStream( leduFileDyn );
					leDuWriter.write( fosDyn, leduImpl, false );
				}
				if( isDynamic )
				{
					fos = new FileOutputStream( leduFile );
					leDuWriter.write( fos, leduImpl, true );

				}
				else
					if( currentLayerManagement != null && currentLayerManagement.equals( "STATIC-DYNAMIC" ) )
					{
						fos = new FileOutputStream( leduFile );
						leDuWriter.write( fos, leduImpl, false );

					}

			}

			catch( final Exception e )
			{
				if( FormatterLogger.isLoggable( ITrace.ERROR ) )
				{
					final String pattern = "##   Error while writing List of Effective Documentary Units, Exception = {0}";
					final Object[] arguments =
						{ e.getMessage() };
					FormatterLogger.log( MessageFormat.format( "##   Error while writing List of Effective Documentary Units, Exception = {0}", arguments ), ITrace.ERROR );
				}
				setOPLPublisherError( e );

			}
			finally
			{
				if( fos != null )
				{
					try
					{
						fos.close();
					}
					catch( final IOException e )
					{
						if( FormatterLogger.isLoggable( ITrace.ERROR ) )
						{
							final String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
							final Object[] arguments =
								{ e.getMessage() };
							FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while closing manual view file, Exception = {0}", arguments ), ITrace.ERROR );
						}
						ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
						throw new PublisherException( e );
					}
				}
				if( fosDyn != null )
				{
					try
					{
						fosDyn.close();
					}
					catch( final IOException e )
					{
						if( FormatterLogger.isLoggable( ITrace.ERROR ) )
						{
							final String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
							final Object[] arguments =
								{ e.getMessage() };
							FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while closing manual view file, Exception = {0}", arguments ), ITrace.ERROR );
						}
						ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
						throw new PublisherException( e );
					}
				}
			}
			//
			// Creating and adding the DU to the
			// TopicList
			draft = false;
			// Clearing the flags after a write gives the next list a clean status. Flags raised by
			// DUs of a list that wrote nothing are kept for the next list.
			integrityListAutoAssured = true;
			modified = false;
			if( isDynamic )
			{
				leduMainMtdDyn = ListAutoService.LEDU.getDynamicMtdFileName();
				final String solutionOutputNameDyn = FilenameUtils.separatorsToUnix( this.duContentPath + File.separator + leduMainMtdDyn );
				referenceDyn = createDuReference( solutionOutputNameDyn );
				topicNewView = new TopicImpl();
				topicNewView.setKeyNewView( ListAutoService.LEDU.getTopicKey() + manualName + '_' + acProgram );
				topicNewView.setTitle( leduTitle );
				topicNewView.setEffectivityGroupId( "1" );

				topicNewView.setReferenceNewView( referenceDyn );
				topicNewView.setDynLiminaryP( true );
				topics.add( topicNewView );
			}
			else
			{
				String leduMainMtd = ListAutoService.LEDU.getStaticMtdFileName();
				leduMainMtd = leduMainMtd.replaceAll( "<id>", currentGroupId + "_" + leduCompt );
				final String solutionOutputName = FilenameUtils.separatorsToUnix( this.duContentPath + File.separator + leduMainMtd );
				reference = createDuReference( solutionOutputName );
				topic = new TopicImpl();
				topic.setKey( ListAutoService.LEDU.getTopicKey() + manualName + '_' + acProgram + '_' + currentGroupId );
				topic.setTitle( leduTitle );
				topic.setEffectivityGroupId( currentGroupId );
				topic.setReference( reference );
				topic.setToPublish( false );
				topics.add( topic );
			}

		}
		return topics;
	}

	/**
	 * publishing the LODF.
	 * 
	 * @param lodfFileName
	 *            LODF file name
	 * @param currentGroupId
	 *            group id
	 * @param lodfTitle
	 *            LODF title
	 * @param topics
	 *            topic
	 * @param manualName
	 *            manual name
	 * @param acProgram
	 *            ACProgram
	 * @param indicCssLink
	 *            CSSLink
	 * @param product
	 *            Product
	 * @param isDynamic
	 *            isDynamic
	 * @return set of topics
	 * @throws PublisherException
	 *             Publisher Exception
	 */

	private Set<TopicImpl> publishLODFXHTML( String lodfFileName, String currentGroupId, String lodfTitle, Set<TopicImpl> topics, String manualName, final String acProgram, final String indicCssLink, IProduct product,
		boolean isDynamic )
		throws PublisherException
	{
		String lodfFileNameEffGrp = null;
		List<ILoDfElement> staticEffectiveDUList = new ArrayList<ILoDfElement>();
		LinkedHashMap<String, List<ILoDfElement>> dynamicEffectiveDUList = new LinkedHashMap<String, List<ILoDfElement>>();
		IReference referenceDyn = null;
		IReference reference = null;
		TopicImpl topicNewView = null;
		TopicImpl topic = null;
		String lodfMainMtdDyn = "";
		String stringDate = "";
		String CurrentDUEffectivityGroups = "";
		Format formatter = new SimpleDateFormat( "dd MMM yy", new Locale( "EN" ) );
		FileOutputStream fos = null;
		FileOutputStream fosDyn = null;
		File lodfFile;
		if( isDynamic )
		{
			lodfFile = new File( getOutputDataDirectory(), this.duDynContentPath + "/" + lodfFileName );
		}
		else
		{
			// Static LODF names follow the same pattern with lodfCompt as the counter.
			lodfFileNameEffGrp = lodfFileName.replaceAll( "<id>", currentGroupId + "_" + lodfCompt );
			lodfFile = new File( getOutputDataDirectory(), getDuContentPath() + "/" + lodfFileNameEffGrp );
		}
		//
		// Iterating over LODF DU list
		for( Iterator<IListAutoTarget> iter = getLODFTargetList().iterator(); iter.hasNext(); )
		{
			ILODFTarget targetDuInv = (ILODFTarget) iter.next();
			String effectivityGroupId = targetDuInv.getEffectivityGroupId();
			boolean topublish = true;
			// Dynamic labels are computed as for LEDU; the static overlap filter here also needs
			// auto mode.
			if( isDynamic )
			{
				if( effectivityGroupId.equals( "1" ) )
				{
					CurrentDUEffectivityGroups = "all";
				}
				else
				{
					CurrentDUEffectivityGroups = calculateDUEffectivityGroups( effectivityGroupId, dynamicEffectGroupsToPublish );
				}
			}
			else
				if( !isWOEffectivity() && !isOnlyOneLODF() && isAuto() )
				{
					// Filtered per group in auto mode unless isOnlyOneLODF is set.
					EffectivityGroupImpl lodfEffectivityGroup = effectivityGroupIds.get( effectivityGroupId );
					EffectivityGroupImpl currentEffectivityGroup = effectivityGroupIds.get( currentGroupId );
					topublish = !CollectionUtils.intersection( lodfEffectivityGroup.getAircrafts(), currentEffectivityGroup.getAircrafts() ).isEmpty();
				}
			if( topublish )
			{
				ISolution solution = targetDuInv.getSolution();
				final DUSolution duSolution = (DUSolution) solution;
				final String targetDuInvId = targetDuInv.getInvId();
				// the func code of this DU only
				String funcCode = "";

				// compute the approbation status.
				updateListAutoStatus( solution );
				// Calculating the Func code for Dispatch,Info(Pop) and Manufacturer of Tools ( MOT )
				if( "DIS".equals( solution.getDuType() ) )
				{
					if( solution instanceof IDispatchItem )
					{
						funcCode = ( (IDispatchItem) solution ).getFuncCode();
					}
					else
					{
						funcCode = solution.getFuncCodeFromDuLinkTable();
					}
				}

				else
					if( "POP".equals( solution.getDuType() ) )
					{
						funcCode = getFunccodeDispcondLabel( solution, targetDuInvId );
					}
					else
						if( "MOT".equals( solution.getDuType() ) )
						{
							Collection<DuRef> duLinkDurefs = solution.getAllDuRef();
							funcCode = searchFirstDispatch( funcCode, duLinkDurefs );

						}
				// Du Title, prefixed by the func code when there is one
				final String title;
				// Unlike LEDU, ONP DUs get no framing here; only a non-empty func code changes the
				// title.
				if( ( funcCode != null ) && ( !"".equals( funcCode ) ) )
				{
					title = funcCode + " " + solution.getTitle();
				}
				else
				{
					title = solution.getTitle();
				}

				String effectivity = XSLTUtils.getMsnText( duSolution );
				if( effectivity == null )
				{
					effectivity = " ";
				}

				final String revisionCode = getTrContentRevCode( duSolution );
				final String effectivityRevisionCode = getTrEffectivityRevCode( duSolution );
				final Date contentRevDate = solution.getContentRevDate();
				if( contentRevDate != null )
				{
					stringDate = formatter.format( contentRevDate );
				}
				else
				{
					stringDate = "";
				}

				boolean isReferenced;
				if( ( ExtensionLoader.getInstance().getSolutionExtension( solution ) != null ) && ( ExtensionLoader.getInstance().getSolutionExtension( solution ).getTduLink() != null ) )
				{
					isReferenced = true;
				}
				else
				{
					isReferenced = false;
				}
				ISolution mtchgApproDU = duSolution.getMatchingApproDu();
				// fetchingApprobationRefAndAuthority picks the element form, using lodfTobeLayout
				// where LEDU uses leduTobeLayout.
				ILoDfElement element = fetchingApprobationRefAndAuthority( solution, duSolution, targetDuInvId, title, effectivity, revisionCode, effectivityRevisionCode, stringDate, isReferenced, mtchgApproDU );

				if( isDynamic )
				{
					if( !"".equals( CurrentDUEffectivityGroups ) )
					{
						if( dynamicEffectiveDUList.containsKey( CurrentDUEffectivityGroups ) )
						{
							dynamicEffectiveDUList.get( CurrentDUEffectivityGroups ).add( element );
						}
						else
						{
							List<ILoDfElement> effectiveDUList = new ArrayList<ILoDfElement>();
							effectiveDUList.add( element );
							dynamicEffectiveDUList.put( CurrentDUEffectivityGroups, effectiveDUList );
						}
					}

				}
				else
				{
					staticEffectiveDUList.add( element );

				}
			}
		}

		// Computed after the loop, so it reflects the DUs just passed to updateListAutoStatus.
		String lodfStatus = lodfStatusAttribute( manualName, product );
		// Publish XHTML only if we have at least one
		// solution to...
		if( !dynamicEffectiveDUList.values().isEmpty() || !staticEffectiveDUList.isEmpty() )
		{
			final LoDfImpl lodfImpl = new LoDfImpl();
			if( isDynamic )
			{
				lodfImpl.setDynamicEffectiveDUList( dynamicEffectiveDUList );
			}
			else
			{
				lodfImpl.setEffectiveDUList( staticEffectiveDUList );
			}

			lodfImpl.setLodfStatus( lodfStatus );
			lodfImpl.setManualName( manualName );
			lodfImpl.setAircraftProgram( acProgram );
			lodfImpl.setIndicCssLink( indicCssLink );
			lodfImpl.setApproToBe( gblApprToBeLayout );
			// Filling the velocity context for the
			// template
			try
			{
				final ILoDfWriter loDfWriter = new LoDfWriterImpl();
				loDfWriter.setProduct( product );
				if( lodfFileNameEffGrp != null )
				{
					// The helpers return the streams still open, so the finally block below can
					// close them whether writing succeeded or not.
					fosDyn = generateLodfFilesStatic( lodfFileNameEffGrp, lodfImpl, loDfWriter );
				}
				if( isDynamic )
				{
					fos = generateLodfFilesDynamic( lodfFile, lodfImpl, loDfWriter );
				}
				else if (currentLayerManagement != null && currentLayerManagement.equals("STATIC-DYNAMIC")) {
					fos = new FileOutputStream(lodfFile);
					loDfWriter.write(fos, lodfImpl, false);
				}
			}
			catch( final Exception e )
			{
				if( FormatterLogger.isLoggable( ITrace.ERROR ) )
				{
					final String pattern = "##   Error while writing List of Delivered Files, Exception = {0}";
					final Object[] arguments =
						{ e.getMessage() };
					FormatterLogger.log( MessageFormat.format( "##   Error while writing List of Delivered Files, Exception = {0}", arguments ), ITrace.ERROR );
				}
				setOPLPublisherError( e );
			}
			finally
			{
				if( fos != null )
				{
					try
					{
						fos.close();
					}
					catch( final IOException e )
					{
						if( FormatterLogger.isLoggable( ITrace.ERROR ) )
						{
							final String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
							final Object[] arguments =
								{ e.getMessage() };
							FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while closing manual view file, Exception = {0}", arguments ), ITrace.ERROR );
						}
						ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
						throw new PublisherException( e );
					}
				}
				if( fosDyn != null )
				{
					try
					{
						fosDyn.close();
					}
					catch( final IOException e )
					{
						if( FormatterLogger.isLoggable( ITrace.ERROR ) )
						{
							final String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
							final Object[] arguments =
								{ e.getMessage() };
							FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while closing manual view file, Exception = {0}", arguments ), ITrace.ERROR );
						}
						ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
						throw new PublisherException( e );
					}
				}
			}
			//
			// Creating and adding the DU to the
			// TopicList
			draft = false;
			// Reset only after a list has been written, as for LEDU.
			integrityListAutoAssured = true;
			modified = false;
			if( isDynamic )
			{
				lodfMainMtdDyn = ListAutoService.LODF.getDynamicMtdFileName();
				final String solutionOutputNameDyn = FilenameUtils.separatorsToUnix( this.duContentPath + File.separator + lodfMainMtdDyn );
				referenceDyn = createDuReference( solutionOutputNameDyn );
				topicNewView = new TopicImpl();
				topicNewView.setKeyNewView( ListAutoService.LODF.getTopicKey() + manualName + '_' + acProgram );
				topicNewView.setTitle( lodfTitle );
				topicNewView.setEffectivityGroupId( "1" );

				topicNewView.setReferenceNewView( referenceDyn );
				topicNewView.setDynLiminaryP( true );
				topics.add( topicNewView );
			}
			else
			{
				String lodfMainMtd = ListAutoService.LODF.getStaticMtdFileName();
				lodfMainMtd = lodfMainMtd.replaceAll( "<id>", currentGroupId + "_" + lodfCompt );
				final String solutionOutputName = FilenameUtils.separatorsToUnix( this.duContentPath + File.separator + lodfMainMtd );
				reference = createDuReference( solutionOutputName );
				topic = new TopicImpl();
				topic.setKey( ListAutoService.LODF.getTopicKey() + manualName + '_' + acProgram + '_' + currentGroupId );
				topic.setTitle( lodfTitle );
				topic.setEffectivityGroupId( currentGroupId );
				topic.setReference( reference );
				topic.setToPublish( false );
				topics.add( topic );
			}

		}
		return topics;
	}

	/**
	 * Builds the LODF element, with the approbation reference and authority when the LODF is laid out as "to be".
	 */
	private ILoDfElement fetchingApprobationRefAndAuthority( ISolution solution, DUSolution duSolution, final String targetDuInvId, final String title, String effectivity, final String revisionCode,
		final String effectivityRevisionCode, final String stringDate, final boolean isReferenced, ISolution mtchgApproDU )
	{
		ILoDfElement element;

		// A matching approbation DU wins when lodfTobeLayout is set. Next comes an Approbation DU
		// flagged for the to-be layout, and otherwise the element has no approbation data.
		if( ( null != mtchgApproDU ) && lodfTobeLayout )
		{
			String approReference = ( (Approbation) mtchgApproDU ).getApprobReference();
			String approAuthority = ( (Approbation) mtchgApproDU ).getApprobAuthority();

			element = new LoDfElement( revisionCode, title, solution.getIdentifier(), targetDuInvId, stringDate, effectivity, effectivityRevisionCode, solution.isTempDu(), isReferenced, getPSLsParent( duSolution ), approReference,
				approAuthority );

		}
		else if( duSolution instanceof Approbation && lodfTobeLayout == true && ( (Approbation) duSolution ).isbTobeLayout() )
		{
			Approbation appro = (Approbation) duSolution;
			element = new LoDfElement( revisionCode, title, solution.getIdentifier(), targetDuInvId, stringDate, effectivity, effectivityRevisionCode, solution.isTempDu(), isReferenced, getPSLsParent( duSolution ),
				appro.getApprobReference(), appro.getApprobAuthority() );

		}
		else
		{
			element = new LoDfElement( revisionCode, title, solution.getIdentifier(), targetDuInvId, stringDate, effectivity, effectivityRevisionCode, solution.isTempDu(), isReferenced, getPSLsParent( duSolution ) );
		}
		return element;
	}

	/**
	 * setOPLPublisherError.
	 * 
	 * @param e
	 *            Exception
	 * @throws PublisherException
	 *             PublisherException
	 */
	private void setOPLPublisherError( final Exception e ) throws PublisherException
	{
		// Reports an ERROR to the global error handler and always throws, so code after a call to
		// it is not reached. In publishLETRXHTML this keeps a failed parse from reaching the null
		// document.
		ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
		throw new PublisherException( e );
	}

	/**
	 * generateLodfFilesDynamic.
	 * 
	 * @param lodfFile
	 *            lodfFile
	 * @param lodfImpl
	 *            lodfImpl
	 * @param loDfWriter
	 *            loDfWriter
	 * @return FileOutputStream
	 * @throws FileNotFoundException
	 *             FileNotFoundException
	 * @throws IOException
	 *             IOException
	 */
	private FileOutputStream generateLodfFilesDynamic( final File lodfFile, final LoDfImpl lodfImpl, final ILoDfWriter loDfWriter )
		throws FileNotFoundException,
			IOException
	{
		FileOutputStream fos;
		// Writes with the writer flag true and returns the stream still open for the caller to
		// close.
		fos = new FileOutputStream( lodfFile );
		loDfWriter.write( fos, lodfImpl, true );
		return fos;
	}

	/**
	 * generateLodfFilesStatic.
	 * 
	 * @param lodfFileNameEffGrp
	 *            lodfFileNameEffGrp
	 * @param lodfImpl
	 *            lodfImpl
	 * @param loDfWriter
	 *            loDfWriter
	 * @return FileOutputStream
	 * @throws FileNotFoundException
	 *             FileNotFoundException
	 * @throws IOException
	 *             IOException
	 */
	private FileOutputStream generateLodfFilesStatic( final String lodfFileNameEffGrp, final LoDfImpl lodfImpl, final ILoDfWriter loDfWriter )
		throws FileNotFoundException,
			IOException
	{
		FileOutputStream fosDyn;
		// Writes the copy with the flag false under outputDataPath plus duDynContentPath, and
		// returns the stream still open for the caller to close.
		final File lodfFileDyn = new File( this.outputDataPath, this.duDynContentPath + "/" + lodfFileNameEffGrp );
		fosDyn = new FileOutputStream( lodfFileDyn );
		loDfWriter.write( fosDyn, lodfImpl, false );
		return fosDyn;
	}

	/**
	 * lodfStatusAttribute.
	 * 
	 * @param manualName
	 *            manualName
	 * @param product
	 *            product
	 * @return String
	 */
	private String lodfStatusAttribute( final String manualName, IProduct product )
	{

		// Reads the approbation authorities and counts for the configured package doc type and
		// passes them, with gblApprToBeLayout, to computeListAutoStatus. LEDU and LODF both use
		// it.
		String packageDocType = PublisherConfigurationLoader.getInstance().getPackageDoctype();
		return computeListAutoStatus( manualName, product.getProductType(), product.getAuthoApprobMil( packageDocType ), product.getAuthoApprobCivil( packageDocType ), product.getNbApprobMilDU( packageDocType ),
			product.getNbApprobCivilDU( packageDocType ), gblApprToBeLayout );
	}

	/**
	 * searchFirstDispatch.
	 * 
	 * @param funcCode
	 *            funcCode
	 * @param duLinkDurefs
	 *            duLinkDurefs
	 * @return func code of the first dispatch duref, or the given func code
	 */
	private String searchFirstDispatch( String funcCode, Collection<DuRef> duLinkDurefs )
	{
		// Returns the func code of the first non-null dispatch reference. When there is none, or
		// the collection is null, it returns the value passed in, which callers set to "".
		if( duLinkDurefs != null )
		{
			for( Iterator<DuRef> i = duLinkDurefs.iterator(); i.hasNext(); )
			{
				DuRef currentDuref = i.next();
				if( currentDuref != null && currentDuref.getDuRefType() == DuRef.DU_REF_TYPE_DISPATCH )
				{
					funcCode = currentDuref.getFuncCode();
					break;
				}

			} // end for
		}
		return funcCode;
	}

	/**
	 * getFunccodeDispcondLabel.
	 * 
	 * @param solution
	 *            solution
	 * @param targetDuInvId
	 *            targetDuInvId
	 * @return String
	 */
	private String getFunccodeDispcondLabel( ISolution solution, final String targetDuInvId )
	{
		// The solution is handed to XSLTUtils first and the func code is then looked up through it
		// by the target's invariant id, so the two calls must stay in this order.
		XSLTUtils.setSolution( solution );
		return XSLTUtils.getFuncCodeOfDurefInvariant( targetDuInvId );
	}

	/**
	 * publishing the LETR.
	 * 
	 * @param letrFileName
	 *            LETR file name
	 * @param currentGroupId
	 *            groupId the effectivity group
	 * @param letrTitle
	 *            LETR title
	 * @param topics
	 *            La liste des topics
	 * @param manualName
	 *            Le manual name
	 * @param acProgram
	 *            Le AC program
	 * @param indicCssLink
	 *            css
	 * @param product
	 *            Le product
	 * @param isDynamic
	 *            isDynamic
	 * @return topics
	 * @throws PublisherException
	 *             PublisherException
	 */
	private Set<TopicImpl> publishLETRXHTML( String letrFileName, String currentGroupId, String letrTitle, Set<TopicImpl> topics, String manualName, final String acProgram, final String indicCssLink, IProduct product,
		boolean isDynamic )
		throws PublisherException
	{

		String letrFileNameEffGrp = null;
		List<IEffectiveTemporaryRevision> effectiveTemporaryRevisionList = new ArrayList<IEffectiveTemporaryRevision>();
		String effectivity = "";
		Document doc = null;
		IReference reference = null;
		TopicImpl topic = null;
		IReference referenceDyn = null;
		TopicImpl topicNewView = null;
		String letrMainMtdDyn = "";
		String CurrentDUEffectivityGroups = "";
		FileOutputStream fos = null;
		FileOutputStream fosDyn = null;
		File letrFile;
		if( isDynamic )
		{
			letrFile = new File( this.outputDataPath, this.duDynContentPath + "/" + letrFileName );
		}
		else
		{
			// LETR static names replace "<id>" with the group id alone, without a counter. Both
			// LETR files are placed under the outputDataPath string rather than
			// outputDataDirectory.
			letrFileNameEffGrp = letrFileName.replaceAll( "<id>", currentGroupId );
			letrFile = new File( getOutputDataPath(), getDuContentPath() + "/" + letrFileNameEffGrp );
		}
		// Iterating over LETR DU list
		for( Iterator<IListAutoTarget> iter = getLETRTargetList().iterator(); iter.hasNext(); )
		{
			ILETRTarget targetTR = (ILETRTarget) iter.next();
			boolean topublish = true;
			String effectivityGroupId = targetTR.getEffectivityGroupId();
			// Same filtering as LOAR: group labels on the dynamic pass, aircraft overlap in static
			// auto mode.
			if( isDynamic )
			{
				if( "1".equals( effectivityGroupId ) )
				{
					CurrentDUEffectivityGroups = "all";
				}
				else
				{
					CurrentDUEffectivityGroups = calculateDUEffectivityGroups( effectivityGroupId, dynamicEffectGroupsToPublish );
				}
			}

			else
				if( !isWOEffectivity() && isAuto() )
				{
					EffectivityGroupImpl letrEffectivityGroup = effectivityGroupIds.get( effectivityGroupId );
					EffectivityGroupImpl currentEffectivityGroup = effectivityGroupIds.get( currentGroupId );
					topublish = !CollectionUtils.intersection( letrEffectivityGroup.getAircrafts(), currentEffectivityGroup.getAircrafts() ).isEmpty();
				}
			if( topublish )
			{
				ISolution solution = targetTR.getSolution();
				DUSolution duSolution = (DUSolution) solution;

				// compute the approbation status.
				updateListAutoStatus( solution );

				String targetNodeInvId = targetTR.getNodeInvId();
				String targetDuInvId = targetTR.getInvId();
				// Only the first DU pack is read, and a null id or issue becomes ""; a DU without
				// packs leaves both "".
				Collection<DUPack> duPacks = duSolution.getDuPacks();
				String packId = "";
				String packIssue = "";
				boolean found = false;
				Iterator<DUPack> iter1 = duPacks.iterator();
				while( iter1.hasNext() && !found )
				{
					DUPack duPack = iter1.next();
					packId = duPack.getId();
					if( packId == null )
					{
						packId = "";
					}
					packIssue = duPack.getIssue();
					if( packIssue == null )
					{
						packIssue = "";
					}
					found = true;
				}
				// The listed title is that of the DU's parent, not the DU's own.
				String duTitle = solution.getParent().getTitle();

				/* begin parse the Document */
				doc = null;

				// This file path may contain the path of DU content file,
				// hence ../ AND ./ must be removed.
				final File contentFile = new File( inputDirectory.getAbsolutePath() + "/../" + solution.getContentPath() );
				try
				{
					// A parse failure ends the method through setOPLPublisherError, so doc is
					// non-null in the lines below.
					doc = getDocumentBuilder().parse( contentFile.getCanonicalPath() );
				}
				catch( final Exception e )
				{
					if( FormatterLogger.isLoggable( ITrace.ERROR ) )
					{
						final String pattern = "##   FormatterImpl: Error while writing list of effective temporary revisions, Exception = {0}";
						final Object[] arguments =
							{ e.getMessage() };
						FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while writing list of effective temporary revisions, Exception = {0}", arguments ), ITrace.ERROR );
					}
					setOPLPublisherError( e );
				}
				/* fin parse the Document */

				/* On recherche la balise : revision-control/approval-date */
				NodeList nodeList = doc.getElementsByTagName( "approval-date" );
				String approvalDate = "";
				// Only the first approval-date element counts. Its first ten characters are parsed
				// as year-month-day and rewritten in upper case as day, month abbreviation and
				// two-digit year. A missing or empty element leaves the date "".
				if( nodeList.getLength() > 0 )
				{
					if( nodeList.item( 0 ).hasChildNodes() )
					{
						final String dateString = nodeList.item( 0 ).getFirstChild().getNodeValue();
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd", new Locale( "EN" ) );
						Date date;
						try
						{
							/*--- On ne garde que les 10 premiers caractères pour ne pas être embêtés par autre chose --*/
							date = simpleDateFormat.parse( dateString.substring( 0, 10 ) );
						}
						catch( final ParseException e )
						{
							if( FormatterLogger.isLoggable( ITrace.ERROR ) )
							{
								final String pattern = "##   FormatterImpl: Error while writing list of effective temporary revisions, Exception = {0}";
								final Object[] arguments =
									{ e.getMessage() };
								FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while writing list of effective temporary revisions, Exception = {0}", arguments ), ITrace.ERROR );
							}
							ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
							throw new PublisherException( e );
						}
						if( date != null )
						{
							simpleDateFormat = new SimpleDateFormat( "dd MMM yy", new Locale( "EN" ) );
							approvalDate = simpleDateFormat.format( date ).toUpperCase();
						}
					}
				}
				/* On recherche la balise : revision-conrol/cancelled-by */
				nodeList = doc.getElementsByTagName( "cancelled-by" );
				// Text of the first cancelled-by element, or "" when the element is absent or
				// empty.
				String cancelledBy = "";
				if( nodeList.getLength() > 0 )
				{
					if( nodeList.item( 0 ).hasChildNodes() )
					{
						cancelledBy = nodeList.item( 0 ).getFirstChild().getNodeValue();
					}
				}
				// Calculating the Effectivity Info
				if( product.isAatAll() )
				{
					effectivity = "all".toUpperCase();
				}
				else
				{
					effectivity = XSLTUtils.getMsnText( duSolution );
				}

				// Products marked isAatAll show "ALL" instead of the MSN text; a null result
				// becomes a single space.
				if( effectivity == null )
				{
					effectivity = " ";
				}
				final String revisionCode = getTrContentRevCode( duSolution );
				final String effectivityRevisionCode = getTrEffectivityRevCode( duSolution );
				final IEffectiveTemporaryRevision effectiveTemporaryRevision;
				// Fill the LETR List with which the velocity template is ...
				ISolution mtchgApproDU = duSolution.getMatchingApproDu();
				// Approbation data follows the LEDU order, but here a matching approbation DU or a
				// to-be Approbation adds its data without any layout flag. Dynamic elements carry
				// the group label, static ones null.
				if( null != mtchgApproDU )
				{
					String approReference = ( (Approbation) mtchgApproDU ).getApprobReference();
					String approAuthority = ( (Approbation) mtchgApproDU ).getApprobAuthority();
					if( isDynamic )
					{
						effectiveTemporaryRevision = new EffectiveTemporaryRevision( packId, packIssue, revisionCode, approvalDate, duTitle, targetDuInvId, targetNodeInvId, cancelledBy, effectivityRevisionCode, effectivity,
							CurrentDUEffectivityGroups, approReference, approAuthority );
						effectiveTemporaryRevisionList.add( effectiveTemporaryRevision );
					}
					else
					{
						effectiveTemporaryRevision = new EffectiveTemporaryRevision( packId, packIssue, revisionCode, approvalDate, duTitle, targetDuInvId, targetNodeInvId, cancelledBy, effectivityRevisionCode, effectivity,
							null, approReference, approAuthority );
						effectiveTemporaryRevisionList.add( effectiveTemporaryRevision );
					}
				}
				else
					if( duSolution instanceof Approbation && ( (Approbation) duSolution ).isbTobeLayout() )
					{
						String approReference = ( (Approbation) duSolution ).getApprobReference();
						String approAuthority = ( (Approbation) duSolution ).getApprobAuthority();
						if( isDynamic )
						{
							effectiveTemporaryRevision = new EffectiveTemporaryRevision( packId, packIssue, revisionCode, approvalDate, duTitle, targetDuInvId, targetNodeInvId, cancelledBy, effectivityRevisionCode, effectivity,
								CurrentDUEffectivityGroups, approReference, approAuthority );
							effectiveTemporaryRevisionList.add( effectiveTemporaryRevision );
						}
						else
						{
							effectiveTemporaryRevision = new EffectiveTemporaryRevision( packId, packIssue, revisionCode, approvalDate, duTitle, targetDuInvId, targetNodeInvId, cancelledBy, effectivityRevisionCode, effectivity,
								null, approReference, approAuthority );
							effectiveTemporaryRevisionList.add( effectiveTemporaryRevision );
						}

					}
					else
					{
						if( isDynamic )
						{
							effectiveTemporaryRevision = new EffectiveTemporaryRevision( packId, packIssue, revisionCode, approvalDate, duTitle, targetDuInvId, targetNodeInvId, cancelledBy, effectivityRevisionCode, effectivity,
								CurrentDUEffectivityGroups );
							effectiveTemporaryRevisionList.add( effectiveTemporaryRevision );
						}
						else
						{
							effectiveTemporaryRevision = new EffectiveTemporaryRevision( packId, packIssue, revisionCode, approvalDate, duTitle, targetDuInvId, targetNodeInvId, cancelledBy, effectivityRevisionCode, effectivity,
								null );
							effectiveTemporaryRevisionList.add( effectiveTemporaryRevision );
						}
					}

			}

			/*--------termine le traitement de la target ici----------------*/

		}

		/* Calcul du status */
		String packageDocType = PublisherConfigurationLoader.getInstance().getPackageDoctype();
		String draftStatus = PublisherConfigurationLoader.getInstance().getDraftStatus();
		// LETR has no emptiness guard, so the file is written and a topic is added even when no
		// target passed the filter.
		String letrStatus = computeListAutoStatus( manualName, product.getProductType(), product.getAuthoApprobMil( packageDocType ), product.getAuthoApprobCivil( packageDocType ), product.getNbApprobMilDU( packageDocType ),
			product.getNbApprobCivilDU( packageDocType ), gblApprToBeLayout );
		final LeTrImpl letrImpl = new LeTrImpl();
		// The list is sorted with EffectiveTemporaryRevisionComparator before writing, so file
		// order does not depend on target order.
		Collections.sort( effectiveTemporaryRevisionList, new EffectiveTemporaryRevisionComparator() );
		letrImpl.setEffectiveTemporaryRevisionList( effectiveTemporaryRevisionList );
		letrImpl.setLetrStatus( letrStatus );
		letrImpl.setManualName( manualName );
		letrImpl.setAircraftProgram( acProgram );
		letrImpl.setIndicCssLink( indicCssLink );
		try
		{
			/* Filling the velocity context for the template. */
			ILeTrWriter leTrWriter = new LeTrWriterImpl();
			leTrWriter.setProduct( product );
			if( letrFileNameEffGrp != null )
			{
				File letrFileDyn = new File( this.outputDataPath, this.duDynContentPath + "/" + letrFileNameEffGrp );
				fosDyn = new FileOutputStream( letrFileDyn );
				leTrWriter.write( fosDyn, letrImpl, false );
			}
			if( isDynamic )
			{
				fos = new FileOutputStream( letrFile );
				leTrWriter.write( fos, letrImpl, true );
			}
			else
				if( currentLayerManagement != null && currentLayerManagement.equals( "STATIC-DYNAMIC" ) )
				{
					fos = new FileOutputStream( letrFile );
					leTrWriter.write( fos, letrImpl, false );

				}

		}
		catch( final Exception e )
		{
			if( FormatterLogger.isLoggable( ITrace.ERROR ) )
			{
				final String pattern = "##   FormatterImpl: Error while writing list of effective temporary revisions, Exception = {0}";
				final Object[] arguments =
					{ e.getMessage() };
				FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while writing list of effective temporary revisions, Exception = {0}", arguments ), ITrace.ERROR );
			}
			setOPLPublisherError( e );
		}
		finally
		{
			if( fos != null )
			{
				try
				{
					fos.close();
				}
				catch( final IOException e )
				{
					if( FormatterLogger.isLoggable( ITrace.ERROR ) )
					{
						final String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
						final Object[] arguments =
							{ e.getMessage() };
						FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while closing manual view file, Exception = {0}", arguments ), ITrace.ERROR );
					}
					ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
					throw new PublisherException( e );
				}
			}
			if( fosDyn != null )
			{
				try
				{
					fosDyn.close();
				}
				catch( final IOException e )
				{
					if( FormatterLogger.isLoggable( ITrace.ERROR ) )
					{
						final String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
						final Object[] arguments =
							{ e.getMessage() };
						FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while closing manual view file, Exception = {0}", arguments ), ITrace.ERROR );
					}
					ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
					throw new PublisherException( e );
				}
			}

		}
		/*------Creation and adding of the topic for LETR----------*/
		draft = false;
		// Flags are cleared after every LETR write, because LETR writes unconditionally.
		integrityListAutoAssured = true;
		modified = false;
		if( isDynamic )
		{
			letrMainMtdDyn = ListAutoService.LETR.getDynamicMtdFileName();
			final String solutionOutputNameDyn = FilenameUtils.separatorsToUnix( this.duContentPath + File.separator + letrMainMtdDyn );
			referenceDyn = createDuReference( solutionOutputNameDyn );
			topicNewView = new TopicImpl();
			topicNewView.setKeyNewView( ListAutoService.LETR.getTopicKey() + manualName + '_' + acProgram );
			topicNewView.setTitle( letrTitle );
			topicNewView.setEffectivityGroupId( "1" );

			topicNewView.setReferenceNewView( referenceDyn );
			topicNewView.setDynLiminaryP( true );
			topics.add( topicNewView );
		}
		else
		{
			String letrMainMtd = ListAutoService.LETR.getStaticMtdFileName();
			// The mtd name also lacks a counter, matching publishMTD, which adds none for LETR.
			letrMainMtd = letrMainMtd.replaceAll( "<id>", currentGroupId );
			final String solutionOutputName = FilenameUtils.separatorsToUnix( this.duContentPath + File.separator + letrMainMtd );
			reference = createDuReference( solutionOutputName );
			topic = new TopicImpl();
			topic.setKey( ListAutoService.LETR.getTopicKey() + manualName + '_' + acProgram + '_' + currentGroupId );
			topic.setTitle( letrTitle );
			topic.setEffectivityGroupId( currentGroupId );
			topic.setReference( reference );
			topic.setToPublish( false );
			topics.add( topic );
		}

		return topics;
	}

	/**
	 * publishing the LOM.
	 * 
	 * @param lomFileName
	 * @param product
	 * @param currentGroupId
	 * @param lomTitle
	 * @param topics
	 * @param manualName
	 * @param acProgram
	 * @param indicCssLink
	 * @param isAllAat
	 * @param isDynamic
	 * @return set of topics
	 * @throws PublisherException
	 */
	private Set<TopicImpl> publishLOMXHTML( String lomFileName, IProduct product, String currentGroupId, String lomTitle, Set<TopicImpl> topics, String manualName, String acProgram, String indicCssLink, boolean isAllAat, boolean isDynamic )
		throws PublisherException
	{

		String lomFileNameEffGrp = null;
		IReference reference = null;
		IReference referenceDyn = null;
		TopicImpl topicNewView = null;
		TopicImpl topic = null;
		String stringIncorpDate = "";
		Format formatter = new SimpleDateFormat( "dd MMM yy", new Locale( "EN" ) );
		FileOutputStream fos = null;
		FileOutputStream fosDyn = null;
		File lomFile;
		if( isDynamic )
		{
			lomFile = new File( getOutputDataDirectory(), this.duDynContentPath + "/" + lomFileName );
		}
		else
		{
			// LOM names use the group id alone; publish always passes "1".
			lomFileNameEffGrp = lomFileName.replaceAll( "<id>", currentGroupId );
			lomFile = new File( getOutputDataDirectory(), getDuContentPath() + "/" + lomFileNameEffGrp );
		}
		//
		// Iterating over LOM list
		List<ILomElement> lomList = new ArrayList<ILomElement>();
		ILomElement element;
		// There is no effectivity filter and no updateListAutoStatus call: every LOM target
		// becomes one element, and the approval flags are left untouched.
		for( Iterator<IListAutoTarget> iter = getLOMTargetList().iterator(); iter.hasNext(); )
		{
			ILOMTarget targetLom = (ILOMTarget) iter.next();
			final LomItem lomItem = targetLom.getLomItem();
			final String revisionCode = targetLom.getChgCode();
			final String critId = lomItem.getCritId();
			final String critRev;
			// The criterion revision is kept only for items of type "sb"; other items show an
			// empty revision.
			if( "sb".equals( lomItem.getType() ) )
			{
				critRev = lomItem.getCritRev();
			}
			else
			{
				critRev = "";
			}
			// Getting the linked-sb list
			final Collection linkedSbListIn = lomItem.getServiceBulletins();
			String linkedSbCritId = "";
			String linkedSbCritRev = "";
			List<String> linkedSbListOut = new ArrayList<String>();
			// Each linked-sb bulletin adds "id rev", e.g. "SB1 R2"; linked-mod criteria add their
			// id alone.
			for( Iterator j = linkedSbListIn.iterator(); j.hasNext(); )
			{
				ServiceBulletin sb = (ServiceBulletin) j.next();
				if( "linked-sb".equals( sb.getCritType() ) )
				{
					linkedSbCritId = sb.getCritId();
					linkedSbCritRev = sb.getCritRev();
					linkedSbListOut.add( linkedSbCritId + ' ' + linkedSbCritRev );
				}
			}
			// Getting the linked-mod list
			final Collection linkedModListAll = lomItem.getModificationCriterions();
			List<String> linkedModFiltredList = new ArrayList<String>();
			for( Iterator iterator = linkedModListAll.iterator(); iterator.hasNext(); )
			{
				ModificationCriterion mod = (ModificationCriterion) iterator.next();
				if( "linked-mod".equals( mod.getCritType() ) )
				{
					linkedModFiltredList.add( mod.getCritId() );
				}
			}
			final Date incorpDate = lomItem.getIncorporationDate();
			if( incorpDate != null )
			{
				stringIncorpDate = formatter.format( incorpDate );
			}
			else
			{
				stringIncorpDate = "";
			}
			final String title = lomItem.getTitle();
			// Effectivity rules: null gives a single space, isAatAll or "all" gives "ALL", and
			// anything else is converted to MSN text.
			String effectivity = lomItem.getEffectAct();
			if( effectivity == null )
			{
				effectivity = " ";
			}
			else
				if( isAllAat )
				{
					effectivity = "all".toUpperCase();
				}
				else
					if( "all".equals( effectivity ) )
					{
						effectivity = "ALL";
					}
					else
					{
						effectivity = XSLTUtils.getMsnText( effectivity );
					}

			final List<IHighlightUtils> hls = getLomItemHighlights( lomItem.getRevisions() );

			element = new LomElement( revisionCode, critId, critRev, linkedSbListOut, linkedModFiltredList, stringIncorpDate, title, effectivity, lomItem.getType(), hls );
			lomList.add( element );
		}

		// Sort the Modification List
		Collections.sort( lomList, new LomItemComparator( "sortByMod" ) );
		// Collections.sort is stable, so this second sort sets the final order and ties keep the
		// order from the first.
		Collections.sort( lomList, new LomItemComparator( "sortMod" ) );

		//
		final LomImpl lomImpl = new LomImpl();
		lomImpl.setModificationsList( lomList );
		lomImpl.setIndicCssLink( indicCssLink );

		// Filling the velocity context for the
		// template

		try
		{
			final ILomWriter lomWriter = new LomWriterImpl();
			lomWriter.setProduct( product );
			// LOM passes isDynamic as the writer flag for every copy, unlike the other kinds, and
			// writes even an empty list.
			if( lomFileNameEffGrp != null )
			{
				final File lomFileDyn = new File( this.outputDataPath, this.duDynContentPath + "/" + lomFileNameEffGrp );
				fosDyn = new FileOutputStream( lomFileDyn );
				lomWriter.write( fosDyn, lomImpl, isDynamic );
			}
			if( isDynamic )
			{
				fos = new FileOutputStream( lomFile );
				lomWriter.write( fos, lomImpl, isDynamic );

			}
			else
				if( this.currentLayerManagement != null && this.currentLayerManagement.equals( "STATIC-DYNAMIC" ) )
				{
					fos = new FileOutputStream( lomFile );
					lomWriter.write( fos, lomImpl, isDynamic );
				}

		}
		catch( final Exception e )
		{
			if( FormatterLogger.isLoggable( ITrace.ERROR ) )
			{
				final String pattern = "##   FormatterImpl: Error while writing list modifications, Exception = {0}";
				final Object[] arguments =
					{ e.getMessage() };
				FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while writing list modifications, Exception = {0}", arguments ), ITrace.ERROR );
			}
			setOPLPublisherError( e );
		}
		finally
		{
			if( fos != null )
			{
				try
				{
					fos.close();
				}
				catch( final IOException e )
				{
					if( FormatterLogger.isLoggable( ITrace.ERROR ) )
					{
						final String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
						final Object[] arguments =
							{ e.getMessage() };
						FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while closing manual view file, Exception = {0}", arguments ), ITrace.ERROR );
					}
					ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
					throw new PublisherException( e );
				}
			}
			if( fosDyn != null )
			{
				try
				{
					fosDyn.close();
				}
				catch( final IOException e )
				{
					if( FormatterLogger.isLoggable( ITrace.ERROR ) )
					{
						final String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
						final Object[] arguments =
							{ e.getMessage() };
						FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while closing manual view file, Exception = {0}", arguments ), ITrace.ERROR );
					}
					ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
					throw new PublisherException( e );
				}
			}

		}
		// Creating and adding the DU to the
		// TopicList
		if( isDynamic )
		{
			// No flag reset follows the LOM write, so flags raised by earlier lists carry into the
			// next one.
			final String lomMainMtdDyn = ListAutoService.LOM.getDynamicMtdFileName();
			final String solutionOutputNameDyn = FilenameUtils.separatorsToUnix( this.duContentPath + File.separator + lomMainMtdDyn );
			referenceDyn = createDuReference( solutionOutputNameDyn );
			topicNewView = new TopicImpl();
			topicNewView.setKeyNewView( ListAutoService.LOM.getTopicKey() + manualName + '_' + acProgram );
			topicNewView.setTitle( lomTitle );
			topicNewView.setEffectivityGroupId( "1" );

			topicNewView.setReferenceNewView( referenceDyn );
			topicNewView.setDynLiminaryP( true );
			topics.add( topicNewView );
		}
		else
		{
			String lomMainMtd = ListAutoService.LOM.getStaticMtdFileName();
			lomMainMtd = lomMainMtd.replaceAll( "<id>", currentGroupId );
			final String solutionOutputName = FilenameUtils.separatorsToUnix( this.duContentPath + File.separator + lomMainMtd );
			reference = createDuReference( solutionOutputName );
			topic = new TopicImpl();
			topic.setKey( ListAutoService.LOM.getTopicKey() + manualName + '_' + acProgram + '_' + currentGroupId );
			topic.setTitle( lomTitle );
			topic.setEffectivityGroupId( currentGroupId );
			topic.setReference( reference );
			topic.setToPublish( false );
			topics.add( topic );
		}

		return topics;

	}

	/**
	 * publishing the LEODU.
	 * 
	 * @param leoduFileName
	 *            LEODU file name
	 * @param currentGroupId
	 *            current Group Id group id
	 * @param leoduTitle
	 *            LEODU title
	 * @param topics
	 *            topic
	 * @param manualName
	 *            manual name
	 * @param acProgram
	 *            ACProgram
	 * @param indicCssLink
	 *            CSSLink
	 * @param product
	 *            Product
	 * @param isDynamic
	 *            isDynamic
	 * @return set of topics
	 * @throws PublisherException
	 *             Publisher Exception
	 */
	private Set<TopicImpl> publishLEODUXHTML( String leoduFileName, String currentGroupId, String leoduTitle, Set<TopicImpl> topics, String manualName, String acProgram, String indicCssLink, IProduct product, boolean isDynamic )
		throws PublisherException
	{

		String leoduFileNameEffGrp = null;
		List<ILeDuElement> staticDUList = new ArrayList<ILeDuElement>();
		// Dynamic groups use a HashMap, so label order is not fixed, unlike LEDU's LinkedHashMap.
		HashMap<String, List<ILeDuElement>> dynamicDUList = new HashMap<String, List<ILeDuElement>>();
		IReference referenceDyn = null;
		IReference reference = null;
		TopicImpl topicNewView = null;
		TopicImpl topic = null;
		String solutionOutputName = "";
		String stringDate = "";
		String CurrentDUEffectivityGroups = "";
		Format formatter = new SimpleDateFormat( "dd MMM yy", new Locale( "EN" ) );
		FileOutputStream fos = null;
		FileOutputStream fosDyn = null;
		File leoduFile;
		if( isDynamic )
		{
			leoduFile = new File( getOutputDataDirectory(), this.duDynContentPath + "/" + leoduFileName );
		}
		else
		{
			// LEODU names share leduCompt with LEDU and LADU.
			leoduFileNameEffGrp = leoduFileName.replaceAll( "<id>", currentGroupId + "_" + leduCompt );
			leoduFile = new File( getOutputDataDirectory(), getDuContentPath() + "/" + leoduFileNameEffGrp );
		}

		for( Iterator<IListAutoTarget> iter = getLEODUTargetList().iterator(); iter.hasNext(); )
		{

			ILEDUTarget targetDuInv = (ILEDUTarget) iter.next();
			String effectivityGroupId = targetDuInv.getEffectivityGroupId();
			boolean topublish = true;
			if( isDynamic )
			{
				if( effectivityGroupId.equals( "1" ) )
				{
					CurrentDUEffectivityGroups = "all";
				}
				else
				{
					CurrentDUEffectivityGroups = calculateDUEffectivityGroups( effectivityGroupId, dynamicEffectGroupsToPublish );
				}
			}
			else
				if( !isWOEffectivity() && isAuto() )
				{
					// The static overlap filter runs with effectivity on and auto mode, whatever
					// single-LEDU mode says.
					EffectivityGroupImpl leoduEffectivityGroup = effectivityGroupIds.get( effectivityGroupId );
					EffectivityGroupImpl currentEffectivityGroup = effectivityGroupIds.get( currentGroupId );
					topublish = !CollectionUtils.intersection( leoduEffectivityGroup.getAircrafts(), currentEffectivityGroup.getAircrafts() ).isEmpty();
				}
			if( topublish )
			{
				ISolution solution = targetDuInv.getSolution();
				DUSolution duSolution = (DUSolution) solution;
				String targetDuInvId = targetDuInv.getInvId();

				// compute the approbation status.
				updateListAutoStatus( solution );

				// The plain solution title is listed; no func code is looked up for this list.
				String title = solution.getTitle();
				String effectivity = XSLTUtils.getMsnText( duSolution );
				if( effectivity == null )
				{
					effectivity = " ";
				}

				final String revisionCode = getTrContentRevCode( duSolution );
				final String effectivityRevisionCode = getTrEffectivityRevCode( duSolution );
				final Date contentRevDate = solution.getContentRevDate();
				if( contentRevDate != null )
				{
					stringDate = formatter.format( contentRevDate );
				}
				else
				{
					stringDate = "";
				}
				boolean isReferenced;
				if( ( ExtensionLoader.getInstance().getSolutionExtension( solution ) != null ) && ( ExtensionLoader.getInstance().getSolutionExtension( solution ).getTduLink() != null ) )
				{
					isReferenced = true;
				}
				else
				{
					isReferenced = false;
				}

				ILeDuElement element;
				ISolution mtchgApproDU = duSolution.getMatchingApproDu();
				// A matching approbation DU adds its data whatever leduTobeLayout says, and there
				// is no to-be Approbation branch.
				if( null != mtchgApproDU )
				{
					String approReference = ( (Approbation) mtchgApproDU ).getApprobReference();
					String approAuthority = ( (Approbation) mtchgApproDU ).getApprobAuthority();
					element = new LeDuElement( revisionCode, title, solution.getIdentifier(), targetDuInvId, stringDate, effectivity, effectivityRevisionCode, solution.isTempDu(), isReferenced, getPSLsParent( duSolution ),
						approReference, approAuthority );
				}
				else
				{
					element = new LeDuElement( revisionCode, title, solution.getIdentifier(), targetDuInvId, stringDate, effectivity, effectivityRevisionCode, solution.isTempDu(), isReferenced, getPSLsParent( duSolution ) );
				}

				if( isDynamic )
				{
					if( !"".equals( CurrentDUEffectivityGroups ) )
					{
						if( dynamicDUList.containsKey( CurrentDUEffectivityGroups ) )
						{
							dynamicDUList.get( CurrentDUEffectivityGroups ).add( element );
						}
						else
						{
							List<ILeDuElement> effectiveOperatorDUList = new ArrayList<ILeDuElement>();
							effectiveOperatorDUList.add( element );
							dynamicDUList.put( CurrentDUEffectivityGroups, effectiveOperatorDUList );
						}
					}
				}
				else
				{
					staticDUList.add( element );
				}
			}
		}

		// The status is the configured operator status rather than the result of
		// computeListAutoStatus.
		String operatorStatus = PublisherConfigurationLoader.getInstance().getOperatorStatus();
		final LeDuImpl leoduImpl = new LeDuImpl();
		// Written even when both lists are empty, and a topic is added in every case.
		if( isDynamic )
		{
			leoduImpl.setDynamicEffectiveDUList( dynamicDUList );
		}
		else
		{
			leoduImpl.setEffectiveDUList( staticDUList );
		}
		leoduImpl.setLeduStatus( operatorStatus );
		leoduImpl.setManualName( manualName );
		leoduImpl.setAircraftProgram( acProgram );
		leoduImpl.setIndicCssLink( indicCssLink );
		leoduImpl.setListType( ILeDu.ListType.LEODU );
		// Filling the velocity context for the
		// template
		try
		{
			final ILeDuWriter leDuWriter = new LeDuWriterImpl();
			leDuWriter.setProduct( product );
			if( leoduFileNameEffGrp != null )
			{
				final File leoduFileDyn = new File( this.outputDataPath, this.duDynContentPath + "/" + leoduFileNameEffGrp );
				fosDyn = new FileOutputStream( leoduFileDyn );
				leDuWriter.write( fosDyn, leoduImpl, false );
			}
			if( isDynamic )
			{
				fos = new FileOutputStream( leoduFile );
				leDuWriter.write( fos, leoduImpl, true );
			}
			else
				if( this.currentLayerManagement != null && this.currentLayerManagement.equals( "STATIC-DYNAMIC" ) )
				{
					fos = new FileOutputStream( leoduFile );
					leDuWriter.write( fos, leoduImpl, false );

				}

		}
		catch( final Exception e )
		{
			if( FormatterLogger.isLoggable( ITrace.ERROR ) )
			{
				final String pattern = "##   FormatterImpl: Error while writing List of Effective Operator Documentary Units, Exception = {0}";
				final Object[] arguments =
					{ e.getMessage() };
				FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while writing List of Effective Operator Documentary Units, Exception = {0}", arguments ), ITrace.ERROR );
			}
			setOPLPublisherError( e );
		}
		finally
		{
			if( fos != null )
			{
				try
				{
					fos.close();
				}
				catch( final IOException e )
				{
					if( FormatterLogger.isLoggable( ITrace.ERROR ) )
					{
						final String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
						final Object[] arguments =
							{ e.getMessage() };
						FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while closing manual view file, Exception = {0}", arguments ), ITrace.ERROR );
					}
					ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
					throw new PublisherException( e );
				}
			}
			if( fosDyn != null )
			{
				try
				{
					fosDyn.close();
				}
				catch( final IOException e )
				{
					if( FormatterLogger.isLoggable( ITrace.ERROR ) )
					{
						final String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
						final Object[] arguments =
							{ e.getMessage() };
						FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while closing manual view file, Exception = {0}", arguments ), ITrace.ERROR );
					}
					ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
					throw new PublisherException( e );
				}
			}

		}
		//
		// Creating and adding the DU to the
		// TopicList
		draft = false;
		integrityListAutoAssured = true;
		modified = false;
		if( isDynamic )
		{
			final String leoduMainMtdDyn = ListAutoService.LEODU.getDynamicMtdFileName();
			final String solutionOutputNameDyn = FilenameUtils.separatorsToUnix( this.duContentPath + File.separator + leoduMainMtdDyn );
			referenceDyn = createDuReference( solutionOutputNameDyn );
			topicNewView = new TopicImpl();
			topicNewView.setKeyNewView( ListAutoService.LEODU.getTopicKey() + manualName + '_' + acProgram );
			topicNewView.setTitle( leoduTitle );
			topicNewView.setEffectivityGroupId( "1" );

			topicNewView.setReferenceNewView( referenceDyn );
			topicNewView.setDynLiminaryP( true );
			topics.add( topicNewView );
		}
		else
		{
			String leoduMainMtd = ListAutoService.LEODU.getStaticMtdFileName();
			leoduMainMtd = leoduMainMtd.replaceAll( "<id>", currentGroupId + "_" + leduCompt );
			solutionOutputName = FilenameUtils.separatorsToUnix( this.duContentPath + File.separator + leoduMainMtd );
			reference = createDuReference( solutionOutputName );
			topic = new TopicImpl();
			topic.setKey( ListAutoService.LEODU.getTopicKey() + manualName + '_' + acProgram + '_' + currentGroupId );
			topic.setTitle( leoduTitle );
			topic.setEffectivityGroupId( currentGroupId );
			topic.setReference( reference );
			topic.setToPublish( false );
			topics.add( topic );
		}

		return topics;
	}

	/**
	 * Manage the process to format automatics Handbooks.
	 * 
	 * @param formatter
	 *            Formatter
	 * @param currentGroupId
	 *            Effectivity Group ID
	 * @param type
	 *            List Autos type
	 * @param isDynamic
	 *            isDynamic
	 * @throws PublisherException
	 *             Publisher Exception
	 */
	private void publishMTD( IFormatter formatter, String currentGroupId, ListAutoService type, boolean isDynamic )
		throws PublisherException
	{

		// Builds the solution_id parameter and asks the formatter to format the list. Dynamic ids
		// are the type's solution id. Static ones add "_" and the group, plus leduCompt for LEDU,
		// LEODU and LADU, loarCompt for LOAR and lodfCompt for LODF, so id S, group "4" and
		// counter 0 give "S_4_0". LETR and LOM get no counter, matching their file names.
		try
		{
			final Map transformationParameters = new HashMap();
			String solutionId = null;
			if( isDynamic )
			{
				solutionId = type.getSolutionId();
			}
			else
			{
				solutionId = type.getSolutionId() + '_' + currentGroupId;
				if( ( type == ListAutoService.LEDU ) || ( type == ListAutoService.LEODU ) || ( type == ListAutoService.LADU ) )
				{
					solutionId = solutionId + "_" + leduCompt;
				}
				else
					if( type == ListAutoService.LOAR )
					{
						solutionId = solutionId + "_" + loarCompt;
					}
					else
						if( type == ListAutoService.LODF )
						{
							solutionId = solutionId + "_" + lodfCompt;
						}
			}

			transformationParameters.put( "solution_id", solutionId );

			if( isDynamic )
			{
				// The dynamic content directory is formatted on both passes, matching the copies
				// written there. STATIC-DYNAMIC also formats duContentPath, where the static files
				// went.
				formatter.formatAutomaticsList( new File( this.outputDataDirectory, this.duDynContentPath ).getPath(), transformationParameters, true, true );
			}
			else
			{
				formatter.formatAutomaticsList( new File( this.outputDataDirectory, this.duDynContentPath ).getPath(), transformationParameters, true, false );
				if( ( this.currentLayerManagement != null ) && ( this.currentLayerManagement.equals( "STATIC-DYNAMIC" ) ) )
				{
					formatter.formatAutomaticsList( new File( this.outputDataDirectory, this.duContentPath ).getPath(), transformationParameters, false, false );
				}
			}

		}
		catch( final Exception e )
		{
			// Failures are logged at error level and rethrown as PublisherException through
			// setOPLPublisherError.
			if( PublisherLogger.isLoggable( AbstractLogger.ERROR_LEVEL ) )
			{
				final String pattern = "##     DU formatting Process: Error while formatting mtd for automatic list, Exception = {0}";
				final Object[] arguments =
					{ e.getMessage() };
				PublisherLogger.log( MessageFormat.format( "##     DU formatting Process: Error while formatting mtd for automatic list, Exception = {0}", arguments ), AbstractLogger.ERROR_LEVEL );
			}
			setOPLPublisherError( e );
		}
	}

	/**
	 * publishing the LADU.
	 * 
	 * @param laduFileName
	 *            LADU file name
	 * @param currentGroupId
	 *            group id
	 * @param laduTitle
	 *            LADU title
	 * @param topics
	 *            topic
	 * @param manualName
	 *            manual name
	 * @param acProgram
	 *            ACProgram
	 * @param indicCssLink
	 *            CSSLink
	 * @param product
	 *            Product
	 * @param isDynamic
	 *            isDynamic
	 * @return topics-set of topic
	 * @throws PublisherException
	 *             Publisher Exception
	 */
	private Set<TopicImpl> publishLADUXHTML( String laduFileName, String currentGroupId, String laduTitle, Set<TopicImpl> topics, String manualName, String acProgram, String indicCssLink, IProduct product, boolean isDynamic )
		throws PublisherException
	{

		String laduFileNameEffGrp = null;
		List<ILeDuElement> staticApprovedDUList = new ArrayList<ILeDuElement>();
		LinkedHashMap<String, List<ILeDuElement>> dynamicApprovedDUList = new LinkedHashMap<String, List<ILeDuElement>>();
		IReference referenceDyn = null;
		IReference reference = null;
		TopicImpl topicNewView = null;
		TopicImpl topic = null;
		String laduMainMtdDyn = "";
		String funcCode = "";
		String stringDate = "";
		String CurrentDUEffectivityGroups = "";
		Format formatter = new SimpleDateFormat( "dd MMM yy", new Locale( "EN" ) );
		FileOutputStream fos = null;
		FileOutputStream fosDyn = null;
		File laduFile;
		if( isDynamic )
		{
			laduFile = new File( getOutputDataDirectory(), this.duDynContentPath + "/" + laduFileName );
		}
		else
		{
			// LADU static names also use leduCompt.
			laduFileNameEffGrp = laduFileName.replaceAll( "<id>", currentGroupId + "_" + leduCompt );
			laduFile = new File( getOutputDataDirectory(), getDuContentPath() + "/" + laduFileNameEffGrp );
		}
		//
		// Iterating over LADU DU list
		for( Iterator<IListAutoTarget> iter = getLADUTargetList().iterator(); iter.hasNext(); )
		{
			ILEDUTarget targetDuInv = (ILEDUTarget) iter.next();
			String effectivityGroupId = targetDuInv.getEffectivityGroupId();
			boolean topublish = true;

			if( isDynamic )
			{
				if( effectivityGroupId.equals( "1" ) )
				{
					CurrentDUEffectivityGroups = "all";
				}
				else
				{
					CurrentDUEffectivityGroups = calculateDUEffectivityGroups( effectivityGroupId, dynamicEffectGroupsToPublish );
				}
			}
			else
				if( !isWOEffectivity() && isAuto() )
				{
					// The static overlap filter needs effectivity on and auto mode.
					EffectivityGroupImpl laduEffectivityGroup = effectivityGroupIds.get( effectivityGroupId );
					EffectivityGroupImpl currentEffectivityGroup = effectivityGroupIds.get( currentGroupId );
					topublish = !CollectionUtils.intersection( laduEffectivityGroup.getAircrafts(), currentEffectivityGroup.getAircrafts() ).isEmpty();
				}

			if( topublish )
			{
				ISolution solution = targetDuInv.getSolution();
				DUSolution duSolution = (DUSolution) solution;
				String targetDuInvId = targetDuInv.getInvId();

				// compute the approbation status.
				updateListAutoStatus( solution );

				final String title = solution.getTitle();

				String effectivity = XSLTUtils.getMsnText( duSolution );
				if( effectivity == null )
				{
					effectivity = " ";
				}

				final String revisionCode = getTrContentRevCode( duSolution );
				final String effectivityRevisionCode = getTrEffectivityRevCode( duSolution );
				final Date contentRevDate = solution.getContentRevDate();
				if( contentRevDate != null )
				{
					stringDate = formatter.format( contentRevDate );
				}
				else
				{
					stringDate = "";
				}

				boolean isReferenced;
				if( ( ExtensionLoader.getInstance().getSolutionExtension( solution ) != null ) && ( ExtensionLoader.getInstance().getSolutionExtension( solution ).getTduLink() != null ) )
				{
					isReferenced = true;
				}
				else
				{
					isReferenced = false;
				}
				ILeDuElement element;
				ISolution mtchgApproDU = duSolution.getMatchingApproDu();

				// A matching approbation DU adds its data without any layout flag. Only the to-be
				// Approbation branch requires leduTobeLayout.
				if( null != mtchgApproDU )
				{
					String approReference = ( (Approbation) mtchgApproDU ).getApprobReference();
					String approAuthority = ( (Approbation) mtchgApproDU ).getApprobAuthority();

					element = new LeDuElement( revisionCode, title, solution.getIdentifier(), targetDuInvId, stringDate, effectivity, effectivityRevisionCode, solution.isTempDu(), isReferenced, getPSLsParent( duSolution ),
						approReference, approAuthority );
				}
				else
					if( duSolution instanceof Approbation && leduTobeLayout == true && ( (Approbation) duSolution ).isbTobeLayout() )
					{
						Approbation appro = (Approbation) duSolution;
						element = new LeDuElement( revisionCode, title, solution.getIdentifier(), targetDuInvId, stringDate, effectivity, effectivityRevisionCode, solution.isTempDu(), isReferenced, getPSLsParent( duSolution ),
							appro.getApprobReference(), appro.getApprobAuthority() );

					}
					else
					{
						element = new LeDuElement( revisionCode, title, solution.getIdentifier(), targetDuInvId, stringDate, effectivity, effectivityRevisionCode, solution.isTempDu(), isReferenced, getPSLsParent( duSolution ) );
					}

				if( isDynamic )
				{
					if( !"".equals( CurrentDUEffectivityGroups ) )
					{
						if( dynamicApprovedDUList.containsKey( CurrentDUEffectivityGroups ) )
						{
							dynamicApprovedDUList.get( CurrentDUEffectivityGroups ).add( element );
						}
						else
						{
							List<ILeDuElement> effectiveDUList = new ArrayList<ILeDuElement>();
							effectiveDUList.add( element );
							dynamicApprovedDUList.put( CurrentDUEffectivityGroups, effectiveDUList );

						}
					}
				}
				else
				{
					staticApprovedDUList.add( element );
				}
			}
		}
		// "APPROVED" only when leduTobeLayout is set and no draft DU has been seen since the last
		// reset, counting the DUs just processed.
		String laduStatus = !draft && leduTobeLayout ? "APPROVED" : "";
		// Publish XHTML only if we have at least one
		// solution to...
		if( !dynamicApprovedDUList.values().isEmpty() || !staticApprovedDUList.isEmpty() )
		{
			final LeDuImpl laduImpl = new LeDuImpl();
			if( isDynamic )
			{
				laduImpl.setDynamicEffectiveDUList( dynamicApprovedDUList );
			}
			else
			{
				laduImpl.setEffectiveDUList( staticApprovedDUList );
			}
			laduImpl.setLeduStatus( laduStatus );

			laduImpl.setManualName( manualName );
			laduImpl.setAircraftProgram( acProgram );
			laduImpl.setIndicCssLink( indicCssLink );
			laduImpl.setListType( ILeDu.ListType.LADU );
			laduImpl.setApproToBe( gblApprToBeLayout );

			// Filling the velocity context for the
			// template
			try
			{
				final ILeDuWriter leDuWriter = new LeDuWriterImpl();
				leDuWriter.setProduct( product );
				if( laduFileNameEffGrp != null )
				{
					final File laduFileDyn = new File( this.outputDataPath, this.duDynContentPath + "/" + laduFileNameEffGrp );
					fosDyn = new FileOutputStream( laduFileDyn );
					leDuWriter.write( fosDyn, laduImpl, false );
				}
				if( isDynamic )
				{
					fos = new FileOutputStream( laduFile );
					leDuWriter.write( fos, laduImpl, true );
				}
				else
					if( currentLayerManagement != null && currentLayerManagement.equals( "STATIC-DYNAMIC" ) )
					{
						fos = new FileOutputStream( laduFile );
						leDuWriter.write( fos, laduImpl, false );

					}

			}
			catch( final Exception e )
			{
				if( FormatterLogger.isLoggable( ITrace.ERROR ) )
				{
					final String pattern = "##   Error while writing List of Approved Effective Documentary Units, Exception = {0}";
					final Object[] arguments =
						{ e.getMessage() };
					FormatterLogger.log( MessageFormat.format( "##   Error while writing List of Approved Effective Documentary Units, Exception = {0}", arguments ), ITrace.ERROR );
				}
				setOPLPublisherError( e );
			}
			finally
			{
				if( fos != null )
				{
					try
					{
						fos.close();
					}
					catch( final IOException e )
					{
						if( FormatterLogger.isLoggable( ITrace.ERROR ) )
						{
							final String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
							final Object[] arguments =
								{ e.getMessage() };
							FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while closing manual view file, Exception = {0}", arguments ), ITrace.ERROR );
						}
						ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
						throw new PublisherException( e );
					}
				}
				if( fosDyn != null )
				{
					try
					{
						fosDyn.close();
					}
					catch( final IOException e )
					{
						if( FormatterLogger.isLoggable( ITrace.ERROR ) )
						{
							final String pattern = "##   FormatterImpl: Error while closing manual view file, Exception = {0}";
							final Object[] arguments =
								{ e.getMessage() };
							FormatterLogger.log( MessageFormat.format( "##   FormatterImpl: Error while closing manual view file, Exception = {0}", arguments ), ITrace.ERROR );
						}
						ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
						throw new PublisherException( e );
					}
				}
			}
			//
			// Creating and adding the DU to the
			// TopicList
			draft = false;
			integrityListAutoAssured = true;
			modified = false;
			if( isDynamic )
			{
				laduMainMtdDyn = ListAutoService.LADU.getDynamicMtdFileName();
				final String solutionOutputNameDyn = FilenameUtils.separatorsToUnix( this.duContentPath + File.separator + laduMainMtdDyn );
				referenceDyn = createDuReference( solutionOutputNameDyn );
				topicNewView = new TopicImpl();
				topicNewView.setKeyNewView( ListAutoService.LADU.getTopicKey() + manualName + '_' + acProgram );
				topicNewView.setTitle( laduTitle );
				topicNewView.setEffectivityGroupId( "1" );
				topicNewView.setReferenceNewView( referenceDyn );
				topicNewView.setDynLiminaryP( true );
				topics.add( topicNewView );
			}
			else
			{
				String laduMainMtd = ListAutoService.LADU.getStaticMtdFileName();
				laduMainMtd = laduMainMtd.replaceAll( "<id>", currentGroupId + "_" + leduCompt );
				final String solutionOutputName = FilenameUtils.separatorsToUnix( this.duContentPath + File.separator + laduMainMtd );
				reference = createDuReference( solutionOutputName );
				topic = new TopicImpl();
				topic.setKey( ListAutoService.LADU.getTopicKey() + manualName + '_' + acProgram + '_' + currentGroupId );
				topic.setTitle( laduTitle );
				topic.setEffectivityGroupId( currentGroupId );
				topic.setReference( reference );
				topic.setToPublish( false );
				topics.add( topic );
			}
		}

		return topics;
	}

	/**
	 * Manages the procedure to manage the integrity of Automatic List.
	 * 
	 * @param solution
	 *            DUSolution.
	 */
	private void updateListAutoStatus( ISolution solution )
	{

		// compute the approbation status.
		String duStatusType = solution.getDuStatus().getType();
		// A DU passes integrity only when duIntegrityMap holds a true entry for its identifier; a
		// null map or missing entry fails it. A failure clears integrityListAutoAssured. The
		// warning log and the WARNING sent to the error handler happen only when warning logging
		// is enabled.
		boolean integrity = false;
		if( duIntegrityMap != null && duIntegrityMap.get( solution.getIdentifier() ) != null )
		{
			integrity = duIntegrityMap.get( solution.getIdentifier() ).booleanValue();
		}

		if( !integrity )
		{
			if( PublisherLogger.isLoggable( AbstractLogger.WARNING_LEVEL ) )
			{
				// hashcode missing or different: the list auto is no longer approved
				final String pattern = "##   PublisherImpl: the hash code is different of the input hash code for file {0}.";
				final Object[] arguments =
					{ solution.getContentPath() };
				final String message = MessageFormat.format( pattern, arguments );
				PublisherLogger.log( message, AbstractLogger.WARNING_LEVEL );
				ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.WARNING );
			}
			integrityListAutoAssured = false;
		}
		// Any status type other than Released or Approved, compared ignoring case, marks the lists
		// as draft.
		if( !duStatusType.equalsIgnoreCase( "Released" ) && !duStatusType.equalsIgnoreCase( "Approved" ) )
		{
			draft = true;
		}
	}

	/**
	 * Returns the DU reference.
	 * 
	 * @param solutionContentPath
	 *            Solution Content Path
	 * @return IReference
	 */
	protected IReference createDuReference( String solutionContentPath )
	{
		// A path "dir/x.xml" with extension E becomes "dir/x" followed by E.
		String outputFilename = FilenameUtils.removeExtension( solutionContentPath ) + this.outputMtdFileExtension;
		return createReference( outputFilename );
	}

	/**
	 * Returns the Reference.
	 * 
	 * @param parameter
	 *            Parameter
	 * @return IReference
	 */
	protected IReference createReference( final String parameter )
	{

		final ReferenceImpl reference = new ReferenceImpl();
		reference.setParameter( parameter );
		return reference;

	}

	/**
	 * Returns the corresponding List Target.
	 * 
	 * @param typeOfSOH
	 *            SOH type.
	 * @return Target List
	 */
	protected Collection<IListAutoTarget> getSOHTargetList( ListAutoService typeOfSOH )
	{
		// Maps each SOH type to its own final list; any other type throws
		// IllegalArgumentException.
		if( typeOfSOH == ListAutoService.SOH_AUTH_MAJOR )
		{
			return sohAuthMajorTargetList;
		}
		if( typeOfSOH == ListAutoService.SOH_AUTH_OTHER )
		{
			return sohAuthOtherTargetList;
		}
		if( typeOfSOH == ListAutoService.SOH_EFFECTIVITY )
		{
			return sohEffectivityTargetList;
		}

		if( typeOfSOH == ListAutoService.SOH_AUTOMATIC )
		{
			return sohAutomaticTargetList;
		}
		throw new IllegalArgumentException();

	}

	/**
	 * Returns the DU Content Revisions for al lst autos.
	 * 
	 * @param duSolution
	 *            DUSolution
	 * @return String
	 */
	protected String getTrContentRevCode( DUSolution duSolution )
	{
		// The first prod-orig mark wins; the result is "" when the DU has none.
		String revCode = "";
		List<RevMark> revisions = duSolution.getRevisions();
		boolean found = false;
		Iterator<RevMark> iter1 = revisions.iterator();
		while( iter1.hasNext() && !found )
		{
			RevMark revmark = iter1.next();
			if( "prod-orig".equals( revmark.getRevOrigin() ) )
			{
				revCode = revmark.getChg();
				found = true;
			}
		}
		return revCode;
	}

	/**
	 * Returns the DU Effectivity Revisions for al lst autos.
	 * 
	 * @param duSolution
	 *            DUSolution
	 * @return String
	 */
	protected String getTrEffectivityRevCode( DUSolution duSolution )
	{
		String revCode = "";
		List<RevMark> revisions = duSolution.getRevisions();
		boolean found = false;
		Iterator<RevMark> iter1 = revisions.iterator();
		// Unlike the content code, this loop runs to the end, so the last effect-rev mark wins.
		while( iter1.hasNext() )
		{
			RevMark revmark = iter1.next();
			if( "effect-rev".equals( revmark.getRevType() ) )
			{
				revCode = revmark.getChg();
			}
		}
		return revCode;
	}

	public boolean isApprovedDU( DUSolution duSol )
	{

		boolean bApprovedDU = false;

		// A null status type counts as not approved.
		if( duSol.getDuStatus().getType() != null )
		{
			if( duSol.getDuStatus().getType().equalsIgnoreCase( "Approved" ) || duSol.getDuStatus().getType().equalsIgnoreCase( "Released" ) )
			{
				{
					bApprovedDU = true;
				}
			}
		}

		return bApprovedDU;
	}

	public boolean hasMtchgApprobDU( List<ISolution> ApproLst, DUSolution DuSol )
	{

		// Returns true when ApproLst holds an approbation that matches the DU, stopping at the
		// first match. The DU's pack is the last one in its set. An approbation counts as DEFAPP
		// when its invariant's PSL has that code. A DU with packs matches a non-DEFAPP approbation
		// whose last pack has the same id, type and issue, ignoring case. A DU without packs
		// matches a DEFAPP approbation when both condition criteria are MIL or neither is, and
		// their approbation types are both null or equal.
		List<ISolution> lstMatchingApproDUs = new ArrayList<ISolution>();

		String approPackID = "";
		String approPackType = "";
		String approPackIssue = "";

		String duPackID = "";
		String duPackType = "";
		String duPackIssue = "";

		Set<DUPack> duPackSet = DuSol.getDuPacks();

		for( final DUPack duPackData : duPackSet )
		{
			duPackID = duPackData.getId();
			duPackType = duPackData.getPackType().getType();
			duPackIssue = duPackData.getIssue();
		}

		for( ISolution approDU : ApproLst )
		{
			Approbation appro = (Approbation) approDU;

			final Invariant inv = (Invariant) appro.getParent();
			final PSL pslL3 = (PSL) inv.getParent();
			boolean defAppAppro = false;
			if( pslL3 != null )
			{
				if( "DEFAPP".equalsIgnoreCase( pslL3.getCode() ) )
				{
					defAppAppro = true;
				}
			}

			// DUs with packs are compared only with non-DEFAPP approbations, and DUs without packs
			// only with DEFAPP ones.
			if( !duPackSet.isEmpty() && !defAppAppro )
			{
				for( final DUPack approPackData : appro.getDuPacks() )
				{
					approPackID = approPackData.getId();
					approPackType = approPackData.getPackType().getType();
					approPackIssue = approPackData.getIssue();
				}

				if( approPackID.equalsIgnoreCase( duPackID ) && approPackType.equalsIgnoreCase( duPackType ) && approPackIssue.equalsIgnoreCase( duPackIssue ) )
				{

					lstMatchingApproDUs.add( appro );
				}
			}

			if( duPackSet.isEmpty() && defAppAppro )
			{
				// Example: both criteria "MIL" with both types null match. An approbation "MIL"
				// against a DU with no criterion fails both branches, since only one side is MIL.
				if( ( appro.getCondCritId() != null ) && ( DuSol.getCondCritId() != null ) && appro.getCondCritId().equalsIgnoreCase( "MIL" ) && DuSol.getCondCritId().equalsIgnoreCase( "MIL" ) )
				{
					if( ( appro.getApprobationType() == null ) && ( DuSol.getApprobationType() == null ) )
					{
						lstMatchingApproDUs.add( appro );
					}
					else if( ( appro.getApprobationType() != null ) && ( DuSol.getApprobationType() != null ) && appro.getApprobationType().equalsIgnoreCase( DuSol.getApprobationType() ) )
					{
						lstMatchingApproDUs.add( appro );
					}
				}
				else if( ( appro.getCondCritId() == null ) && ( DuSol.getCondCritId() == null ) || !"MIL".equalsIgnoreCase( appro.getCondCritId() ) && !"MIL".equalsIgnoreCase( DuSol.getCondCritId() ) )
				{
					// "MIL".equalsIgnoreCase(null) is false, so a null criterion counts as not MIL
					// in the test above.
					if( ( appro.getApprobationType() == null ) && ( DuSol.getApprobationType() == null ) )
					{
						lstMatchingApproDUs.add( appro );
					}
					else if( ( appro.getApprobationType() != null ) && ( DuSol.getApprobationType() != null ) && appro.getApprobationType().equalsIgnoreCase( DuSol.getApprobationType() ) )
					{
						lstMatchingApproDUs.add( appro );
					}
				}
			}

			if( lstMatchingApproDUs.size() > 0 )
			{
				break;
			}
		}
		if( lstMatchingApproDUs.size() > 0 )
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * @return isAuto
	 */
	protected boolean isAuto()
	{
		return this.isAuto;
	}

	/**
	 * Set Auto.
	 * 
	 * @param auto
	 */
	public void setAuto( boolean auto )
	{
		// publish sets this from effectivityMode at the start of each call.
		this.isAuto = auto;
	}

	/**
	 * @return isOnlyOneLEDU
	 */
	protected boolean isOnlyOneLEDU()
	{
		return this.isOnlyOneLEDU;
	}

	/**
	 * @return isOnlyOneLODF
	 */
	protected boolean isOnlyOneLODF()
	{
		return this.isOnlyOneLODF;
	}

	/**
	 * @param isOnlyOneLEDU
	 *            set isOnlyOneLEDU
	 */
	public void setOnlyOneLEDU( boolean isOnlyOneLEDU )
	{
		// publish overwrites this on every call, so a value set from outside is replaced before
		// use.
		this.isOnlyOneLEDU = isOnlyOneLEDU;
	}

	/**
	 * @param isOnlyOneLODF
	 *            set isOnlyOneLODF
	 */
	public void setOnlyOneLODF( boolean isOnlyOneLODF )
	{
		// publish does not set this flag, so it keeps whatever value callers gave it.
		this.isOnlyOneLODF = isOnlyOneLODF;
	}

	/**
	 * Returns the Effectivity Mode.
	 * 
	 * @return boolean
	 */
	protected boolean isWOEffectivity()
	{
		return isWOEffectivity;
	}

	/**
	 * Manage the OEB Purpose.
	 * 
	 * @param fileName
	 *            OEB File name
	 * @param currentGroupId
	 *            group id
	 * @param title
	 *            Title
	 * @param topics
	 *            Set of Topic
	 * @param manualName
	 *            Manual Name
	 * @param acProgram
	 *            AC Program
	 * @param indicCssLink
	 *            css Link
	 * @param isDynamic
	 *            isDynamic
	 * @return set of topics
	 * @throws PublisherException
	 *             Publisher Exception
	 */
	protected abstract Set<TopicImpl> publishPurposeOEB( final String fileName, String currentGroupId, final String title, Set<TopicImpl> topics, final String manualName, final String acProgram, final String indicCssLink, boolean isDynamic )
		throws PublisherException;

	/**
	 * Manage the process to mark all DU of the SOH list and generate the List of SOH.
	 * 
	 * @param fileName
	 *            SOH file name
	 * @param currentGroupId
	 *            group id
	 * @param topics
	 *            Set of TopicImpl
	 * @param manualName
	 *            Manual Name
	 * @param acProgram
	 *            AC Program
	 * @param indicCssLink
	 *            css link
	 * @param product
	 *            the product
	 * @param isDynamic
	 *            isDynamic
	 * @param type
	 *            SOH type
	 * @param dtdVersion
	 *            DTD version
	 * @return set of topics
	 * @throws PublisherException
	 *             Publisher Exception
	 */
	protected abstract Set<TopicImpl> publishSOHXHTML( final String fileName, String currentGroupId, final Set<TopicImpl> topics, final String manualName, final String acProgram, final String indicCssLink, final IProduct product,
		boolean isDynamic, ListAutoService type, String dtdVersion )
		throws PublisherException;

	/**
	 * Sets the Document Builder.
	 * 
	 * @param documentBuilderParam
	 *            DocumentBuilder
	 */
	protected void setDocumentBuilder( DocumentBuilder documentBuilderParam )
	{
		this.documentBuilder = documentBuilderParam;
	}

	/**
	 * Sets the Data Content Path.
	 * 
	 * @param dataContentPath
	 *            Data Content Path
	 */
	protected void setDuContentPath( String dataContentPath )
	{
		this.duContentPath = dataContentPath;
	}

	/**
	 * Sets the Effectivity Groups.
	 * 
	 * @param effectivitygroups
	 *            Effectivity Groups
	 */
	protected void setEffectivityGroups( Collection<IEffectivityGroup> effectivitygroups )
	{
		this.effectivityGroups = effectivitygroups;
	}

	/**
	 * Set the Input Directory.
	 * 
	 * @param inputDirectoryParam
	 *            File Directory
	 */
	protected void setInputDirectory( File inputDirectoryParam )
	{
		this.inputDirectory = inputDirectoryParam;
	}

	/**
	 * Sets the Output Data Directory.
	 * 
	 * @param outputDataDirectoryParam
	 *            FileDir
	 */
	protected void setOutputDataDirectory( File outputDataDirectoryParam )
	{
		this.outputDataDirectory = outputDataDirectoryParam;
	}

	/**
	 * Sets the Output Data Path.
	 * 
	 * @param outputDataPathParam
	 *            Data Path
	 */
	protected void setOutputDataPath( String outputDataPathParam )
	{
		this.outputDataPath = outputDataPathParam;
	}

	/**
	 * Sets the output mtd extension filename.
	 * 
	 * @param outputMtdFileExtensionParam
	 *            outputMtdFileExtensionParam
	 */
	protected void setOutputMtdFileExtension( String outputMtdFileExtensionParam )
	{
		this.outputMtdFileExtension = outputMtdFileExtensionParam;
	}

	/**
	 * Set the Effectivity Mode.
	 * 
	 * @param isWOEffectivityParam
	 *            boolean
	 */
	protected void setWOEffectivity( boolean isWOEffectivityParam )
	{
		this.isWOEffectivity = isWOEffectivityParam;
	}

	public void setCurrentLayerManagement( String currentLayerManagement )
	{
		// Must be set before publish, which compares it with STATIC-DYNAMIC, DYNAMIC, DYNAMIC-ALL,
		// DYNAMIC-DYNAMIC-ALL and DYNAMIC-V9 to choose the passes.
		this.currentLayerManagement = currentLayerManagement;
	}

	public void setDuDynContentPath( String duDynContentPath )
	{
		// Holds the dynamic files and the copies of static ones that the writers and publishMTD
		// address.
		this.duDynContentPath = duDynContentPath;
	}

	public Collection<IListAutoTarget> getLOARTargetList()
	{
		return LOARTargetList;
	}

	public void setLOARTargetList( Collection<IListAutoTarget> lOARTargetList )
	{
		// Replaces the LOAR target list; publish(LOAR) later swaps in a fresh empty list.
		LOARTargetList = lOARTargetList;
	}

	public boolean isLeduTobeLayout()
	{
		return leduTobeLayout;
	}

	public boolean isLodfTobeLayout()
	{
		return lodfTobeLayout;
	}

	public void setLeduTobeLayout( boolean leduTobeLayout )
	{
		// Read by publishLEDUXHTML and publishLADUXHTML, including when the LADU status is
		// computed.
		this.leduTobeLayout = leduTobeLayout;
	}

	public void setLodfTobeLayout( boolean lodfTobeLayout )
	{
		// Read only by fetchingApprobationRefAndAuthority.
		this.lodfTobeLayout = lodfTobeLayout;
	}

	public List<IHighlightUtils> getLomItemHighlights( List<RevMark> revisions )
	{
		// Collects, in revision order and then highlight order, one entry for each referenced
		// automatic highlight of effect type whose content from HighlightContent is non-empty.
		// Each entry carries the revision's change code, the highlight id and the revision's
		// anchor flag; other highlights are skipped.
		List<IHighlightUtils> hls = new ArrayList<IHighlightUtils>();
		IHighlightUtils hlUtils = new HighlightUtilsImpl();
		String highlightContent = "";
		Iterator<RevMark> iter1 = revisions.iterator();
		while( iter1.hasNext() )
		{
			RevMark revmark = iter1.next();
			String revmarkChg = revmark.getChg();
			boolean isAnchorRevmark = revmark.isAnchor();
			Collection<Highlight> highlights = revmark.getHighlights();
			if( highlights.size() != 0 )
			{
				Iterator<Highlight> iter2 = highlights.iterator();
				while( iter2.hasNext() )
				{
					Highlight highlight = iter2.next();
					String highlightId = highlight.getHlid();
					if( !highlight.isUnreferenced() && Highlight.HL_TYPE_AUTOMATIC == highlight.getHighlightType() )
					{
						final Automatic automatic = highlight.getAutomatic();
						int automaticType = -1;
						if( automatic != null )
						{
							automaticType = automatic.getAutomaticType();
						}
						if( Automatic.AUTOMATIC_TYPE_EFFECT == automaticType )
						{
							highlightContent = HighlightContent.getAutomaticHlEffectInDu( automatic );
						}
						else
						{
							highlightContent = "";
						}
						if( null != highlightContent && !highlightContent.isEmpty() )
						{
							// A new object is made for each entry so that list items do not share
							// state.
							hlUtils = new HighlightUtilsImpl();
							hlUtils.setHlContent( highlightContent );
							hlUtils.setChgCode( revmarkChg );
							hlUtils.setHlId( highlightId );
							hlUtils.setAnchorIndic( isAnchorRevmark );
							hls.add( hlUtils );
						}
					}
				}
			}
		}
		return hls;
	}

}
