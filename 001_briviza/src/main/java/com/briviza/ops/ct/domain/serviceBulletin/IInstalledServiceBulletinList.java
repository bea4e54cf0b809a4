/*
 * Contract for an installed service bulletin list: a replaceable service bulletin management list,
 * a raw list of installed bulletins, and a version string.
 */
package com.briviza.ops.ct.domain.serviceBulletin;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletinManagementList;

import java.util.List;

/**
 * This interface contains the generated installed service bulletin list
 *   
 *
 */

public interface IInstalledServiceBulletinList {
    public IServiceBulletinManagementList getServiceBulletinManagementList();   

    public void setServiceBulletinManagementList(IServiceBulletinManagementList managementList);   

    public List getListInstalledServiceBulletinList(); 
    
    public String getVersion();
}
