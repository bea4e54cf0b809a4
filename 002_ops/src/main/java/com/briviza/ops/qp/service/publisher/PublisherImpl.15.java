package com.briviza.ops.qp.service.publisher;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;
import com.briviza.ops.ct.shared.domain.ecam.IEcamAlert;
import com.briviza.ops.ct.shared.domain.effectivity.ICrt;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.impl.GduImpl;
import com.briviza.ops.ct.shared.io.manual.v2_9.AbstractManualParser;
import com.briviza.ops.fosp.shared.domain.manual.ISolution;
import com.briviza.ops.qp.domain.manual.impl.OpsLibraryPublisherFolderImpl;
import com.briviza.ops.qp.io.dispatch.IDispatchAssessmentWriter;
import com.briviza.ops.qp.io.dispatch.IDispatchItemsWriter;
import com.briviza.ops.qp.io.dispatch.IDispatchLinksWriter;
import com.briviza.ops.qp.io.ecam.IEcamWriter;
import com.briviza.ops.qp.io.effectivity.ICrtWriter;
import com.briviza.ops.qp.io.effectivity.IEffectivityGroupWriter;
import com.briviza.ops.qp.io.manual.IGdusWriter;
import com.briviza.ops.qp.io.manual.IManualWriter;
import com.briviza.ops.qp.io.manual.v2_9.ManualHighlightsWriterImpl;
import com.briviza.ops.qp.service.publisher.service.ProcessManager;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.error.ErrorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.io.IOUtils;

public class PublisherImpl implements IPublisher {

    private String currentLayerManagement = null;
    protected String aircraftProgram = "";
    protected String manualName = "";
    protected File outputDirectory;
    protected File outputIndexDirectory;
    protected File outputSearchIndexDirectory;
    protected PublisherWriterFactory writerFactory = new PublisherWriterFactory();

    protected void writeCrtFile(ICrt crtData, String aircraftType) throws PublisherException {
		ProcessManager pm = ProcessManager.getInstance();
		// The three progress steps match the three updateCurrentTask calls. On failure the last
		// call is skipped.
		pm.setCurrentTaskCount(3);
		if (PublisherLogger.isLoggable(6)) {
            PublisherLogger.log("--   " + "PublisherImpl: PublisherImpl crt file", 6);
        }
		pm.updateCurrentTask();
        String fileNamePattern = PublisherConfigurationLoader.getInstance().getCrtFile();
		Object[] argumentsFileName = { aircraftType };
		// {0} in the configured pattern is replaced by aircraftType. This file goes directly into
		// outputDirectory, not the index directory.
		String fileName = MessageFormat.format(fileNamePattern, argumentsFileName);
		File crtFile = new File(outputDirectory, fileName);

		pm.updateCurrentTask();

		FileOutputStream crtfos = null;
		try {
			crtfos = new FileOutputStream(crtFile);
			ICrtWriter crtWriter = writerFactory.getCrtWriter();
			crtWriter.write(crtfos, crtData);

		} catch (Exception e) {
			if (PublisherLogger.isLoggable(3)) {
				String pattern = "##   PublisherImpl: Error while writing crt file, Exception = {0}";
				Object[] arguments = { e.getMessage() };
				PublisherLogger.log(MessageFormat.format("##   PublisherImpl: Error while writing crt file, Exception = {0}", arguments),
						3);
			}
			// Every write failure in this class follows the same path: log at level 3, report
			// error code 2, then rethrow wrapped in PublisherException.
			ErrorManager.getInstance().getErrorHandler().processError(2);
			throw new PublisherException(e);
		} finally {
			IOUtils.closeQuietly(crtfos);
		}
		pm.updateCurrentTask();
	}

