/*
 * Checks files under a base directory against stored hash codes, either all together or one file
 * at a time. verify turns the hash codes into a map keyed by File, has the verify services check
 * each file with the recorded tool version, tests the check code, and rebuilds a report keyed by
 * names relative to the base directory. verifyFile checks one named file and returns only its
 * result, without the check-code test.
 */
package com.briviza.ops.hashpack.api.impl;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IVerify;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.report.ReportImpl;
import com.briviza.ops.hashpack.service.IServices;
import com.briviza.ops.hashpack.service.IVerifyServices;
import com.briviza.ops.hashpack.service.Result;
import com.briviza.ops.hashpack.service.impl.VerifyServicesImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VerifyImpl extends AbstractVerifyUnpack implements IVerify
{

	private static Logger LOGGER=Logger.getLogger("log.hashpack");
	
	public VerifyImpl()
	{
		this(new VerifyServicesImpl());
	}
	
	/**
	 * Subclasses may pass their own services, but they must implement IVerifyServices, because
	 * getVerifyServices casts them.
	 */
	protected VerifyImpl(IServices services)
	{
		super(services);
	}
	
	private IVerifyServices getVerifyServices()
	{
		return (IVerifyServices) getServices();
	}

	@Override
	public IReport verify(IHashCodes hashCodes, File baseDirectory) throws FileNotFoundException
	{
		if (hashCodes==null||baseDirectory==null) throw new NullPointerException();
		ToolSet.checkIsDirectory(baseDirectory);
		ToolSet.checkCanRead(baseDirectory);
		
		if (LOGGER.isLoggable(Level.INFO)) { String message=Resources.getMessageResource().getString("hashpack-020"); LOGGER.log(Level.INFO, message);}
		float version=hashCodes.getToolVersion();
		
		IVerifyServices verifyServices=getVerifyServices();

		// File keys let the services reach each file directly, and convertMapToReport maps them
		// back to relative names afterwards.
		Map<File, byte[]> hashCodesMap=convertHashCodesToMap(baseDirectory, hashCodes);
		Map<File,Result> mapDetail=verifyServices.verifyHashCodes(hashCodesMap, version);
		Result result=verifyCheckCode(hashCodes, verifyServices);
		IReport report=convertMapToReport(baseDirectory, mapDetail, result);
		if (report.isSuccessfull())
		{
			if (LOGGER.isLoggable(Level.INFO)) {String pattern=Resources.getMessageResource().getString("hashpack-034"); String message=MessageFormat.format(pattern, report.isSuccessfull()); LOGGER.log(Level.INFO, message);}
		}
		else
		{
			if (LOGGER.isLoggable(Level.SEVERE)) {String message=Resources.getErrorResource().getString("hashpack-err-030"); LOGGER.log(Level.SEVERE, message);}
		}
		return report;
	}

	/**
	 * Rebuilds the detail map with names relative to baseDirectory as keys, so report keys do not
	 * depend on where the tree is located.
	 */
	private IReport convertMapToReport(File baseDirectory, Map<File, Result> map, Result checkCodeResult)
	{
		ReportImpl report=new ReportImpl();
		Map<String, Result> results=new HashMap<String, Result>();
		
		for (Iterator<Map.Entry<File,Result>> iterator=map.entrySet().iterator(); iterator.hasNext(); )
		{
			Map.Entry<File,Result> entry=iterator.next();
			File file=entry.getKey();
			
			String key=ToolSet.getRelativeFileName(baseDirectory, file);
			
			results.put(key, entry.getValue());
		}

		report.setDetail(results);
		report.setCheckCodeResult(checkCodeResult);
		
		return report;
	}

	@Override
	public Result verifyFile(IHashCodes hashCodes, File baseDirectory, String filename)
			throws FileNotFoundException
	{
		
		if (hashCodes==null||baseDirectory==null) throw new NullPointerException();
		
		ToolSet.checkIsDirectory(baseDirectory);
		ToolSet.checkCanRead(baseDirectory);
		
		// filename is resolved under the base directory and must be a readable regular file before
		// any hashing starts.
		File file=new File(baseDirectory, filename);
		
		ToolSet.checkIsFile(file);
		ToolSet.checkCanRead(file);

		if (LOGGER.isLoggable(Level.INFO)) { String message=Resources.getMessageResource().getString("hashpack-020"); LOGGER.log(Level.INFO, message);}
		
		float version=hashCodes.getToolVersion();
		
		IVerifyServices verifyServices=getVerifyServices();

		Map<File, byte[]> hashCodesMap=new HashMap<File, byte[]>();
		// The expected code is looked up with filename exactly as given, so it must match the key
		// form used in the stored hash codes.
		hashCodesMap.put(file, hashCodes.getHashCodes().get(filename));
		
		Map<File,Result> mapDetail=verifyServices.verifyHashCodes(hashCodesMap, version);
		
		// The result is fetched with the same File object that served as the key.
		return mapDetail.get(file);
	}

}
