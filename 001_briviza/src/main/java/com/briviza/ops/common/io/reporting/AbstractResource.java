/*
 * Turns message keys into text from a resource bundle whose base name each subclass supplies. The
 * bundle is loaded lazily on first use, each string looked up is cached per instance, and the
 * parameterised lookup fills {n} placeholders through MessageFormat.
 */
package com.briviza.ops.common.io.reporting;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.shared.reporting.IResource;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public abstract class AbstractResource implements IResource{

	
	private ResourceBundle messageResource;




	@Override
	public ResourceBundle getMessageResource(){
		// Loaded at most once, with the default locale of that moment, so a later locale change
		// does not reload it.
		if (messageResource==null){
			
			 messageResource = ResourceBundle.getBundle(getMessageResourceFileName(), Locale.getDefault(), ClassLoaderSingleton.getInstance().getClassLoader());
		}
		return messageResource;
	}
	
	
	
	
	protected abstract String getMessageResourceFileName();
	
	
	@Override
	public String getMessage(String key){
		// A key missing from the cache is read from the bundle, which throws
		// MissingResourceException for an unknown key before anything is cached.
		String result = (String) this.messages.get(key);
		if (result == null){
			 result = getMessageResource().getString(key);
			this.messages.put(key, result);
		}
		return result;
	}


	@Override
	public String getMessage(String key, Object[] parameters){
		String msg = getMessage(key);

		// With null parameters the raw pattern is returned unformatted; otherwise for example
		// "Value {0}" with ["7"] yields "Value 7".
		if (parameters == null) {
			return msg;
		}

		return MessageFormat.format(msg, parameters);
	}	

	private final Map messages = new HashMap();
}
