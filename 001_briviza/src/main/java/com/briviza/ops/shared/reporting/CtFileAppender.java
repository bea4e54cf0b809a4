package com.briviza.ops.shared.reporting;

import java.io.File;
import java.io.FileInputStream;

import org.apache.log4j.FileAppender;

/**
 * File appender that creates the log file if it does not exist yet.
 */
public class CtFileAppender extends FileAppender
{
	@Override
	public void setFile(String file)
	{
		FileInputStream stream;
		try
		{
			File f = new File(file);
			if(!f.exists())
			{
				File parent = f.getAbsoluteFile().getParentFile();
				if(parent != null)
				{
					parent.mkdirs();
				}
				f.createNewFile();
			}
			
			// The file is opened for reading first; if that fails, the error is printed and the
			// name is still handed to FileAppender.
			stream = new FileInputStream(f);
			super.setFile(file);
			stream.close();
		}
		catch (Exception e)
		{
			System.out.println("Error setting log file :  " + e.getMessage());
			super.setFile(file);
		}
	}

}
