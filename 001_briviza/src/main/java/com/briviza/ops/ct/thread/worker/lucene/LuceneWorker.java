package com.briviza.ops.ct.thread.worker.lucene;

import com.briviza.ops.ct.thread.reporting.CtThreadLogger;
import com.briviza.ops.ct.thread.reporting.CtThreadTracer;
import com.briviza.ops.shared.worker.SwingWorker;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Runs retreiveIndex for one URL and key, using the shared LuceneOverHttp instance.
 */
public class LuceneWorker extends SwingWorker  {
	private boolean done;
	private URL url;
	private String key;
	private LuceneOverHttp luh;
	

	public LuceneWorker(URL url, String key){
		setDone(false);
		setUrl(url);
		setKey(key);
		setLuh(LuceneOverHttp.getInstance());
	}

	/**
	 * The key is cached before its download starts, so this can return a directory whose files are
	 * still arriving. It returns null before construct has registered the key.
	 */
	public File getCachedIndex(){
		return luh.getCachedIndex(getKey());
	}
	
	

	@Override
	public Object construct() {
		try {
			return getLuh().retreiveIndex(getUrl(), getKey());
		} catch (IOException e) {

			String message = CtThreadLogger.log(AbstractLogger.ERROR_LEVEL, "FA3003");
			CtThreadTracer.trace(message + e.getMessage(), ITrace.LEVEL3, getClass().getName(), "construct");
		
			// The IOException is traced and then rethrown unchecked, because construct() cannot
			// declare it.
			throw new RuntimeException(e);
		} 
	}
	
	/* (non-JavaDoc)
	 * @see com.briviza.ops.shared.worker.SwingWorker#finished()
	 */
	@Override
	public void finished() {
		// isDone() becomes true only here, not when construct returns.
		setDone(true);
	}

	/**
	 * @return the done
	 */
	public boolean isDone() {
		return done;
	}

	/**
	 * @return the key
	 */
	private String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	private void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the luh
	 */
	private LuceneOverHttp getLuh() {
		return luh;
	}

	/**
	 * @param luh the luh to set
	 */
	private void setLuh(LuceneOverHttp luh) {
		this.luh = luh;
	}

	/**
	 * @return the url
	 */
	private URL getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	private void setUrl(URL url) {
		this.url = url;
	}

	/**
	 * @param done the done to set
	 */
	private void setDone(boolean done) {
		this.done = done;
	}

}
