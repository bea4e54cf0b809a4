package com.briviza.ops.qp.service.prepare;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.GDU;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.domain.manual.Invariant;
import com.briviza.ops.fosp.shared.domain.manual.ProductDiff;
import com.briviza.ops.fosp.shared.domain.manual.ProductDiffUtils;
import com.briviza.ops.fosp.shared.domain.manual.ProductElement;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtDoc;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.Illustration;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.fosp.shared.domain.start.ComponentPath;
import com.briviza.ops.fosp.shared.domain.start.IStart;
import com.briviza.ops.pm.IProcessStatus;
import com.briviza.ops.pm.ProcessStatus;
import com.briviza.ops.qp.domain.du.IDu;
import com.briviza.ops.qp.io.FpIoUtils;
import com.briviza.ops.qp.io.context.PublishMode;
import com.briviza.ops.qp.io.du.IDuReader;
import com.briviza.ops.qp.io.du.impl.DuReaderImpl;
import com.briviza.ops.qp.service.prepare.ts.PrepareLogger;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.error.IErrorHandler;

/**
 * Prepare implementation class.
 */
public class PrepareImpl implements IPrepare {
    /**
     * Task label for Cleaning the prepare directory.
     */
    protected static final String CLEAN_PREPARE_DIRECTORY_TASK = "Clean prepare directory";

    /**
     * Task label for Copying the DTD directory.
     */
    protected static final String PREPARE_COPY_DTD_TASK = "Copy the DTD directory";
    /**
     * Task label for Copying the DU content directory.
     */
    protected static final String PREPARE_COPY_DU_TASK = "Copy the DU directory";
    /**
     * Task label for Copying the hash codes file.
     */
    protected static final String PREPARE_COPY_HASH_CODES_TASK = "Copy the hash codes  file";
    /**
     * Task label for Copying the other directory.
     */
    protected static final String PREPARE_COPY_OTHER_TASK = "Copy the Other directory";
    /**
     * Task label for Copying the product metadata file.
     */
    protected static final String PREPARE_COPY_PRODUCT_METADATA_TASK = "Copy the product metadata structure file";
    /**
     * Task label for Copying the product file.
     */
    protected static final String PREPARE_COPY_PRODUCT_TASK = "Copy the product structure file";
    /**
     * Task label for Copying the XML start file.
     */
    protected static final String PREPARE_COPY_XML_START_TASK = "Copy the XML Start file";

    /**
     * Task label for Initializing prepare.
     */
    protected static final String PREPARE_INITIALIZATION_TASK = "Init prepare";

    /**
     * Print content DU reader.
     */
    private IDuReader duReader;
    /**
     * Hash codes file.
     */
    private File hashCodesFile;
    /**
     * Input directory address.
     */
    private String inputdirectoryPath;


    /**
     * Output DU content path.
     */
    private String outputDuContentPath;
    /**
     * Output DU metadata path.
     */
    private String outputDuMetadataPath;

    /**
     * Start XML file.
     */
    private File startXMLFile;
    /**
     * Timestamp used in prepare directory path.
     */
    private String timeStamp;
    /**
     * Temp dir value appended to the timestamp.
     */
    private String tempDirValue;

    /**
     * Current task step count.
     */
    protected int currentTaskCount;
    /**
     * Current task step number.
     */
    protected int currentTaskNb;
    /**
     * Output directory.
     */
    protected File outputDirectory;

    /**
     * Overall task count.
     */
    protected int overallTaskCount;
    /**
     * Overall task number.
     */
    protected int overallTaskNb;

    /**
     * The processStatus object.
     */
    protected ProcessStatus processStatus = new ProcessStatus();

    /**
     * Names, without directory, of the ".cmp" files found in illustration folders that a non-full
     * copyData skipped. postPrepare removes the name of each companion file it copies, so
     * getRemovedCmpFiles returns the ones still uncopied. The list stays null until copyData runs,
     * and each copyData call starts a new empty one.
     */
    private List<String> cmpFiles;

    /**
     * Default constructor.
     */
    public PrepareImpl() {
        super();
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.qp.service.prepare.IPrepare#cancelProcess()
     */
    public void cancelProcess() {
        String message;

        try {
            if ((outputDirectory != null) && (outputDirectory.exists())) {
                // forceDelete removes the whole prepare directory. A failure is only logged at
                // level 4; nothing is thrown.
                FileUtils.forceDelete(outputDirectory);
            }
        } catch (IOException e) {
            message = "Unable to delete file :" + outputDirectory.getPath();
            if (PrepareLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
                PrepareLogger.log(message, AbstractLogger.WARNING_LEVEL);
            }
        }

    }

    /**
     * Cleans the prepare output directory.
     */
    public void clean() {
        String message;

        try {
            // Clean prepare directory
            FileUtils.deleteDirectory(outputDirectory);
            // The current task advances only when the delete succeeds. A failure reports error
            // code 1 and is not rethrown. FileUtils.deleteDirectory returns without error when the
            // directory does not exist.
            updateCurrentTask(++currentTaskNb, currentTaskCount);
        } catch (IOException e) {
            message = "##   Prepare:  Unable to clean prepare directory";
            if (PrepareLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
                PrepareLogger.log("##   Prepare:  Unable to clean prepare directory", AbstractLogger.WARNING_LEVEL);
            }

            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.WARNING);
        }
    }

