/*
 * Writes an installed service bulletin list to an output stream and reports failures as
 * IOException.
 */
package com.briviza.ops.ct.io.serviceBulletin;

import com.briviza.ops.ct.domain.serviceBulletin.IInstalledServiceBulletinList;

import java.io.IOException;
import java.io.OutputStream;

public interface IInstalledServiceBulletinListWriter {

    void write(OutputStream out, IInstalledServiceBulletinList sbl) throws IOException;

}
