package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.DispatchItem;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.manual.IStructuralElement;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.PSL;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import com.briviza.ops.qp.domain.manual.impl.OpsLibraryPublisherFolderImpl;
import com.briviza.ops.qp.service.publisher.service.IEffectivityService;
import com.briviza.ops.qp.service.publisher.service.IPublisherService;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.conf.reporting.SharedConfWarningResource;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.lang3.StringUtils;

public class PublisherImpl
    implements IPublisher
{

    /**
     * Stays true unless an external approbation invariant is found under APPRO.
     */
    boolean dontPublishApproinSOH = true;
    public static final String PSL = "psl";

    private static String separator_value = "\u00ef\u00bf\u00bd";
    private static boolean opstd = false;

    /**
     * lApproDuList gathers every approbation found. The other three lists hold them by kind:
     * CP/DUAPP, CP/DEFAPP and external.
     */
    private List<ISolution> lApproDuList = new ArrayList<ISolution>();
    private List<ISolution> lDuappAppro = new ArrayList<ISolution>();
    private List<ISolution> lDefappAppro = new ArrayList<ISolution>();
    private List<ISolution> lExtAppro = new ArrayList<ISolution>();

    /** the aircraft program. */
    protected String aircraftProgram = "";

    protected IEffectivityService effectivityService;

    /** the manual Name. */
    protected String manualName = "";

    /** folder in which publish manuals */
    protected File outputDirectory;

    /** extension of the manual component files. */
    protected String outputMtdFileExtension;

    protected IPublisherService publisherService;

    private boolean leduTobeLayout = false;
    private boolean duappPresent = false;
    private boolean bTobeLayoutManual = false;

    private static String packIssueDisplayFormat;

    private static Boolean automaticHL;


    /**
     * This method is responsible for the publication of LMB. Topics are created here. An item is created for each
     * invariant not already present in its folder. Folders are looked up among the existing ones.
     * 
     * @param existingFfolder
     * @param solutionLMBMap
     */
    protected void publishFolderLMB( final Collection existingFfolder, final SortedMap<String, List<String>> solutionLMBMap )
    {

        boolean foundItem;
        boolean foundFolder;
        boolean isapro;

        // Publish the documents.
        List mtdList = new ArrayList();
        Set<TopicImpl> topics = new LinkedHashSet<TopicImpl>();
        IReference reference = null;
        IReference referenceNewView = null;
        OpsLibraryPublisherFolderImpl folderlmb = new OpsLibraryPublisherFolderImpl();
        ItemImpl item = new ItemImpl();
        foundFolder = false;
        foundItem = false;
        isapro = false;

        // With no existing folder nothing is published; error 2 is reported and the method returns
        // normally.
        if ( existingFfolder.size() == 0 )
        {

            if ( PublisherLogger.isLoggable( 3 ) )
            {
                final String pattern = "##--   Publisher: Error folder LMB is not found"; //$NON-NLS-1$

                final Object[] arguments = new Object[] {};

                PublisherLogger.log( MessageFormat.format( pattern, arguments ), 3 );
            }

            ErrorManager.getInstance().getErrorHandler().processError( 2 );

        }

        else
        {
            String mtdName = "";
            int i = 0;
            int j = 0;
            final Set<String> lMBsId = solutionLMBMap.keySet();
            String lastfolder = "";
            String lastInvariant = "";
            String folderLmbName = "";
            String invTitle = "";
            String solutionTitle = "";
            String packImportance = "";

            List elements = new ArrayList();

            final Collection existElt = new ArrayList();
            existElt.addAll( existingFfolder );

            // Rows are grouped by comparing each key with the one before it, so all keys of a
            // folder, and of an invariant within that folder, must be adjacent. This relies on the
            // sorted key order, with the folder name leading each key.
            for ( final Iterator<String> iter = lMBsId.iterator(); iter.hasNext(); )
            {

                final String lmbId = iter.next();
                // The key is split with StringUtils.split, which treats every character of
                // separator_value as a separator and merges adjacent ones, so an empty field
                // shifts the later ones. Each key must give at least six fields: folder, invariant
                // suffix, effectivity group id, solution title, invariant title and pack
                // importance.
                final String[] lMBIds = StringUtils.split( lmbId, separator_value );
                folderLmbName = lMBIds[0]; // index split
                final String effectivityGroupId = lMBIds[2];

                final String invariantId = this.manualName + '_' + this.aircraftProgram + '_' + lMBIds[1];
                invTitle = lMBIds[4];
                solutionTitle = lMBIds[3];
                packImportance = lMBIds[5];

                // When the folder changes, close the previous item and folder and look up the next folder
                if ( !lastfolder.equals( folderLmbName ) )
                {

                    // End filling the previous item
                    if ( !"".equals( lastInvariant ) && !foundItem )
                    {
                        item.setTopics( topics );

                        if ( isapro )
                        {
                            elements.add( 0, item );
                            isapro = false;
                        }

                        else
                        {
                            elements.add( item );

                        }

                    }

                    // Fill the previous folder
                    if ( !"".equals( lastfolder ) && ( folderlmb != null ) )
                    {
                        folderlmb.setElements( elements );

                    }

                    // This is set on every folder change and cleared below when the found folder
                    // already holds elements. As a result, only the first new item of an empty
                    // folder goes in at the front.
                    isapro = true;

                    // Find next folder
                    folderlmb = publisherService.searchPackageFolder( folderLmbName, existElt );

                    if ( folderlmb == null )
                    {
                        foundFolder = false;

                    }

                    else
                    {

                        // Importance mapping: red gives 1, white gives 2, and anything else gives
                        // 0.
                        if ( packImportance == null )
                        {
                            folderlmb.setPackImportance( 0 );
                        }

                        else if ( "red".equals( packImportance ) )
                        {
                            folderlmb.setPackImportance( 1 );
                        }

                        else if ( "white".equals( packImportance ) )
                        {
                            folderlmb.setPackImportance( 2 );
                        }

                        else
                        {
                            // Unknown importance: default value
                            folderlmb.setPackImportance( 0 );

                        }

                        // New items are added to the list the folder returns, and that list is
                        // handed back with setElements when the folder is left.
                        elements = (List) folderlmb.getManualElements();

                        if ( elements.size() > 0 )
                        {
                            isapro = false;
                        }

                        foundFolder = true;
                    }

                    // Reset so that the first invariant of the next folder counts as new, even if
                    // its id equals the last one.
                    lastInvariant = "";
                    lastfolder = folderLmbName;

                }

                // Rows whose folder is not among the existing ones are logged one by one, at level
                // 4 and with only the first word of the name, and then dropped.
                if ( !foundFolder )
                {
                    if ( PublisherLogger.isLoggable( 4 ) )
                    {
                        final String pattern = "Folder LMB {0} is not found"; //$NON-NLS-1$
                        final String folderName = folderLmbName.split( " " )[0];
                        final Object[] arguments = new Object[] { folderName };

                        PublisherLogger.log( MessageFormat.format( pattern, arguments ), 4 );
                    }

                    continue;
                }

                // New invariant
                if ( !lastInvariant.equals( invariantId ) )
                {

                    // end filling the previous item
                    if ( !"".equals( lastInvariant ) && !foundItem )
                    {
                        item.setTopics( topics );

                        if ( isapro )
                        {
                            elements.add( 0, item );
                            isapro = false;
                        }

                        else
                        {
                            elements.add( item );

                        }

                    }

                    // Search for item to add topics in case of split.
                    foundItem = false;

                    if ( foundFolder )
                    {

                        final Iterator iter2 = folderlmb.getManualElements().iterator();

                        while ( iter2.hasNext() && !foundItem )
                        {
                            final Object object = iter2.next();

                            if ( object instanceof IItem )
                            {

                                final IItem existItem = (IItem) object;

                                // An existing item matches when its key equals the invariant id.
                                // foundItem then stays true until the next invariant, so every row
                                // of this invariant is skipped and no topics are added. Items
                                // created below are keyed ITEM_LMB_..., not by the invariant id.
                                if ( existItem.getKey().equals( invariantId ) )
                                {
                                    // correspondance du nom de l invariant
                                    foundItem = true;
                                }
                            }

                        }

                    }

                    // case of totally new Item, create the itemLmb
                    if ( !foundItem )
                    {

                        item = new ItemImpl();
                        // The counters j and i run across all folders of one call and restart at 0
                        // on each call, so item and topic keys are unique only within one call.
                        item.setKey( "ITEM_LMB_" + this.manualName + '_' + this.aircraftProgram + '_' + j );
                        item.setKeyNewView( "ITEM_LMB_" + this.manualName + '_' + this.aircraftProgram + '_' + j );
                        item.setTitle( invTitle );

                        j++;
                        topics = new LinkedHashSet<TopicImpl>();
                    }

                    lastInvariant = invariantId;
                }

                if ( !foundItem )
                {
                    mtdList = solutionLMBMap.get( lmbId );

                    for ( final Iterator iter1 = mtdList.iterator(); iter1.hasNext(); )
                    {
                        // Both topic references assume outputMtdFileExtension is a dot plus three
                        // characters, so that "_css" plus the extension is eight characters long.
                        // With ".htm", "A_css.htm" gives the reference "A.htm", and "A.htm" gives
                        // the new-view reference "A_css.htm".
                        mtdName = (String) iter1.next();

                        // Create the topic referencing current MTD
                        if ( mtdName.endsWith( "_css." + this.outputMtdFileExtension.substring( 1 ) ) )
                        {
                            referenceNewView = createDuReference( mtdName );
                            reference = createDuReference( mtdName.substring( 0, mtdName.length() - 8 )
                                + this.outputMtdFileExtension );
                        }

                        else
                        {
                            reference = createDuReference( mtdName );
                            referenceNewView = createDuReference( mtdName.substring( 0, mtdName.length() - 4 ) + "_css."
                                + this.outputMtdFileExtension.substring( 1 ) );
                        }

                        final TopicImpl topic = new TopicImpl();
                        topic.setKey( "TOPIC_LMB_" + this.manualName + '_' + this.aircraftProgram + '_' + i );
                        topic.setKeyNewView( "TOPIC_LMB_" + this.manualName + '_' + this.aircraftProgram + '_' + i );
                        topic.setTitle( solutionTitle );
                        topic.setEffectivityGroupId( effectivityGroupId );
                        topic.setReference( reference );
                        topic.setReferenceNewView( referenceNewView );
                        topics.add( topic );

                        i++;
                    }

                }

            }
            // last package and item
            if ( !"".equals( lastInvariant ) && !foundItem )
            {
                // Flushing happens only when the folder or invariant changes, so the last item and
                // folder are closed here after the loop.
                item.setTopics( topics );

                if ( isapro )
                {
                    elements.add( 0, item );
                    isapro = false;
                }

                else
                {
                    elements.add( item );

                }
            }

            // Last folder
            if ( !"".equals( lastfolder ) && ( folderlmb != null ) )
            {
                folderlmb.setElements( elements );

            }

        }
    }

    /**
     * Copy resources (images, css ...) to the publication directory.
     * 
     * @param directoryName :
     *            name of the directory in the commonRefPath (css, images...)
     * @param localPath :
     *            local path if the CommonRefPath is not set(for local test)
     */
    private void copyResources( final String directoryName, final String localPath, final File destDir )
        throws PublisherException
    {
        try
        {

            final File src = new File( localPath );
            // An existing local path takes precedence over the classpath. Files and directories
            // whose names end in ".svn" are not copied.
            if ( src.exists() ) // local test
            {
                FileUtils.copyDirectory( src, destDir, FileFilterUtils.notFileFilter( FileFilterUtils
                    .suffixFileFilter( ".svn" ) ) );

            }
            else
            {
                // Only the first classpath match is copied. With none, nothing is copied and no
                // error is raised.
                final Enumeration<URL> en = this.getClass().getClassLoader().getResources( directoryName );
                if ( en.hasMoreElements() )
                {
                    final URL url = en.nextElement();

                    ResourceUtils.copyResourcesRecursively( url, destDir );
                }

            }

        }
        catch ( final IOException e1 )
        {
            throw new PublisherException( e1 );
        }
    }

    /**
     * opstd is static, so this affects every instance, and nothing here clears it.
     */
    public static void setOpStd()
    {
        opstd = true;
    }

    public static String getPackIssueDisplayFormat()
    {
        return packIssueDisplayFormat;
    }

    public static boolean isAutomaticHL()
    {
        // automaticHL must be set before this is called; unboxing null throws
        // NullPointerException.
        return automaticHL;
    }

    public static String truncatePackIssue( final String packIssue )
    {
        String duPackIssue = "";

        // A null issue gives "".
        if ( packIssue != null )
        {

            if ( "FULL".equals( packIssueDisplayFormat ) )
            {
                duPackIssue = packIssue;

            }

            else
            {
                // "3.2" gives "3", "3" stays "3", and "." or ".5" give "". Any format other than
                // FULL, including an unset one, truncates.
                final String[] split = packIssue.split( "\\." );

                if ( split != null && split.length > 0 )
                {
                    duPackIssue = split[0]; // get the major issue number

                }
            }

        }

        return duPackIssue;
    }

    /**
     * Delete all temporary illustrations ending with "_before.jpg" or "_before.png"
     */
    private void removeTempIllus()
    {
        final File rootDir = new File( this.outputDirectory + "/data/ILLUS" );
        // Only the top level of data/ILLUS is scanned, and the suffix test ignores case. A missing
        // directory makes listFiles return null, so nothing is deleted.
        final File[] illus = rootDir.listFiles( new FileFilter()
        {
            @Override
            public boolean accept( final File pathname )
            {
                if ( pathname.getName().toLowerCase().endsWith( "_before.jpg" )
                    || pathname.getName().toLowerCase().endsWith( "_before.png" ) )
                {
                    return true;
                }

                return false;
            }
        } );

        if ( illus != null )
        {
            for ( final File file : illus )
            {
                FileUtils.deleteQuietly( file );
            }
        }
    }

    /**
     * This method is responsible for the optimisation of Illustrations.<br>
     * When links are forced (SunOS or technical data setting), each illustration listed in the temporary links file is
     * replaced in the data/ILLUS folder by a symbolic link to the illustration repository.
     * 
     * @param isTechDataForceLink
     * @throws PublisherException
     */
    private void optimizeIllus( final boolean isTechDataForceLink )
        throws PublisherException
    {
        final String[] VALID_EXTENSIONS = { "jpg", "jpeg", "gif", "tif", "tiff", "bmp" };

        // On SunOS links are always made; elsewhere only when the technical data setting asks for
        // them.
        boolean forceLink = "SunOS".equals( System.getProperty( "os.name" ) );
        if ( !forceLink )
        {
            // forceLink by technical data setting
            forceLink = isTechDataForceLink;
        }

        if ( !forceLink )
        {
            if ( PublisherLogger.isLoggable( 6 ) )
            {
                final String message = SharedConfWarningResource.getInstance().getMessage( "OLPUB_WRN_060" );
                PublisherLogger.log( message, 6 );
            }
            return;
        }

        if ( PublisherLogger.isLoggable( 6 ) )
        {
            PublisherLogger.log( "--   PublisherImpl: Optimizing Illustrations", 6 );
        }
        final String tempLinksFile = getContext().getTempLinksFile();

        //load links properties
        final Properties prop = new Properties();

        String key = "";
        try
        {
            try ( final FileInputStream linksInput = new FileInputStream( new File( tempLinksFile ) ) )
            {
                prop.load( linksInput );
            }

            // Each key is a file name under data/ILLUS, and its value is a path under the
            // illustration repository. The old file is deleted first because ln -s does not
            // replace an existing file.
            final Enumeration e = prop.propertyNames();
            while ( e.hasMoreElements() )
            {
                key = (String) e.nextElement();
                FileUtils.deleteQuietly( new File( this.outputDirectory + "/data/ILLUS/" + key ) );
                createLink( new File( this.outputDirectory + "/data/ILLUS/" + key ).getAbsolutePath(), new File(
                    getContext().getIllusRepositoryPath() + "/" + prop.getProperty( key ) ).getAbsolutePath() );
            }
            // The links file is deleted only after every link was started. After an IOException,
            // or a PublisherException from createLink, it stays in place.
            FileUtils.deleteQuietly( new File( tempLinksFile ) );
        }
        catch ( final FileNotFoundException e )
        {
            // no file found, don't perform links
            if ( PublisherLogger.isLoggable( 3 ) )
            {
                PublisherLogger.log( "--   PublisherImpl: Error loading temporary links file", 3 );
            }

        }
        catch ( final IOException e )
        {
            // reading failed, log and continue
            if ( PublisherLogger.isLoggable( 3 ) )
            {
                // key holds the last key reached, or "" when loading the file failed.
                PublisherLogger.log( "--   PublisherImpl: Error optimizing illustration '" + key + "'", 3 );
            }
        }

        if ( PublisherLogger.isLoggable( 6 ) )
        {
            PublisherLogger.log( "--   PublisherImpl: Optimizing External Objetcs", 6 );
        }
    }

    /**
     * Create a symbolic link (<code>linkName</code>) to the file pointed by <code>refFile</code>
     * 
     * @param linkName
     *            name of the symbolic link
     * @param refFile
     *            file reference by the linkName ...
     * @throws PublisherException
     */
    private static void createLink( final String linkName, final String refFile )
        throws PublisherException
    {
        // The arguments go to ln directly, without a shell, so paths with spaces need no quoting;
        // the target comes before the link name. Only a failure to start the process raises
        // PublisherException, since the process is not waited for.
        final String[] command = new String[] { "ln", "-s", refFile, linkName };

        try
        {
            Runtime.getRuntime().exec( command );
        }
        catch ( final IOException e )
        {
            if ( PublisherLogger.isLoggable( 3 ) )
            {
                PublisherLogger.log( "--   PublisherImpl: Error Creating symbolic link '" + linkName + "' to '"
                    + refFile + "' : " + e.getMessage(), 3 );
            }
            ErrorManager.getInstance().getErrorHandler().processError( 2 );
            throw new PublisherException( e.getMessage() );
        }
    }

    /**
     * Compute the MD5 hex digest of a file.
     * 
     * @param file
     *            the file to hash
     * @return the digest, or null if the file can't be read
     */
    private static String computeMD5( final File file )
    {
        String hash = null;
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream( file );

            // Returns 32 lowercase hex characters, or null when the file is missing or cannot be
            // read.
            hash = DigestUtils.md5Hex( fis );
            fis.close();

        }
        catch ( final FileNotFoundException e )
        {
            hash = null;

        }
        catch ( final IOException e )
        {
            hash = null;
        }

        return hash;
    }

    /**
     * Check if solution contained in invariant are dispatch solution.
     * 
     * @param invariant -
     *            invariant
     * @return true if invariant mapped with dispatch solution
     */
    private boolean containsDispatchSolution( final Invariant invariant )
    {
        if ( invariant != null )
        {
            // Check if the first solution is a dispatch solution.
            // (In an invariant there is either dispatch or normal solutions )
            final Iterator iter = invariant.getChildren().iterator();

            if ( iter.hasNext() )
            {
                // Only the first child is tested, relying on an invariant holding either dispatch
                // or normal solutions, never both. An invariant without children gives false. The
                // first child must be a DUSolution, or the cast throws ClassCastException.
                final DUSolution solution = (DUSolution) iter.next();

                return solution instanceof DispatchItem;
            }
        }

        return false;
    }

    /**
     * Returns two sets : the first one holds the aircrafts of the solution "covered" by the effectivity groups of the
     * invariant's solutions, the second one gathers the "not covered" ones.
     * 
     * @param solution
     * @param invMilops
     * @return List of Set<IAircraft> (first: covered, second: not covered)
     */
    private List<Set<IAircraft>> compareEffectGroupList( final ISolution solution, final Invariant invMilops )
    {
        // Aircraft are compared with equals. Invariant groups {A,B} and {B,C} with solution group
        // {A,D} give covered {A} and not covered {D}. Index 0 of the result is covered and index 1
        // is not covered.
        final IEffectivityGroup duEG = effectivityService.getEffectivityGroup( solution );

        final List<IEffectivityGroup> invMilopsEffectivityGroupList = getEffectGroupListForInvariant( invMilops );

        final Set<IAircraft> covered = new HashSet<IAircraft>();
        final Set<IAircraft> notCovered = new HashSet<IAircraft>();

        List<IAircraft> milopsAircrafts = new ArrayList<IAircraft>();

        // Browse milops effectGroups, for each: get list of aircrafts associated. After each iteration, merge aircrafts found in the previous one with the new list
        for ( final Iterator iter = invMilopsEffectivityGroupList.iterator(); iter.hasNext(); )
        {
            final IEffectivityGroup effectGroup = (IEffectivityGroup) iter.next();
            final Collection<IAircraft> aircrafts = effectGroup.getAircrafts();
            // CollectionUtils.union returns a List, which this cast relies on. Only membership in
            // the merged collection matters below.
            milopsAircrafts = (List<IAircraft>) CollectionUtils.union( milopsAircrafts, aircrafts );
        }

        final Collection<IAircraft> aircrafts = duEG.getAircrafts();
        for ( final IAircraft ac : aircrafts )
        {
            if ( milopsAircrafts.contains( ac ) )
            {
                covered.add( ac );
            }
            else
            {
                notCovered.add( ac );
            }
        }

        final List<Set<IAircraft>> dispatchedEffectivityGroupLists = new ArrayList<Set<IAircraft>>();
        dispatchedEffectivityGroupLists.add( covered );
        dispatchedEffectivityGroupLists.add( notCovered );

        return dispatchedEffectivityGroupLists;
    }

    /**
     * Returns list of effectivity group currently associated to solutions which belongs to specified invariant.
     * 
     * @param invariant
     * @return list of effectivity group
     */
    private List<IEffectivityGroup> getEffectGroupListForInvariant( final Invariant invariant )
    {
        final List<IEffectivityGroup> invEffectivityGroupList = new ArrayList<IEffectivityGroup>();

        for ( final Iterator iter = invariant.getChildren().iterator(); iter.hasNext(); )
        {
            final DUSolution solution = (DUSolution) iter.next();
            final IEffectivityGroup eg = effectivityService.getEffectivityGroup( solution );

            // Groups are deduplicated by equals and kept in first-seen order.
            if ( !invEffectivityGroupList.contains( eg ) )
            {
                invEffectivityGroupList.add( eg );
            }
        }
        return invEffectivityGroupList;
    }

    /**
     * Compute an identifier "invariantId.nnnnnnn" for a solution of the invariant, derived from the solution's own
     * identifier and checked against the identifiers of the invariant's children.
     * 
     * @param invariant
     *            the invariant of the solution
     * @param solution
     *            the solution to publish
     * @return the new identifier, or null if none could be computed
     */
    private static String computeRandomDuSolutionIdentifier( final Invariant invariant, final ISolution solution )
    {
        String id = null;

        final String invId = invariant.getIdentifier();
        final List<ProductElement> children = invariant.getChildren();

        String duSolId = solution.getIdentifier();

        // A null, empty or dot-free solution identifier yields null.
        if ( ( duSolId != null ) && !duSolId.isEmpty() )
        {
            boolean ok = false;
            final int max = 1000000;
            for ( int i = 0; !ok && i < max; i++ )
            {
                final int indexOf = duSolId.indexOf( "." );

                if ( indexOf != -1 )
                {
                    duSolId = duSolId.substring( indexOf + 1 );

                    // Integer.valueOf throws NumberFormatException when the part after the first
                    // dot is not a plain integer; for example, "a.b.3" leaves "b.3".
                    int newId = Integer.valueOf( duSolId );

                    newId++;
                    // The new number is the next value modulo 1,000,000, with 0 skipped. A suffix
                    // of "0000041" gives "0000042", and "0999999" gives "0000001".
                    newId = newId % max;
                    if ( newId == 0 )
                    {
                        newId++;
                    }

                    // Values stay below 1,000,000, so the seven-digit form always starts with a
                    // zero.
                    final DecimalFormat df = new DecimalFormat( "0000000" );

                    id = df.format( newId );
                    if ( id != null )
                    {

                        // Loop on solution list to check if the new id already exist
                        boolean found = false;
                        for ( int j = 0; j < children.size() && !found; j++ )
                        {
                            final ProductElement child = children.get( j );
                            if ( child != null )
                            {
                                // Children are compared by their bare identifier, while the result
                                // is prefixed with the invariant identifier, as in "INV.0000042".
                                if ( id.equals( child.getIdentifier() ) )
                                    found = true;
                            }
                        }

                        ok = !found;
                    }
                }
                else
                {
                    i = max;
                }
            }
        }

        return ( id != null ) ? MessageFormat.format( "{0}.{1}", invId, id ) : null;
    }

    /**
     * Build list structure of all Approbation solutions from the APPRO PSL of the product
     * 
     * @param product
     */
    private void enlistAllApprobationDUs( final IProduct product )
    {

        PSL pslL1 = null;
        String type;
        final Iterator iter = product.getPslList().iterator();

        while ( iter.hasNext() )
        {
            final IStructuralElement structuralElement = (IStructuralElement) iter.next();
            type = structuralElement.getType();

            // Only the first PSL whose code is APPRO, in any case, is used. Without one the method
            // returns and leaves lists and flags unchanged.
            if ( "PSL".equals( type ) && "APPRO".equalsIgnoreCase( ( (PSL) structuralElement ).getCode() ) )
            {
                pslL1 = (PSL) structuralElement;
                break;
            }
        }

        if ( pslL1 == null )

            return;

        // checkApproToBe must run first. It fills the four lists and sets duappPresent and
        // bTobeLayoutManual, which the tests below read.
        checkApproToBe( pslL1 );
        // The flags are only ever set to true, and the lists are only cleared here, so results
        // from an earlier call carry over.
        if ( bTobeLayoutManual || duappPresent )
        {
            leduTobeLayout = true;
        }
        // The lists are kept only when a CP/DEFAPP approbation was found. A DUAPP one alone still
        // sets leduTobeLayout but empties the lists.
        if ( !bTobeLayoutManual )
        {

            lApproDuList.clear();
            lDuappAppro.clear();
            lDefappAppro.clear();
            lExtAppro.clear();

        }
        return;
    }

    private void checkApproToBe( final PSL pslL1 )
    {
        PSL pslL2;
        PSL pslL3;
        String type;

        for ( final Iterator iter = pslL1.getChildren().iterator(); iter.hasNext(); )
        {
            final IStructuralElement structuralElement = (IStructuralElement) iter.next();
            type = structuralElement.getType();

            if ( "PSL".equals( type ) )
            {
                // Nested PSLs are walked depth first, so invariants at any depth below APPRO are
                // classed.
                checkApproToBe( (PSL) structuralElement );

            }

            else if ( "INVARIANT".equals( type ) )
            {

                // Each invariant is classed by its parent and grandparent codes, compared ignoring
                // case, as CP/DUAPP, CP/DEFAPP, or external for anything else. Only Approbation
                // children are listed, and each one also goes into lApproDuList.
                final Invariant invariant = (Invariant) structuralElement;
                pslL2 = null;
                // The parent of an invariant must be a PSL, since it is cast. The grandparent is
                // used only when it is a PSL.
                pslL3 = (PSL) invariant.getParent();

                if ( ( pslL3.getParent() != null ) && "PSL".equals( pslL3.getParent().getType() ) )
                {
                    pslL2 = (PSL) pslL3.getParent();

                }

                // Case of DUAPP appro CP/DUAPP
                if ( ( pslL3 != null ) && ( pslL2 != null ) && "CP".equalsIgnoreCase( pslL2.getCode() )
                    && "DUAPP".equalsIgnoreCase( pslL3.getCode() ) )
                {

                    for ( final Iterator iterInv = invariant.getChildren().iterator(); iterInv.hasNext(); )
                    {

                        final ISolution appro = (ISolution) iterInv.next();

                        if ( appro instanceof Approbation )
                        {
                            lApproDuList.add( appro );
                            lDuappAppro.add( appro );
                            duappPresent = true;
                        }
                    }
                }
                // case of Defapp appro CP/DEFAPP
                else if ( ( pslL3 != null ) && ( pslL2 != null ) && "CP".equalsIgnoreCase( pslL2.getCode() )
                    && "DEFAPP".equalsIgnoreCase( pslL3.getCode() ) )
                {
                    final Iterator iterInv = invariant.getChildren().iterator();

                    while ( iterInv.hasNext() )
                    {
                        final ISolution appro = (ISolution) iterInv.next();

                        if ( appro instanceof Approbation )
                        {
                            lApproDuList.add( appro );
                            lDefappAppro.add( appro );
                            this.bTobeLayoutManual = true;
                        }
                    }
                }
                // Case of external Appro DU (no CP)
                else
                {
                    // This is cleared for every invariant in the external branch, even one with no
                    // Approbation children.
                    dontPublishApproinSOH = false;
                    final Iterator iterInv = invariant.getChildren().iterator();

                    while ( iterInv.hasNext() )
                    {
                        final ISolution appro = (ISolution) iterInv.next();

                        if ( appro instanceof Approbation )
                        {
                            lApproDuList.add( appro );
                            lExtAppro.add( appro );
                        }
                    }
                }
            }

        }
    }

    /**
     * Return Solution for which pack is matching
     * 
     * @param DuSol
     * @return Approbation Objec matching conditions {pack type and pack Issue}
     */
    private ISolution getMtchgApproDu( final DUSolution DuSol )
    {
        String duPackID;
        String duPackType;
        String duPackIssue;
        Approbation matchingAppro = null;

        duPackID = "";
        duPackType = "";
        duPackIssue = "";
        final Set<DUPack> duPackSet = DuSol.getDuPacks();
        for ( final Iterator lIter = duPackSet.iterator(); lIter.hasNext(); )
        {

            final DUPack duPack = (DUPack) lIter.next();
            // Only the type of the last pack the set yields is kept, so with several packs the
            // test below rests on that one.
            duPackType = duPack.getPackType().getType();
        }

        // If solution has packdata that is not TR neither Common rolesheet -> no need to continue
        if ( !duPackSet.isEmpty() && ( !"TR".equalsIgnoreCase( duPackType ) && !"CP".equalsIgnoreCase( duPackType ) ) )
        {
            // A solution whose packs are of a type other than TR or CP, ignoring case, gets no
            // approbation.
            return null;
        }

        if ( !duPackSet.isEmpty() )
        {

            // If Packdata matches a DUAPP
            if ( null != ( matchingAppro = findPackdataMatch( lDuappAppro, DuSol ) ) )
            {
                return matchingAppro;
            }

            // Else if Packdata matches a defapp
            if ( null != findMatchingDefappAppro( DuSol ) )
            {

                // From the external Appro contained in DU/DefApp group, trying to match pack
                matchingAppro = findPackdataMatch( lExtAppro, DuSol );
                // Once a DEFAPP match exists, the result comes only from the external approbations
                // and may be null.
                return matchingAppro;
            }

            else
            {
                return null;
            }

        }

        else
            // No packdata in Current du so look for a DEFAPP
            if ( null != ( matchingAppro = findMatchingDefappAppro( DuSol ) ) )
            {
                // Without packs, only a DEFAPP match is looked for.
                return matchingAppro;
            }

            else
            {
                return null;
            }

    }

}
