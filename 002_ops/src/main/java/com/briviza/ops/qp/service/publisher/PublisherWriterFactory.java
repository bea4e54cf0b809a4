package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.qp.io.dispatch.IDispatchAssessmentWriter;
import com.briviza.ops.qp.io.dispatch.IDispatchItemsWriter;
import com.briviza.ops.qp.io.dispatch.IDispatchLinksWriter;
import com.briviza.ops.qp.io.ecam.IEcamWriter;
import com.briviza.ops.qp.io.effectivity.ICrtWriter;
import com.briviza.ops.qp.io.effectivity.IEffectivityGroupWriter;
import com.briviza.ops.qp.io.manual.IGdusWriter;
import com.briviza.ops.qp.io.manual.IManualWriter;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.qp.service.publisher.ts.PublisherTracer;
import com.briviza.ops.shared.error.ErrorManager;

import java.util.HashMap;
import java.util.Map;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ITrace;
import com.briviza.ops.shared.error.IErrorHandler;

/**
 * This class is the factory for all the exporting panel writers.
 */
public class PublisherWriterFactory {
	
	/**
	 * Data version codes accepted by setDataVersion. They are compile-time constants, which is
	 * what lets them serve as case labels in its switch.
	 */
	public final int V2_1 = 0;
	public final int V2_5 = 1;
	public final int V2_8 = 2;
	public final int V2_9 = 3;
	
	public final String V5_1 = "v5_1";
	public final String V6_0 = "v6_0";
	
	private final String CRT_WRITER = "crt";
	private ICrtWriter crtWriter;	
	
	/**
	 * Maps each writer key below to the fully qualified name of its implementation class. Only
	 * setDataVersion fills it, and nothing removes entries.
	 */
	private final Map dataVersions = new HashMap();
	
	private final String DISPATCH_ASSESSMENT_WRITER = "dispatchAssessment";
	private IDispatchAssessmentWriter dispatchAssessmentWriter;
	
	private final String DISPATCH_ITEM_WRITER = "dispatchItems";
	private IDispatchItemsWriter dispatchItemsWriter;
	
	private final String DISPATCH_LINKS_WRITER = "dispatchLinks";
	private IDispatchLinksWriter dispatchLinksWriter;	
	
	private final String ECAM_WRITER = "ecamWriter";
	private IEcamWriter ecamWriter;
	
	private final String EFFECTIVITY_GROUP_WRITER = "effectivityGroup";
	private IEffectivityGroupWriter effectivityGroupWriter;
	
	private final String GDUS_WRITER = "gdus";
	private IGdusWriter gdusWriter;
	
	private final String MANUAL_WRITER = "manualWriter";
	private IManualWriter manualWriter;
	

	/**
	 * Returns the CRT writer, instantiated on first call from the configured class name.
	 */
	public ICrtWriter getCrtWriter() {
		// The writer is built once and cached, so a later setDataVersion call does not replace a
		// writer that already exists. Until a class name is registered for this key, the lookup
		// yields null, loading fails and getWriter throws a RuntimeException. The other getters
		// follow the same rule.
		if (crtWriter == null) {
			String writerClassName = (String) dataVersions.get(CRT_WRITER);
			crtWriter = (ICrtWriter) getWriter(writerClassName);
		}
		
		return crtWriter;
	}
	
	/**
	 * Returns the dispatch assessment writer, instantiated on first call from the configured class name.
	 */
	public IDispatchAssessmentWriter getDispatchAssessmentWriter() {
		if (dispatchAssessmentWriter == null) {
			String writerClassName = (String) dataVersions.get(DISPATCH_ASSESSMENT_WRITER);
			dispatchAssessmentWriter = (IDispatchAssessmentWriter) getWriter(writerClassName);
		}
		
		return dispatchAssessmentWriter;
	}
	
	/**
	 * Returns the dispatch items writer, instantiated on first call from the configured class name.
	 */
	public IDispatchItemsWriter getDispatchItemsWriter() {
		if (dispatchItemsWriter == null) {
			String writerClassName = (String) dataVersions.get(DISPATCH_ITEM_WRITER);
			dispatchItemsWriter = (IDispatchItemsWriter) getWriter(writerClassName);
		}
		
		return dispatchItemsWriter;
	}
	
