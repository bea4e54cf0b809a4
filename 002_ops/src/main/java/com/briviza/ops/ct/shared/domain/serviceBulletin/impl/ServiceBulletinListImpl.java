package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;

/**
 * <B>ServiceBulletinListImpl - </B><BR>
 * Service Bulletin ID list.
 * 
 */
public class ServiceBulletinListImpl extends AbstractServiceBulletinList implements IServiceBulletinList {
}
