package com.briviza.ops.formatter;
import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.pm.ProcessStatus;
import com.briviza.ops.qp.domain.highlight.IHighlightUtils;
import com.briviza.ops.qp.domain.thesaurus.IThesaurus;
import com.briviza.ops.qp.io.thesaurus.IThesaurusReader;
import com.briviza.ops.qp.io.thesaurus.v1_0.ThesaurusReaderImpl;
import com.briviza.ops.shared.conf.IConfigurationLoader;
import com.briviza.ops.shared.error.ErrorManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.apache.commons.io.IOUtils;
import org.jdom.input.SAXBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Par exemple, le formatage d'un document pourra amener à générer plusieurs éléments binaires :
 * </p>
 * <ul>
 * <li>une interface web</li>
 * <li>une AMM-HTML</li>
 * <li>une AMM-HTML standalone</li>
 * </ul>
 * <p>
 * Tous ces éléments généré appartiennent à la documentation d'un même aéronef donné.
 * </p>
 * <p>
 * La classe AbstractFormatter est une classe utilitaire regroupant le début du travail pour se donner des facilités d'implémentation.
 * </p>
 */
public abstract class AbstractFormatter implements IFormatter {
    /** Nom de la classe */
    private static final String CLASSNAME = AbstractFormatter.class.getName();


    /** Résolveur d'URI pour obtenir la DUDyn dans la version dynamique **/
    protected URIResolver uriResolverDyn = null;

    /** Générateur qui sert à créer le document MTD pour les DU dyn **/
    protected DocumentFormatter mtdDynFormatter = null;

    /** Générateur qui sert à créer la version dynamique du MTD des DUs dyn **/
    protected DocumentFormatter mtdDynLayerFormatter = null;


    /**
     * Liste de DocumentFormatter qui servent à transformer les DUs. Une seule instance est créée par type de DU (AMM, FCD, SC, etc...)
     */
    private final Map<String, DocumentFormatter> documentFormatterMap = new HashMap<String, DocumentFormatter>();

    /** Pour savoir si on a affaire à une synthesis item */
    private boolean isSynthesisitem = false;

    /** Nombre de tâches à réaliser pour la tâche courante. */
    protected int currentTaskCount;

    /** Numéro de la tâche en cours entre 0 et nombre de tâches. */
    protected int currentTaskNb;

    /** liste des fichiers générés pour le formatage de cette DU. */
    protected Set<File> generatedFiles = new HashSet<File>();

    /** Structure décrivant l'état d'avancement du formatage, est-ce que l'on est au début, à la fin ou en cours, etc. */
    protected ProcessStatus processStatus = new ProcessStatus();

    /** Résolveur d'URI. */
    protected URIResolver uriResolver = new DocumentURIResolver();

    /**
     * Pour remplir le status, le numéro de la tâche courante,le nombre de tâches à accomplir.
     *
     * @param task tâche en cours sous la forme d'un nombre entre 0 et taskCount.
     * @param totalTask nombre total de tâches à accomplir.
     * @param newTaskName la nouvelle tache en cours.
     */
    private void updateOverallTask(final int task, final int totalTask, final String newTaskName) {
        if (task > totalTask) {
            final String pattern = "*** Process monitoring - Warning: unable to set overall task {0} on total task {1}";
            final String message = MessageFormat.format(pattern, String.valueOf(task), String.valueOf(totalTask));
            if (FormatterLogger.isLoggable(4)) {
                FormatterLogger.log(message, 4);
            }
        }
        if (task > 0 && currentTaskNb != currentTaskCount) {
            final String pattern = "*** Process monitoring - Warning: the current task is not finished when overall task is updated to {0}";
            MessageFormat.format(pattern, newTaskName);
        }
        // totalTask must not be zero, or the integer division throws ArithmeticException. For
        // example, task 3 of totalTask 4 gives 75. When task is above totalTask, only a warning is
        // logged, so the progress can go over 100.
        processStatus.setOverallProgress(task * 100 / totalTask);
        // An empty task name marks the end of the overall task, so it is only expected when task
        // equals totalTask. A null name throws NullPointerException.
        if (newTaskName.length() != 0) {
            processStatus.setCurrentTaskName(newTaskName);
            processStatus.setCurrentTaskProgress(0);
            currentTaskNb = 0;
        } else if (task != totalTask) {
            final String message = "*** Process monitoring - Warning: the overall task count is invalid";
            if (FormatterLogger.isLoggable(4)) {
                FormatterLogger.log(message, 4);
            }
        }
    }

