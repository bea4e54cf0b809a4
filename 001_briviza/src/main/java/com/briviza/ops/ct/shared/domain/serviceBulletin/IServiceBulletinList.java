/*
 * Named, versioned list of service bulletins with a settable id.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin;

import java.util.List;

public interface IServiceBulletinList {
	public String getId();

	public List getServiceBulletins();

	public String getVersion();

	public void setId(String string);
}