    protected void writeDispatchAssesmentsFile(Collection<IDispatchAssessment> dispatchAssessments) throws PublisherException {
		if (PublisherLogger.isLoggable(6)) {
            PublisherLogger.log("--   " + "PublisherImpl: PublisherImpl dispatch assessment file", 6);
        }
		File da_file = new File(outputIndexDirectory, PublisherConfigurationLoader.getInstance()
				.getDispatchAssessmentFile());
		ProcessManager.getInstance().updateCurrentTask();
		FileOutputStream dafos = null;
		try {
			dafos = new FileOutputStream(da_file);
			IDispatchAssessmentWriter dispatchAssessmentWriter = writerFactory.getDispatchAssessmentWriter();
			dispatchAssessmentWriter.write(dafos, dispatchAssessments);
			// Closed explicitly so that a failing flush or close reaches the catch block.
			// closeQuietly in finally then repeats it harmlessly and also covers a stream that was
			// never opened.
			dafos.close();
		} catch (Exception e) {
			if (PublisherLogger.isLoggable(3)) {
				String pattern = "##   PublisherImpl: Error while writing dispatch assessment file, Exception = {0}";
				Object[] arguments = { e.getMessage() };
				PublisherLogger.log(MessageFormat.format(
						"##   PublisherImpl: Error while writing dispatch assessment file, Exception = {0}", arguments),
						3);
			}
			ErrorManager.getInstance().getErrorHandler().processError(2);
			throw new PublisherException(e);
		} finally {
			IOUtils.closeQuietly(dafos);
        }
    }

    protected void writeDispatchItemsFile(Collection<DispatchItemImpl> di_master) throws PublisherException {
        if (PublisherLogger.isLoggable(6)) {
            PublisherLogger.log("--   " + "PublisherImpl: write dispatch item file", 6);
        }
        File di_file = new File(outputIndexDirectory, PublisherConfigurationLoader.getInstance()
                .getDispatchItemFile());
		ProcessManager.getInstance().updateCurrentTask();
        FileOutputStream difos = null;
        try {
            difos = new FileOutputStream(di_file);
            IDispatchItemsWriter dispatchItemsWriter = writerFactory.getDispatchItemsWriter();
            dispatchItemsWriter.write(difos, di_master);
		} catch (Exception e) {
			if (PublisherLogger.isLoggable(3)) {
				String pattern = "##   PublisherImpl: Error while writing dispatch item file, Exception = {0}";
				Object[] arguments = { e.getMessage() };
                PublisherLogger.log(MessageFormat.format(
                        "##   PublisherImpl: Error while writing dispatch item file, Exception = {0}", arguments),
						3);
			}
			ErrorManager.getInstance().getErrorHandler().processError(2);
			throw new PublisherException(e);
        } finally {
            IOUtils.closeQuietly(difos);
        }
    }

    protected void writeDispatchLinksFile(Collection<DispatchItemImpl> di_master) throws PublisherException {
        if (PublisherLogger.isLoggable(6)) {
            PublisherLogger.log("--   " + "PublisherImpl: write dispatch links file", 6);
        }
        File di_file = new File(outputIndexDirectory, PublisherConfigurationLoader.getInstance()
                .getDispatchLinksFile());
        FileOutputStream difos = null;
        try {
            difos = new FileOutputStream(di_file);
            IDispatchLinksWriter dispatchLinksWriter = writerFactory.getDispatchLinksWriter();
            dispatchLinksWriter.write(difos, di_master);
		} catch (Exception e) {
			if (PublisherLogger.isLoggable(3)) {
				String pattern = "##   PublisherImpl: Error while writing dispatch links file, Exception = {0}";
				Object[] arguments = { e.getMessage() };
                PublisherLogger.log(MessageFormat.format(
                        "##   PublisherImpl: Error while writing dispatch links file, Exception = {0}", arguments),
						3);
			}
			ErrorManager.getInstance().getErrorHandler().processError(2);
			throw new PublisherException(e);
        } finally {
            IOUtils.closeQuietly(difos);
        }
    }

    protected void writeEcamMessagesFile(Collection<IEcamAlert> ecamUsed) throws PublisherException
    {
		if (PublisherLogger.isLoggable(6)) {
            PublisherLogger.log("--   " + "PublisherImpl: PublisherImpl ecam messages file", 6);
        }
        File em_file = new File(outputIndexDirectory,
                PublisherConfigurationLoader.getInstance().getEcamMessagesFile());
        FileOutputStream dafos = null;
        try {
            dafos = new FileOutputStream(em_file);
            IEcamWriter ecamWriter = writerFactory.getEcamWriter();
            ecamWriter.write(dafos, ecamUsed);
            dafos.close();
        } catch (Exception e) {
            if (PublisherLogger.isLoggable(3)) {
				String pattern = "##   PublisherImpl: Error while writing ecam messages file, Exception = {0}";
				Object[] arguments = { e.getMessage() };
                PublisherLogger.log(MessageFormat.format(
                        "##   PublisherImpl: Error while writing ecam messages file, Exception = {0}", arguments),
						3);
			}
			ErrorManager.getInstance().getErrorHandler().processError(2);
			throw new PublisherException(e);
        } finally {
            IOUtils.closeQuietly(dafos);
        }
    }

