package com.briviza.ops.common.shared.tools.prefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Where an XMLPreferences tree is read from and written to.
 */
public interface IXMLPreferencesPersistentObject {

    URL toURL() throws IOException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;
}
