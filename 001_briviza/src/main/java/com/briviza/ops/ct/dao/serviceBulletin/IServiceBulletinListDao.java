package com.briviza.ops.ct.dao.serviceBulletin;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinList;

/**
 * Dao access to ServiceBulletinList.
 * 
 * 
 */
public interface IServiceBulletinListDao {

    /**
     * Return the list of service bulletin
     * 
     * @return the {@link IServiceBulletinList}.
     */
    IServiceBulletinList getServiceBulletinList() throws ServiceBulletinListException;
}
