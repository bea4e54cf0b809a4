/*
 * Builds a Lucene document holding the "du_type" field for one DU file. Files whose parent folder
 * is not the configured dynamic-content folder yield null. Names that match one of the
 * automatic-list patterns get "NA". Any other name is cut before "_css." and matched against
 * solution identifiers reached through the invariant map, and the matching solution's DU type, or
 * the semicolon-joined types of a GDU solution's sub-solutions, becomes the field value. The File
 * variant reads the DU with getDu and hands it to the DU variant.
 */
package com.briviza.ops.qp.service.index;

import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.GDUSolution;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.qp.domain.du.IIndexedDU;
import com.briviza.ops.qp.domain.extension.ExtensionLoader;
import com.briviza.ops.qp.domain.extension.bmr.GDUExtension;
import com.briviza.ops.qp.io.du.IIndexedDUReader;
import com.briviza.ops.qp.service.index.reporting.FpIndexerLogger;
import com.briviza.ops.qp.service.index.reporting.FpIndexerTracer;
import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoService;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.lucene.document.Document;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;

public class DuTypeIndexStrategy extends AbstractFileLuceneIndexStrategy {

    /**
     * Joins the DU types of a GDU solution's sub-solutions, and is stripped once from the end of
     * the joined string.
     */
    private final String DU_TYPE_SEPARATOR = ";";
    /**
     * Raw map whose values are cast to Invariant; the keys are used only to look the values up,
     * and the map is kept by reference, not copied.
     */
    private Map mInvariants;
    /**
     * Each static pattern is the list's static file name with "<id>" replaced by a regex for one
     * or more digit groups joined by underscores, so an id of "12" or "12_3_4" matches.
     */
    private final String REG_LETR = ListAutoService.LETR.getStaticFileName().replace("<id>", "\\d+(_\\d+)*");
    private final String REG_LEODU = ListAutoService.LEODU.getStaticFileName().replace("<id>", "\\d+(_\\d+)*");
    private final String REG_SOH_AUTH_MAJOR = ListAutoService.SOH_AUTH_MAJOR.getStaticFileName().replace("<id>", "\\d+(_\\d+)*");
    private final String REG_SOH_AUTH_OTHER = ListAutoService.SOH_AUTH_OTHER.getStaticFileName().replace("<id>", "\\d+(_\\d+)*");
    private final String REG_SOH_EFFECTIVITY = ListAutoService.SOH_EFFECTIVITY.getStaticFileName().replace("<id>", "\\d+(_\\d+)*");
    private final String REG_SOH_AUTOMATIC = ListAutoService.SOH_AUTOMATIC.getStaticFileName().replace("<id>", "\\d+(_\\d+)*");
    private final String REG_LEDU = ListAutoService.LEDU.getStaticFileName().replace("<id>", "\\d+(_\\d+)*");
    private final String REG_LODF = ListAutoService.LODF.getStaticFileName().replace("<id>", "\\d+(_\\d+)*");
    private final String REG_LOM = ListAutoService.LOM.getStaticFileName().replace("<id>", "\\d+(_\\d+)*");
    private final String REG_OEB = ListAutoService.OEB.getStaticFileName().replace("<id>", "\\d+(_\\d+)*");

    /**
     * Dynamic names are used as regexes exactly as returned; only eight lists have one, so LOM and
     * OEB are matched by their static form alone.
     */
    private final String REG_LETR_D = ListAutoService.LETR.getDynamicFileName();
    private final String REG_LEODU_D = ListAutoService.LEODU.getDynamicFileName();
    private final String REG_SOH_AUTH_MAJOR_D = ListAutoService.SOH_AUTH_MAJOR.getDynamicFileName();
    private final String REG_SOH_AUTH_OTHER_D = ListAutoService.SOH_AUTH_OTHER.getDynamicFileName();
    private final String REG_SOH_EFFECTIVITY_D = ListAutoService.SOH_EFFECTIVITY.getDynamicFileName();
    private final String REG_SOH_AUTOMATIC_D = ListAutoService.SOH_AUTOMATIC.getDynamicFileName();
    private final String REG_LEDU_D = ListAutoService.LEDU.getDynamicFileName();
    private final String REG_LODF_D = ListAutoService.LODF.getDynamicFileName();