    protected void writeEffectivityGroupsFile(Set<IEffectivityGroup> newEffectivityGroups) throws PublisherException {
        ProcessManager pm = ProcessManager.getInstance();
		// The two steps match the update before opening the file and the update after a successful
		// write.
		pm.setCurrentTaskCount(2);
		if (PublisherLogger.isLoggable(6)) {
            PublisherLogger.log("--   " + "PublisherImpl: PublisherImpl effectivity groups file", 6);
        }
		String outputIndexPathName = PublisherConfigurationLoader.getInstance().getPublishIndexPath();
		// outputIndexDirectory is assigned here and in writeGdusFile. The dispatch and ECAM
		// writers resolve their files against it, so one of these must run first. With a null
		// parent, new File(null, name) resolves name against the working directory.
		outputIndexDirectory = new File(outputDirectory, outputIndexPathName);
		if (!outputIndexDirectory.exists()) {
			outputIndexDirectory.mkdirs();
		}

		// The search index directory is created only in "STATIC-DYNAMIC" layer mode. Calling
		// equals on the literal keeps the null starting value of currentLayerManagement from
		// throwing.
		if ("STATIC-DYNAMIC".equals(currentLayerManagement)) {
			String outputSearchIndexPathName = PublisherConfigurationLoader.getInstance().getPublishSearchIndexPath();
			outputSearchIndexDirectory = new File(outputDirectory, outputSearchIndexPathName);
			if (!outputSearchIndexDirectory.exists()) {
				outputSearchIndexDirectory.mkdirs();
			}
		}

		File egfile = new File(outputIndexDirectory,
				PublisherConfigurationLoader.getInstance().getPublishEffectivityGroupFileName());

		ProcessManager.getInstance().updateCurrentTask();

		FileOutputStream egfos = null;
		try {
			egfos = new FileOutputStream(egfile);
			IEffectivityGroupWriter effectivityGroupWriter = writerFactory.getEffectivityGroupWriter();
			effectivityGroupWriter.write(egfos, newEffectivityGroups);
			ProcessManager.getInstance().updateCurrentTask();
		} catch (Exception e) {
			if (PublisherLogger.isLoggable(3)) {
				String pattern = "##   PublisherImpl: Error while writing effectivity groups file, Exception = {0}";
				Object[] arguments = { e.getMessage() };
				PublisherLogger.log(MessageFormat.format(
						"##   PublisherImpl: Error while writing effectivity groups file, Exception = {0}", arguments),
						3);
			}
			ErrorManager.getInstance().getErrorHandler().processError(2);
			throw new PublisherException(e);
		} finally {
			// A close failure here is logged and reported, but it is not rethrown, so the method
			// still returns normally after a successful write.
			if (egfos != null) {
				try {
					egfos.close();
				} catch (IOException e) {
					if (PublisherLogger.isLoggable(3)) {
						String pattern =

						"##   PublisherImpl: Error while closing effectivity groups file, Exception = {0}";
						Object[] arguments = { e.getMessage() };
						PublisherLogger.log(
								MessageFormat
										.format("##   PublisherImpl: Error while closing effectivity groups file, Exception = {0}",
												arguments), 3);
					}
        ErrorManager.getInstance().getErrorHandler().processError(2);
    }
  }
}
    }

