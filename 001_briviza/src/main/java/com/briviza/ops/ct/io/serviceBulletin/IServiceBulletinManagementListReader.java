/*
 * Reads a service bulletin management list from an input stream and signals failures with
 * IOException.
 */
package com.briviza.ops.ct.io.serviceBulletin;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;

import java.io.IOException;
import java.io.InputStream;

public interface IServiceBulletinManagementListReader {

	public IServiceBulletinManagementList read(InputStream in) throws IOException ;

}