    /**
     * Field value for automatic-list pages, which are not matched against any solution.
     */
    private final String UNDEFINED_DU_TYPE = "NA";

    /**
     * Sets the Lucene field name to "du_type" for every document this strategy builds.
     */
    public DuTypeIndexStrategy(IIndexedDUReader duReader, String basePath, Map inv) {
        super(duReader, basePath);
        this.mInvariants = inv;
        setIndexField("du_type");
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.qp.service.index.IFileLuceneIndexStrategy#performIndex(java.io.File)
     */
    public Document performIndex(File file) {
        Document theDocument = null;

        try {
            IIndexedDU currentDu = getDu(file);

            theDocument = performIndex(currentDu, file.getPath());
        } catch (IOException e) {
            // A read failure logs QN3101 with the path, traces it and notifies the error handler,
            // then returns null, so the caller skips this file and goes on.
            final String logMessage =
                    FpIndexerLogger.log(AbstractLogger.ERROR_LEVEL, "QN3101", new Object[] { file.getPath() });
            FpIndexerTracer.trace(logMessage, ITrace.LEVEL3,
                    this.getClass().getName(), "performIndex", "file");
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
        }

        return theDocument;
    }

    /**
     * This method works from files's list in ListAutoService, for static and dynamic files.  
     * @param fileName the file name
     * @return true if it's a liminary filename
     */
    private boolean checkFileLiminaryPage(String fileName) {
        // String.matches needs the whole name to match a pattern; the result is true if any of the
        // 18 patterns matches.
        if (fileName.matches(REG_LEDU) || fileName.matches(REG_LEODU) || fileName.matches(REG_LODF) || fileName.matches(REG_LETR) || fileName.matches(REG_LOM) || fileName.matches(REG_OEB) || fileName.matches(REG_SOH_AUTH_MAJOR) 
                || fileName.matches(REG_SOH_AUTH_OTHER) || fileName.matches(REG_SOH_EFFECTIVITY) || fileName.matches(REG_SOH_AUTOMATIC) || fileName.matches(REG_LEDU_D) || fileName.matches(REG_LEODU_D)
                || fileName.matches(REG_LODF_D) || fileName.matches(REG_SOH_AUTH_MAJOR_D) || fileName.matches(REG_SOH_AUTH_OTHER_D) || fileName.matches(REG_SOH_EFFECTIVITY_D) || fileName.matches(REG_SOH_AUTOMATIC_D) 
                || fileName.matches(REG_LETR_D)) {
            return true;
        }
        else {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.qp.service.index.IDuLuceneIndexStrategy#performIndex(com.briviza.ops.qp.domain.du.IIndexedDU, java.lang.String)
     */
    public Document performIndex(IIndexedDU currentDu, String filePath) {

        // Returns null when the file is outside the dynamic-content folder, when no solution
        // identifier matches, or when the matched solution gives an empty type.
        Document theDocument = null;
        String duTypes = "";

        /*
         * We extract the du_type as a list of constants concatenated with a semicolon
         * such as: "CompoundData;Identification"
         * 
         * If the current Du is a GDU, we must return one constant by solution
         * described in the GDU.
         */

        String currentIdentifier = null;
        DUSolution currentDUSolution = null;
        GDUSolution currentGDUSolution = null;
        File currentFile = new File(filePath);
        // Only the name of the immediate parent folder is compared with the configured path, not
        // the full path.
        if (!currentFile.getParentFile().getName().equals(PublisherConfigurationLoader.getInstance()
                .getPublishDuDynContentPath())) {
            return theDocument;
        }

        // Automatic-list pages skip the solution search and are indexed as "NA".
        if (!checkFileLiminaryPage(currentFile.getName())) {
            /*
             * The part of the file name before "_css." is compared with the identifier
             * of each solution of the invariants.
             
             * Once it is found we stop searching the Solution list and try to get the DUType from
             * the solution.
             * - if the solution is a DUSolution, we get the solution's <duType> information.
             * - otherwise it's a GDUSolution, so we can loop on its DUSolutions and get the <duType>
             * information for each.
             */ 
             
            Iterator iterator;
            // The first invariant that yields a match ends the search, so if identifiers repeat,
            // the map's iteration order decides which solution is used.
            Iterator keyIts = mInvariants.keySet().iterator();
            while (keyIts.hasNext()) {
                currentIdentifier = null;
                Object keyIt = keyIts.next();

                Invariant relatedInvariant = (Invariant) mInvariants.get(keyIt);
                Object parent = relatedInvariant.getParent();
                // For a GDU parent the candidate solutions come from its GDU extension, not from
                // the invariant's children.
                if (parent instanceof GDU) {
                    GDUSolution gduSolution;
                    GDUExtension gduExtension = ExtensionLoader.getInstance().getGDUExtension((GDU) parent);
                    Collection gduSolutionList = gduExtension.getGduSolutions();
                    iterator = gduSolutionList.iterator();
                    while (iterator.hasNext()) {
                        gduSolution = (GDUSolution) iterator.next();
                        currentIdentifier = gduSolution.getIdentifier();
                        // For a file named "ABC_12_css.xml" the prefix "ABC_12" is compared with
                        // the identifier; solutions without an identifier are passed over.
                        if (currentIdentifier != null && currentFile.getName().substring(0, currentFile.getName().indexOf("_css.")).equals(currentIdentifier)) {
                            currentGDUSolution = gduSolution;
                            // This break leaves only the inner loop; the check after the if/else
                            // then stops the outer loop.
                            break;
                        }
                    }

                }
                /*
                 * There is also a possibility of having DUx with only one solution and I-Invariant (Basic DUx case)
                 */
                else {
                    // Each child is cast to DUSolution, so the children of a non-GDU invariant
                    // must all be DU solutions.
                    for (Iterator iterator1 = ((Invariant) mInvariants.get(keyIt)).getChildren().iterator(); iterator1
                            .hasNext();) {
                        DUSolution currentSolution = (DUSolution) iterator1.next();
                        currentIdentifier = currentSolution.getIdentifier();
                        if (currentIdentifier != null && currentFile.getName().substring(0, currentFile.getName().indexOf("_css.")).equals(currentIdentifier)) {
                            currentDUSolution = currentSolution;
                            break;
                        }
                    }		    	
                }
                // Stops scanning further invariants once either kind of solution was found.
                if (currentDUSolution != null || currentGDUSolution != null) {
                    break;
                }
            }
            // duType specified in the DU solution
            if (currentDUSolution != null && currentDUSolution.getDuType() != null
                    && !currentDUSolution.getDuType().equals("")) {
                duTypes = currentDUSolution.getDuType();
            }
            // One duType for each solution of the GDU solution
            else if (currentGDUSolution != null) {
                DUSolution duSolution;
                // The update clause runs after the body has set duSolution and appends its type
                // plus ";". Types "CompoundData" and "Identification" give
                // "CompoundData;Identification;", and a null type is appended as "null".
                for (Iterator iterator1 = currentGDUSolution.getSolList().iterator(); iterator1.hasNext(); duTypes =
                        (new StringBuilder()).append(duTypes).append(duSolution.getDuType()).append(DU_TYPE_SEPARATOR)
                        .toString()) {
                    duSolution = (DUSolution) iterator1.next();
                }

                // Drops the trailing separator, turning "CompoundData;Identification;" into
                // "CompoundData;Identification".
                duTypes = duTypes.substring(0, duTypes.lastIndexOf(DU_TYPE_SEPARATOR));
            }
        } else {
            duTypes = UNDEFINED_DU_TYPE;
        }

        // A document is created only for a non-empty type string, and it carries both the type
        // field and the file name field.
        if (duTypes != null && !duTypes.equals("")) {
            theDocument = new Document();
            addField(theDocument, getIndexField(), duTypes);

            addFileNameField(theDocument, filePath);
        }

        return theDocument;
    }
}
