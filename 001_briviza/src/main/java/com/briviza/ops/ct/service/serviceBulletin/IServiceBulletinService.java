/*
 * Service contract for fetching the service bulletin management list, applying bulletins with
 * possible file and IO errors, and closing the service.
 */
package com.briviza.ops.ct.service.serviceBulletin;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface IServiceBulletinService {

	IServiceBulletinManagementList getServiceBulletinManagementList();

	void applySB() throws FileNotFoundException, IOException;

	void close();

}
