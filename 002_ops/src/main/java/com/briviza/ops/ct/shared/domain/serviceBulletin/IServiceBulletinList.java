package com.briviza.ops.ct.shared.domain.serviceBulletin;

import java.util.List;

/**
 * <B>IServiceBulletinList -</B><BR>
 * Defines the structure of the general Service Bulletin list.<br>
 * This list contains all the SBs of an electronic system.
 * 
 */
public interface IServiceBulletinList {

        /** ID of the service bulletin list */
        String getId();

        /** Service Bulletin id list. */
        List getServiceBulletins();

        /**
         * @return version of the service bulletin list
         */
        String getVersion();

        /** @param id ID of the service bulletin list */
        void setId(String id);
}
