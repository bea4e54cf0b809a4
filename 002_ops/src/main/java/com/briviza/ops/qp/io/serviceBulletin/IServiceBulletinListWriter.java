package com.briviza.ops.qp.io.serviceBulletin;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;

import java.io.IOException;
import java.io.OutputStream;

/***********************************************************************************************
* Writes the service bulletin list object to a service bulletin status xml file
***********************************************************************************************/
public interface IServiceBulletinListWriter {

	/**
	 * Writes the list, its service bulletins and their per-aircraft statuses as one document to
	 * out.
	 */
	void write(OutputStream out,IServiceBulletinList serviceBulletinList) throws IOException;

}
