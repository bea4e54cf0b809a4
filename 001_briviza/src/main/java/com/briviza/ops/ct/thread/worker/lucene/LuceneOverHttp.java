package com.briviza.ops.ct.thread.worker.lucene;

import com.briviza.ops.ct.thread.CtThreadConfigurationLoader;
import com.briviza.ops.ct.thread.reporting.CtThreadLogger;
import com.briviza.ops.ct.thread.reporting.CtThreadTracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Downloads index files from a base URL into one shared temp directory, keeping one subdirectory
 * per key. Instances come only from getInstance().
 */
public class LuceneOverHttp {
	
	private static LuceneOverHttp uniqueInstance;
	
	// .private constructor to prevent instantiation
	private LuceneOverHttp(){}
	
	// .instantiation is limited to one object (Singleton)
	public static final synchronized LuceneOverHttp getInstance() {
		if(uniqueInstance == null){
			uniqueInstance= new LuceneOverHttp();
		}
	    return uniqueInstance;
	}
	
    // Constants
	
	private static final String CLASSNAME = LuceneOverHttp.class.getName();
    /**
     * Configuration keys are the fully qualified class name plus a suffix, so config entries must
     * use that full name.
     */
    private static final String SEGMENTS_FILE_NAME = CLASSNAME + ".segmentsFileName";
    private static final String DELETABLE_FILE_NAME = CLASSNAME + ".deletedFileName";
    private static final String SEGMENT_FILE_EXT = CLASSNAME + ".segmentFileExtention";
    private static final String TEMP_DIR_PREFIX = CLASSNAME + ".tempDirPrefix";
    private static final String MAN_DIR_PREFIX = CLASSNAME + ".manDirPrefix";
    
    /**
     * Position in the segments file where the segment count starts; the layout read from it is
     * described in retreiveIndexFiles.
     */
    private final static String HEAD_OFFSET = CLASSNAME + ".segmentHeadOffset";
    private File tempDir;

    private String getConfigValueFromKey(final String key) {
        final CtThreadConfigurationLoader configurationLoader = CtThreadConfigurationLoader.getInstance();
        
        return configurationLoader.getString(key);
    }
    
    
    private File getTempDir() {
    	return tempDir;
	}

	private void setTempDir(File tempDir) {
		this.tempDir = tempDir;
	}
    
    
    private boolean isTempDirCreated = false;
    // HashMap which manages cached keys
    private final Map manualKeys = Collections.synchronizedMap(new HashMap());
    
    private boolean isTempDirCreated() {
		return isTempDirCreated;
	}

	private void setTempDirCreated(boolean isTempDirCreated) {
		this.isTempDirCreated = isTempDirCreated;
	}
	
	// ----------------------------------------------------------------------------
	//	CREATE GLOBAL TEMP DIRECTORY
	// ----------------------------------------------------------------------------
	/**
	 * @return File
	 */
	public File createTempDir(){
		String message;
		try {
			// Create a temp file, then replace it by a directory of the same name
			setTempDir(File.createTempFile(getConfigValueFromKey(TEMP_DIR_PREFIX), "")); 
			getTempDir().delete();
			getTempDir().mkdir();
			setTempDirCreated(true);
		}  catch (IOException e) {
			// On failure the created flag stays false, so the next retreiveIndex tries again. The
			// return value may then be the previous directory, or null if none was ever set.
			message = CtThreadLogger.log(AbstractLogger.BITE_LEVEL, "FA2001");
			CtThreadLogger.logm(AbstractLogger.ERROR_LEVEL, message);
			CtThreadTracer.trace(message + e.getMessage(), ITrace.LEVEL3, getClass().getName(), "createTempDir");
		}
		return getTempDir();
	}

	// ----------------------------------------------------------------------------
	//	DELETE GLOBAL TEMP DIRECTORY
	// ----------------------------------------------------------------------------
	public void deleteTempDir() {
		String message;
		if(isTempDirCreated()){
            try {
                    // Keys are cleared only after the directory is gone. Otherwise getCachedIndex
                    // would return paths inside a deleted directory. If deletion fails, the keys
                    // and the flag stay as they were.
                    FileUtils.deleteDirectory(getTempDir());
                    // delete manualKeys
                    manualKeys.clear();
                    setTempDirCreated(false);
            } catch (IOException e) {
            		message = CtThreadLogger.log(AbstractLogger.BITE_LEVEL, "FA2002");
            		CtThreadLogger.logm(AbstractLogger.ERROR_LEVEL, message);
        			CtThreadTracer.trace(message + e.getMessage(), ITrace.LEVEL3, getClass().getName(), "deleteTempDir");
            }
		}
	}
	
