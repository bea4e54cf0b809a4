/*
 * Writes a service bulletin management list to an output stream and signals failures with
 * IOException.
 */
package com.briviza.ops.ct.io.serviceBulletin;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;

import java.io.IOException;
import java.io.OutputStream;

public interface IServiceBulletinManagementListWriter {

	public void write(OutputStream out, IServiceBulletinManagementList sbml) throws IOException ;

}