	/**
	 * Returns the dispatch links writer, instantiated on first call from the configured class name.
	 */
	public IDispatchLinksWriter getDispatchLinksWriter() {
		if (dispatchLinksWriter == null) {
			String writerClassName = (String) dataVersions.get(DISPATCH_LINKS_WRITER);
			dispatchLinksWriter = (IDispatchLinksWriter) getWriter(writerClassName);
		}
		
		return dispatchLinksWriter;
	}
	
	/**
	 * Returns the ECAM writer, instantiated on first call from the configured class name.
	 */
	public IEcamWriter getEcamWriter() {
		if (ecamWriter == null) {
			String writerClassName = (String) dataVersions.get(ECAM_WRITER);
			ecamWriter = (IEcamWriter) getWriter(writerClassName);
		}
		
		return ecamWriter;
	}
	
	/**
	 * Returns the effectivity group writer, instantiated on first call from the configured class name.
	 */
	public IEffectivityGroupWriter getEffectivityGroupWriter() {
		if (effectivityGroupWriter == null) {
			String writerClassName = (String) dataVersions.get(EFFECTIVITY_GROUP_WRITER);
			effectivityGroupWriter = (IEffectivityGroupWriter) getWriter(writerClassName);
		}
		
		return effectivityGroupWriter;
	}
	
	/**
	 * Returns the GDUS writer, instantiated on first call from the configured class name.
	 */
	public IGdusWriter getGdusWriter() {
		if (gdusWriter == null) {
			String writerClassName = (String) dataVersions.get(GDUS_WRITER);
			gdusWriter = (IGdusWriter) getWriter(writerClassName);
		}
		
		return gdusWriter;
	}
	
	/**
	 * Returns the manual writer, instantiated on first call from the configured class name.
	 */
	public IManualWriter getManualWriter() {
		if (manualWriter == null) {
			String writerClassName = (String) dataVersions.get(MANUAL_WRITER);
			manualWriter = (IManualWriter) getWriter(writerClassName);
		}
		
		return manualWriter;
	}
	

	
	// Registers the writer implementation class names for the given data version
	public void setDataVersion(int value, String fosVersion) {
		// V2_1, V2_5 and any unknown value register nothing and leave earlier entries in place. A
		// version only adds or overwrites entries, and both V2_8 and V2_9 set all eight keys.
		switch(value){
		case V2_1:					
			break;
		case V2_5:
			break;
		case V2_8:					
			// Implementation packages are chosen per writer and need not match the data version:
			// links and ECAM come from v3_0, CRT from v2_1 and GDUS from v3_1.
			dataVersions.put(DISPATCH_ASSESSMENT_WRITER, "com.briviza.ops.qp.io.dispatch.v2_8.DispatchAssessmentWriterImpl");
			dataVersions.put(DISPATCH_ITEM_WRITER, "com.briviza.ops.qp.io.dispatch.v2_8.DispatchItemsWriterImpl");
			dataVersions.put(DISPATCH_LINKS_WRITER, "com.briviza.ops.qp.io.dispatch.v3_0.DispatchLinksWriterImpl");
			
			dataVersions.put(CRT_WRITER, "com.briviza.ops.qp.io.effectivity.v2_1.CrtWriterImpl");
			dataVersions.put(EFFECTIVITY_GROUP_WRITER, "com.briviza.ops.qp.io.effectivity.v2_8.EffectivityGroupWriterImpl");
			
			dataVersions.put(MANUAL_WRITER, "com.briviza.ops.qp.io.manual.v2_8.ManualWriterImpl");
			
			dataVersions.put(ECAM_WRITER, "com.briviza.ops.qp.io.ecam.v3_0.EcamWriterImpl");
			
			dataVersions.put(GDUS_WRITER, "com.briviza.ops.qp.io.manual.v3_1.GdusWriterImpl");			
			break;
		case V2_9:
			dataVersions.put(DISPATCH_ASSESSMENT_WRITER, "com.briviza.ops.qp.io.dispatch.v2_8.DispatchAssessmentWriterImpl");
			dataVersions.put(DISPATCH_ITEM_WRITER, "com.briviza.ops.qp.io.dispatch.v2_8.DispatchItemsWriterImpl");
			dataVersions.put(DISPATCH_LINKS_WRITER, "com.briviza.ops.qp.io.dispatch.v3_0.DispatchLinksWriterImpl");
			
			dataVersions.put(CRT_WRITER, "com.briviza.ops.qp.io.effectivity.v2_1.CrtWriterImpl");
			dataVersions.put(EFFECTIVITY_GROUP_WRITER, "com.briviza.ops.qp.io.effectivity.v2_8.EffectivityGroupWriterImpl");
			// The manual writer is the only entry that differs from the V2_8 set.
			dataVersions.put(MANUAL_WRITER, "com.briviza.ops.qp.io.manual.v2_9.ManualWriterImpl");
			
			dataVersions.put(ECAM_WRITER, "com.briviza.ops.qp.io.ecam.v3_0.EcamWriterImpl");
			
			dataVersions.put(GDUS_WRITER, "com.briviza.ops.qp.io.manual.v3_1.GdusWriterImpl");
			break;
		default:					
		}
	}
	