	// ----------------------------------------------------------------------------
	//	Check if cached keys exist
	// ----------------------------------------------------------------------------
	/**
	 * @param key
	 * @return boolean
	 */
	private boolean containsCachedKey(final String key) {
			return manualKeys.containsKey(key);
	}
	// ----------------------------------------------------------------------------
	//	FIND THE INDEX CACHED IF THE KEY IS IN CACHE
	// ----------------------------------------------------------------------------
	/**
	 * @param key
	 * @return File
	 */
	public File getCachedIndex(final String key) {
		// Returns null for an unknown key. The path uses the current temp directory, which may
		// have changed since the key was added.
		if (containsCachedKey(key)) {
			final String manualIndexDirName = getConfigValueFromKey(MAN_DIR_PREFIX)+(manualKeys.get(key)).hashCode();
			return new File(getTempDir().getAbsolutePath()+"/"+manualIndexDirName);
		}
		return null;
	}
	// ----------------------------------------------------------------------------
	//	RETREIVE FROM REMOTE ARCHIVE
	// ----------------------------------------------------------------------------
	/**
	 * @param baseURL
	 * @param key
	 * @return File
	 * @throws IOException
	 */
	public synchronized File retreiveIndex(final URL baseURL, final String key) throws IOException {
		String message;
		
		// if not create temp directory :
		if(!isTempDirCreated()){
			createTempDir();
			if(!isTempDirCreated()){
				throw new IOException("Temp directory could not be created");
			}
		}
		File result = null;
		File manualIndexDir = null;
		File fileCopy = null;
		// Check if index of that Manual has been copy in temp dir
		if (!containsCachedKey(key)) {
			// The key is registered before anything is downloaded, so getCachedIndex gets this
			// directory while its download runs. A failed download removes the key again.
			manualKeys.put(key, key);
			final String manualIndexDirName = getConfigValueFromKey(MAN_DIR_PREFIX)+(manualKeys.get(key)).hashCode();
			manualIndexDir = new File(getTempDir().getAbsolutePath()+"/"+manualIndexDirName);
			manualIndexDir.mkdir();
			result = manualIndexDir;
			// first :
			// try to retrieve deletable File
			File deletableFile = null;
			try {
				deletableFile = new File(getTempDir().getAbsolutePath()+"/"+manualIndexDirName+"/"+getConfigValueFromKey(DELETABLE_FILE_NAME));
				FileUtils.copyURLToFile(
						new URL(baseURL.toString() + "/" + getConfigValueFromKey(DELETABLE_FILE_NAME)), 
				        deletableFile);
			} catch (final Exception e) {
				// A missing deletable file is only traced; the segments download still runs.
				CtThreadTracer.trace(CtThreadLogger.log(AbstractLogger.WARNING_LEVEL, "FA4001"), ITrace.LEVEL4, getClass().getName(), "retreiveIndex", "baseUrl, key");
			}
			// try to copy "segments" file to temp dir
			try {
				final String fileName = getConfigValueFromKey(SEGMENTS_FILE_NAME);
				final String tempDirPath = getTempDir().getAbsolutePath()+"/"+manualIndexDirName+"/"+fileName;
				fileCopy = new File(tempDirPath);
				String segFileString = baseURL.toString() + "/" + fileName;
				FileUtils.copyURLToFile(new URL(segFileString), fileCopy);
				
				// retrieve all segments listed in the segments file
				retreiveIndexFiles(fileCopy, baseURL, manualIndexDirName);
			} catch (final Exception e) {
				// Any failure here, including an invalid segment name, makes the caller get null.
				// Files already copied stay on disk.
				result = null;
				manualKeys.remove(key);
				message = CtThreadLogger.log(AbstractLogger.BITE_LEVEL, "FA2003");
        		CtThreadLogger.logm(AbstractLogger.ERROR_LEVEL, message);
				CtThreadTracer.trace(message + e.getMessage(), ITrace.LEVEL3, getClass().getName(), "retreiveIndex", "baseUrl, key");
			}
		} else {
			final String manualIndexDirName = getConfigValueFromKey(MAN_DIR_PREFIX)+(manualKeys.get(key)).hashCode();
			result = new File(getTempDir().getAbsolutePath()+"/"+manualIndexDirName);
		}
		return result;
	}

	// ----------------------------------------------------------------------------
	//	RETREIVE FROM REMOTE ARCHIVE
	// ----------------------------------------------------------------------------
	/**
	 * @param fileCopy
	 * @param baseURL
	 * @param manualIndexDirName
	 * @throws IOException 
	 */
	private void retreiveIndexFiles(final File fileCopy, final URL baseURL, final String manualIndexDirName) throws IOException {
		
		//	This method reads the file as a byte array and not line per line,
		//	because the segment names are read byte per byte.

		FileInputStream fis = null;
		byte[] bytes = null;
		try {
		    fis = new FileInputStream(fileCopy);
		    bytes = IOUtils.toByteArray(fis);
		} finally {
		    IOUtils.closeQuietly(fis);
		}
		// Reads int number of segment at that offset
		final int nbrSegment = com.briviza.ops.common.io.FileUtils.byteArrayToInt(bytes, Integer.parseInt(getConfigValueFromKey(HEAD_OFFSET)));
		// Reads next byte : for string size
		int i;
		// The length is a signed byte, so only 0..127 work; a larger value becomes negative and
		// new String throws.
		int segNameSize = bytes[Integer.parseInt(getConfigValueFromKey(HEAD_OFFSET))+4];
		int offset = Integer.parseInt(getConfigValueFromKey(HEAD_OFFSET))+4+1;
		final File manualIndexDir = new File(getTempDir().getAbsolutePath()+"/"+manualIndexDirName);
		for(i=0;i<nbrSegment;i++){
			// Reads name String : for string size
			String segName = new String(bytes, offset, segNameSize);
			File segFile = new File(getTempDir().getAbsolutePath()+"/"+manualIndexDirName+"/"+segName+"."+getConfigValueFromKey(SEGMENT_FILE_EXT));
			// A name that resolves outside the key's directory, for example through "..", stops
			// the whole loop before anything is written outside.
			if (!isInsideDirectory(manualIndexDir, segFile)) {
				throw new IOException("Invalid segment name: " + segName);
			}
			
			FileUtils.copyURLToFile(
					new URL(baseURL.toString() + "/" + segName +"."+getConfigValueFromKey(SEGMENT_FILE_EXT)), 
			        segFile);
			
			// Reads next byte : for string size
			if(i < nbrSegment-1){
				offset = offset+4+1+segNameSize;
				segNameSize = bytes[offset-1];
			}
		}
	}

	private static boolean isInsideDirectory(final File dir, final File file) throws IOException {
		// The trailing separator stops a sibling such as "dir2" from matching the prefix "dir".
		// Canonical paths resolve ".." and links before comparing.
		final String dirPath = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}

}