    protected void writeGdusFile(List<GduImpl> gdus) throws PublisherException {
		ProcessManager pm = ProcessManager.getInstance();
		pm.setCurrentTaskCount(3);
		if (PublisherLogger.isLoggable(6)) {
            PublisherLogger.log("--   " + "PublisherImpl: PublisherImpl gdus file", 6);
        }
		pm.updateCurrentTask();
        String fileName = PublisherConfigurationLoader.getInstance().getGdusFile();
		String outputIndexPathName = PublisherConfigurationLoader.getInstance().getPublishIndexPath();
		outputIndexDirectory = new File(outputDirectory, outputIndexPathName);
		if (!outputIndexDirectory.exists()) {
			outputIndexDirectory.mkdirs();
		}
		File gdusFile = new File(outputIndexDirectory, fileName);

		pm.updateCurrentTask();

		FileOutputStream gdusfos = null;
		try {
			gdusfos = new FileOutputStream(gdusFile);
			IGdusWriter gdusWriter = writerFactory.getGdusWriter();
			// Uses the manualName and aircraftProgram fields. Both are "" unless set elsewhere.
			gdusWriter.write(gdusfos, gdus, this.manualName, this.aircraftProgram);

		} catch (Exception e) {
			if (PublisherLogger.isLoggable(3)) {
				String pattern = "##   PublisherImpl: Error while writing gdus file, Exception = {0}";
				Object[] arguments = { e.getMessage() };
				PublisherLogger.log(MessageFormat.format("##   PublisherImpl: Error while writing gdus file, Exception = {0}", arguments),
						3);
			}
			ErrorManager.getInstance().getErrorHandler().processError(2);
			throw new PublisherException(e);
		} finally {
			IOUtils.closeQuietly(gdusfos);
		}
		pm.updateCurrentTask();
	}

    protected File writeManualFile(IManual manual, boolean isNewViewFile) throws PublisherException {
        // Writes to the output root rather than the index directory.
        return writeManualFile(manual, this.outputDirectory, isNewViewFile);
    }

    protected File writeManualFile(IManual manual, File manualRootDir, boolean isNewViewFile) throws PublisherException {
		ProcessManager.getInstance().setCurrentTaskCount(8);

		if (PublisherLogger.isLoggable(6)) {
            PublisherLogger.log("--   " + "PublisherImpl: PublisherImpl manual view file", 6);
        }
		// This local shadows the manualName field. The field that writeGdusFile passes to its
		// writer is not changed here.
		String manualName = "";
		if (isNewViewFile) {
			// Key "K", aircraft set "S" and a configured extension ".x" give "K_S.x". Without
			// isNewViewFile the name is "K.x".
			manualName = manual.getKey() + "_" + manual.getAircraftSet()
					+ PublisherConfigurationLoader.getInstance().getString("PUBLISH_VIEW_EXT");
		} else {
			manualName = manual.getKey() + PublisherConfigurationLoader.getInstance().getString("PUBLISH_VIEW_EXT");
		}
		File manualFile = new File(manualRootDir, manualName);

		ProcessManager.getInstance().updateCurrentTask();

		FileOutputStream fos = null;
		// The highlights file name is fixed. Each new view file written into the same directory
		// therefore overwrites the previous highlights file.
		File manualHlFile = new File(manualRootDir, AbstractManualParser.HL_FILE_NAME);
		FileOutputStream fosHl = null;
		try {
			fos = new FileOutputStream(manualFile);
			IManualWriter manualWriter = writerFactory.getManualWriter();
			manualWriter.write(fos, manual, isNewViewFile);
			fos.close();

			if (isNewViewFile) {
				fosHl = new FileOutputStream(manualHlFile);
				IManualWriter manualHlWriter = new ManualHighlightsWriterImpl();

				manualHlWriter.write(fosHl, manual, isNewViewFile);
				fosHl.close();
			}
			ProcessManager.getInstance().updateCurrentTask();
			return manualFile;
        } catch (Exception e) {
            if (PublisherLogger.isLoggable(3)) {
                String pattern = "##   PublisherImpl: Error while writing manual view file, Exception = {0}";
                Object[] arguments = { e.getMessage() };
                PublisherLogger.log(MessageFormat.format(
                        "##   PublisherImpl: Error while writing manual view file, Exception = {0}", arguments),
                        3);
            }
            ErrorManager.getInstance().getErrorHandler().processError(2);
            throw new PublisherException(e);
        } finally {
            // Closing again after the close in the try block is harmless. A close failure here
            // throws a new PublisherException, which replaces any exception already thrown from
            // the catch block.
            if (fos != null) {
                try {
					fos.close();
				} catch (IOException e) {
					if (PublisherLogger.isLoggable(3)) {
						String pattern = "##   PublisherImpl: Error while closing manual view file, Exception = {0}";
						Object[] arguments = { e.getMessage() };
						PublisherLogger.log(MessageFormat.format(
								"##   PublisherImpl: Error while closing manual view file, Exception = {0}",
								arguments), 3);
					}
					ErrorManager.getInstance().getErrorHandler().processError(2);
					throw new PublisherException(e);
				}
			}
		}
	}

