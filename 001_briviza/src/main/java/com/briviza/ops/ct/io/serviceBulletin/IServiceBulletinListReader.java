/*
 * Reads a service bulletin list from a stream source and reports read failures as IOException.
 */
package com.briviza.ops.ct.io.serviceBulletin;

import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;

import java.io.IOException;

public interface IServiceBulletinListReader {

	public IServiceBulletinList read(IStreamSource streamSource) throws IOException ;

}