    /**
     * Creates a prepare timestamp used in directory path.<br>
     * The timestamp is year, month, day, "-", hour, minute, second, millisecond, "_" and the temp dir value,
     * without padding.
     */
    public void createTimeStamp() {
        final Date currentDate;
        final Calendar calendar;
        StringBuffer buffer;

        setTimeStamp("");

        currentDate = new Date();
        calendar = new GregorianCalendar();
        calendar.setTime(currentDate);

        buffer = new StringBuffer();

        // Fields are not zero-padded: hour 9, minute 5, second 7 and millisecond 30 give "-95730",
        // so the length of the name varies with the instant.
        buffer.append(String.valueOf(calendar.get(Calendar.YEAR)));

        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
        buffer.append(String.valueOf(calendar.get(Calendar.MONTH) + 1));

        buffer.append(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

        buffer.append("-");

        buffer.append(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));

        buffer.append(String.valueOf(calendar.get(Calendar.MINUTE)));

        buffer.append(String.valueOf(calendar.get(Calendar.SECOND)));

        buffer.append(String.valueOf(calendar.get(Calendar.MILLISECOND)));
        buffer.append("_");
        // The four-argument prepare never sets tempDirValue. Unless an earlier call did, a null
        // value is appended as the text "null".
        buffer.append(tempDirValue);
        setTimeStamp(buffer.toString());
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.qp.service.prepare.IPrepare#getPrepareOutputDuContentPath()
     */
    public String getPrepareOutputDuContentPath() {

        return outputDuContentPath;
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.qp.service.prepare.IPrepare#getPrepareOutputDuMetadataPath()
     */
    public String getPrepareOutputDuMetadataPath() {
        return outputDuMetadataPath;
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.qp.service.prepare.IPrepare#getPrepareOutputPath()
     */
    public String getPrepareOutputPath() {
        // This throws NullPointerException until initPrepare or prepareSingleDu has set
        // outputDirectory.
        return outputDirectory.getPath();
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.pm.IProcess#getProcessStatus()
     */
    public IProcessStatus getProcessStatus() {
        return processStatus;
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.qp.service.prepare.IPrepare#prepare(String, String, IStart, PublishMode)
     */
    public void prepare(final String startXMLDirectoryAddress, final String startXMLName, final IStart start,
                        final PublishMode publishMode) throws PrepareException {


        // Overall task initialization
        overallTaskCount = 8;
        overallTaskNb = 0;
        // The eight overall steps are the seven updateOverallAndCurrentTask calls in copyData plus
        // its closing updateOverallTask. Overall progress therefore reaches 8 * 100 / 8 = 100
        // exactly when copyData ends, and adding or removing a step there means changing this
        // count.
        updateOverallTask(overallTaskNb, overallTaskCount, PREPARE_INITIALIZATION_TASK);
        // A count of 1 lets the first step in copyData close this initialization step at 1 * 100 /
        // 1 = 100%.
        currentTaskCount = 1;

        initPrepare(startXMLDirectoryAddress, startXMLName, "");

        copyData(start, publishMode);

    }

    /* (non-Javadoc)
     * @see com.briviza.ops.qp.service.prepare.IPrepare#prepare(String, String, String, IStart, PublishMode, String)
     */
    public void prepare(final String startXMLDirectoryAddress, final String startXMLName,
                        final String preparePrefixPath, final IStart start, final PublishMode publishMode, final String tempDirValue) throws
        PrepareException {


        // Overall task initialization
        overallTaskCount = 8;
        overallTaskNb = 0;

        // This must be stored before initPrepare, because createTimeStamp appends it to the
        // prepare directory name.
        this.tempDirValue = tempDirValue;

        updateOverallTask(overallTaskNb, overallTaskCount, PREPARE_INITIALIZATION_TASK);
        currentTaskCount = 1;

        initPrepare(startXMLDirectoryAddress, startXMLName, preparePrefixPath);
        copyData(start, publishMode);


    }

    /**
     * Prepare DU only.
     *
     * @param inputDuContentPath  : input DU content path
     * @param duContentFileName   : input DU content filename
     * @param inputDuMetadataPath : input DU metadata path
     * @param duMetadataFilename  : input DU metadata filename
     * @param outputPath          : output path
     * @throws PrepareException Exception when a problem occurs while preparing.
     */

    public void prepareSingleDu(final String inputDuContentPath, final String duContentFileName,
                                final String inputDuMetadataPath, final String duMetadataFilename, final String outputPath) throws
        PrepareException {

        // This writes straight into outputPath, with no timestamped directory and no progress
        // updates. Setting outputDirectory lets cancelProcess delete this output.
        File outputDuContentDirectory;
        File outputDuMetadataDirectory;
        String message;
        File inputDuMetadataFile;
        Document duMetadataDoc;
        String mainDtdFilename;


        // Create the output directory

        outputDirectory = new File(outputPath);

        // Create the content directory

        outputDuContentDirectory = new File(outputPath, FpIoUtils.getDuContentDirectoryName());

        if (!outputDuContentDirectory.exists()) {
            outputDuContentDirectory.mkdirs();
        }

        // Set the output DU content path
        setDuContentPath(outputDuContentDirectory.getPath());

        // Create the metadata directory

        outputDuMetadataDirectory = new File(outputPath, FpIoUtils.getDuMetadataDirectoryName());

        if (!outputDuMetadataDirectory.exists()) {
            outputDuMetadataDirectory.mkdirs();
        }

        // Set the output DU metadata path
        setDuMetadataPath(outputDuMetadataDirectory.getPath());


        final IDu du;
        try {
            // A read failure is reported with error code 2 before being rethrown as a
            // PrepareException.
            du = getDuReader().read(new File(inputDuContentPath, duContentFileName));
        } catch (IOException e1) {
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            final PrepareException e;
            e = new PrepareException(e1.getMessage(), e1);
            throw e;
        }

        final Document normalizedDocument;

        normalizedDocument = du.getNormalizedDocument();

        //copy DU file

        try {

            // The DU is written from its normalized document rather than copied byte for byte.
            XMLUtils.writeXmlFile(normalizedDocument, new File(outputDuContentDirectory, duContentFileName), "UTF-8", true);

        } catch (IOException e) {
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            message = "##   Prepare:   Error while copying DU content file";
            if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                PrepareLogger.log("##   Prepare:   Error while copying DU content file", AbstractLogger.ERROR_LEVEL);
            }
            throw new PrepareException("##   Prepare:   Error while copying DU content file", e);
        }

        // Copy metadata

        inputDuMetadataFile = new File(inputDuMetadataPath, duMetadataFilename);
        try {
            final DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            duMetadataDoc = docBuilder.parse(inputDuMetadataFile);
            final Document normalizedMetadataDocument = FpIoUtils.normalizeDocumentDocType(duMetadataDoc);
            XMLUtils.writeXmlFile(normalizedMetadataDocument, new File(outputDuMetadataDirectory, duMetadataFilename),
                                  "UTF-8", false);

        } catch (Exception e) {
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            message = "##   Prepare:   Error while copying DU metadata file";
            if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                PrepareLogger.log("##   Prepare:   Error while copying DU metadata file", AbstractLogger.ERROR_LEVEL);
            }
            throw new PrepareException("##   Prepare:   Error while copying DU metadata file", e);
        }

        // Copy associated files

        final Map<String, String> associatedDuFiles;

        associatedDuFiles = du.getAssociatedFiles();

        for (Iterator<String> iter = associatedDuFiles.keySet().iterator(); iter.hasNext();) {

            String inputAssociatedFile = iter.next();

            // Keys are paths relative to the input content directory; values are names relative to
            // the output content directory. Existing targets are skipped, so when two keys map to
            // the same output name, only the first one copied is kept.
            File outputAssociatedFile = new File(outputDuContentDirectory, associatedDuFiles.get(inputAssociatedFile));
            // skip files already present in the output directory
            if (!outputAssociatedFile.exists()) {
                try {
                    // false means the copy gets its own modification time rather than the
                    // source's.
                    FileUtils.copyFile(new File(inputDuContentPath, inputAssociatedFile), outputAssociatedFile, false);
                } catch (IOException e) {
                    ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                    message = "##   Prepare:   Error while copying DU associated file to {0}";
                    message = MessageFormat.format(message, outputAssociatedFile.getPath());
                    if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                        PrepareLogger.log(message, AbstractLogger.ERROR_LEVEL);
                    }
                    throw new PrepareException(message, e);
                }
            }
        }

        // Copy the DTD directory

        mainDtdFilename = du.getDtd();

        final File inputDtdDirectory;
        // The whole directory holding the main DTD is copied, sibling files included. If the DTD
        // name has no directory part, this is the input content directory itself.
        inputDtdDirectory = new File(inputDuContentPath, mainDtdFilename).getParentFile();

        // Create the DTD directory

        final File outputDtdDirectory;

        outputDtdDirectory = new File(outputPath, FpIoUtils.getDtdDirectoryName());

        // false means the copies do not keep the source modification dates.
        try {
            // Copy the DTD directory
            FileUtils.copyDirectory(inputDtdDirectory, outputDtdDirectory, false);
        } catch (IOException e) {
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            message = "##   Prepare:   Error while copying DTD directory";
            if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                PrepareLogger.log("##   Prepare:   Error while copying DTD directory", AbstractLogger.ERROR_LEVEL);
            }
            throw new PrepareException("##   Prepare:   Error while copying DTD directory", e);
        }
    }

    /**
     * Initializes the prepare.
     *
     * @param inputAddress Input address.
     * @param startXMLName XML start file name.
     * @param prefix       Prefix appended to the prepare root directory.
     * @throws PrepareException Exception when a problem occurs while preparing.
     */
    private void initPrepare(final String inputAddress, final String startXMLName, final String prefix) throws
        PrepareException {

        String preparePath = "";
        StringBuffer buffer = new StringBuffer();

        // Save the start xml filename
        buffer.append(inputAddress);
        buffer.append(File.separator);
        buffer.append(startXMLName);
        // copyData uses only the file name of this path and copies it from the top of the input
        // directory.
        setStartXml(buffer.toString());

        // Save the hash codes filename

        String hashCodesName = PrepareConfigurationLoader.getInstance().getString("HASH_CODES_FILE_NAME");

        buffer = new StringBuffer();

        buffer.append(inputAddress);
        buffer.append(File.separator);
        buffer.append(hashCodesName);

        setHashCodes(buffer.toString());

        preparePath = PrepareConfigurationLoader.getInstance().getString("PREPARE_ROOT_DIRECTORY");

        // An empty prefix puts the timestamped directory straight under the configured root. A
        // non-empty one adds an extra level: root, separator, prefix.
        if (prefix.length() != 0) {
            buffer = new StringBuffer();
            buffer.append(preparePath);
            buffer.append(File.separator);
            buffer.append(prefix);

            preparePath = buffer.toString();
        }

        // Check the input directory
        if (isValidInputDirectory(inputAddress)) {
            setInputDirectory(inputAddress);

            // Check the output directory
            if (isValidOutputDirectory(preparePath)) {
                createTimeStamp();
                preparePath = preparePath + File.separator + getTimeStamp();
                // isValidInputDirectory and isValidOutputDirectory either return true or throw.
                // Reaching here means both directories exist, so outputDirectory is always set
                // when this method returns normally. The root (plus prefix) is created first, then
                // the timestamped directory inside it.
                if (isValidOutputDirectory(preparePath)) {
                    //Save prepare output directory path
                    outputDirectory = new File(preparePath);
                }
            }
        }

        // outputDirectory is set by now, because the checks above throw otherwise.
        if (PrepareLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            String message;
            Object[] arguments;

            message = "--   PrepareImpl:   Create prepare directory path {0}";

            arguments = new Object[] { outputDirectory.getPath() };

            message = MessageFormat.format(message, arguments);
            PrepareLogger.log(message, AbstractLogger.INFO_LEVEL);
        }
    }

    /**
     * Sets the DU content path.
     *
     * @param path Path.
     */
    private void setDuContentPath(final String path) {
        outputDuContentPath = path;
    }

    /**
     * Sets the DU metadata path.
     *
     * @param path Path.
     */
    private void setDuMetadataPath(final String path) {
        outputDuMetadataPath = path;
    }

    /**
     * Copies all input files.
     *
     * @param start       The object Start model.
     * @param publishMode The mode to publish data
     * @throws PrepareException The prepare exception
     */
    protected void copyData(final IStart start, final PublishMode publishMode) throws PrepareException {
        Collection<ComponentPath> componentPathSet;
        ComponentPath componentPath;
        String message;
        Iterator<ComponentPath> i;
        String path;
        cmpFiles = new ArrayList<String>();

        try {
            path = start.getThesaurusPath();

            // Null or empty paths are skipped. These three copies come before any progress update,
            // and an I/O failure in any of them ends the prepare with error code 2.
            if ((path != null) && (!path.equalsIgnoreCase(""))) {
                this.copyFile(path);
            }


            path = start.getDuLinkPath();

            if ((path != null) && (!path.equalsIgnoreCase(""))) {
                this.copyFile(path);
            }


            path = start.getHashcodePath();
            if ((path != null) && (!path.equalsIgnoreCase(""))) {
                this.copyFile(path);
            }

        } catch (IOException e) {
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            message = "##   Prepare:   Error while copying files";
            if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                PrepareLogger.log("##   Prepare:   Error while copying files", AbstractLogger.ERROR_LEVEL);
            }
            throw new PrepareException("##   Prepare:   Error while copying files", e);
        }

        componentPathSet = start.getComponentPaths();

        try {

            // Each call with a task number above zero first closes the step just ended, moving
            // currentTaskNb from 0 to 1 of the count of 1 set before it, so that step shows 100%.
            // The new step's name then resets current progress to 0. Because of this, the count
            // must be set after the call, for the step that call opens.
            updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, PREPARE_COPY_XML_START_TASK);
            currentTaskCount = 1;
            this.copyFile(getStartXml().getName());

            // The hash codes file is copied earlier, from start.getHashcodePath(); this step only
            // advances the progress.
            updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, PREPARE_COPY_HASH_CODES_TASK);
            currentTaskCount = 1;

            updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, PREPARE_COPY_PRODUCT_TASK);

            currentTaskCount = 1;
            this.copyFile(start.getProductPath());

            updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, PREPARE_COPY_PRODUCT_METADATA_TASK);

            currentTaskCount = 1;
            this.copyFile(start.getProductMDataPath());

            updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, PREPARE_COPY_DTD_TASK);

            currentTaskCount = 1;
            this.copyDirectory(start.getModelPath());

            updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, PREPARE_COPY_DU_TASK);
            currentTaskCount = 1;

            this.copyDirectory(start.getDuContentPath());


            updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, PREPARE_COPY_OTHER_TASK);
            // One unit per component path, advanced once per iteration whichever branch runs, so
            // the step reaches 100% after the last path. Paths whose nature is neither "file" nor
            // "folder" are skipped but still counted.
            currentTaskCount = componentPathSet.size();


            //--- Copy elements

            for (i = componentPathSet.iterator(); i.hasNext(); ) {
                componentPath = i.next();

                if (componentPath.getNature().equals("file")) {
                    this.copyFileFromComponentPath(componentPath);
                }
                if (componentPath.getNature().equals("folder")) {
                    // Full mode copies every folder. Otherwise illustration and external object
                    // folders are left for postPrepare, which copies only the ones referenced by
                    // created or revised DUs.
                    if (publishMode.isFull()) {
                        this.copyDirectoryFromComponentPath(componentPath);
                    } else {
                        if (PrepareLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
                            PrepareLogger.log(
                                "--   PrepareLogger: pre-prepare, Do not copy illustrations and external objects",
                                AbstractLogger.INFO_LEVEL);
                        }
                        //do not copy illustrations (pre-prepare)
                        if (!("illustration".equals(componentPath.getType()))
                            && !("extobject".equals(componentPath.getType()))) {
                            this.copyDirectoryFromComponentPath(componentPath);
                        }
                        // remember the companion files of the illustrations not copied
                        if ("illustration".equals(componentPath.getType())) {
                            // Only the top level of the folder is listed, and only names are kept.
                            // File.list returns null when the path is not a directory or cannot be
                            // read, hence the null check.
                            String filePath = getInputDirectory() + File.separator + componentPath.getPath();
                            String tmp[] = (new File(filePath)).list(new FilenameFilter() {
                                public boolean accept(File dir, String name) {
                                    return name.toLowerCase().endsWith(".cmp");
                                }
                            });
                            if (tmp != null) {
                                cmpFiles.addAll(Arrays.asList(tmp));
                            }
                        }
                    }
                }
                this.updateCurrentTask(++currentTaskNb, currentTaskCount);
            }
            // This is the eighth overall step: 8 of 8 gives 100%, and the task name given resets
            // the current task to 0.
            updateOverallTask(++overallTaskNb, overallTaskCount, PREPARE_COPY_OTHER_TASK);


        } catch (IOException e) {
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            message = "##   Prepare:   Error while copying files";
            if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                PrepareLogger.log("##   Prepare:   Error while copying files", AbstractLogger.ERROR_LEVEL);
            }
            throw new PrepareException("##   Prepare:   Error while copying files", e);
        }

    }

    /**
     * Copies the specified directory to the ouput directory.
     *
     * @param directoryPath Source directory path.
     * @throws PrepareException Exception when a problem occurs while preparing.
     * @throws IOException      If the specified directory can't be copied.
     */
    protected void copyDirectory(final String directoryPath) throws PrepareException, IOException {
        // Initialize input file
        File file = new File(this.getInputDirectory() + File.separator + directoryPath);

        // outputDirectory is concatenated through File.toString, which gives its path.
        String outDirectoryPath = outputDirectory + File.separator + directoryPath;

        File outDirectory;

        // isValidOutputDirectory creates the destination and its parents when they are missing, or
        // throws. The exists and isDirectory checks below therefore hold whenever it returns. A
        // missing source makes this method copy nothing and raise nothing. FileUtils.copyDirectory
        // merges into the destination, overwriting files of the same name and keeping file dates.
        if (isValidOutputDirectory(outDirectoryPath)) {
            outDirectory = new File(outDirectoryPath);
            if (file.exists()) {
                if (outDirectory.exists()) {
                    if (outDirectory.isDirectory()) {
                        FileUtils.copyDirectory(file, outDirectory);
                    }
                }
            }
        }
    }

    /**
     * Copies the directory of the specified component path to the output directory.
     *
     * @param componentPath Component path
     * @throws IOException      If the directory can't be copied.
     * @throws PrepareException If the output directory is not valid.
     */
    protected void copyDirectoryFromComponentPath(final ComponentPath componentPath) throws IOException,
        PrepareException {
        // Initialize input file
        String filePath = this.getInputDirectory() + File.separator + componentPath.getPath();

        File file = new File(filePath);

        String outDirectoryPath = outputDirectory + File.separator + componentPath.getPath();

        File outDirectory;

        String message;
        Object[] arguments;

        // A source that is missing, or is a file, is only logged; nothing is thrown.
        if (isValidOutputDirectory(outDirectoryPath)) {
            outDirectory = new File(outDirectoryPath);

            // Copy file
            if (file.isDirectory()) {
                FileUtils.copyDirectory(file, outDirectory);
                if (PrepareLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
                    final String pattern = "--   PrepareImpl: Copy the " + componentPath.getType() + " :  {0}";
                    arguments = new Object[] { componentPath.getPath() };
                    message = MessageFormat.format(pattern, arguments);
                    PrepareLogger.log(message, AbstractLogger.INFO_LEVEL);
                }
            } else {
                if (PrepareLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
                    message = "--   PrepareImpl:   Impossible to Copy the " + componentPath.getType() +
                              " :  {0}It's not a directory.";
                    arguments = new Object[] { componentPath.getPath() };
                    message = MessageFormat.format(message, arguments);
                    PrepareLogger.log(message, AbstractLogger.INFO_LEVEL);
                }
            }
        }
    }

    /**
     * Copies the specified file to the ouput directory.
     *
     * @param filePath Source file path.
     * @throws PrepareException Exception when a problem occurs while preparing.
     * @throws IOException      If the specified file can't be copied.
     */
    protected void copyFile(final String filePath) throws PrepareException, IOException {
        // Initialize input file
        File file = new File(this.getInputDirectory() + File.separator + filePath);

        String outDirectoryPath = outputDirectory + File.separator + filePath;

        File elmDirectory;
        File elmFile = new File(outDirectoryPath);

        // Only the parent directory is checked and created, so the relative directory structure of
        // filePath is mirrored under the output directory. copyFileToDirectory keeps the source
        // file name.
        if (isValidOutputDirectory(elmFile.getParent())) {

            //Initialize output directory : Keep the directory structure

            elmDirectory = new File(elmFile.getParent());
            if (file.exists()) {
                if (elmDirectory.exists()) {
                    if (elmDirectory.isDirectory()) {
                        // Copy file
                        FileUtils.copyFileToDirectory(file, elmDirectory);
                    }
                }
            }
        }
    }

    /**
     * Copies the file of the specified component path to the output directory.
     *
     * @param componentPath Component path
     * @throws IOException      If the file can't be copied.
     * @throws PrepareException If the output directory is not valid.
     */
    protected void copyFileFromComponentPath(final ComponentPath componentPath) throws IOException, PrepareException {
        // Initialize input file
        String message;
        Object[] arguments;

        String filePath = this.getInputDirectory() + File.separator + componentPath.getPath();

        File file = new File(filePath);

        String outDirectoryPath = outputDirectory + File.separator + componentPath.getPath();

        File elmDirectory;
        File elmFile = new File(outDirectoryPath);

        if (isValidOutputDirectory(elmFile.getParent())) {

            //Initialize output directory : Keep the directory structure
            elmDirectory = new File(elmFile.getParent());
            // A missing source also lands in the else branch: it is logged at level 6 only, and no
            // exception is raised.
            if (file.exists() && elmDirectory.exists() && elmDirectory.isDirectory()) {
                // Copy file
                FileUtils.copyFileToDirectory(file, elmDirectory);
                if (PrepareLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
                    final String pattern = "--   PrepareImpl: Copy the " + componentPath.getType() + " :  {0}";
                    arguments = new Object[] { componentPath.getPath() };
                    message = MessageFormat.format(pattern, arguments);
                    PrepareLogger.log(message, AbstractLogger.INFO_LEVEL);
                }
            } else {
                if (PrepareLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
                    message = "--   PrepareImpl:  Impossible to Copy the " + componentPath.getType() +
                              " :  {0}It's not a file.";
                    arguments = new Object[] { componentPath.getPath() };
                    message = MessageFormat.format(message, arguments);
                    PrepareLogger.log(message, AbstractLogger.INFO_LEVEL);
                }
            }

        }
    }

    /**
     * Gets the DuReader instance.
     *
     * @return The DuReader instance.
     */
    protected IDuReader getDuReader() {
        if (duReader == null) {
            // Created on first use, unless a subclass overrides this getter.
            duReader = new DuReaderImpl();
        }
        return duReader;
    }

    /**
     * Gets the hash codes file.
     *
     * @return Hash codes file.
     */
    protected File getHashCodes() {
        return hashCodesFile;
    }

    /**
     * Gets the input directory.
     *
     * @return Input directory.
     */
    protected String getInputDirectory() {
        return inputdirectoryPath;
    }

    /**
     * Gets the start XML file.
     *
     * @return Start XML file.
     */
    protected File getStartXml() {
        return startXMLFile;
    }

    /**
     * Gets the timestamp.
     *
     * @return Timestamp.
     */
    protected String getTimeStamp() {
        return timeStamp;
    }

    /**
     * Checks if the specified input directory path is a valid one.
     *
     * @param directoryPath The directory path.
     * @return True if the input directory path is a valid one; false otherwise.
     * @throws PrepareException If the path is null, does not exist or is not a directory.
     */
    protected boolean isValidInputDirectory(final String directoryPath) throws PrepareException {
        File rootDirectory;
        String message;

        // This never returns false: every failing check reports error code 2 and throws.
        boolean isValid = true;


        // Check that the address is not null

        if (directoryPath == null) {
            isValid = false;
            message = "The input prepare directory address {0} is null.";

            final Object[] arguments = new Object[] { directoryPath };
            message = MessageFormat.format(message, arguments);

            if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                PrepareLogger.log(message, AbstractLogger.ERROR_LEVEL);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new PrepareException(message);
        }

        rootDirectory = new File(directoryPath);

        //Check that the root directory exists

        if (!rootDirectory.exists()) {
            isValid = false;

            message = "The input directory address {0} does not exist.";

            Object[] arguments = new Object[] { directoryPath };
            message = MessageFormat.format(message, arguments);

            if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                PrepareLogger.log(message, AbstractLogger.ERROR_LEVEL);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new PrepareException(message);
        }

        //Check that it is a directory

        if (!rootDirectory.isDirectory()) {
            isValid = false;

            message = "{0} is not a valid directory";

            Object[] arguments = new Object[] { rootDirectory };
            message = MessageFormat.format(message, arguments);

            if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                PrepareLogger.log(message, AbstractLogger.ERROR_LEVEL);
            }
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new PrepareException(message);
        }

        return isValid;
    }

    /**
     * Checks if the specified output directory path is a valid one.
     *
     * @param directoryPath The directory path.
     * @return True if the output directory path is a valid one; false otherwise.
     * @throws PrepareException The prepare exception
     */
    protected boolean isValidOutputDirectory(final String directoryPath) throws PrepareException {
        File prepareRootDirectory;
        boolean isValid = true;

        String message;
        String pattern;
        Object[] arguments;

        String preparePath = directoryPath;

        // A null path is checked as the empty path, which cannot be created, so it ends in a
        // PrepareException.
        if (preparePath == null) {
            preparePath = "";
        }

        prepareRootDirectory = new File(preparePath);

        if (!prepareRootDirectory.exists()) {

            message = MessageFormat.format("-- The directory address {0} does not exist.",
                                           new String[] { prepareRootDirectory.getAbsolutePath() });

            if (PrepareLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
                PrepareLogger.log(message, AbstractLogger.INFO_LEVEL);
            }

            // mkdirs also creates missing parents. A failure is reported with error code 2 and
            // thrown.
            if (!prepareRootDirectory.mkdirs()) {

                isValid = false;

                message = "-- PrepareImpl:   Could not create prepare root directory {0}";

                arguments = new Object[] { prepareRootDirectory.getAbsolutePath() };

                message = MessageFormat.format(message, arguments);

                if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                    PrepareLogger.log(message, AbstractLogger.ERROR_LEVEL);
                }
                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                throw new PrepareException(message);
            }

            message = "-- PrepareImpl:   Succeed to create prepare root directory {0}";

            arguments = new Object[] { prepareRootDirectory.getAbsolutePath() };

            message = MessageFormat.format(message, arguments);

            if (PrepareLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
                PrepareLogger.log(message, AbstractLogger.INFO_LEVEL);
            }

        } else {
            pattern = "-- PrepareImpl:   Prepare root directory {0}";
            arguments = new Object[] { prepareRootDirectory.getAbsolutePath() };
            message = MessageFormat.format(pattern, arguments);
            if (PrepareLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
                PrepareLogger.log(message, AbstractLogger.INFO_LEVEL);
            }
        }

        //Check that it is a directory

        if (!prepareRootDirectory.isDirectory()) {
            isValid = false;

            message = "{0} is not a directory";

            Object[] arguments2 = new Object[] { prepareRootDirectory.getAbsolutePath() };
            message = MessageFormat.format(message, arguments2);

            if (PrepareLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
                PrepareLogger.log(message, AbstractLogger.INFO_LEVEL);
            }

            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            throw new PrepareException(message);
        }

        // Like the input check, this returns true or throws.
        return isValid;
    }

    /**
     * Sets the hash codes file from the specified path.
     *
     * @param newPath Hash codes file path.
     */
    protected void setHashCodes(final String newPath) {
        hashCodesFile = new File(newPath);
    }

    /**
     * Sets the input directory from the specified path.
     *
     * @param newPath Input directory path.
     */
    protected void setInputDirectory(final String newPath) {

        inputdirectoryPath = newPath;
    }

    /**
     * Sets the start XML file from the specified path.
     *
     * @param newPath Start XML file path.
     */
    protected void setStartXml(final String newPath) {
        startXMLFile = new File(newPath);
    }

    /**
     * Sets the timestamp to the specified value.
     *
     * @param newValue New value
     */
    protected void setTimeStamp(final String newValue) {
        timeStamp = newValue;
    }

    /**
     * Set the current task progression.
     *
     * @param task      Current task number.
     * @param totalTask Current task count.
     */
    protected void updateCurrentTask(final int task, final int totalTask) {
        String message;
        String pattern;

        if (task > totalTask) {
            pattern = "*** Process monitoring - Warning: unable to set current task step {0} on "
                      + "total step {1} for task {2}";
            message = MessageFormat.format(pattern, new String[] { String.valueOf(task), String.valueOf(totalTask),
                                                                   processStatus.getCurrentTaskName() });
            if (PrepareLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
                PrepareLogger.log(message, AbstractLogger.WARNING_LEVEL);
            }
        }
        // Integer percentage: step 1 of 3 gives 33. A step above the total is logged but still
        // stored, so 3 of 2 gives 150. totalTask must not be zero.
        this.processStatus.setCurrentTaskProgress(task * 100 / totalTask);
    }

    /**
     * Set the overall progression and the current task value.
     *
     * @param task        Task number.
     * @param totalTask   Task count.
     * @param newTaskName Current task label.
     */
    protected void updateOverallAndCurrentTask(final int task, final int totalTask, final String newTaskName) {
        // Task 0 marks the initialization, so there is no earlier step to close.
        if (task > 0) {

            // Advance the current task

            updateCurrentTask(++currentTaskNb, currentTaskCount);
        }

        updateOverallTask(task, totalTask, newTaskName);
    }

    /**
     * Set the overall progression and the current task value to 0.
     *
     * @param task        Task number.
     * @param totalTask   Task count.
     * @param newTaskName Task label.
     */
    protected void updateOverallTask(final int task, final int totalTask, final String newTaskName) {

        String message;
        String pattern;

        if (task > totalTask) {
            pattern = "*** Process monitoring - Warning: unable to set overall task {0} on total task " + "{1}";
            message = MessageFormat.format(pattern, new String[] { String.valueOf(task), String.valueOf(totalTask) });
            if (PrepareLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
                PrepareLogger.log(message, AbstractLogger.WARNING_LEVEL);
            }
        }

        if ((task > 0) && (currentTaskNb != currentTaskCount)) {
            pattern = "*** Process monitoring - Warning: the current task is not finished when " + "overall "
                      + "task is updated to {0}";
            message = MessageFormat.format(pattern, new String[] { newTaskName });
            if (PrepareLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
                PrepareLogger.log(message, AbstractLogger.WARNING_LEVEL);
            }
        }

        this.processStatus.setOverallProgress(task * 100 / totalTask);

        // A non-empty name opens a new current task at step 0. An empty name is expected only for
        // the last step, so an empty name with any other task number logs a warning.
        if (newTaskName.length() != 0) {
            this.processStatus.setCurrentTaskName(newTaskName);
            this.processStatus.setCurrentTaskProgress(0);
            currentTaskNb = 0;
        } else if (task != totalTask) {
            message = "*** Process monitoring - Warning: the overall task count is invalid";
            if (PrepareLogger.isLoggable(AbstractLogger.WARNING_LEVEL)) {
                PrepareLogger.log(message, AbstractLogger.WARNING_LEVEL);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.briviza.ops.qp.service.prepare.IPrepare#postPrepare(IProduct)
     */
    public void postPrepare(IProduct product) throws PrepareException {
        String duContentPath;
        File srcDir;
        File destDir;
        String message;
        // illustrations and extDocs that have been created or updated
        Collection<ExtDoc> extObjects;
        Set<ExtDoc> otherExtObjects;

        // Retrieve the path of the DU content directory
        duContentPath = product.getStart().getDuContentPath();
        // Source and destination are the DU content directory under the input and under the
        // prepare output. Both depend on copyData having run first, for outputDirectory and
        // cmpFiles.
        srcDir = new File(getInputDirectory(), duContentPath);
        destDir = new File(outputDirectory, duContentPath);

        // copy only extobj and illustration of the modified / added dus
        ProductDiff productDiff = new ProductDiffUtils();
        extObjects = productDiff.getCreatedExtDocs(product);

        // Also copy the extDocs of the other solutions of revised GDUs
        otherExtObjects = getCreatedExtDocsFromOtherSolutionsOfRevisedGDU(product);
        extObjects.addAll(otherExtObjects);

        if (PrepareLogger.isLoggable(AbstractLogger.INFO_LEVEL)) {
            PrepareLogger
                .log("--   PrepareImpl: Copy only illustrations and external objects referenced by newly created or " +
                     "updated DUs after product parsing",
                     AbstractLogger.INFO_LEVEL);
        }

        try {

            // This step numbering continues from the eight steps of copyData.
            updateOverallAndCurrentTask(++overallTaskNb, overallTaskCount, PREPARE_COPY_OTHER_TASK);
            currentTaskCount = Math.max(extObjects.size(), 1);

            // copy only extobj and illustration of the modified / added dus
            for (ExtDoc extDoc : extObjects) {
                // copy the file itself
                copyFile(srcDir, destDir, extDoc.getFilePath());
                if (extDoc instanceof Illustration) {
                    Illustration illus = (Illustration) extDoc;
                    // illustrations can have a companion file
                    String cmp = illus.getCompanionFilePath();
                    // Companion files are optional; an empty path or a missing source file is
                    // skipped without error.
                    if ((cmp != null) && (cmp.length() > 0)) {
                        File cmpFile = new File(srcDir, illus.getCompanionFilePath());
                        if (cmpFile.exists()) {
                            copyFile(srcDir, destDir, illus.getCompanionFilePath());
                            // cmpFiles holds only names, so a companion file that shares its name
                            // with one from another illustration folder also clears that entry.
                            // List.remove drops only the first match.
                            if (cmpFiles != null) {
                                // the companion file has been copied, so it is no longer a removed one
                                cmpFiles.remove(cmpFile.getName());
                            }
                        }
                    }
                }
                this.updateCurrentTask(++currentTaskNb, currentTaskCount);
            }
            updateOverallTask(++overallTaskNb, overallTaskCount, PREPARE_COPY_OTHER_TASK);

        } catch (IOException e) {
            ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
            message = "##   Prepare:   Error while copying files";
            if (PrepareLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
                PrepareLogger.log("##   Prepare:   Error while copying files", AbstractLogger.ERROR_LEVEL);
            }
            throw new PrepareException("##   Prepare:   Error while copying files", e);
        }
    }

    private Set<ExtDoc> getCreatedExtDocsFromOtherSolutionsOfRevisedGDU(IProduct product) {
        Map<String, ProductElement> melements = product.getElements();
        Set<ExtDoc> otherExtDocs = new HashSet<ExtDoc>();
        for (Map.Entry<String, ProductElement> entries : melements.entrySet()) {
            ProductElement elt = entries.getValue();
            // get only the DUSolution from the new product
            if (elt instanceof DUSolution) {
                DUSolution duSol = (DUSolution) elt;
                // The grandparent of a solution is its GDU, with an Invariant between them. Once
                // any solution qualifies, the ext docs of every solution under every invariant of
                // that GDU are collected, the revised one included. The set keeps each ext doc
                // once, as judged by equals.
                if ((duSol.getParent().getParent() instanceof GDU) && isSolutionRevised(duSol)) {
                    GDU gdu = (GDU) duSol.getParent().getParent();
                    // add other solutions from the gdu
                    for (Object inv : gdu.getChildren()) {
                        if (inv instanceof Invariant) {
                            for (Object sol : ((Invariant) inv).getChildren()) {
                                if (sol instanceof DUSolution) {
                                    otherExtDocs.addAll(((DUSolution) sol).getExtDocs());
                                }
                            }
                        }
                    }
                }
            }
        }
        return otherExtDocs;
    }

    private boolean isSolutionRevised(DUSolution duSol) {
        boolean isRevised = false;
        List<RevMark> duRevMarks = duSol.getRevisions();
        for (RevMark revMark : duRevMarks) {
            // isMajorEvent is only consulted inside the loop, so a solution with no rev marks is
            // never treated as revised.
            if ("content-rev".equals(revMark.getRevType()) ||
                "mdata-rev".equals(revMark.getRevType()) ||
                "effect-rev".equals(revMark.getRevType()) ||
                duSol.isMajorEvent()) {
                isRevised = true;
                break;
            }
        }
        return isRevised;
    }

    private void copyFile(File srcDir, File destDir, String pathname) throws IOException {
        File srcFile = new File(srcDir, pathname);
        File destFile = new File(destDir, pathname);

        // Copy a file
        File parentDir = destFile.getParentFile();
        // The mkdirs result is not checked. canWrite returns false for a directory that does not
        // exist, so a failed creation surfaces as the IOException below. FileUtils.copyFile
        // overwrites destFile and does not keep the source date.
        parentDir.mkdirs();
        if (!parentDir.canWrite()) {
            throw new IOException("Destination '" + parentDir + "' cannot be written to");
        }
        FileUtils.copyFile(srcFile, destFile, false);
    }

    public List<String> getRemovedCmpFiles() {
        // This is null before copyData runs. The caller gets the list itself, so later copyData or
        // postPrepare calls change what it sees.
        return cmpFiles;
    }
}
