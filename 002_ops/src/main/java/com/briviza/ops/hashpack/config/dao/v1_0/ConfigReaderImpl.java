package com.briviza.ops.hashpack.config.dao.v1_0;

import com.briviza.ops.hashpack.config.dao.IConfigReader;
import com.briviza.ops.hashpack.shared.dao.AbstractDao;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Configuration file v1.0 reader. The file is a Java XML properties file:
 * <pre>
 * &lt;!DOCTYPE properties SYSTEM "http://java.sun.com/dtd/properties.dtd"&gt;
 * &lt;properties version="1.0"&gt;
 *   &lt;entry key="dir"&gt;data&lt;/entry&gt;
 *   &lt;entry key="exclude"&gt;*.tmp **&#47;*.bak&lt;/entry&gt;
 * &lt;/properties&gt;
 * </pre>
 * Several values of one argument are separated by a space.
 */
public class ConfigReaderImpl extends AbstractDao implements IConfigReader {

	public ConfigReaderImpl() {
		super(1.0f);
	}

	/**
	 * {@inheritDoc}
	 */
	public Properties read(InputStream in) throws IOException {
		Properties properties = new Properties();
		properties.loadFromXML(in);
		return properties;
	}
}