    /**
     * Retourne un document formateur pour un type de DU.
     *
     * @param duType
     *            le type de DU
     * @param aircraftSet,
     *            l'aircraft set
     * @return le document formateur
     * @throws FormatterException
     *             si l'xsl n'est pas trouvé ou non correctement accessible
     * @throws TransformerConfigurationException
     *             si le document formatter a un problème de configuration
     */
    protected DocumentFormatter getCachedDocumentFormatter(final String duType, final String aircraftSet) throws FormatterException, TransformerConfigurationException {
        // The cache is keyed on duType only, so the formatter built for the first aircraft set
        // seen with a DU type is reused for every later aircraft set with that type on this
        // instance.
        DocumentFormatter docFormatter = documentFormatterMap.get(duType);
        if (docFormatter == null) {
            // The XSL path is looked up under a key built from the class name, aircraft set and DU
            // type, e.g. aircraftSet "X" and duType "AMM" give
            // "com.briviza.ops.formatter.AbstractFormatter.DuXslFile_X_AMM".
            final String xslFilePathName = getFormatterXslConfigurationLoader().getString(
                    new StringBuilder().append(CLASSNAME).append('.').append("DuXslFile_").append(aircraftSet).append("_").append(duType).toString());
            if (xslFilePathName == null) {
                final String pattern = "Unable to find XSL for DU type {0}";
                final String message = MessageFormat.format(pattern, duType);
                // The error handler is notified before the exception is thrown, so callers that
                // catch FormatterException will see the error reported twice.
                ErrorManager.getInstance().getErrorHandler().processError(2);
                throw new FormatterException(message);
            }
            docFormatter = new DocumentFormatter(xslFilePathName, uriResolver);
            // Only a formatter that was created successfully is cached; a missing XSL or a
            // configuration failure leaves no entry, and the next call retries.
            documentFormatterMap.put(duType, docFormatter);
        }
        return docFormatter;
    }

    /**
     * Return the configuration loader corresponding to the Formatter
     */
    protected abstract IConfigurationLoader getFormatterXslConfigurationLoader();


    /**
    * Retrieves  the  highlights  map.
    *
    * @param duSolution the  du solution
    * @param revisions the revision marks of the du
    * @param document the du document
    *
    * @return highlight map     Map<String, IHighlightUtils>
    */
    protected abstract Map getHighLightMap(final DUSolution duSolution, List<RevMark> revisions, final Document document);

    /**
     * Retrieves  the  highlights  map. this methode is to get the hightlights with differnet files according to the languages required
     *
     * @param duSolution the  du solution
     * @param document the du document
     *
     * @return highlight map     Map<String, IHighlightUtils>
     */
    protected abstract Map<String, IHighlightUtils> getHighlightsMap(final DUSolution duSolution, final Document document);

    /**
     * Lit le thésaurus et le transmet aux utilitaires XSLT.
     *
     * @param in
     *            flux du thésaurus
     * @param thesaurusFilePath
     *            répertoire de base du thésaurus
     * @throws IOException
     *             en cas d'erreur de lecture
     */
    protected void setThesaurus(final InputStream in, final String thesaurusFilePath) throws IOException {
        final IThesaurusReader reader = new ThesaurusReaderImpl();
        // The base path is passed to the reader separately from the stream, so the thesaurus can
        // resolve files relative to its own directory.
        final IThesaurus thesaurus = reader.read(in, thesaurusFilePath);
        XSLTUtils.setThesaurus(thesaurus);
    }

