/*
 * Reads an installed service bulletin list from a stream, or reads only its management list id.
 */
package com.briviza.ops.ct.io.serviceBulletin;

import com.briviza.ops.ct.domain.serviceBulletin.IInstalledServiceBulletinList;

import java.io.IOException;
import java.io.InputStream;

public interface IInstalledServiceBulletinListReader {

    IInstalledServiceBulletinList read(InputStream in) throws IOException;

    String readSBMLId(InputStream in) throws IOException;

}
