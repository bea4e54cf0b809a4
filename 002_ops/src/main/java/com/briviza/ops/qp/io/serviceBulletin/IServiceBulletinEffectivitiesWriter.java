package com.briviza.ops.qp.io.serviceBulletin;

import com.briviza.ops.ct.shared.domain.serviceBulletin.impl.ServiceBulletinInvEffectivityImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/***********************************************************************************************
* Writes the service bulletin effectivities objects to a service bulletin effectivity xml file
***********************************************************************************************/
public interface IServiceBulletinEffectivitiesWriter {

	/**
	 * Builds the whole document before writing it to out. A failure while writing is reported as
	 * an IOException.
	 */
	void write(OutputStream out,List<ServiceBulletinInvEffectivityImpl> serviceBulletinInvEffectivities) throws IOException;

}