    /**
     * Set thesaurus needs a InputStream for reading the thesaurus and another InputStream to load organization, triedge and other....
     * For the moment, we can do the same job with only one InputStream.
     *
     * @param thesaurusPath
     *            chemin du fichier thésaurus
     * @throws FormatterException
     *             en cas d'erreur de lecture
     */
    protected void setThesaurus(final String thesaurusPath) throws FormatterException {
        InputStream in = null;
        try {
            in = new FileInputStream(thesaurusPath);
            // The last separator of either kind is used, so both "/" and "\" paths work. For
            // example, "/data/thes/t.xml" gives the base "/data/thes". A path with no separator
            // gives index -1; substring then throws, and the catch below reports it as a
            // FormatterException.
            final int index = Math.max(thesaurusPath.lastIndexOf("/"), thesaurusPath.lastIndexOf("\\"));
            final String basePath = thesaurusPath.substring(0, index);
            setThesaurus(in, new File(basePath).getCanonicalPath());
        } catch (final Exception e) {
            final String message = "Error while reading Thesaurus file : " + thesaurusPath;
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new FormatterException(message, e);
        } finally {
            // The stream is closed on both success and failure; closeQuietly also accepts the null
            // left when FileInputStream fails to open.
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Crée un {@link ByteArrayOutputStream} de la Dyn au format byte
     *
     * @param solution
     *            la solution à formater
     * @param aircraftSet
     *            l'aircraft set
     * @param document
     *            le document à formater
     * @param parametersMap
     *            paramètres de la transformation
     * @param isDynamic
     *            gestion dynamique
     * @param layerManagement
     *            gestion des layers (V6 ou V9)
     * @return le {@link ByteArrayOutputStream} de la Dyn au format byte
     * @throws FormatterException
     *             si erreur de transformation
     */
    private ByteArrayOutputStream createDUDyn(final ISolution solution, final String aircraftSet, final Document document, final Map parametersMap, final boolean isDynamic,
            final String layerManagement) throws FormatterException {
        // The solution must be a DUSolution; any other ISolution fails with ClassCastException.
        final DUSolution duSolution = (DUSolution) solution;
        final List<RevMark> revisions = duSolution.getRevisions();
        final Map solutionHighLightMap = getHighLightMap(duSolution, revisions, document);
        // XSLTUtils receives the highlight map and the reset paragraph counter before the
        // transformation runs, because the stylesheet reads them during transform.
        XSLTUtils.setHighlightMap(solutionHighLightMap);
        XSLTUtils.setExpParaCounter(0);

        final String duType = solution.getDuType();
        // is synthesis item
        if (duType.equals("SYT")) {
            // This flag is only ever set to true here, so once a synthesis item has been formatted
            // it stays true for later DUs on this instance.
            isSynthesisitem = true;
        }

        DocumentFormatter duFormatter;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            if (isDynamic) {
                // isDynamic selects the V6/V9 formatter, which uses layerManagement; the other
                // branch ignores layerManagement.
                duFormatter = getCachedDocumentFormatterDUDynV6orV9(duType, aircraftSet, layerManagement);
            } else {
                duFormatter = getCachedDocumentFormatterDUDyn(duType, aircraftSet);
            }
        } catch (final TransformerConfigurationException e) {
            final String message = "Unknown DU Dyn type : " + e.getMessage();
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new FormatterException(e);
        }

        final DOMSource docSource = new DOMSource(document);
        try {
            duFormatter.transform(docSource, new StreamResult(os), parametersMap);
        } catch (final TransformerException e) {
            final String message = "Error while transforming the DU Dyn : " + e.getMessage();
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new FormatterException(e);
        }
        return os;
    }

    /**
     * Method createEmbeddedMediaForDynamicLayers used to create the embedded file (images) for DYN LAYERS version
     *
     * @param du
     *            : the DU document.
     * @param mtd
     *            : the MTD document of the layer.
     * @param inputDirectory
     *            : the input directory.
     * @param outputDirectory
     *            : the output directory.
     * @param layer
     *            : the layer number.
     * @param isDynamic
     *            : dynamic management.
     * @throws Exception
     *             on error
     */
    private void createEmbeddedMediaForDynamicLayers(final Document du, final Document mtd, final File inputDirectory, final File outputDirectory, final int layer,
            final boolean isDynamic) throws Exception {
        // Deal with graphics
        NodeList embeddedMediaList = mtd.getElementsByTagName("embeddedMedia");
        // Elements are handled in document order. All "embeddedMedia" entries are processed first,
        // then all "unanchoredDocument" entries, with the same handler.
        for (int i = 0; i < embeddedMediaList.getLength(); i++) {
            final org.w3c.dom.Element embeddedMedia = (org.w3c.dom.Element) embeddedMediaList.item(i);
            treatCurrentGraphicForDynamicLayers(embeddedMedia, du, inputDirectory, outputDirectory, layer, isDynamic);
        }

        embeddedMediaList = mtd.getElementsByTagName("unanchoredDocument");
        for (int i = 0; i < embeddedMediaList.getLength(); i++) {
            final org.w3c.dom.Element embeddedMedia = (org.w3c.dom.Element) embeddedMediaList.item(i);
            treatCurrentGraphicForDynamicLayers(embeddedMedia, du, inputDirectory, outputDirectory, layer, isDynamic);
        }
    }

    /**
     * Format les DU Dynamiques.
     *
     * @param transformationParameters
     *            parametres pour XSLT
     * @param outputDUDynPath
     * @param solutionId
     * @param solution
     *            , Solution
     * @param aircraftSet
     *            , Aircraft Set
     * @param du
     *            , le document d'entrée au format DOM
     * @param inputDuDirectory
     *            , le répertoire d'entrée
     * @param availableLayers
     *            , nombre de layers disponibles
     * @param isDynamic
     *            , doit-on générer une GDU
     *
     * @param layerManagement,
     *            c'été V6 ou V9
     */
    private void formatDynamicLayersDU(final Map transformationParameters, final String outputDUDynPath, final String solutionId, final ISolution solution, final String aircraftSet,
            final Document du, final File inputDuDirectory, final int availableLayers, final boolean isDynamic, final String layerManagement) throws FormatterException {
        ByteArrayOutputStream duOutputStream = null;
        File outputDuFile = null;
        // File du outputDirectory + du filoe Name ...
        final String duFileName = AbstractFormatter.computeDUName(solutionId, isDynamic, isDUWithoutLink(transformationParameters));
        outputDuFile = new File(outputDUDynPath, duFileName);
        FileOutputStream duFileOutputStream = null;
        // This puts a Boolean into the caller's map, true when the DU type contains "ABU", before
        // the transformation reads it.
        transformationParameters.put("semprop_abu", (solution.getDuType().contains("ABU")));

        try {
            // Crée le fichier DU
            duFileOutputStream = new FileOutputStream(outputDuFile);
            duOutputStream = createDUDyn(solution, aircraftSet, du, transformationParameters, isDynamic, layerManagement);

            // currentTaskCount is raised once per formatted DU, and currentTaskNb is advanced
            // after the MTD is written; updateOverallTask warns when the two differ.
            currentTaskCount++;
            // Entity filtering runs on the transformed bytes first, and the xmlns attribute is
            // added to the filtered result; the order follows how these steps are chained here.
            duOutputStream = filterSpecialEntities(duOutputStream, outputDUDynPath);

            duOutputStream = addXmlnsAlphaAttribute(duOutputStream);

            duOutputStream.writeTo(duFileOutputStream);
            duOutputStream.close();
            duFileOutputStream.close();
            // A file is recorded only after its bytes have been fully written and both streams
            // closed.
            generatedFiles.add(outputDuFile);
        } catch (final Exception e) {
            final String message = "Error while formatting the Dynamic DU Layers  : " + e.getMessage();
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new FormatterException(e);
        } finally {
            // On success the streams were already closed above, so these calls only matter on the
            // failure path.
            IOUtils.closeQuietly(duOutputStream);
            IOUtils.closeQuietly(duFileOutputStream);
        }

        // And we generate also the mtd
        generateMTDFileForDynamicLayers(availableLayers, transformationParameters, du, outputDUDynPath, solutionId, inputDuDirectory, isDynamic);

    }

    /**
     * Génère le MTD s'il y a des layers dynamiques.
     *
     * @param availableLayers
     *            : number of available layers.
     * @param transformationParameters
     *            map parameter.
     * @param du
     *            parameter.
     * @param outputDUDynPath
     *            Directory parameter.
     * @param solutionId
     * @param inputDuDirectory
     *            Directory parameter.
     * @param isDynamic
     */
    private void generateMTDFileForDynamicLayers(final int availableLayers, final Map transformationParameters, final Document du, final String outputDUDynPath,
            final String solutionId, final File inputDuDirectory, final boolean isDynamic) throws FormatterException {
        Document mtdLayer1 = null;
        Document mtdLayer2 = null;
        Document mtdLayer3 = null;
        try {

            // Generate the 3 MTD file
            transformationParameters.put("layer_id", "1");
            mtdLayer1 = createMTDForDynamicLayers(du, transformationParameters, mtdDynLayerFormatter);
            // Layer 2 is produced when availableLayers is above 1, and layer 3 only when it is
            // above 3. With 2 or 3 available layers, only layers 1 and 2 are generated. The merge
            // and media steps below use the same guards, so they never read a null layer.
            if (availableLayers > 1) {
                // transformationParameters is the caller's map; after this method returns it still
                // holds the last layer_id that was set.
                transformationParameters.remove("layer_id");
                transformationParameters.put("layer_id", "2");
                mtdLayer2 = createMTDForDynamicLayers(du, transformationParameters, mtdDynLayerFormatter);
            }

            if (availableLayers > 3) {
                transformationParameters.remove("layer_id");
                transformationParameters.put("layer_id", "3");
                mtdLayer3 = createMTDForDynamicLayers(du, transformationParameters, mtdDynLayerFormatter);
            }

            // Merge the 3 MTD files into one file
            final String mtdFileName = AbstractFormatter.computeMTDNameDynamicLayers(solutionId, isDynamic, isDUWithoutLink(transformationParameters));
            FileOutputStream outputMtdLayerFile = null;
            // Crée le fichier MTD principal
            outputMtdLayerFile = new FileOutputStream(new File(outputDUDynPath, mtdFileName));

            final SAXBuilder sxb = new SAXBuilder();
            final org.jdom.Element racine = new org.jdom.Element("layersMetadata");
            final org.jdom.Document document = new org.jdom.Document(racine);
            org.jdom.Document bookLayer1 = DOMtoJDOM(mtdLayer1);
            // A JDOM element can have only one parent, so each layer root is detached from its own
            // document before it is added under "layersMetadata"; without the detach, addContent
            // would throw.
            org.jdom.Content contentLayer1 = bookLayer1.getRootElement().detach();
            document.getRootElement().addContent(contentLayer1);

            if (availableLayers > 1) {
                org.jdom.Document bookLayer2 = DOMtoJDOM(mtdLayer2);
                org.jdom.Content contentLayer2 = bookLayer2.getRootElement().detach();
                document.getRootElement().addContent(contentLayer2);
            }

            if (availableLayers > 3) {
                org.jdom.Document bookLayer3 = DOMtoJDOM(mtdLayer3);
                org.jdom.Content contentLayer3 = bookLayer3.getRootElement().detach();
                document.getRootElement().addContent(contentLayer3);
            }
            org.jdom.output.XMLOutputter xmlOu = new org.jdom.output.XMLOutputter();
            org.jdom.output.Format format = org.jdom.output.Format.getPrettyFormat();
            xmlOu.setFormat(format);
            xmlOu.output(document, outputMtdLayerFile);
            outputMtdLayerFile.close();
        } catch (final Exception e) {
            final String message = "Error while writing mtd dyn file  : " + e.getMessage();
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new FormatterException(e);
        }
        // Progress moves on once the merged MTD file is written and before the media are created,
        // so a media failure still leaves this step counted.
        updateCurrentTask(++currentTaskNb, currentTaskCount);
        // Image création
        try {
            // Media are extracted per layer from that layer's own MTD, and each call passes its
            // layer number.
            createEmbeddedMediaForDynamicLayers(du, mtdLayer1, inputDuDirectory, new File(outputDUDynPath), 1, isDynamic);
            if (availableLayers > 1) {
                createEmbeddedMediaForDynamicLayers(du, mtdLayer2, inputDuDirectory, new File(outputDUDynPath), 2, isDynamic);
            }
            if (availableLayers > 3) {
                createEmbeddedMediaForDynamicLayers(du, mtdLayer3, inputDuDirectory, new File(outputDUDynPath), 3, isDynamic);
            }

        } catch (final Exception e) {
            final String message = "Error while creating embedded media (Dynamic Layer)  : " + e.getMessage();
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new FormatterException(e);
        }
    }

    /**
     * Génère le MTD dynamique pour la GDU.
     *
     * @param availableLayers
     *            : number of available layers.
     * @param transformationParameters
     *            map parameter.
     * @param du
     *            parameter.
     * @param outputDUDynPath
     *            Directory parameter.
     * @param inputDuDirectory
     *            Directory parameter
     */
    private Document generateMTDFileForDynamicLayersAndGDU(final int availableLayers, final Map transformationParameters, final Document du, final String outputDUDynPath,
            final File inputDuDirectory) throws FormatterException, Exception {
        Document mtdLayer1 = null;
        Document mtdLayer2 = null;
        Document mtdLayer3 = null;
        org.jdom.Document document = null;

        try {

            // Generate the 3 MTD file
            transformationParameters.put("is_Dynamic_MTD", new Boolean(false));
            transformationParameters.put("layer_id", "1");

            mtdLayer1 = createMTDForDynamicLayers(du, transformationParameters, mtdDynLayerFormatter);
            if (availableLayers > 1) {
                transformationParameters.remove("layer_id");
                transformationParameters.put("layer_id", "2");
                mtdLayer2 = createMTDForDynamicLayers(du, transformationParameters, mtdDynLayerFormatter);
            }

            if (availableLayers > 3) {
                transformationParameters.remove("layer_id");
                transformationParameters.put("layer_id", "3");
                mtdLayer3 = createMTDForDynamicLayers(du, transformationParameters, mtdDynLayerFormatter);
            }

            final SAXBuilder sxb = new SAXBuilder();
            final org.jdom.Element racine = new org.jdom.Element("layersMetadata");
            document = new org.jdom.Document(racine);
            org.jdom.Document bookLayer1 = DOMtoJDOM(mtdLayer1);
            org.jdom.Content contentLayer1 = bookLayer1.getRootElement().detach();
            document.getRootElement().addContent(contentLayer1);

            if (availableLayers > 1) {
                org.jdom.Document bookLayer2 = DOMtoJDOM(mtdLayer2);
                org.jdom.Content contentLayer2 = bookLayer2.getRootElement().detach();
                document.getRootElement().addContent(contentLayer2);
            }

            if (availableLayers > 3) {
                org.jdom.Document bookLayer3 = DOMtoJDOM(mtdLayer3);
                org.jdom.Content contentLayer3 = bookLayer3.getRootElement().detach();
                document.getRootElement().addContent(contentLayer3);
            }
        } catch (final Exception e) {
            final String message = "Error while writing mtd dyn file  : " + e.getMessage();
            if (FormatterLogger.isLoggable(3)) {
                FormatterLogger.log(message, 3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new FormatterException(e);
        }
        if (document == null) {
            return null;
        } else {
            // The merged JDOM tree is converted back to DOM, so callers receive the same
            // org.w3c.dom type as the per-layer MTDs.
            return JDOMtoDOM(document);
        }
    }

    /**
     * Permet de définir les params généraux pour le fonctionnemenent des XSL
     *
     * @param isDynamic,
     *            gestion dynamique
     * @throws FormatterException
     *             en cas d'erreur
     */
    private void initOpeSTDConfig(final boolean isDynamic) throws FormatterException {

        // Formater de XSL pour le MTD DYN
        if ((this.uriResolverDyn == null) || (this.mtdDynFormatter == null) || (this.mtdDynLayerFormatter == null)) {

            // The resolver and both MTD formatters are rebuilt together whenever any one of them
            // is null. The isDynamic value therefore only takes effect on that build; later calls
            // reuse formatters built for the first value.
            this.uriResolverDyn = new DocumentURIResolverDyn();
            ((DocumentURIResolverDyn) this.uriResolverDyn).setConfigurationLoader(getFormatterXslConfigurationLoader(), isDynamic);

            // 1 - Pour le MTD slave partie layer
            String mtdLayerXslFile = null;
            if (isDynamic) {
                // Dynamic mode reads the "_V6" key and the other mode reads the plain key; a
                // missing key in either case is a FormatterException, not a fallback.
                mtdLayerXslFile = getFormatterXslConfigurationLoader().getString(CLASSNAME + ".MtdLayerDynXslFile_V6");
            } else {
                mtdLayerXslFile = getFormatterXslConfigurationLoader().getString(CLASSNAME + ".MtdLayerDynXslFile");
            }
            if (mtdLayerXslFile == null) {
                ErrorManager.getInstance().getErrorHandler().processError(2);
                throw new FormatterException("Unable to find XSL file name for MTD Dynamic layer");
            } else {
                try {
                    // If this succeeds but the master MTD formatter fails below, mtdDynFormatter
                    // stays null, so the next call rebuilds all three.
                    mtdDynLayerFormatter = new DocumentFormatter(mtdLayerXslFile, uriResolverDyn);

                } catch (final TransformerConfigurationException e) {
                    final String message = "Unable to generate MTD document (Dynamic Layers) : " + e.getMessage();
                    if (FormatterLogger.isLoggable(3)) {
                        FormatterLogger.log(message, 3);
                    }
                    ErrorManager.getInstance().getErrorHandler().processError(2);
                    throw new FormatterException(message, e);
                }
            }

            // 2 - Pour le MTD 'maitre'
            String mtdDynXslFile = null;
            if (isDynamic) {
                mtdDynXslFile = getFormatterXslConfigurationLoader().getString(CLASSNAME + ".MtdDynXslFile_V6");
            } else {
                mtdDynXslFile = getFormatterXslConfigurationLoader().getString(CLASSNAME + ".MtdDynXslFile");
            }
            if (mtdDynXslFile == null) {
                ErrorManager.getInstance().getErrorHandler().processError(2);
                throw new FormatterException("Unable to find XSL file name for MTD (Dynamic Layers)");
            } else {
                try {
                    mtdDynFormatter = new DocumentFormatter(mtdDynXslFile, uriResolverDyn);

                } catch (final TransformerConfigurationException e) {
                    final String message = "Unable to generate MTD Dyn document : " + e.getMessage();
                    if (FormatterLogger.isLoggable(3)) {
                        FormatterLogger.log(message, 3);
                    }
                    ErrorManager.getInstance().getErrorHandler().processError(2);
                    throw new FormatterException(message, e);
                }
            }
        }
    }

}