	/**
	 * This private method is delegated to instantiate the instance of the class passed as parameter by loading the class
	 * through the shared class loader.
	 * After that, it instantiates the new instance of the class and returns it.
	 * 
	 * @param writerClassName is the class to instantiate for the writing management.
	 * @return the new writer instance
	 */
	private Object getWriter(String writerClassName) {
		// Obtain a reference to the shared ClassLoader
		ClassLoaderSingleton c = ClassLoaderSingleton.getInstance();
		// Writer classes are resolved against the shared class loader, not the loader that loaded
		// this factory.
		ClassLoader cl = c.getClassLoader();

		// first, try to get a reference to the writer class
		Class writerClass;
		try {
			// A null or unknown name ends in the catch below. Errors such as
			// ExceptionInInitializerError from a static initializer are not Exceptions and pass
			// through uncaught.
			writerClass = Class.forName(writerClassName, true, cl);
		} catch (Exception e) {
			// problem loading configured writer class; log error and
			// abort with a RuntimeException
			String s = "Error loading parser class: " + writerClassName + ".";
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				PublisherLogger.log(s, AbstractLogger.ERROR_LEVEL);
			}
			// TRACE
			if(PublisherTracer.isLoggable(ITrace.LEVEL2)){
				String mess = "Class: " + this.getClass().getName() + " Method: getWriterClass";
				PublisherTracer.trace(mess,ITrace.LEVEL1);
				mess = mess + " Error: " + s;
				PublisherTracer.trace(mess,ITrace.LEVEL2);
			}
			// The error handler is notified before throwing, so callers of the getters receive an
			// unchecked exception that carries the original cause.
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new RuntimeException(s, e);
		}

		// next, try to instantiate the writer class; it is an error if this
		// instantiation fails
		Object returnWriter;

		try {
			// This requires an accessible no-argument constructor. Every call builds a new
			// instance, and caching is left to the getters.
			returnWriter = writerClass.newInstance();
		} catch (Exception e) {
			// problem instantiating configured writer class; log error and
			// abort with a RuntimeException
			String s = "Error instanciating writer class: " + writerClassName + ".";
			if (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				PublisherLogger.log(s, AbstractLogger.ERROR_LEVEL);
			}
			// TRACE
			if(PublisherTracer.isLoggable(ITrace.LEVEL2)){
				String mess = "Class: " + this.getClass().getName() + " Method: getParser";
				PublisherTracer.trace(mess,ITrace.LEVEL1);
				mess = mess + " Error: " + s;
				PublisherTracer.trace(mess,ITrace.LEVEL2);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new RuntimeException(s, e);
		}

		// success; return the writer instance
		return returnWriter;
	}
}
