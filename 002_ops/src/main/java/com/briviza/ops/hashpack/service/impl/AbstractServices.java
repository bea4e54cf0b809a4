/*
 * Keeps two tables, keyed by a Float format version, of digest and signature algorithm names, and
 * hands subclasses a new MessageDigest or Signature for a given version. The constructor fills
 * both tables for versions 1.0 and 1.1. getCheckInputStream joins a map of per-item digests into
 * one byte stream in key order.
 */
package com.briviza.ops.hashpack.service.impl;

import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.service.IServices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class AbstractServices implements IServices 
{
	
	protected AbstractServices()
	{
		Map map;
		
		// The field initializers have already run when this body runs, so both maps exist here.
		map = getMessageDigests();
		map.put(new Float(1.0), "MD5");
		map.put(new Float(1.1), "MD5");
		
		map = getSignatures();
		map.put(new Float(1.0), "MD5withRSA");
		map.put(new Float(1.1), "MD5withRSA");
	}
	
	public float getVersion() 
	{
		return 1.1f;
	}
	
	// message digests
		
	private Map messageDigests = new HashMap();
	
	private Map getMessageDigests()
	{
		return messageDigests;
	}
	
	protected MessageDigest getMessageDigest(float pVersion)
	{
		// The float is boxed, and Float.equals compares values, so only the versions registered in
		// the constructor match; any other version yields null.
		String algorithm = (String)getMessageDigests().get(new Float(pVersion));
		MessageDigest result;
		if (algorithm == null)
		{
			result = null;
		}
		else
		{
			try
			{
				// Each call gets a fresh instance, so callers do not share digest state. A missing
				// algorithm becomes an unchecked exception.
				result = MessageDigest.getInstance(algorithm);
			}
			catch (NoSuchAlgorithmException e) 
			{
				throw new RuntimeException(e);
			}
		}
		return result;
	}
	
	// signatures
	
	private Map signatures = new HashMap();
	
	private Map getSignatures()
	{
		return signatures;
	}
	
	protected Signature getSignature(float pVersion)
	{
		
		String algorithm = (String)getSignatures().get(new Float(pVersion));
		Signature result;
		if (algorithm == null)
		{
			result = null;
		}
		else
		{
			try
			{
				result = Signature.getInstance(algorithm);
			}
			catch (NoSuchAlgorithmException e) 
			{
				throw new RuntimeException(e);
			}
		}
		return result;
	}
	
	protected InputStream getCheckInputStream(Map pHashCodes) throws IOException
	{		
		// File keys sort by ToolSet.getFileName and String keys sort naturally. Any other key type
		// throws IllegalArgumentException. Two files whose names compare equal collapse into one
		// entry, so only one of their digests is kept.
		SortedMap sorted = new TreeMap(
			new Comparator() 
			{
				public int compare(Object o1, Object o2) 
				{
					String name1, name2;
					if (o1 instanceof File)
					{
						name1 = ToolSet.getFileName((File)o1);
						name2 = ToolSet.getFileName((File)o2);
						return name1.compareTo(name2);
					}
					else if (o1 instanceof String)
					{
						return ((String)o1).compareTo((String)o2);
					}
					else
					{
						throw new IllegalArgumentException();
					}
				}
			});
		sorted.putAll(pHashCodes);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		Iterator iterator = sorted.entrySet().iterator();
		while(iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			// Values must be byte arrays. For keys "b" and "a", the output holds a's bytes
			// followed by b's bytes.
			byte[] digest = (byte[])sorted.get(entry.getKey());
			buffer.write(digest);
		}
		return new ByteArrayInputStream(buffer.toByteArray());
	}

}