    /**
     * Separates the fields of the solution LMB keys built in addSolutionLMB. Any code that splits
     * those keys must use this same value.
     */
    private static String separator_value = "\u00ef\u00bf\u00bd";

    /**
     * Adds mtdFileName to the list stored under the key built from the reference solution. For an
     * ABU solution, it may also copy pack data onto the folder.
     */
    private static Map<String, List<String>> addSolutionLMB(String effecGroup, String invariantId,
            Map<String, List<String>> solutionLmbMap, Collection<ISolution> solutionCollection, String mtdFileName, String solutionFileName,
            OpsLibraryPublisherFolderImpl maintenaceProcedure) {
        String key = null;
        List<String> solutionLmbList = null;

        ISolution solRef = null;

        // Get solution reference to register the solution LMB
        Iterator<ISolution> it = solutionCollection.iterator();
        // solRef is overwritten on every match, so when several solutions have DU type "ABU", the
        // last one in iteration order is used.
        while (it.hasNext()) {
            ISolution sol = it.next();
            if ("ABU".equals(sol.getDuType())) {
                solRef = sol;
            }
        }
        if (solRef == null) {
            // With no ABU solution, the first element is used. An empty collection makes next()
            // throw NoSuchElementException, so callers must pass at least one solution.
            solRef = solutionCollection.iterator().next();
        }

        // If we have a ABU solution record it
        if (maintenaceProcedure != null) {
            if ("ABU".equals(solRef.getDuType())) {
                // Register the solution reference in the folder if no one already exists
                if (!isItemAlreadyExistInSet(solutionLmbMap.keySet(), getPackId(solRef), effecGroup)) {
                    maintenaceProcedure.setPackId(getPackId(solRef));
                    maintenaceProcedure.setPackIssue(getPackIssue(solRef));

                    // Importance becomes a number: "red" is 1, "white" is 2, and null or any other
                    // value is 0.
                    String packImportance = getPackImportance(solRef);
                    if (packImportance == null){
                        maintenaceProcedure.setPackImportance(0);
                    }
                    else if ("red".equals(packImportance)){
                        maintenaceProcedure.setPackImportance(1);
                    }
                    else if ("white".equals(packImportance)){
                        maintenaceProcedure.setPackImportance(2);
                    }
                    else{
                        maintenaceProcedure.setPackImportance(0);
                    }
                    maintenaceProcedure.setEcamImpact(getEcamImpact(solRef));
                } else {
                    if (PublisherLogger.isLoggable(4)) {
                            PublisherLogger.log(MessageFormat.format(
                            "Several Approbation DU for the same LMB {0} : {1}", getPackId(solRef), solRef.getIdentifier()),
                            4);
                    }
                }
            }
        }

        // register the link between the LMB and the solution with the ABU if present
        key = getPackId(solRef);
        if (!"".equals(getPackIssue(solRef))) {
            key = key + " Issue " + getPackIssue(solRef);
        }
        // Key fields in order: pack id, invariant id, effectivity group, solution file name,
        // parent title, importance, ECAM impact, then DU type. When the issue is not "", " Issue "
        // and the issue are added after the pack id. Pack "P1" with issue "2" and invariant "I"
        // starts as "P1 Issue 2", then the separator, then "I".
        key = key + PublisherImpl.separator_value + invariantId + PublisherImpl.separator_value + effecGroup + PublisherImpl.separator_value + solutionFileName
                + PublisherImpl.separator_value + solRef.getParent().getTitle() + PublisherImpl.separator_value + getPackImportance(solRef)
                + PublisherImpl.separator_value + getEcamImpact(solRef);
        key = key + PublisherImpl.separator_value + solRef.getDuType();

        if (solutionLmbMap.containsKey(key)) {
            solutionLmbList = solutionLmbMap.get(key);
        } else {
            solutionLmbList = new ArrayList<String>();
        }
        // Approval page solutions are put first in the list
        if (isApprovalPageSol(solRef)) {
            solutionLmbList.add(0, mtdFileName);
        } else {
            if (!solutionLmbList.contains(mtdFileName)) {
                solutionLmbList.add(mtdFileName);
            }
        }
        // The caller's map is updated in place, and the same map is returned.
        solutionLmbMap.put(key, solutionLmbList);

        return solutionLmbMap;
    }
}
