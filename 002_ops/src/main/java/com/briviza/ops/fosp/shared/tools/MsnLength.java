/*
 * Reads the len attribute of the first effect element in one file listed under path/DATA/MU. It
 * returns 0 when the value is not numeric or when reading fails. A static instance is shared: each
 * constructor call replaces it, and getInstance creates one only when none exists.
 */
package com.briviza.ops.fosp.shared.tools;

import java.io.File;

import org.apache.commons.lang3.math.NumberUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class MsnLength 
{
	private static MsnLength staticInstance = null;
	
	public MsnLength()
	{
		// Each construction overwrites the shared instance, so getInstance returns the most
		// recently built object.
		staticInstance = this;
	}
	
	public static final MsnLength getInstance()
	{
		if( null == staticInstance )
		{
			staticInstance = new MsnLength();
		}
		return staticInstance;
	}
	
	private File getFirstMetaDataDU(String path )
	{
	    File repository = new File(path);
	    File firstMetaDataDU = null;
	    
	    if ( repository.isDirectory() )
	    {
	        File[]  listFile = repository.listFiles();
	        if(listFile != null && listFile.length > 0)
	        {
	        	// File.listFiles has no guaranteed order, so which entry comes first is not fixed,
	        	// and it may be a subdirectory.
	        	firstMetaDataDU = listFile[0];
	        }

	    }
	    return firstMetaDataDU;
	}
	
	public int getMsnLength(String path )	
	{
		int msnLength= 0;
		// selectSingleNode returns the first match in document order. If nothing matches, element
		// is null, and the resulting exception is caught, leaving 0.
		String expression = "//effect[1]"; 
		SAXBuilder sxb = new SAXBuilder();
	
		File	fileFirstDU = getFirstMetaDataDU( path + "/DATA/MU"); 

		
		try  
		{     
			Document doc = sxb.build(fileFirstDU);
			XPath xPath = XPath.newInstance(expression); 
			Element element = (Element) xPath.selectSingleNode(doc);
			String length = element.getAttributeValue("len");
			// isNumber accepts forms such as "1.5" or "0x10" that Integer.parseInt rejects; those
			// throw, are caught, and leave 0.
			if( NumberUtils.isNumber(length))
			{
				msnLength = Integer.parseInt(length);
			}
		} 
		catch(Exception e ) 
		{
		}  
		return msnLength;
	}
}
