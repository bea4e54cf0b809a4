/*
 * Reads an XML file as UTF-8, one line at a time, and rewrites four named entity references as
 * numeric character references. It returns the rewritten text as an in-memory stream. Callers
 * share one instance obtained from getInstance. Each line is encoded back to UTF-8 and ends with
 * CR LF.
 */
package com.briviza.ops.formatter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class XmlStreamAdapter
{	
	/**
	 * tokens and replacement are parallel arrays: tokens[i] becomes replacement[i], so both need
	 * the same length and order.
	 */
	protected final String[] tokens = {new String ("&lsqb;"),new String ("&rsqb;"),new String ("&ast;"),new String ("&deg;")};
	protected final String[] replacement = {new String ("&#x5B;"),new String ("&#x5D;"),new String ("&#x2A;"),new String ("&#xB0;")};
	
	private static XmlStreamAdapter replacer = null;

	private XmlStreamAdapter()
	{

	}

	public static XmlStreamAdapter getInstance()
	{
		// The instance is created on the first call, and later calls return that same object.
		if (replacer == null) replacer = new XmlStreamAdapter();
		return replacer;
	}

	/**
	 * The whole result is held in memory. Every line, the last one included, ends with CR LF,
	 * whatever line ending the file used.
	 */
	public ByteArrayInputStream replaceAllHTMLEntities(File xmlFile) throws FileNotFoundException, IOException
	{
		ByteArrayOutputStream byteArrayOs = new ByteArrayOutputStream();

		InputStreamReader isReader= new InputStreamReader(new BufferedInputStream(new FileInputStream(xmlFile)),"UTF-8");
		BufferedReader br = new BufferedReader(isReader);
		try
		{

			String lineStr = br.readLine();
			while( lineStr != null )
			{
				StringBuffer lineSB = new StringBuffer(lineStr);
				int index,i;
				for( i=0 ; i < tokens.length ; i++ )
				{
					index = lineSB.indexOf( tokens[i] );
					while ( index != -1 )
					{
						lineSB = lineSB.replace( index, index + tokens[i].length(), replacement[i] );
						// The search resumes at index plus the token length, so earlier text is
						// not scanned again. Replacements begin with "&#", so they never match a
						// token.
						index = lineSB.indexOf( tokens[i], index + tokens[i].length() );
					}					
				}				
				stringBuilderIntoOutputStream(lineSB.toString(),xmlFile.getAbsoluteFile().getParent(),byteArrayOs);
				lineStr = br.readLine();
			}
			
		}
		finally
		{
			// Closing the reader also closes the buffered stream and the file stream it wraps.
			isReader.close();
		}
		ByteArrayInputStream byteArrayIs = new ByteArrayInputStream(byteArrayOs.toByteArray());

		byteArrayOs.close();
		return byteArrayIs;
	}	
	
    private void stringBuilderIntoOutputStream(String lineSB,String path, ByteArrayOutputStream byteArrayOs) throws IOException
    {
        int lineLength = lineSB.length();
        int bufSize = 1024;
        char[] buf = new char[bufSize];
        // A line of 2500 chars is written in three chunks: 0-1024, 1024-2048 and 2048-2500.
        for (int start = 0; start < lineLength; start += bufSize)
        {
            int end = Math.min(start + bufSize, lineLength);
            lineSB.getChars(start, end, buf, 0);
            byte[] data = new String(buf, 0, end - start).getBytes("UTF-8");
            byteArrayOs.write(data);
        }
        // line ends with CR LF
        char b= 0x0D;
        byteArrayOs.write((byte) b);
        b= 0x0A;

        byteArrayOs.write((byte) b);
    }
}
