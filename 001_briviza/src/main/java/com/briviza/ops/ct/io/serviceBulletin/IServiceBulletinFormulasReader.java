/*
 * Reads a map of service bulletin formulas from a stream.
 */
package com.briviza.ops.ct.io.serviceBulletin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface IServiceBulletinFormulasReader {

    Map read(InputStream in) throws IOException;

}
